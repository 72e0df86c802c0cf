package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;


import com.brivetro.PupilClient.activity.Basis_Listen_And_Repeat_Activity;
import com.brivetro.PupilClient.activity.HistoryActivity;
import com.brivetro.PupilClient.activity.ListenWriteActivity;
import com.brivetro.PupilClient.activity.VocabularyDetailActivity;
import com.brivetro.PupilClient.utils.AudioUtils;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Listening and speaking, from the app's start after login, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {

    /** The device's card: one directory for the whole run, as the app keeps its path once read (Info). */
    private static Path sdcard;

    /** From the app's start: pupil01 logs in and reaches the main screen; the microphone is granted. */
    static Activity enterMain() throws Exception {
        return enterMain("pupil01", "123456");
    }

    private static Activity enterMain(String user, String password) throws Exception {
        if (sdcard == null) {
            sdcard = Files.createTempDirectory("sdcard");
        }
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        TestApp.server();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // animations off (the device's animator duration scale 0): Robolectric's frames would move
        // its clock ahead of the audio, which comes in real time
        ValueAnimator.setDurationScale(0);
        Activity main = TestApp.loginAs(user, password);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /**
     * The microphone: a pupil who, in each take, says its text (half a second a word, counted in
     * samples at 16 kHz) and is then silent. Audio comes in real time; a take starts with a new
     * reading thread or after a pause in the reads.
     */
    static void pupilReads(String... sentences) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            Thread reader;
            long lastRead;
            long takeSamples;
            int take = -1;

            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                long now = System.currentTimeMillis();
                if (Thread.currentThread() != reader || now - lastRead > 300) {
                    reader = Thread.currentThread();
                    takeSamples = 0;
                    take++;
                }
                long voicedMs = take < sentences.length && !sentences[take].isEmpty() ? sentences[take].split(" ").length * 500L : 0;
                boolean voiced = takeSamples < voicedMs * 16;
                int n = Math.min(size, 1600);
                takeSamples += n;
                for (int i = 0; i < n; i++) {
                    audio[offset + i] = voiced ? (short) (6000 * Math.sin(i * 2 * Math.PI * 300 / 16000)) : 0;
                }
                try {
                    Thread.sleep(n / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                lastRead = System.currentTimeMillis();
                return n;
            }
        });
    }

    /** The page a screen shows. */
    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : StubServer.state().table(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** A new-concept lesson read aloud sentence by sentence, each recording scored, the record uploaded. */
    @Test
    public void readAloudScoresEachSentenceAndUploadsTheRecord() throws Exception {
        Activity main = enterMain();
        int tasksBefore = rows("asrTasks").size();
        pupilReads("Excuse me!", "Yes?", "Is this your handbag?");
        TestApp.click(main, R.id.tab_home_radio);
        TestApp.click(main, R.id.sync_practice);
        TestApp.settle(1000);
        assertTrue(TestApp.texts(main).contains("Lesson 1 Excuse me!"));

        TestApp.click(main, R.id.basic_btn);
        Activity spoken = TestApp.next(main, 15000);
        assertNotNull("the lesson's audio is downloaded and the practice opens", spoken);
        // the page holds the lesson's sentences, its script and its play image (the play button calls the app's bridge)
        String html = Shadows.shadowOf(webView(spoken.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("js/TopicBriefly.js") && html.contains("<span data-sentenceid=1>Is this your handbag?</span>")
                && html.contains("img/play.png\" width=\"48px\" height=\"48px\"  class=\"KYXL_play\""));
        spoken.getAssets().open("img/play.png").close();
        Object page = Shadows.shadowOf(webView(spoken.getWindow().getDecorView())).getJavascriptInterface("jsToAndroid");
        page.getClass().getMethod("speakingPlay").invoke(page);

        Activity history = TestApp.next(spoken, 40000);
        assertTrue(history instanceof HistoryActivity);
        assertEquals("练习记录保存成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> tasks = rows("asrTasks");
        assertEquals(tasksBefore + 3, tasks.size());
        assertEquals("Is this your handbag?", tasks.get(tasksBefore + 2).get("content").getAsString());
        JsonObject record = rows("testRecords").get(rows("testRecords").size() - 1);
        assertEquals("140001", record.get("test_id").getAsString());
        assertTrue("read as long as each sentence: a high whole score", Float.parseFloat(record.get("score").getAsString()) >= 80);
    }

    /** The next sentence's take begun as soon as the last one is stopped: the last take is handed over, the new one records on. */
    @Test
    public void aTakeBegunRightAfterTheLastOneStopsRecordsOnItsOwn() throws Exception {
        pupilReads("Excuse me!", "Yes?");
        List<List<byte[]>> finished = new ArrayList<>();
        AudioUtils recorder = new AudioUtils(RuntimeEnvironment.getApplication(), new AudioUtils.RecordListener() {
            @Override
            public void onRecordBefore() {
            }

            @Override
            public void onRecording(long volume) {
            }

            @Override
            public void onRecordFinish(List<byte[]> mp3Datas) {
                finished.add(mp3Datas);
            }

            @Override
            public void onRecordError() {
            }
        }, null);
        assertTrue(recorder.checkAndPlay("1400010"));
        TestApp.settle(1000);
        recorder.stopRecord();
        assertTrue(recorder.checkAndPlay("1400011"));
        TestApp.settle(500);
        assertEquals("the first take is handed over on its own", 1, finished.size());
        assertFalse(finished.get(0).isEmpty());
        assertTrue("the second take still records", recorder.isRecording());
        recorder.stopRecord();
        assertTrue(TestApp.waitFor(() -> finished.size() == 2, 3000));
    }

    /** A tapped row of the history list reaches the listener given to its adapter. */
    @Test
    public void aTappedHistoryRowIsReported() {
        com.brivetro.PupilClient.entity.BasicInfo lesson = new com.brivetro.PupilClient.entity.BasicInfo();
        lesson.setName("Lesson 1 Excuse me!");
        lesson.setLevel(72);
        com.brivetro.PupilClient.adapter.RankingAdapter adapter = new com.brivetro.PupilClient.adapter.RankingAdapter(
                0, new ArrayList<>(List.of(lesson, lesson)), RuntimeEnvironment.getApplication());
        List<Integer> tapped = new ArrayList<>();
        adapter.setRankClickListener((type, position) -> tapped.add(position));
        adapter.getView(1, null, null).findViewById(R.id.layout_container).performClick();
        assertEquals(List.of(1), tapped);
    }

    /** The practice history lists the new-concept lessons and the unit's texts with the pupil's proficiency. */
    @Test
    public void historyShowsTheLessonsWithTheirProficiency() throws Exception {
        Activity main = enterMain();
        // an earlier read-aloud of lesson 3, as uploadPracticeRecord stored it
        JsonObject done = new JsonObject();
        done.addProperty("user_id", "2");
        done.addProperty("test_id", "140002");
        done.addProperty("score", "72.0");
        done.addProperty("ascore", "100.0");
        StubServer.state().table("testRecords").add(done);

        TestApp.click(main, R.id.tab_home_radio);
        TestApp.click(main, R.id.examination_history);
        Activity history = TestApp.next(main, 5000);
        assertTrue(history instanceof HistoryActivity);
        TestApp.settle(1000);

        TestApp.click(history, R.id.radio_button3);
        List<String> classic = TestApp.texts(history);
        assertTrue(classic.toString(), classic.contains("Lesson 1 Excuse me!"));
        assertEquals("72%", classic.get(classic.indexOf("Lesson 3 Sorry, sir.") + 1));

        TestApp.click(history, R.id.radio_button2);
        TestApp.settle(1000);
        List<String> texts = TestApp.texts(history);
        assertTrue(texts.toString(), texts.contains("Unit 1 Hello!"));
    }

    /** From the home tab, the unit's words (单元单词) played by hand (手动播放) as word repeat (单词跟读); returns the practice. */
    private static Activity startListenAndRepeat(Activity main) throws Exception {
        return startListenAndRepeat(main, 3);
    }

    /** As above, in the question type at that place of 选择练习题型 (0 中译英 ... 3 单词跟读). */
    private static Activity startListenAndRepeat(Activity main, int style) throws Exception {
        TestApp.click(main, R.id.tab_home_radio);
        TestApp.settle(1000);
        ((RadioGroup) main.findViewById(R.id.mode).findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        ((RadioGroup) main.findViewById(R.id.play).findViewById(R.id.radioGroup)).getChildAt(style).performClick();
        TestApp.click(main, R.id.start_practice);
        return TestApp.next(main, 15000);
    }

    /** The unit's words, listen and repeat: each word is played twice, the pupil repeats it, the recording is scored. */
    @Test
    public void listenAndRepeatScoresEachWord() throws Exception {
        Activity main = enterMain();
        int tasksBefore = rows("asrTasks").size();
        int recordsBefore = rows("testRecords").size();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        pupilReads("hello", "hi", "", "name");
        Activity repeat = startListenAndRepeat(main);
        assertTrue(repeat instanceof Basis_Listen_And_Repeat_Activity);
        for (int word = 1; word <= 4; word++) {
            int scored = word;
            // the word is played twice, then recorded and scored
            assertTrue(TestApp.waitFor(() -> rows("asrTasks").size() == tasksBefore + scored, 20000));
            TestApp.settle(1500);
            TestApp.click(repeat, word < 4 ? R.id.nextQuestion : R.id.exit);
        }
        Activity history = TestApp.next(repeat, 10000);
        assertTrue(history instanceof HistoryActivity);
        assertEquals("练习记录保存成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> tasks = rows("asrTasks");
        assertEquals(tasksBefore + 4, tasks.size());
        assertEquals("goodbye", tasks.get(tasksBefore + 2).get("content").getAsString());
        // hello, hi and name said as long as they take: right (a score above 89); goodbye not said
        List<String> texts = TestApp.texts(history);
        assertEquals("4", texts.get(texts.indexOf("共练习：") + 1));
        assertEquals("3", texts.get(texts.indexOf("答对：") + 1));
        // the level of a word said right, before and after
        assertEquals(List.of("hi", "0%", "100%"), texts.subList(texts.indexOf("hi"), texts.indexOf("hi") + 3));
        JsonObject goodbye = null;
        for (JsonObject row : rows("testRecords").subList(recordsBefore, rows("testRecords").size())) {
            if ("1003".equals(row.get("test_id").getAsString())) {
                goodbye = row;
            }
        }
        assertEquals("30", goodbye.get("item_order").getAsString());
        assertEquals("0", goodbye.get("score").getAsString());

        // the new levels stay on the server: after a new login 背单词详情 shows them
        Activity again = TestApp.loginAs("pupil01", "123456");
        TestApp.click(again, R.id.tab_home_radio);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(again).contains("共4个，"), 5000));
        TestApp.click(again, R.id.word_link);
        Activity detail = TestApp.next(again, 3000);
        assertTrue(String.valueOf(detail), detail instanceof VocabularyDetailActivity);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(detail).contains("hi"), 5000));
        texts = TestApp.texts(detail);
        // hi, at 0% before, said right: its 单词跟读 level is the word's level
        assertEquals("100%", texts.get(texts.indexOf("hi") + 1));
    }

    /** 中译英 in listen and repeat: the word typed with a space after it is counted right, and its feedback says so. */
    @Test
    public void listenAndRepeatSpellingWithATrailingSpaceShowsRight() throws Exception {
        Activity main = enterMain();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        Activity repeat = startListenAndRepeat(main, 0);
        TestApp.settle(1500);
        TestApp.type(repeat, R.id.basisgame_answer, "hello ");
        TestApp.click(repeat, R.id.nextQuestion);
        List<String> texts = TestApp.texts(repeat);
        assertTrue(texts.toString(), texts.contains("答对啦!") && !texts.contains("答错啦!"));
    }

    /** Unit vocabulary dictation: each item is played, the pupil types it, the answers are graded and uploaded. */
    @Test
    public void dictationGradesTypedAnswers() throws Exception {
        Activity main = enterMain();
        int recordsBefore = rows("testRecords").size();
        Activity dictation = openDictation(main, R.id.vocab_tab);
        assertTrue("the items' audio is downloaded and the dictation opens", dictation instanceof ListenWriteActivity);
        // 手动播放 keeps its play button (播放) on the screen
        assertTrue(dictation.findViewById(R.id.start_play_text).isShown());
        // the pupil leaves the screen before anything has played and comes back to it
        TestApp.awayAndBack(dictation);

        answer(dictation, "good morning!", "thank yu");
        List<String> texts = TestApp.texts(dictation);
        // letters are compared, punctuation and spaces left out: "good morning!" is right, "thank yu" wrong
        assertTrue(texts.toString(), texts.contains("正确数 1个") && texts.contains("错误数 1个") && texts.contains("正确率 50%"));

        TestApp.click(dictation, R.id.pause);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_finish_btn).performClick();
        Activity history = TestApp.next(dictation, 10000);
        assertTrue(history instanceof HistoryActivity);
        assertEquals("练习记录保存成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> uploaded = rows("testRecords").subList(recordsBefore, rows("testRecords").size());
        assertEquals(2, uploaded.size());
        assertEquals("11", uploaded.get(0).get("item_order").getAsString());
        // each item's record carries its own answer and score
        assertEquals(List.of("2001", "goodmorning", "100"), List.of(uploaded.get(0).get("test_id").getAsString(),
                uploaded.get(0).get("answer").getAsString(), uploaded.get(0).get("score").getAsString()));
        assertEquals(List.of("2002", "thankyu", "0"), List.of(uploaded.get(1).get("test_id").getAsString(),
                uploaded.get(1).get("answer").getAsString(), uploaded.get(1).get("score").getAsString()));
    }

    /** From the home tab: the unit's words or sentences (unitTab) as a dictation in 手动播放, its screen opened. */
    private static Activity openDictation(Activity main, int unitTab) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        TestApp.click(main, R.id.tab_home_radio);
        TestApp.settle(1000);
        TestApp.click(main, unitTab);
        ((RadioGroup) main.findViewById(R.id.mode).findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        TestApp.click(main, R.id.start_practice);
        return TestApp.next(main, 15000);
    }

    /**
     * Plays the first item and types each answer in turn, going on with 下一题 after each; the last one as a pupil does,
     * on the keys of the letters keyboard that tapping the answer field opens.
     */
    private static void answer(Activity dictation, String... answers) throws Exception {
        TestApp.click(dictation, R.id.start_play_text);
        for (int i = 0; i < answers.length; i++) {
            TestApp.settle(1500);
            if (i < answers.length - 1) {
                TestApp.type(dictation, R.id.answer_edit, answers[i]);
            } else {
                KeyboardView.OnKeyboardActionListener keys = TestApp.keys(tapAnswerField(dictation));
                for (char key : answers[i].toCharArray()) {
                    keys.onKey(key, new int[] {key});
                }
            }
            TestApp.click(dictation, R.id.controller_next);
        }
    }

    /** Taps the dictation's answer field as a pupil does; returns the letters keyboard that opens. */
    private static KeyboardView tapAnswerField(Activity dictation) {
        long now = SystemClock.uptimeMillis();
        dictation.findViewById(R.id.answer_edit).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PopupWindow keyboard = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("tapping the answer field opens the letters keyboard", keyboard != null && keyboard.isShowing());
        return keyboard.getContentView().findViewById(R.id.keyboard_view);
    }

    /** Unit sentences dictation, finished: the result screen shows how many were practised and how many right. */
    @Test
    public void sentenceDictationEndsOnItsResult() throws Exception {
        Activity main = enterMain();
        Activity dictation = openDictation(main, R.id.sentence_tab);
        answer(dictation, "Hello, I'm Tom.", "what is name");
        // sentences end at once, without the dialog that offers to go on
        TestApp.click(dictation, R.id.pause);
        Activity history = TestApp.next(dictation, 10000);
        TestApp.settle(500);
        List<String> texts = TestApp.texts(history);
        assertTrue(texts.toString(), texts.contains("结果展示"));
        assertEquals("2", texts.get(texts.indexOf("共练习：") + 1));
        assertEquals("1", texts.get(texts.indexOf("答对：") + 1));
    }

    /** With upper case on for the next letter, 符号 and 123 still open their keyboards, and the letters come back from them. */
    @Test
    public void shiftedLettersKeyboardStillOpensSymbolsAndDigits() throws Exception {
        Activity main = enterMain();
        Activity dictation = openDictation(main, R.id.sentence_tab);
        TestApp.click(dictation, R.id.start_play_text);
        TestApp.settle(1500);
        KeyboardView view = tapAnswerField(dictation);
        KeyboardView.OnKeyboardActionListener keys = TestApp.keys(view);
        keys.onKey(-1, new int[] {-1});
        keys.onKey(-7, new int[] {-7});
        // the first key shown tells the keyboard: "," the symbols, "Q" the letters in upper case, "1" the digits
        assertEquals(",", view.getKeyboard().getKeys().get(0).label.toString());
        keys.onKey(-7, new int[] {-7});
        assertEquals("Q", view.getKeyboard().getKeys().get(0).label.toString());
        keys.onKey(-2, new int[] {-2});
        keys.onKey('7', new int[] {'7'});
        assertEquals("1", view.getKeyboard().getKeys().get(0).label.toString());
        keys.onKey(-2, new int[] {-2});
        assertEquals("q", view.getKeyboard().getKeys().get(0).label.toString());
        assertEquals("7", ((EditText) dictation.findViewById(R.id.answer_edit)).getText().toString());
    }

    /** The back key during listen and repeat asks first; leaving then saves the practice. */
    @Test
    public void backDuringListenAndRepeatAsksThenSavesThePractice() throws Exception {
        Activity main = enterMain();
        int tasksBefore = rows("asrTasks").size();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        pupilReads("hello");
        Activity repeat = startListenAndRepeat(main);
        assertTrue(TestApp.waitFor(() -> rows("asrTasks").size() == tasksBefore + 1, 20000));
        TestApp.settle(1500);
        repeat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        repeat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.settle(300);
        assertFalse(repeat.isFinishing());
        ProfileTest.popup("确定");
        assertTrue(TestApp.next(repeat, 10000) instanceof HistoryActivity);
        assertEquals("练习记录保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** Another unit's words and sentences (pupil02's cat, dog, bird): their audio is downloaded and the practices open. */
    @Test
    public void otherUnitsPracticesOpenWithTheirAudio() throws Exception {
        Activity main = enterMain("pupil02", "654321");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        TestApp.click(main, R.id.tab_home_radio);
        TestApp.settle(1000);
        ((RadioGroup) main.findViewById(R.id.mode).findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        TestApp.click(main, R.id.start_practice);
        Activity repeat = TestApp.next(main, 15000);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), repeat instanceof Basis_Listen_And_Repeat_Activity);
        assertTrue(TestApp.texts(repeat).toString(), TestApp.texts(repeat).contains("猫"));
        repeat.finish();

        TestApp.click(main, R.id.sentence_tab);
        TestApp.click(main, R.id.start_practice);
        Activity dictation = TestApp.next(main, 15000);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), dictation instanceof ListenWriteActivity);
    }

    /** Follow-read (跟读) of a new-concept lesson: each sentence is played from the lesson's audio, then the pupil's reading is scored. */
    @Test
    public void followReadPlaysEachSentenceThenScoresTheReading() throws Exception {
        Activity main = enterMain();
        int tasksBefore = rows("asrTasks").size();
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        pupilReads("Excuse me!", "Yes?", "Is this your handbag?");
        TestApp.click(main, R.id.tab_home_radio);
        TestApp.click(main, R.id.sync_practice);
        TestApp.settle(1000);
        ((RadioGroup) main.findViewById(R.id.practice_type_picker).findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        TestApp.click(main, R.id.basic_btn);
        Activity spoken = TestApp.next(main, 15000);
        Object page = Shadows.shadowOf(webView(spoken.getWindow().getDecorView())).getJavascriptInterface("jsToAndroid");
        page.getClass().getMethod("speakingPlay").invoke(page);

        Activity history = TestApp.next(spoken, 40000);
        assertTrue(history instanceof HistoryActivity);
        assertEquals("练习记录保存成功", ShadowToast.getTextOfLatestToast());
        // each sentence played from the lesson's downloaded audio, then read and scored
        assertEquals(Collections.nCopies(3, DataSource.toDataSource(StorageUtils2.getStoragePath(0) + "Resource/mp3/lddw140001.mp3")), played);
        assertEquals("Is this your handbag?", rows("asrTasks").get(tasksBefore + 2).get("content").getAsString());
    }

    /** A player made without a listener, and the lesson's downloaded sentence audio (600 ms) it plays. */
    static com.brivetro.PupilClient.utils.AudioPlayer lessonPlayer(Activity main) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        java.io.File mp3 = new java.io.File(StorageUtils2.getStoragePath(0) + "Resource/mp3/lddw140001.mp3");
        mp3.getParentFile().mkdirs();
        mp3.createNewFile();
        com.brivetro.PupilClient.utils.AudioPlayer player = new com.brivetro.PupilClient.utils.AudioPlayer(main);
        return player;
    }

    /** A lesson sentence played by a player made without a listener: it plays to its end all the same. */
    @Test
    public void lessonAudioPlaysOnAPlayerWithoutAListener() throws Exception {
        Activity main = enterMain();
        com.brivetro.PupilClient.utils.AudioPlayer player = lessonPlayer(main);
        player.playLocal("lddw140001.mp3", 0);
        assertTrue(player.isPlaying());
        TestApp.settle(1000);
        assertFalse(player.isPlaying());
    }

    /** The speech host answers the start of a task with a page that is not JSON, and the caller gave no error callback. */
    @Test
    public void speechStartReplyThatIsNotJsonWithoutAnErrorCallbackEndsQuietly() throws Exception {
        Class<?> type = Class.forName("com.brivetro.PupilClient.utils.evaluation.StartSpeakCallback");
        java.lang.reflect.Constructor<?> make = type.getDeclaredConstructor(com.brivetro.PupilClient.utils.evaluation.SpeechTask.class,
                com.brivetro.PupilClient.utils.JsonUtils.IntErrorCallback.class, long.class, String.class,
                com.brivetro.PupilClient.utils.JsonUtils.StringCallback.class);
        make.setAccessible(true);
        List<String> ids = new ArrayList<>();
        Object callback = make.newInstance(com.brivetro.PupilClient.utils.evaluation.SpeechTask.create(RuntimeEnvironment.getApplication()),
                null, 1L, "{\"apiVersion\":\"1.0.1\",\"type\":\"2\",\"content\":\"Excuse me!\"}",
                (com.brivetro.PupilClient.utils.JsonUtils.StringCallback) ids::add);
        java.lang.reflect.Method onSuccess = type.getMethod("onSuccess", String.class);
        onSuccess.setAccessible(true);
        onSuccess.invoke(callback, "<html><body>502 Bad Gateway</body></html>");
        assertTrue(ids.isEmpty());
    }

    /** A lesson sentence played again before its first play ends: the first play is let go, and the second plays on past its end. */
    @Test
    public void lessonAudioPlayedAgainPlaysOnPastTheFirstPlaysEnd() throws Exception {
        Activity main = enterMain();
        com.brivetro.PupilClient.utils.AudioPlayer player = lessonPlayer(main);
        player.playLocal("lddw140001.mp3", 0);
        TestApp.settle(300);
        player.playLocal("lddw140001.mp3", 0);
        TestApp.settle(400);
        assertTrue(player.isPlaying());
    }
}
