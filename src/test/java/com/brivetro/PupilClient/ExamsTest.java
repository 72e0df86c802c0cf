package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.activity.FindExamActivity;
import com.brivetro.PupilClient.activity.PaperPracticeDetailActivity;
import com.brivetro.PupilClient.activity.TestPaperBagActivity;
import com.brivetro.PupilClient.activity.TestRecordActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.test.cardtest.CardTestActivity;
import com.brivetro.PupilClient.test.result.ResultActivity;
import com.brivetro.PupilClient.test.wordtest.WordTestActivity;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.utils.GrammarTestHandler;
import com.brivetro.PupilClient.utils.QuestionUtils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

/** Exams: paper packages and papers, the card-test engine, results, records. */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {

    /** The server outlives a test: each starts without grants or records. */
    @Before
    public void freshServer() throws Exception {
        TestApp.server();
        for (String table : new String[]{"entitlements", "practiceRecords", "testRecords"}) {
            StubServer.state().data().add(table, new JsonArray());
        }
    }

    /** pupil01 (id 2, version 1, grade 3) logged in as the login reply leaves the app; the main screen. */
    static Activity enterMain() throws Exception {
        TestApp.server();
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", true);
        MyApplication.setUserId(2);
        MyApplication.setAppKey("token-exams");
        StubServer.state().user("2").addProperty("token", "token-exams");
        MyApplication.saveVersionGradeUnit("1", "3", "1");
        return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * A record pupil01 made on paper 9001, as the server keeps an uploaded one: 2900 both right,
     * 3100 first blank right, 2100 right, 2200 right → 25 of 30.
     */
    static void seedRecord() {
        JsonObject practice = new JsonObject();
        for (String[] kv : new String[][]{{"id", "1001"}, {"user_id", "2"}, {"practice_type", "3"}, {"practice_id", "9001"},
                {"score", "25.0"}, {"ascore", "30.0"}, {"duration_time", "300"}, {"complete_time", "2024-10-08 09:30:00"},
                {"config", ""}, {"is_comment", ""}}) {
            practice.addProperty(kv[0], kv[1]);
        }
        StubServer.state().table("practiceRecords").add(practice);
        String[][] rows = {{"90011", "2900", "0", "1|0", "10.0", "10.0"}, {"90011", "2900", "1", "1", "5.0", "5.0"},
                {"90011", "2900", "2", "0", "5.0", "5.0"}, {"90012", "3100", "0", "am|like", "5.0", "10.0"},
                {"90012", "3100", "1", "am", "5.0", "5.0"}, {"90012", "3100", "2", "like", "0", "5.0"},
                {"90013", "2100", "0", "He is a teacher.", "5.0", "5.0"}, {"90013", "2100", "1", "He is a teacher.", "5.0", "5.0"},
                {"90014", "2200", "0", "2", "5.0", "5.0"}, {"90014", "2200", "1", "2", "5.0", "5.0"}};
        for (String[] r : rows) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(5001 + StubServer.state().table("testRecords").size()));
            row.addProperty("practice_record_id", "1001");
            row.addProperty("user_id", "2");
            row.addProperty("test_id", r[0]);
            row.addProperty("qstype", r[1]);
            row.addProperty("qsnum", "2");
            row.addProperty("test_type", "1");
            row.addProperty("item_order", r[2]);
            row.addProperty("answer", r[3]);
            row.addProperty("score", r[4]);
            row.addProperty("ascore", r[5]);
            row.addProperty("Mp3", "");
            row.addProperty("comment", "");
            StubServer.state().table("testRecords").add(row);
        }
    }

    /** From the exam tab to the paper list of the seeded package. */
    static Activity openPackage(Activity main) throws Exception {
        TestApp.click(main, R.id.tab_learn_radio);
        AdapterView<?> packages = main.findViewById(R.id.package_gv);
        assertTrue(TestApp.waitFor(() -> packages.getAdapter() != null && packages.getCount() == 1, 5000));
        packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
        Activity bag = next(3000);
        assertTrue(String.valueOf(bag), bag instanceof TestPaperBagActivity);
        ListView papers = ((PullToRefreshListView) bag.findViewById(R.id.main_content_listview)).getRefreshableView();
        assertTrue(TestApp.waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 1, 5000));
        return bag;
    }

    /** A paper row's "练习记录" button. */
    static void paperRecords(Activity bag) {
        ListView papers = ((PullToRefreshListView) bag.findViewById(R.id.main_content_listview)).getRefreshableView();
        papers.getAdapter().getView(0, null, papers).findViewById(R.id.look_detail).performClick();
        TestApp.settle(500);
    }

    /** The next activity the app started (from an activity or one of its fragments), started; null if none in time. */
    static Activity next(long millis) throws Exception {
        Intent[] found = new Intent[1];
        TestApp.waitFor(() -> found[0] != null
                || (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return found[0] == null ? null : TestApp.start(found[0]);
    }

    /** The test's own grant of the exam entitlement to a user (the server grants none by itself). */
    static void entitle(String userId) {
        JsonObject grant = new JsonObject();
        grant.addProperty("user_id", userId);
        grant.addProperty("module", "exam");
        StubServer.state().table("entitlements").add(grant);
    }

    /** The question page has loaded, as the WebView tells its client. */
    static void loaded(Activity test) {
        WebView web = test.findViewById(R.id.test_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TestApp.settle(300);
    }

    /** Taps the shown view whose text is the given one, in the topmost window that has it (dialogs, popups). */
    static void tap(String text) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = TestApp.shown(roots.get(i), text);
            if (v != null) {
                v.performClick();
                TestApp.settle(300);
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Whether a shown window (activity, dialog, popup) shows the text. */
    static boolean shows(String text) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            if (TestApp.shown(root, text) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The question page's bridge: the test answers through it as the page's script does when the app
     * asks for the answers (javascript:get_user_answer()), which Robolectric's WebView never runs.
     */
    static QuestionUtils.JsToAndroid page(Activity test) {
        return (QuestionUtils.JsToAndroid) shadowOf((WebView) test.findViewById(R.id.test_web)).getJavascriptInterface("jsToAndroid");
    }

    @Test
    public void paperRecordOpensItsResult() throws Exception {
        Activity main = enterMain();
        entitle("2");
        seedRecord();
        // a later record, without answers, listed first: the tapped row opens its own record
        JsonObject later = StubServer.state().table("practiceRecords").get(0).getAsJsonObject().deepCopy();
        later.addProperty("id", "1002");
        later.addProperty("score", "10.0");
        StubServer.state().table("practiceRecords").add(later);
        Activity bag = openPackage(main);
        paperRecords(bag);
        Activity detail = next(5000);
        assertTrue(String.valueOf(detail), detail instanceof PaperPracticeDetailActivity);
        ListView records = detail.findViewById(R.id.paper_detail_practice_list);
        assertTrue(TestApp.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2, 5000));
        View row = records.getAdapter().getView(1, null, records);
        // the attempt's score in hundredths: 25 of 30
        assertEquals("83", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
        row.findViewById(R.id.rl_item).performClick();
        Activity result = next(5000);
        assertTrue(String.valueOf(result), result instanceof ResultActivity);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(result).contains("本次得分：25.0分(百分制：83)"), 5000));
        // its 退出 shows the word
        assertEquals(R.drawable.exit_word, shadowOf(((ImageView) result.findViewById(R.id.summary_back)).getDrawable()).getCreatedFromResId());
        // 查看解析: the questions again, with the answers marked, from the first
        TestApp.click(result, R.id.again_button);
        assertTrue(TestApp.texts(result).toString(), TestApp.texts(result).contains(" (1/6)"));
        TestApp.click(result, R.id.detail_collapse);
        // 再做一次: the paper again in the card test, its earlier answers cleared
        TestApp.click(result, R.id.ok_button);
        Activity again = next(5000);
        assertTrue(String.valueOf(again), again instanceof CardTestActivity);
    }

    @Test
    public void paperRecordOpensItsResultWithoutTheListsBean() throws Exception {
        Activity main = enterMain();
        entitle("2");
        seedRecord();
        PaperPracticeDetailActivity.start(main, "9001", "1", "0", "0", null, "Unit 1 单元测试", "30");
        Activity detail = next(5000);
        ListView records = detail.findViewById(R.id.paper_detail_practice_list);
        assertTrue(TestApp.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1, 5000));
        records.getAdapter().getView(0, null, records).findViewById(R.id.rl_item).performClick();
        Activity result = next(5000);
        assertTrue(String.valueOf(result), result instanceof ResultActivity);
        assertTrue(TestApp.texts(result).toString(), TestApp.waitFor(() -> TestApp.texts(result).contains("本次得分：25.0分(百分制：83)"), 5000));
    }

    @Test
    public void takePaperFromPackage() throws Exception {
        Activity main = enterMain();
        entitle("2");
        Activity bag = openPackage(main);
        assertTrue(TestApp.texts(bag).contains("三年级上册 同步模拟卷"));
        assertTrue(TestApp.texts(bag).contains("Unit 1 单元测试"));
        ListView papers = ((PullToRefreshListView) bag.findViewById(R.id.main_content_listview)).getRefreshableView();
        papers.performItemClick(papers.getAdapter().getView(0, null, papers), 0, 0);

        Activity test = next(5000);
        assertTrue(String.valueOf(test), test instanceof CardTestActivity);
        loaded(test);
        // 2900 reading, two questions on one page: Tom is nine (option 2, index 1), his bike is red (option 1, index 0)
        page(test).setDone(1);
        page(test).setDone(2);
        TestApp.click(test, R.id.rl_chinese_right);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).getUserAnswer(new String[]{"1", "0"}, "2");
        TestApp.settle(300);
        loaded(test);
        // 3100 grammar: "am" is right, "like" is wrong (likes)
        page(test).setDone(3);
        page(test).setDone(4);
        TestApp.click(test, R.id.rl_chinese_right);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).getUserAnswer(new String[]{"am", "like"}, "2");
        TestApp.settle(300);
        loaded(test);
        // 2100 rewrite on the general written page: the page scores its input against its key and calls back
        page(test).setDone(5);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).callBack(new String[]{"0#!#5.0#!#He is a teacher."});
        TestApp.settle(300);
        loaded(test);
        // 2200 choice, the last question: "It's" is option 3 (index 2); the page scores it the same way
        page(test).setDone(6);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        tap("确定");
        page(test).callBack(new String[]{"0#!#5.0#!#2"});
        assertTrue(TestApp.waitFor(() -> StubServer.state().table("practiceRecords").size() == 1, 5000));
        JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("9001", record.get("practice_id").getAsString());
        assertEquals(25f, record.get("score").getAsFloat(), 0.01f);
        // the result after a card test
        Activity result = next(5000);
        assertTrue(String.valueOf(result), result instanceof ResultActivity);
        assertTrue(TestApp.texts(result).contains("本次得分：25.0分(百分制：83)"));

        // the record stays on the device: the paper's record list (nothing opens it; by intent)
        Activity records = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), TestRecordActivity.class)
                .putExtra("paperId", "9001").putExtra("paperType", 0));
        ListView list = records.findViewById(R.id.practice_test_record_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(TestApp.texts(records).contains("25.0"));
    }

    /** A paper's fill-in keyboard: with upper case on for the next letter, 123 and a digit keep the digit keys shown. */
    @Test
    public void fillInKeyboardKeepsDigitsWithUpperCaseOn() throws Exception {
        Activity main = enterMain();
        entitle("2");
        Activity bag = openPackage(main);
        ListView papers = ((PullToRefreshListView) bag.findViewById(R.id.main_content_listview)).getRefreshableView();
        papers.performItemClick(papers.getAdapter().getView(0, null, papers), 0, 0);
        Activity test = next(5000);
        loaded(test);
        page(test).showKeyboardView("", 1, 10);
        TestApp.settle(300);
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        KeyboardView view = keyboard.getContentView().findViewById(R.id.keyboard_view);
        KeyboardView.OnKeyboardActionListener keys = TestApp.keys(view);
        keys.onKey(-1, new int[]{-1});
        keys.onKey(-2, new int[]{-2});
        keys.onKey('7', new int[]{'7'});
        // the first key shown tells the keyboard: "1" the digits, "q" the letters
        assertEquals("1", view.getKeyboard().getKeys().get(0).label.toString());
        keys.onKey(-2, new int[]{-2});
        assertEquals("q", view.getKeyboard().getKeys().get(0).label.toString());
    }

    /** The composition keyboard shown for an input field without a callback: the keys type into the field. */
    @Test
    public void compositionKeyboardTypesIntoItsField() throws Exception {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.EditText field = new android.widget.EditText(host);
        host.setContentView(field);
        com.brivetro.PupilClient.utils.keyboard.KeyboardPopup keyboard = new com.brivetro.PupilClient.utils.keyboard.KeyboardPopup(host);
        keyboard.show(field, "", 0);
        KeyboardView.OnKeyboardActionListener keys = TestApp.keys(keyboard.getContentView().findViewById(R.id.keyboard_view));
        keys.onKey('h', new int[]{'h'});
        keys.onKey('i', new int[]{'i'});
        assertEquals("hi", field.getText().toString());
    }

    /** A paper record whose full marks are 0 (its percentage was 0 / 0) still lists on the paper's record screen. */
    @Test
    public void aRecordWithNoFullMarksStillLists() throws Exception {
        enterMain();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("id", "1002");
        row.put("practice_type", 3);
        row.put("practice_id", "9001");
        row.put("score", "0");
        row.put("ascore", "0");
        row.put("complete_time", "2024-10-08 10:00:00");
        row.put("user_id", "2");
        MyApplication.getInstance().getWritableDatabase().insert("ts_practice_record", null, row);
        Activity records = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), TestRecordActivity.class)
                .putExtra("paperId", "9001").putExtra("paperType", 0));
        ListView list = records.findViewById(R.id.practice_test_record_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void papersNeedEntitlement() throws Exception {
        Activity main = enterMain();
        seedRecord();
        Activity bag = openPackage(main);
        ListView papers = ((PullToRefreshListView) bag.findViewById(R.id.main_content_listview)).getRefreshableView();
        papers.performItemClick(papers.getAdapter().getView(0, null, papers), 0, 0);
        assertEquals(null, next(3000));
        // the upgrade path: an unpaid pupil is told the resources have run out
        String expired = "您的学习资源已到期，无法直接升级。如有疑问，请联系客服。";
        assertTrue(shows(expired));
        tap("我知道了");
        assertTrue(!shows(expired));
        // nor do the paper's records open
        paperRecords(bag);
        assertEquals(null, next(3000));
        assertTrue(TestApp.waitFor(() -> shows(expired), 3000));
    }

    @Test
    public void findExamByNumber() throws Exception {
        entitleLookup();
        Activity main = enterMain();
        TestApp.click(main, R.id.tab_main_radio);
        TestApp.click(main, R.id.my_findExamLayout);
        Activity find = next(3000);
        assertTrue(String.valueOf(find), find instanceof FindExamActivity);
        // a number that names no paper
        TestApp.type(find, R.id.et_input_number, "9999");
        TestApp.click(find, R.id.tv_input_ok);
        assertTrue(TestApp.waitFor(() -> "当前没有对应试题".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
        TestApp.type(find, R.id.et_input_number, "9001");
        TestApp.click(find, R.id.tv_input_ok);
        RecyclerView sections = find.findViewById(R.id.recycler_view);
        assertTrue(TestApp.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 4, 5000));
        RecyclerView.Adapter adapter = sections.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(sections, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 1);
        assertEquals("语法填空", ((TextView) holder.itemView.findViewById(R.id.practice_test_type_text)).getText().toString());
        holder.itemView.findViewById(R.id.second_btn).performClick();
        Activity test = next(5000);
        assertTrue(String.valueOf(test), test instanceof CardTestActivity);
    }

    /** The login text that shows the exam lookup in Mine (containing "exam"), as LoginActivity records it. */
    static void entitleLookup() {
        RuntimeEnvironment.getApplication().getSharedPreferences("my_isExamLookup", 0).edit()
                .putBoolean("isExamLookup", true).commit();
    }

    @Test
    public void wordTestOpensByIntent() throws Exception {
        TestApp.server();
        Activity words = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), WordTestActivity.class)
                .putExtra("activity", "sun").putExtra("workId", "1"));
        assertNotNull(words.findViewById(R.id.text_option_group));
        assertTrue(TestApp.texts(words).containsAll(java.util.Arrays.asList("A", "B", "C")));
    }

    @Test
    public void examRoomChoiceChangesPackages() throws Exception {
        Activity main = enterMain();
        TestApp.click(main, R.id.tab_learn_radio);
        AdapterView<?> packages = main.findViewById(R.id.package_gv);
        assertTrue(TestApp.waitFor(() -> packages.getAdapter() != null && packages.getCount() == 1, 5000));
        TestApp.click(main, R.id.container_grade_select);
        tap("笔试考场");
        tap("确定");
        // the written-exam room: the server has no written package for grade 3
        assertTrue(TestApp.waitFor(() -> TestApp.texts(main).containsAll(java.util.Arrays.asList("笔试", "暂无试卷")), 5000));
        // the refresh the choice starts stops a second later, and the app goes on (no crash closes its screens)
        TestApp.settle(4500);
        assertFalse(main.isFinishing());
    }

    @Test
    public void grammarBlanksAreGradedByTheirWords() {
        TestInfo info = new TestInfo();
        info.setTypeId(3100);
        info.setFirstIndex(3);
        info.setQsContent("<T><p>I <Blk Hint=\"be\">am</Blk> a pupil. She <Blk>likes</Blk> apples. We <Blk>are</Blk> nine.</p></T>");
        GrammarTestHandler handler = new GrammarTestHandler(RuntimeEnvironment.getApplication(), info, true);
        handler.refresh();
        assertEquals(java.util.Arrays.asList("am", "likes", "are"), handler.getOptions());
        // case and surrounding spaces don't count; a blank left empty is wrong
        assertEquals(java.util.Arrays.asList(0, 1, 1),
                handler.calcCheckResults(java.util.Arrays.asList(" AM ", "like", "##SFFS##")));
        assertTrue(handler.getContent().contains("(3)") && handler.getContent().contains("(be)"));
    }

    @Test
    public void aPaperListReplyWithAnEmptyInfoClosesTheLoadingDialog() throws Exception {
        Activity main = enterMain();
        StubServer.state().table("emptyInfo").add(com.brivetro.PupilClient.entity.UrlString.GET_PAPER_BY_PACKAGE());
        TestApp.click(main, R.id.tab_learn_radio);
        AdapterView<?> packages = main.findViewById(R.id.package_gv);
        assertTrue(TestApp.waitFor(() -> packages.getAdapter() != null && packages.getCount() == 1, 5000));
        packages.performItemClick(packages.getAdapter().getView(0, null, packages), 0, 0);
        Activity bag = next(3000);
        assertTrue(String.valueOf(bag), bag instanceof TestPaperBagActivity);
        TestApp.settle(2000);
        assertLoadingShownAndClosed();
    }

    @Test
    public void aPackageListReplyWithAnEmptyInfoClosesTheLoadingDialog() throws Exception {
        Activity main = enterMain();
        StubServer.state().table("emptyInfo").add(com.brivetro.PupilClient.entity.UrlString.GET_PAPER_PACKAGE());
        TestApp.click(main, R.id.tab_learn_radio);
        TestApp.settle(2000);
        assertLoadingShownAndClosed();
    }

    /** A loading dialog was shown, and none is still showing. */
    private static void assertLoadingShownAndClosed() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        assertTrue(shown.stream().anyMatch(d -> d instanceof android.app.ProgressDialog));
        assertTrue(shown.stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
    }

    /** The composition's tip dialog made with its theme alone shows the plain tip with its button. */
    @Test
    public void anOcrTipMadeWithItsThemeAloneShows() throws Exception {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.brivetro.PupilClient.view.OcrTipDialog dialog = new com.brivetro.PupilClient.view.OcrTipDialog(host, R.style.AlphaInDialog);
        dialog.showOcrTip(dialog);
        android.widget.TextView tip = dialog.findViewById(R.id.tip_tv);
        assertTrue(dialog.isShowing() && tip.getText().toString().startsWith("建议您识别图片文字后手动修正"));
    }
}
