package com.brivetro.PupilClient;

import static com.brivetro.PupilClient.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.utils.QuestionUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The auto-test and card-test engines' question types, the synchronised unit test, the older word and grammar screens. */
@RunWith(RobolectricTestRunner.class)
public class EnginesTest {

    /** pupil01 on unit 01030101 (二年级上册 Unit01), on the main screen, entitled to the study modules (as WordsTest). */
    static Activity studyMenu() throws Exception {
        TestApp.server();
        StubServer.reset();
        new com.brivetro.PupilClient.utils.SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", true);
        com.brivetro.PupilClient.app.MyApplication.setUserId(2);
        com.brivetro.PupilClient.app.MyApplication.saveVersionGradeUnit("1", "3", "01030101");
        Activity main = TestApp.start(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        android.database.sqlite.SQLiteDatabase db = com.brivetro.PupilClient.app.MyApplication.getInstance().getWritableDatabase();
        db.execSQL("insert into ts_course (id, name, school_type, version_id, status) values (5, '同步学习', 1, 1, 1)");
        db.execSQL("insert into ts_user_course (user_id, course_id, course_type, status) values (2, 5, 1, 1)");
        db.execSQL("insert into ts_course_book (course_id, version_id, grade_id, school_type) values (5, 1, 3, 1)");
        db.execSQL("insert into ts_course_auth (course_id, module_id, oper_id, school_type, status) values (5, 2, 2, 1, 1)");
        TestApp.click(main, R.id.tab_test_radio);
        TestApp.settle(1500);
        return main;
    }

    /** Taps the study menu card with the given name. */
    static void card(Activity main, String name) {
        androidx.recyclerview.widget.RecyclerView cards = main.findViewById(R.id.recycler_view);
        assertTrue(TestApp.waitFor(() -> cards.getChildCount() > 0, 5000));
        for (int at = 0; at < cards.getAdapter().getItemCount(); at++) {
            cards.scrollToPosition(at);
            TestApp.settle(100);
            for (int i = 0; i < cards.getChildCount(); i++) {
                if (withText(cards.getChildAt(i), name) != null) {
                    cards.getChildAt(i).findViewById(R.id.bt_handle).performClick();
                    TestApp.settle(500);
                    return;
                }
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** The synchronised unit test's (深度学习) first paper, opened in the card test, its first page loaded. */
    static Activity syncPaper(Activity main) throws Exception {
        card(main, "深度学习");
        Activity sync = ExamsTest.next(3000);
        TestApp.click(sync, R.id.rb_test_second);
        TestApp.settle(1500);
        ListView papers = sync.findViewById(R.id.lv_wyt_Paper);
        papers.getAdapter().getView(0, null, papers).findViewById(R.id.paper_layout).performClick();
        TestApp.settle(1000);
        Activity test = ExamsTest.next(5000);
        TestApp.settle(1500);
        loaded(test);
        return test;
    }

    /** The question page's bridge, as the page's script calls it. */
    static QuestionUtils.JsToAndroid page(Activity test) {
        return (QuestionUtils.JsToAndroid) shadowOf((WebView) test.findViewById(R.id.test_web)).getJavascriptInterface("jsToAndroid");
    }

    /** An upload's callback that keeps the errors it is given. */
    static com.brivetro.PupilClient.utils.JsonUtils.UploadRecordCallback errorsInto(List<String> errors) {
        return new com.brivetro.PupilClient.utils.JsonUtils.UploadRecordCallback() {
            @Override
            public void onSuccess(com.brivetro.PupilClient.entity.UploadPracticeRecordBean bean) {
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        };
    }

    /** The question page has loaded, as the WebView tells its client. */
    static void loaded(Activity test) {
        WebView web = test.findViewById(R.id.test_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TestApp.settle(300);
    }

    /** The question page the test shows, as the app wrote it. */
    static String html(Activity test) throws Exception {
        String dir = new com.brivetro.PupilClient.utils.PracticeDataHelper(test).getHtmlPath(5242880);
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(dir, "txthtml.html")), "UTF-8");
    }

    @org.junit.Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    /** The words module: a word's learning page → its practice (auto-test 1004: listen, say, read, spell). */
    @Test
    public void wordPracticeFromTheWordsModule() throws Exception {
        Activity main = studyMenu();
        card(main, "背单词");
        Activity words = ExamsTest.next(3000);
        assertTrue(TestApp.waitFor(() -> withText(words.getWindow().getDecorView(), "hello") != null, 5000));
        ListView list = words.findViewById(R.id.word_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_word_outer_container).performClick();
        TestApp.settle(300);
        Activity learn = ExamsTest.next(5000);
        assertTrue(String.valueOf(learn), learn instanceof com.brivetro.PupilClient.activity.NewLearn_word_Activity);
        TestApp.settle(1500);
        TestApp.click(learn, R.id.btn_start_practice);
        Activity test = ExamsTest.next(5000);
        assertTrue(String.valueOf(test), test instanceof AutoTestActivity);
        TestApp.settle(2000);
        // hello: listened and chosen right, said and read left unrecorded, spelt right
        loaded(test);
        page(test).setDone(1);
        TestApp.settle(1000);
        page(test).callBack(new String[]{"0#!#25.0#!#1"});
        TestApp.settle(1000);
        for (int k = 0; k < 2; k++) {
            loaded(test);
            TestApp.click(test, R.id.test_web_next);
            TestApp.settle(1200);
        }
        loaded(test);
        page(test).setDone(4);
        TestApp.settle(1000);
        page(test).callBack(new String[]{"0#!#25.0#!#hello"});
        TestApp.settle(2000);
        // the record of the practice (type 1004): 50 of 100; the word's skill levels as the app worked them out
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("1004", record.get("practice_type").getAsString());
        assertEquals(50f, record.get("score").getAsFloat(), 0.01f);
        assertEquals(100f, record.get("ascore").getAsFloat(), 0.01f);
        JsonObject levels = StubServer.state().find("ts_personal_knowledge_level", "knowledge_id", "1001").getAsJsonObject("parts");
        assertEquals(100, levels.get("1000").getAsInt());
        assertEquals(100, levels.get("1003").getAsInt());
        assertTrue(levels.get("1001").getAsInt() < 80);
        // the encouragement shows, and the page closes after its countdown
        assertEquals("练习记录保存成功！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.waitFor(test::isFinishing, 6000));
    }

    /** The grammar module: a grammar item's explanation → its practice (auto-test 13), the record and the item's level. */
    @Test
    public void grammarPracticeFromTheGrammarModule() throws Exception {
        Activity main = studyMenu();
        card(main, "学语法");
        Activity select = ExamsTest.next(3000);
        assertTrue(TestApp.waitFor(() -> withText(select.getWindow().getDecorView(), "询问名字") != null, 5000));
        ListView items = select.findViewById(R.id.mLearnGrammaListView);
        items.getAdapter().getView(1, null, items).findViewById(R.id.container).performClick();
        TestApp.settle(300);
        Activity learn = ExamsTest.next(3000);
        assertTrue(String.valueOf(learn), learn instanceof com.brivetro.PupilClient.activity.NewLearnActivity);
        TestApp.settle(1000);
        TestApp.click(learn, R.id.startPracticeButton);
        Activity test = ExamsTest.next(5000);
        assertTrue(String.valueOf(test), test instanceof AutoTestActivity);
        TestApp.settle(2000);
        // the choice: What's (option 2, index 1); the choice page scores it against its key
        assertTrue(html(test).contains("dzw.js"));
        loaded(test);
        page(test).setDone(1);
        TestApp.settle(1000);
        page(test).callBack(new String[]{"0#!#50.0#!#1"});
        TestApp.settle(1000);
        // the rewrite, on the general written page: the pupil's sentence misses the apostrophe
        assertTrue(TestApp.texts(test).contains("学语法 (2/2)"));
        assertTrue(html(test).contains("practice_default.js"));
        loaded(test);
        page(test).setDone(2);
        TestApp.settle(1000);
        page(test).callBack(new String[]{"1#!#0#!#Whats your name?"});
        TestApp.settle(2000);
        // the record (type 13): 50 of 100; the grammar item's level as the app worked it out from its tests
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("13", record.get("practice_type").getAsString());
        assertEquals(50f, record.get("score").getAsFloat(), 0.01f);
        assertEquals(100f, record.get("ascore").getAsFloat(), 0.01f);
        assertEquals("Whats your name?", StubServer.state().table("testRecords").get(2).getAsJsonObject().get("answer").getAsString());
        assertEquals(50, StubServer.state().find("ts_personal_knowledge_level", "knowledge_id", "302").get("level").getAsInt());
        assertTrue(TestApp.waitFor(test::isFinishing, 6000));
    }

    /** The synchronised unit test (深度学习): the unit's question types and its papers; a paper in the card test, graded by the server. */
    @Test
    public void synchronisedUnitTestPaper() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        ListeningTest.pupilReads("Hello I'm Tom");
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        card(main, "深度学习");
        Activity sync = ExamsTest.next(3000);
        assertTrue(String.valueOf(sync), sync instanceof com.brivetro.PupilClient.activity.SynchronizationTestActivity);
        TestApp.click(sync, R.id.rb_test_second);
        TestApp.settle(1500);
        assertTrue(TestApp.texts(sync).toString(), TestApp.texts(sync).containsAll(java.util.Arrays.asList("Unit 1 同步测试", "未练过", "45")));
        ListView papers = sync.findViewById(R.id.lv_wyt_Paper);
        papers.getAdapter().getView(0, null, papers).findViewById(R.id.paper_layout).performClick();
        TestApp.settle(1000);
        Activity test = ExamsTest.next(5000);
        assertTrue(String.valueOf(test), test instanceof com.brivetro.PupilClient.test.cardtest.CardTestActivity);
        TestApp.settle(1500);
        // 2300 text filling: "am" right, "you" wrong (your)
        loaded(test);
        page(test).setDone(1);
        page(test).setDone(2);
        TestApp.click(test, R.id.rl_chinese_right);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).returnanswers(new String[]{"am", "you"});
        TestApp.settle(500);
        // 2600: "goodbye"
        loaded(test);
        page(test).setDone(3);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).returnanswers(new String[]{"goodbye"});
        TestApp.settle(500);
        // 3301 true or false: T right, T wrong (F); the page marks the pupil's choices by the keys it carries
        loaded(test);
        assertTrue(html(test).contains("id=\"true_0\" style=\"display:none\">T</p><p class=\"true_answer\" id=\"true_1\" style=\"display:none\">F</p>"));
        page(test).setDone(4);
        page(test).setDone(5);
        TestApp.click(test, R.id.rl_chinese_right);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).callBack(new String[]{"0#!#5.0#!#T", "1#!#0#!#T"});
        TestApp.settle(500);
        // 2400 words into a sentence: right, by the key on the page
        loaded(test);
        assertTrue(html(test).contains("id=\"true_0\" style=\"display:none\">My name is Amy.</p>"));
        page(test).setDone(6);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).callBack(new String[]{"0#!#5.0#!#My name is Amy."});
        TestApp.settle(500);
        // 6100: the pupil puts the words in order and reads the sentence; the speech service scores it
        loaded(test);
        int tasks = StubServer.state().table("asrTasks").size();
        page(test).spokeMakeSentencesRecording("Hello, I'm Tom.");
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("asrTasks").size() == tasks + 1, 20000));
        TestApp.settle(12000);
        assertEquals("javascript:stopMakeSentencesRecording(97.0)", shadowOf((WebView) test.findViewById(R.id.test_web)).getLastLoadedUrl());
        page(test).setDone(7);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).callBack(new String[]{"0#!#5.0#!#Hello, I'm Tom."});
        TestApp.settle(500);
        // 2700 composition, the last question: written on the page, submitted for the teacher
        loaded(test);
        page(test).setDone(8);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        ExamsTest.tap("确定");
        page(test).callBack(new String[]{"1#!#0#!#Hello! I'm Amy. I'm eight years old. I like red."});
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("practiceRecords").size() == 1, 5000));
        // the server grades the record by the paper's keys: 5 + 5 + 5 + 5, the sentence read as the speech
        // service scored it (5), the composition left for the teacher → 25 of 45
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("9101", record.get("practice_id").getAsString());
        assertEquals(25f, record.get("score").getAsFloat(), 0.01f);
        assertEquals(45f, record.get("ascore").getAsFloat(), 0.01f);
        Activity result = ExamsTest.next(5000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.test.result.ResultActivity);
        // the result screen adds up what the pages marked: the same 25
        assertTrue(TestApp.texts(result).toString(), TestApp.texts(result).contains("本次得分：25.0分(百分制：56)"));
        // the paper list shows it practised
        Activity again = TestApp.start(new android.content.Intent(RuntimeEnvironment.getApplication(), com.brivetro.PupilClient.activity.SynchronizationTestActivity.class));
        TestApp.click(again, R.id.rb_test_second);
        TestApp.settle(1500);
        assertTrue(TestApp.texts(again).toString(), TestApp.texts(again).contains("已练过") && TestApp.texts(again).contains("25"));
    }

    /** The synchronised unit test's papers: a paper that comes while the pupil is away shows when the pupil comes back. */
    @Test
    public void aPaperThatCameWhileAwayShowsWhenThePupilComesBack() throws Exception {
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        JsonObject paper = StubServer.state().find("papers", "name", "Unit 1 同步测试");
        StubServer.state().table("papers").remove(paper);
        card(main, "深度学习");
        Activity sync = ExamsTest.next(3000);
        TestApp.click(sync, R.id.rb_test_second);
        TestApp.settle(1500);
        assertEquals(View.VISIBLE, sync.findViewById(R.id.layout_fail_empty).getVisibility());

        // the paper is there now; the pupil leaves the app and comes back to the list
        StubServer.state().table("papers").add(paper);
        TestApp.awayAndBack(sync);
        TestApp.settle(1500);
        assertTrue(TestApp.texts(sync).toString(), TestApp.texts(sync).contains("Unit 1 同步测试"));
    }

    /** A 2600 choice whose stem has two lines, in the synchronised unit test's paper: its options show once. */
    @Test
    public void aChoiceWithATwoLineStemShowsItsOptionsOnce() throws Exception {
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        StubServer.state().find("papers", "id", "9101").getAsJsonArray("sections").get(1).getAsJsonObject()
                .getAsJsonArray("tests").get(0).getAsJsonObject().addProperty("question_content",
                        "<T><p>读句子，选择正确的答语。</p></T><Qs As=\"1\"><T><p>Tom is going home.</p><p>What does Amy say?</p></T><Opt><p>Goodbye!</p></Opt><Opt><p>Hello!</p></Opt></Qs>");
        Activity test = syncPaper(main);
        // past the 2300 text filling to the 2600 choice
        page(test).setDone(1);
        page(test).setDone(2);
        TestApp.click(test, R.id.rl_chinese_right);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).returnanswers(new String[]{"am", "your"});
        TestApp.settle(500);
        String choice = html(test);
        assertTrue(choice, choice.contains("What does Amy say?"));
        assertEquals(choice, 2, choice.split("p_round_background_white").length - 1);
    }

    /** A 3305 choice from a box whose key is a letter, as the first question of the synchronised unit test's paper: its page shows the keyed option. */
    @Test
    public void aBoxChoiceKeyedByALetterShowsItsPage() throws Exception {
        String choice = firstSyncQuestion(3305, "<T><p>I <Blk></Blk> Tom.</p></T><Box><Itm>is</Itm><Itm>am</Itm></Box><Qs As=\"B\"></Qs>");
        assertTrue(choice, choice.contains("正确答案：<span class=\"answers\" id=\"answer1\">B</span>"));
    }

    /** A 3301 true or false whose text has a centred line of four pictures, as the first question of the synchronised unit test's paper: each picture is lettered A to D. */
    @Test
    public void aCentredLineOfFourPicturesIsLetteredAToD() throws Exception {
        String page = firstSyncQuestion(3301, "<T><p><Mid>1. <img>a.png</img>    2. <img>b.png</img>    3. <img>c.png</img>    4. <img>d.png</img></Mid></p></T><Qs As=\"1\"><T><p>Sam is nine.</p></T></Qs>");
        assertTrue(page, page.contains("<span>D</span>") && page.contains("d.png"));
    }

    /** The page of the synchronised unit test's paper opened from the study menu, its first question made a 3300 of the given sub type and content. */
    private static String firstSyncQuestion(int subType, String content) throws Exception {
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        JsonObject first = StubServer.state().find("papers", "id", "9101").getAsJsonArray("sections").get(0).getAsJsonObject()
                .getAsJsonArray("tests").get(0).getAsJsonObject();
        first.addProperty("main_type", 3300);
        first.addProperty("sub_type", subType);
        first.addProperty("question_num", 1);
        first.add("score", new com.google.gson.JsonParser().parse("[\"5\"]"));
        first.addProperty("question_content", content);
        return html(syncPaper(main));
    }

    /** The synchronised unit test's question types: one type broken through in the card test (startTypeBreakthrough), the record kept under the type. */
    @Test
    public void typeBreakthroughFromTheSynchronisedTest() throws Exception {
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        card(main, "深度学习");
        Activity sync = ExamsTest.next(3000);
        TestApp.settle(1500);
        ListView items = sync.findViewById(R.id.lv_item);
        assertEquals(3, items.getAdapter().getCount());
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        TestApp.settle(1000);
        Activity test = ExamsTest.next(5000);
        assertTrue(String.valueOf(test), test instanceof com.brivetro.PupilClient.test.cardtest.CardTestActivity);
        TestApp.settle(1500);
        assertTrue(html(test).contains("2300.js"));
        // the unit's text filling: both blanks right
        loaded(test);
        page(test).setDone(1);
        page(test).setDone(2);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        ExamsTest.tap("确定");
        page(test).returnanswers(new String[]{"am", "your"});
        TestApp.settle(2000);
        // the record is kept under the type (practice type 2, the item's id): 10 of 10
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("2", record.get("practice_type").getAsString());
        assertEquals("71", record.get("practice_id").getAsString());
        assertEquals(10f, record.get("score").getAsFloat(), 0.01f);
        Activity result = ExamsTest.next(5000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.test.result.ResultActivity);
        assertTrue(TestApp.texts(result).contains("本次得分：10.0分(百分制：100)"));
        // the type now shows mastered
        Activity again = TestApp.start(new android.content.Intent(RuntimeEnvironment.getApplication(), com.brivetro.PupilClient.activity.SynchronizationTestActivity.class));
        TestApp.settle(1500);
        assertTrue(TestApp.texts(again).toString(), TestApp.texts(again).contains("熟练度 100%"));
    }

    /** The same type breakthrough, its answers handed back by the page's callback2Android: each item is given its score. */
    @Test
    public void answersHandedBackWithTheirScoresKeepThem() throws Exception {
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        card(main, "深度学习");
        Activity sync = ExamsTest.next(3000);
        TestApp.settle(1500);
        ListView items = sync.findViewById(R.id.lv_item);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        TestApp.settle(1000);
        Activity test = ExamsTest.next(5000);
        TestApp.settle(1500);
        loaded(test);
        page(test).setDone(1);
        page(test).setDone(2);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        ExamsTest.tap("确定");
        page(test).callback2Android(new String[]{"0#!#0#!#am", "0#!#0#!#your"});
        TestApp.settle(2000);
        Activity result = ExamsTest.next(5000);
        assertTrue(TestApp.texts(result).toString(), TestApp.texts(result).contains("本次得分：10.0分(百分制：100)"));
    }

    /** The fill page's keys for an answer of one long word: the word is split into groups, with two fillers. */
    @Test
    public void aLongWordIsSplitIntoKeys() throws Exception {
        String word = "internationalisations";
        List<String>[] split = new List[1];
        Thread splitting = new Thread(() -> split[0] = com.brivetro.PupilClient.utils.TextSplitter.tokenize(word));
        splitting.setDaemon(true);
        splitting.start();
        splitting.join(10000);
        List<String> keys = split[0];
        assertNotNull("still splitting", keys);
        int letters = 0;
        for (String key : keys) {
            letters += key.length();
        }
        assertTrue(keys.toString(), keys.size() > 2 && letters > word.length());
    }

    /** The study menu's listening (练听力): the unit's listening practice in the card test (startListening), the record uploaded. */
    @Test
    public void listeningPracticeFromTheStudyMenu() throws Exception {
        Activity main = studyMenu();
        studyEntitlement();
        card(main, "练听力");
        Activity test = ExamsTest.next(5000);
        assertTrue(String.valueOf(test), test instanceof com.brivetro.PupilClient.test.cardtest.CardTestActivity);
        TestApp.settle(1500);
        assertTrue(html(test).contains("tinglich.js"));
        // two answers to what is heard: "My name is Amy." (B) right, "Thank you." (B) wrong
        loaded(test);
        page(test).setDone(1);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).setDone(2);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        ExamsTest.tap("确定");
        page(test).call(new String[]{"2", "2"}, "1301");
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("practiceRecords").size() == 1, 5000));
        // the record (type 6): 5 of 10, the answers graded by the paper that holds the test
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("6", record.get("practice_type").getAsString());
        assertEquals(5f, record.get("score").getAsFloat(), 0.01f);
        assertEquals(10f, record.get("ascore").getAsFloat(), 0.01f);
        Activity result = ExamsTest.next(5000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.test.result.ResultActivity);
        assertTrue(TestApp.texts(result).contains("本次得分：5.0分(百分制：50)"));
    }

    /** The study menu's speaking (练口语): the unit's read-aloud practice in the card test (startOralTest), each sentence scored by the speech service. */
    @Test
    public void speakingPracticeFromTheStudyMenu() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500, 0));
        // the pupil, the microphone allowed, reads the first sentence and stays silent for the second
        ListeningTest.pupilReads("Hello I'm Tom", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity main = studyMenu();
        studyEntitlement();
        card(main, "练口语");
        Activity test = ExamsTest.next(5000);
        assertTrue(String.valueOf(test), test instanceof com.brivetro.PupilClient.test.cardtest.CardTestActivity);
        TestApp.settle(1500);
        assertTrue(html(test).contains("TopicBriefly.js"));
        loaded(test);
        int tasks = StubServer.state().table("asrTasks").size();
        // the page's record button: the sentences are read one after another, each scored (判分完成, then the dialog closes)
        page(test).speakingRecording();
        TestApp.waitFor(() -> StubServer.state().table("asrTasks").size() >= tasks + 2, 30000);
        assertTrue(TestApp.waitFor(() -> ExamsTest.shows("判分完成"), 30000));
        assertTrue(TestApp.waitFor(() -> !ExamsTest.shows("判分完成"), 5000));
        page(test).setDone(1);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).setDone(2);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        ExamsTest.tap("确定");
        // the record (type 7): each sentence marked from the reading's sentence scores, the silent one pulling it down
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("practiceRecords").size() == 1, 5000));
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("7", record.get("practice_type").getAsString());
        float score = record.get("score").getAsFloat();
        assertTrue(String.valueOf(score), score > 0 && score < 10);
        assertEquals("Hello, I'm Tom.", StubServer.state().table("asrTasks").get(tasks).getAsJsonObject().get("content").getAsString());
        assertTrue(ExamsTest.next(5000) instanceof com.brivetro.PupilClient.test.result.ResultActivity);
    }

    /** A role-play (speakingRolePlay) of test 1400 clears its own earlier recording, not that of test 14001. */
    @Test
    public void rolePlayClearsOnlyItsOwnRecordings() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.io.File records = new java.io.File(com.brivetro.PupilClient.utils.StorageUtils2.getStoragePath(0L) + "Resource/Record/");
        records.mkdirs();
        java.io.File own = new java.io.File(records, "1400_0.pcm");
        java.io.File other = new java.io.File(records, "14001_0.pcm");
        java.nio.file.Files.write(own.toPath(), new byte[64]);
        java.nio.file.Files.write(other.toPath(), new byte[64]);
        com.brivetro.PupilClient.utils.evaluation.ExerciseController roles =
                com.brivetro.PupilClient.utils.evaluation.ExerciseController.getInstance(app, new WebView(app));
        roles.startExercise("1400", "A", 0);
        TestApp.settle(300);
        roles.release();
        assertFalse(own.exists());
        assertTrue("test 14001's recording stays", other.exists());
    }

    /** The study menu's texts (背课文): the unit's text recited in the card test (startRecitation), scored by the speech service. */
    @Test
    public void recitationFromTheStudyMenu() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500, 0));
        ListeningTest.pupilReads("What's your name", "My name is Sam");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity main = studyMenu();
        studyEntitlement();
        card(main, "背课文");
        Activity test = ExamsTest.next(5000);
        assertTrue(String.valueOf(test), test instanceof com.brivetro.PupilClient.test.cardtest.CardTestActivity);
        TestApp.settle(1500);
        assertTrue(html(test).contains("spoken_ld_btn"));
        loaded(test);
        int tasks = StubServer.state().table("asrTasks").size();
        // 朗读: the text read sentence by sentence, each scored (判分完成, then the dialog closes)
        page(test).speakingRecording();
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("asrTasks").size() >= tasks + 2, 30000));
        assertTrue(TestApp.waitFor(() -> ExamsTest.shows("判分完成"), 30000));
        assertTrue(TestApp.waitFor(() -> !ExamsTest.shows("判分完成"), 5000));
        page(test).setDone(1);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).setDone(2);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        ExamsTest.tap("确定");
        // the record (type 9): both sentences recited → 10 of 10
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("practiceRecords").size() == 1, 5000));
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("9", record.get("practice_type").getAsString());
        assertEquals(10f, record.get("score").getAsFloat(), 0.01f);
        assertEquals("My name is Sam.", StubServer.state().table("asrTasks").get(tasks + 1).getAsJsonObject().get("content").getAsString());
        assertTrue(ExamsTest.next(5000) instanceof com.brivetro.PupilClient.test.result.ResultActivity);
    }

    /** The test's own grant of the study modules' practices to pupil01 (the server grants none by itself). */
    static void studyEntitlement() {
        JsonObject grant = new JsonObject();
        grant.addProperty("user_id", "2");
        grant.addProperty("module", "study");
        StubServer.state().table("entitlements").add(grant);
    }

    /** Word homework (practice type 10) from the homework tab: the words' cards, then the auto-test type 1. */
    @Test
    public void wordHomeworkRunsInTheAutoTest() throws Exception {
        TestApp.server();
        StubServer.reset();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity main = MainScreenTest.enterMain();
        TestApp.click(main, R.id.tab_homework_radio);
        TestApp.settle(1500);
        JsonObject grant = new JsonObject();
        grant.addProperty("user_id", "2");
        grant.addProperty("module", "homework");
        grant.addProperty("id", "202");
        StubServer.state().table("entitlements").add(grant);
        ListView list = ((com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView) main.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.brivetro.PupilClient.entity.WytHomeworkListBean.HomeworksBean
                    && "Unit 1 单词练习".equals(((com.brivetro.PupilClient.entity.WytHomeworkListBean.HomeworksBean) item).getTitle())) {
                list.setSelection(i);
            }
        }
        TestApp.settle(300);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (withText(list.getChildAt(i), "Unit 1 单词练习") != null) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.findViewById(R.id.cardView).performClick();
        TestApp.settle(1500);
        Activity test = ExamsTest.next(5000);
        assertTrue(String.valueOf(test), test instanceof AutoTestActivity);
        TestApp.settle(2000);
        TestApp.click(test, R.id.preview_skip);
        TestApp.settle(2000);
        assertTrue(TestApp.texts(test).contains("背单词-听得懂 (1/12)"));
        // each word: listen and choose its meaning, say it, read it (both left unrecorded: 下一题), spell it
        String[][] words = {{"1", "hello"}, {"2", "hi"}, {"3", "goodbye"}};
        for (int w = 0; w < 3; w++) {
            loaded(test);
            page(test).setDone(w * 4 + 1);
            TestApp.settle(1000);
            // hello and hi are chosen right, goodbye wrong (名字 is option 1)
            page(test).callBack(new String[]{w < 2 ? "0#!#1.0#!#" + words[w][0] : "1#!#0#!#1"});
            TestApp.settle(1000);
            for (int k = 0; k < 2; k++) {
                loaded(test);
                TestApp.click(test, R.id.test_web_next);
                TestApp.settle(1200);
            }
            loaded(test);
            assertTrue(html(test).contains("data-answer=\"" + words[w][1] + "\""));
            page(test).setDone(w * 4 + 4);
            TestApp.settle(1000);
            page(test).callBack(new String[]{"0#!#1.0#!#" + words[w][1]});
            TestApp.settle(1500);
        }
        // the record: 5 of 12 (two meanings, three spellings); each item's row with its answer
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("practiceRecords").size() == 1, 5000));
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("202", record.get("practice_id").getAsString());
        assertEquals(5f, record.get("score").getAsFloat(), 0.01f);
        assertEquals(12f, record.get("ascore").getAsFloat(), 0.01f);
        assertEquals(12, StubServer.state().table("testRecords").size());
        JsonObject spelt = StubServer.state().table("testRecords").get(11).getAsJsonObject();
        assertEquals("goodbye", spelt.get("answer").getAsString());
        assertEquals("103", spelt.get("item_order").getAsString());
        Activity result = ExamsTest.next(5000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.activity.WordResultActivity);
        List<String> texts = TestApp.texts(result);
        assertTrue(texts.toString(), texts.contains("得分：41（百分制）") && texts.contains("正确 : 5/12"));
    }

    /** The seeded fill page's keys for a word of 13 letters: its pieces follow one another and rebuild the word. */
    @Test
    public void aThirteenLetterWordIsSplitIntoItsPieces() {
        String word = "international";
        List<String> keys = com.brivetro.PupilClient.utils.TextSplitter.tokenizeSeeded("2", word);
        List<String> inOrder = new java.util.ArrayList<>(keys);
        inOrder.sort(java.util.Comparator.comparingInt(word::indexOf));
        assertEquals(keys.toString(), word, String.join("", inOrder));
    }

    /** A two-answer page's answer with the first left empty ("*answer2"): the page is shown the second answer. */
    @Test
    public void anAnswerGivenOnlyForTheSecondBlankIsShown() {
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        com.brivetro.PupilClient.utils.HtmlPageBuilder.getInstance().showAnswer(web, "1#!#0#!#*Amy");
        assertEquals("javascript:showAns('','Amy')", shadowOf(web).getLastLoadedUrl());
    }

    /** A record's 2102 rewrite left unanswered, seen again from its result (查看解析): the page is told it was not answered (-1). */
    @Test
    public void anUnansweredRewriteShowsAsNotAnswered() throws Exception {
        Activity main = ExamsTest.enterMain();
        ExamsTest.entitle("2");
        StubServer.state().find("papers", "id", "9001").getAsJsonArray("sections").get(2).getAsJsonObject()
                .getAsJsonArray("tests").get(0).getAsJsonObject().addProperty("sub_type", 2102);
        ExamsTest.seedRecord();
        for (com.google.gson.JsonElement row : StubServer.state().table("testRecords")) {
            if ("90013".equals(row.getAsJsonObject().get("test_id").getAsString())) {
                row.getAsJsonObject().addProperty("answer", "");
                row.getAsJsonObject().addProperty("score", "0");
            }
        }
        com.brivetro.PupilClient.activity.PaperPracticeDetailActivity.start(main, "9001", "1", "0", "0", null, "Unit 1 单元测试", "30");
        Activity detail = ExamsTest.next(5000);
        ListView records = detail.findViewById(R.id.paper_detail_practice_list);
        assertTrue(TestApp.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1, 5000));
        records.getAdapter().getView(0, null, records).findViewById(R.id.rl_item).performClick();
        Activity result = ExamsTest.next(5000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.test.result.ResultActivity);
        TestApp.settle(1500);
        TestApp.click(result, R.id.again_button);
        WebView web = result.findViewById(R.id.web_view);
        for (int k = 0; k < 6 && !TestApp.texts(result).contains(" (5/6)"); k++) {
            TestApp.click(result, R.id.second_panel);
            TestApp.settle(300);
        }
        assertTrue(TestApp.texts(result).toString(), TestApp.texts(result).contains(" (5/6)"));
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TestApp.settle(300);
        assertEquals("javascript:showAnswers('2102',new Array(\"-1,\"))", shadowOf(web).getLastLoadedUrl());
    }

    /** The auto test's upload, answered with data that cannot be decrypted, reports it once. */
    @Test
    public void anUploadReplyThatCannotBeDecryptedIsReportedOnce() throws Exception {
        TestApp.server();
        List<String> errors = new java.util.ArrayList<>();
        AccountTest.fromGateway("uploadPracticeRecord", "{\"status\":\"1\",\"info\":\"502 Bad Gateway\"}", errors,
                () -> new com.brivetro.PupilClient.utils.JsonUtils(RuntimeEnvironment.getApplication()).uploadPracticeRecord(
                        new java.util.HashMap<>(), List.of(new java.util.HashMap<>(java.util.Map.of("test_id", "90011"))), null, null, null, null,
                        errorsInto(errors)));
        assertEquals(1, errors.size());
    }

    /** The synchronised paper's 6100 sentence, neither put in order nor read, submitted: it is stored as not scored. */
    @Test
    public void anUnansweredSentenceIsSubmitted() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        com.google.gson.JsonArray sections = StubServer.state().find("papers", "id", "9101").getAsJsonArray("sections");
        com.google.gson.JsonElement sentence = sections.get(4);
        while (sections.size() > 0) {
            sections.remove(0);
        }
        sections.add(sentence);
        Activity test = syncPaper(main);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        ExamsTest.tap("确定");
        page(test).callBack(new String[]{"1#!#0#!#"});
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("practiceRecords").size() == 1, 5000));
        assertEquals(0f, StubServer.state().table("practiceRecords").get(0).getAsJsonObject().get("score").getAsFloat(), 0.01f);
    }

    /** The page's startAnimation, called on the bridge's own thread: the WebView is told on the UI thread, when its looper runs. */
    @Test
    public void thePageStartsItsAnimationOnTheUiThread() throws Exception {
        Activity shown = org.robolectric.Robolectric.setupActivity(Activity.class);
        WebView web = new WebView(shown);
        shown.setContentView(web);
        QuestionUtils.JsToAndroid page = new QuestionUtils(shown, 1, web, 1).new JsToAndroid();
        Thread bridge = new Thread(page::startAnimation);
        bridge.start();
        bridge.join();
        assertEquals(null, shadowOf(web).getLastLoadedUrl());
        TestApp.settle(100);
        assertEquals("javascript:startAnimation()", shadowOf(web).getLastLoadedUrl());
    }

    /** A 6101 sentence of two items, the second left unanswered, seen again after the next question: the page gets its record back. */
    @Test
    public void anUnansweredSentenceItemIsShownAgain() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        com.google.gson.JsonArray sections = StubServer.state().find("papers", "id", "9101").getAsJsonArray("sections");
        for (int k = 0; k < 4; k++) {
            sections.remove(0);
        }
        JsonObject sentence = sections.get(0).getAsJsonObject().getAsJsonArray("tests").get(0).getAsJsonObject();
        sentence.addProperty("question_num", 2);
        sentence.getAsJsonArray("score").add("5");
        Activity test = syncPaper(main);
        page(test).setDone(1);
        TestApp.click(test, R.id.rl_chinese_right);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).callBack(new String[]{"1#!#0#!#Hello, I am Tom.", "1#!#0#!#"});
        TestApp.settle(500);
        loaded(test);
        TestApp.click(test, R.id.rl_chinese_left);
        TestApp.settle(500);
        loaded(test);
        assertTrue(shadowOf((WebView) test.findViewById(R.id.test_web)).getLastLoadedUrl(),
                shadowOf((WebView) test.findViewById(R.id.test_web)).getLastLoadedUrl().startsWith("javascript:setRecords('6101','Hello, I am Tom.'"));
    }

    /** The page hands its answers to callBack2 with the second item left empty ("1#!#0#!#"): they are taken without an error. */
    @Test
    public void answersWithAnEmptyItemAreTakenByCallBack2() {
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        QuestionUtils.JsToAndroid page = new QuestionUtils(RuntimeEnvironment.getApplication(), 1, web, 1).new JsToAndroid();
        page.callBack2(new String[]{"0#!#5#!#am", "1#!#0#!#"});
    }

    /** The synchronised paper's 2300 text filling with its second blank left empty, submitted: the first blank's marks are kept. */
    @Test
    public void aBlankLeftEmptyIsSubmitted() throws Exception {
        Activity main = studyMenu();
        ExamsTest.entitle("2");
        com.google.gson.JsonArray sections = StubServer.state().find("papers", "id", "9101").getAsJsonArray("sections");
        while (sections.size() > 1) {
            sections.remove(1);
        }
        Activity test = syncPaper(main);
        page(test).setDone(1);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        ExamsTest.tap("确定");
        page(test).returnanswers(new String[]{"am", ""});
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("practiceRecords").size() == 1, 5000));
        assertEquals(5f, StubServer.state().table("practiceRecords").get(0).getAsJsonObject().get("score").getAsFloat(), 0.01f);
    }

    /** A 1212 listening choice of two questions in the study menu's listening: each question is keyed with its own answer. */
    @Test
    public void eachListeningQuestionIsKeyedWithItsOwnAnswer() throws Exception {
        Activity main = studyMenu();
        studyEntitlement();
        JsonObject listen = StubServer.state().find("papers", "id", "8601").getAsJsonArray("sections").get(0).getAsJsonObject()
                .getAsJsonArray("tests").get(0).getAsJsonObject();
        listen.addProperty("main_type", 1200);
        listen.addProperty("sub_type", 1212);
        listen.addProperty("question_content", "<La>(5002_e.mp3)(0)(2000)</La>"
                + "<Qs As=\"2\"><T><p></p></T><Opt><T><p>I'm fine.</p></T></Opt><Opt><T><p>My name is Amy.</p></T></Opt></Qs>"
                + "<Qs As=\"1\"><T><p></p></T><Opt><T><p>Hi, Tom.</p></T></Opt><Opt><T><p>Thank you.</p></T></Opt></Qs>"
                + "<Lt><T><p>What's your name?</p><p>Hello, I'm Tom.</p></T></Lt>");
        card(main, "练听力");
        Activity test = ExamsTest.next(5000);
        TestApp.settle(1500);
        String page = html(test);
        assertTrue(page, page.contains("data-answer=2 ") && page.contains("data-answer=1 "));
    }

    /** The seeded fill page's keys for a word of 16 letters: four pieces of four, no blank key. */
    @Test
    public void aSixteenLetterWordGetsNoBlankKey() {
        List<String> keys = com.brivetro.PupilClient.utils.TextSplitter.tokenizeSeeded("2", "internationalize");
        assertTrue(keys.toString(), !keys.contains(""));
    }
}
