package com.brivetro.PupilClient;

import static com.brivetro.PupilClient.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.PupilClient.fragment.homework.FragmentHomeworkWyt;
import com.brivetro.PupilClient.fragment.homework.HomeworkTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/** Homework: the homework tab's lists, doing and submitting homework, records and results. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /** What a test changed on the server does not carry over to the next test. */
    @org.junit.After
    public void resetServer() throws Exception {
        StubServer.reset();
    }

    /** The shown view with the given id in the topmost window that has one (dialogs, popups), waiting for it a while. */
    private static View shown(int id) {
        TestApp.waitFor(() -> find(id) != null, 3000);
        View v = find(id);
        if (v == null) {
            throw new AssertionError("nothing shows " + id);
        }
        return v;
    }

    private static View find(int id) {
        List<View> roots = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** pupil01 on the main screen (as after login), on the homework tab. */
    private static Activity homeworkTab() throws Exception {
        TestApp.server();
        StubServer.reset();
        Activity main = MainScreenTest.enterMain();
        TestApp.click(main, R.id.tab_homework_radio);
        TestApp.settle(1500);
        return main;
    }

    private static HomeworkTabFragment tab(Activity main) {
        return (HomeworkTabFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private static Fragment child(Activity main) {
        List<Fragment> shown = tab(main).getChildFragmentManager().getFragments();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The list row (card) whose title is the given one. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (withText(v, title) != null) {
                return v;
            }
        }
        return null;
    }

    /** The wyt homework list of the homework tab. */
    private static ListView wytList(Activity main) {
        return ((com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView) main.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    /** The homework titles in the list's adapter, in order. */
    private static List<String> titles(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof com.brivetro.PupilClient.entity.WytHomeworkListBean.HomeworksBean) {
                out.add(((com.brivetro.PupilClient.entity.WytHomeworkListBean.HomeworksBean) item).getTitle());
            }
        }
        return out;
    }

    /** Taps the card of the homework with the given title (scrolling the list to it first). */
    private static void tapCard(Activity main, String title, int viewId) {
        ListView list = wytList(main);
        List<String> titles = titles(list);
        int position = titles.indexOf(title) + list.getHeaderViewsCount();
        list.setSelection(position);
        TestApp.settle(300);
        View row = row(list, title);
        assertNotNull("no row " + title + " in " + titles, row);
        row.findViewById(viewId).performClick();
        TestApp.settle(1500);
    }


    @Test
    public void homeworkListShowsTheClassHomeworkAndAsksForTheUpgradeOfAnExerciseNotEntitled() throws Exception {
        Activity main = homeworkTab();
        assertTrue(TestApp.texts(main).contains("外语通作业"));
        // the class's homework, the latest first, each with its state for this pupil
        List<String> expected = java.util.Arrays.asList("Unit 1 单词跟读", "Unit 1 单词练习", "Unit 1 听说练习", "开学单词复习");
        TestApp.waitFor(() -> titles(wytList(main)).equals(expected), 5000);
        assertEquals(expected, titles(wytList(main)));
        List<String> texts = TestApp.texts(main);
        assertTrue(texts.toString(), texts.contains("未截止") && texts.contains("未提交"));
        // three homeworks of the class are running and not submitted: the tab shows the badge
        View badge = tab(main).getView().findViewById(R.id.wyt_tab_label);
        assertTrue(((ViewGroup) badge.getParent()).getChildAt(1).getVisibility() == View.VISIBLE);

        // the pupil is not entitled to the exercise: tapping it shows the upgrade path, nothing starts
        tapCard(main, "Unit 1 单词练习", R.id.cardView);
        assertNotNull(shown(R.id.tv_plan_upgrade));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The pupil scrolls the list to its end and pulls it up past the end, to load the next page. */
    private static void pullUp(Activity main) {
        pullUp(main, R.id.pull_to_refresh_listview);
    }

    /** The same on the pull-to-refresh list with the given id; an empty list is pulled as it is. */
    private static void pullUp(Activity main, int id) {
        ListView list = ((com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView) main.findViewById(id)).getRefreshableView();
        if (list.getAdapter() != null) {
            list.setSelection(list.getAdapter().getCount() - 1);
        }
        TestApp.settle(300);
        View pull = main.findViewById(id);
        long now = android.os.SystemClock.uptimeMillis();
        // the finger goes down on the list (a short list starts lower on it)
        float top = Math.min(300, pull.getHeight() - 1);
        float[] ys = {top, top - 30, top - 100, top - 200, top - 300};
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * i, android.view.MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, 100, 0, 0));
        TestApp.settle(1500);
    }

    @Test
    public void theHomeworkListStaysWholeAfterLoadingMoreAndComingBackFromAHomework() throws Exception {
        Activity main = homeworkTab();
        entitle("202");
        List<String> expected = java.util.Arrays.asList("Unit 1 单词跟读", "Unit 1 单词练习", "Unit 1 听说练习", "开学单词复习");
        TestApp.waitFor(() -> titles(wytList(main)).equals(expected), 5000);
        // pulling up asks for the next page, to append (mode 1): there is none, the list stays
        pullUp(main);
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("msg").stream().anyMatch(l -> "mode = 1".equals(l.msg)));
        assertEquals(expected, titles(wytList(main)));

        // a homework opened and closed again: the list shows the same homework
        tapCard(main, "Unit 1 单词练习", R.id.cardview_item_action);
        Activity detail = next(5000);
        assertTrue(String.valueOf(detail), detail instanceof com.brivetro.PupilClient.activity.HomeworkPracticeDetailActivity);
        TestApp.back(detail, main);
        TestApp.settle(1500);
        assertEquals(expected, titles(wytList(main)));
    }

    /** The all-subject homework list (the tab's second page). */
    private static ListView allSubjectList(Activity main) {
        return ((com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView) main.findViewById(R.id.listview_homework)).getRefreshableView();
    }

    @Test
    public void allSubjectListShowsTheClassPaperHomework() throws Exception {
        Activity main = homeworkTab();
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1500);
        assertTrue(child(main) instanceof com.brivetro.PupilClient.fragment.test.AllSubjectHomeworkFragment);
        List<String> texts = TestApp.texts(main);
        assertTrue(texts.toString(), texts.contains("数学第一单元练习"));
        assertTrue(texts.toString(), texts.contains("数学") && texts.contains("未截止") && texts.contains("未提交")
                && texts.contains("10 分钟/次"));
    }

    /** An all-subject homework reply that carries no list is read as an empty page. */
    @Test
    public void anAllSubjectReplyWithoutItsListShowsAnEmptyList() throws Exception {
        Activity main = homeworkTab();
        String info = com.brivetro.PupilClient.utils.CryptoUtils.encrypt(com.brivetro.PupilClient.app.MyApplication.appName, "{}");
        StubServer.state().object("plainReplies").addProperty(com.brivetro.PupilClient.entity.UrlString.GET_HOMEWORK_LIST_ALL_SUBJECT(),
                "{\"status\":\"1\",\"info\":\"" + info + "\"}");
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1500);
        // read as an empty page: the loading text gives way to the empty state, as for an empty list
        List<String> texts = TestApp.texts(main);
        assertTrue(texts.toString(), !texts.contains("正在加载作业...") && texts.contains("您的账号目前没有作业，请先加入班级"));
    }

    /** The paper homework titles in the all-subject list's adapter, in order. */
    private static List<String> allSubjectTitles(Activity main) {
        List<String> out = new java.util.ArrayList<>();
        android.widget.ListAdapter adapter = allSubjectList(main).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((com.brivetro.PupilClient.entity.HomeworkAllSubjectBean.ListBean) adapter.getItem(i)).getTitle());
        }
        return out;
    }

    /** A copy of the seeded paper under another id, title and start time. */
    private static void paper(String id, String title, String start) {
        com.google.gson.JsonArray papers = StubServer.state().table("allSubjectHomeworks");
        com.google.gson.JsonObject paper = papers.get(0).getAsJsonObject().deepCopy();
        paper.addProperty("id", id);
        paper.addProperty("title", title);
        paper.addProperty("start_time", start);
        papers.add(paper);
    }

    @Test
    public void aTimeFilterThatLeavesPartOfThePageStillLoadsTheNextPage() throws Exception {
        Activity main = homeworkTab();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // page 1: a paper starting in three days and nine started minutes ago; page 2: one started two days ago, then the seeded one
        paper("320", "下周练习", format.format(new java.util.Date(now + 3 * 86400000L)));
        for (int i = 1; i <= 9; i++) {
            paper(String.valueOf(320 + i), "数学练习 " + i, format.format(new java.util.Date(now - i * 60000L)));
        }
        paper("330", "前天的练习", format.format(new java.util.Date(now - 2 * 86400000L)));
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        TestApp.click(main, R.id.tv_time_filter);
        tap("一周内作业 (9)");
        TestApp.settle(1000);
        assertEquals(9, allSubjectTitles(main).size());

        pullUp(main, R.id.listview_homework);
        assertTrue(allSubjectTitles(main).toString(), allSubjectTitles(main).contains("前天的练习"));
    }

    @Test
    public void aStatusFilterThatLeavesNothingOfThePageShowsWhatTheNextPageBrings() throws Exception {
        Activity main = homeworkTab();
        // page 1: ten newer papers the pupil has not submitted; page 2: the seeded one, submitted
        for (int i = 0; i < 10; i++) {
            paper(String.valueOf(310 + i), "数学练习 " + i, "2024-09-06 08:0" + i + ":00");
        }
        com.google.gson.JsonObject record = new com.google.gson.JsonObject();
        record.addProperty("id", "760");
        record.addProperty("user_id", "2");
        record.addProperty("practice_id", "301");
        record.addProperty("score", "15.0");
        record.addProperty("total_score", "30.0");
        record.addProperty("complete_time", "2024-09-06 19:00:00");
        record.addProperty("submit_time", "2024-09-06 19:05:00");
        StubServer.state().table("allSubjectRecords").add(record);
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        TestApp.click(main, R.id.tv_status_filter);
        tap("未截止 - 已提交");
        TestApp.settle(1000);
        assertEquals(List.of(), allSubjectTitles(main));

        pullUp(main, R.id.listview_homework);
        assertEquals(List.of("数学第一单元练习"), allSubjectTitles(main));
        assertTrue(TestApp.texts(main).toString(), TestApp.texts(main).contains("数学第一单元练习"));
    }

    /** The row of the all-subject list with the given title, and a tap on one of its views. */
    private static void tapAllSubject(Activity main, String title, int viewId) {
        ListView list = allSubjectList(main);
        View row = row(list, title);
        assertNotNull(row);
        View target = row.findViewById(viewId);
        target.performClick();
        TestApp.settle(500);
    }

    /** The page's answers for the question on screen, as the question page hands them to the app when asked. */
    private static void pageAnswers(Object bridge, String mode, String... answers) throws Exception {
        bridge.getClass().getMethod("call", String[].class, String.class).invoke(bridge, answers, mode);
        TestApp.settle(300);
    }

    /** The page's own "next question" button. */
    private static void pageNext(Activity test, Object bridge) throws Exception {
        android.webkit.WebView web = test.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        bridge.getClass().getMethod("timuChange", int.class).invoke(bridge, -2);
        TestApp.settle(300);
    }

    /** A photo of the pupil's working, as the gallery hands it to the app. */
    private static android.net.Uri photo() throws Exception {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "working.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return android.net.Uri.fromFile(file);
    }

    /** Clicks the button with the given text in the popup window on top. */
    private static void popupButton(String text) {
        tap(text);
        TestApp.settle(1200);
    }

    @Test
    public void allSubjectHomeworkIsAnsweredWithAPhotoScoredAndSubmitted() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity main = homeworkTab();
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        tapAllSubject(main, "数学第一单元练习", R.id.test_layout);
        Activity test = TestApp.next(main, 3000);
        assertTrue(String.valueOf(test), test instanceof com.brivetro.PupilClient.allobject.AllObjectTestActivity);
        TestApp.settle(2000);
        android.webkit.WebView web = test.findViewById(R.id.webView);
        Object bridge = shadowOf(web).getJavascriptInterface("jsToAndroid");
        assertNotNull(bridge);

        // 1. B  2. C  3. "12"  4. a photo of the working
        pageNext(test, bridge);
        pageAnswers(bridge, "0", "2");
        pageNext(test, bridge);
        pageAnswers(bridge, "0", "3");
        pageNext(test, bridge);
        pageAnswers(bridge, "0", "12");
        bridge.getClass().getMethod("selectPicture").invoke(bridge);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(test).getNextStartedActivityForResult();
        assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(test).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(photo()));
        TestApp.settle(1500);
        assertEquals(1, StubServer.state().table("answerImages").size());
        String picture = shadowOf(web).getLastLoadedUrl();
        assertTrue(picture, picture.startsWith("javascript:setshowPicture("));
        String path = picture.substring(picture.indexOf('\'') + 1, picture.indexOf('\'', picture.indexOf('\'') + 1));

        // submit: the last answers are collected from the page, the record is saved and scored
        TestApp.click(test, R.id.submitButton);
        popupButton("确定");
        pageAnswers(bridge, "1", path);
        TestApp.settle(1500);
        // the saved answers are scored: 20 of 30 (the photo waits for the teacher); the pupil submits them
        com.google.gson.JsonObject record = StubServer.state().table("allSubjectRecords").get(0).getAsJsonObject();
        assertEquals("20.0", record.get("score").getAsString());
        assertEquals("B", record.getAsJsonObject("answer").get("3101").getAsString());
        assertEquals("20.0 ", ((TextView) shown(R.id.tv_grade)).getText().toString());
        shown(R.id.tv_submit).performClick();
        TestApp.settle(1500);
        assertTrue(!"1970-01-01 00:00:00".equals(record.get("submit_time").getAsString()));
        // the result page shows the stored record: its score, each group's score, the answer card
        Activity result = TestApp.next(test, 3000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.allobject.AllObjectResultActivity);
        List<String> shown = TestApp.texts(result);
        assertTrue(shown.toString(), shown.contains("本次得分：20.0分 (百分制：66)"));
        assertTrue(shown.contains("0.0分 / 10.0分"));
    }

    @Test
    public void aSavedAllSubjectRecordIsChosenAndSubmittedFromTheRecords() throws Exception {
        // the pupil saved the paper's answers earlier without submitting them
        com.google.gson.JsonObject saved = new com.google.gson.JsonObject();
        saved.addProperty("id", "750");
        saved.addProperty("user_id", "2");
        saved.addProperty("practice_id", "301");
        saved.addProperty("score", "15.0");
        saved.addProperty("total_score", "30.0");
        saved.addProperty("duration_time", "300");
        saved.addProperty("complete_time", "2024-09-06 19:00:00");
        saved.addProperty("submit_time", "1970-01-01 00:00:00");
        saved.addProperty("is_comment", "0");
        saved.addProperty("config", "{}");
        saved.add("answer", new com.google.gson.JsonObject());
        saved.add("scores", new com.google.gson.JsonObject());
        Activity main = homeworkTab();
        StubServer.state().table("allSubjectRecords").add(saved);
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        assertTrue(TestApp.texts(main).toString(), TestApp.texts(main).contains("未提交"));

        tapAllSubject(main, "数学第一单元练习", R.id.action_text);
        Activity records = TestApp.next(main, 3000);
        assertTrue(String.valueOf(records), records instanceof com.brivetro.PupilClient.activity.HomeworkAllSubjectRecordActivity);
        TestApp.settle(1000);
        assertTrue(TestApp.texts(records).toString(), TestApp.texts(records).contains("15.0分"));
        ListView list = records.findViewById(R.id.recordList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestApp.settle(300);
        TestApp.click(records, R.id.button1);
        assertEquals("您确认将本次练习交作业吗？", ((TextView) shown(R.id.tv_text_title)).getText().toString());
        shown(R.id.tv_ok).performClick();
        TestApp.settle(1500);

        // the server holds the submission; the records show it and offer the result instead
        assertTrue(!"1970-01-01 00:00:00".equals(saved.get("submit_time").getAsString()));
        assertEquals("提交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(records).contains("已提交"));
        assertEquals(View.VISIBLE, records.findViewById(R.id.button2).getVisibility());
        records.finish();
        TestApp.click(main, R.id.wyt_tab_btn);
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        assertTrue(TestApp.texts(main).toString(), TestApp.texts(main).contains("已提交"));
    }

    @Test
    public void theRecordsThatFailedToLoadDoNotCrashOnSubmit() throws Exception {
        Activity main = homeworkTab();
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        // the network drops, so the records of the paper cannot load; the pupil taps 提交作业 all the same
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapAllSubject(main, "数学第一单元练习", R.id.action_text);
        Activity records = TestApp.next(main, 3000);
        TestApp.settle(500);
        TestApp.click(records, R.id.button1);
        assertTrue(!records.isFinishing() && TestApp.texts(records).contains("提交作业"));
    }

    @Test
    public void aRecordOfAPaperWorthNoMarksIsListed() throws Exception {
        // a record of the paper whose total is 0 (nothing scored yet)
        com.google.gson.JsonObject saved = new com.google.gson.JsonObject();
        saved.addProperty("id", "751");
        saved.addProperty("user_id", "2");
        saved.addProperty("practice_id", "301");
        saved.addProperty("score", "0.0");
        saved.addProperty("total_score", "0.0");
        saved.addProperty("complete_time", "2024-09-06 19:00:00");
        saved.addProperty("submit_time", "1970-01-01 00:00:00");
        Activity main = homeworkTab();
        StubServer.state().table("allSubjectRecords").add(saved);
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        tapAllSubject(main, "数学第一单元练习", R.id.action_text);
        Activity records = TestApp.next(main, 3000);
        TestApp.settle(1000);
        assertTrue(TestApp.texts(records).toString(), TestApp.texts(records).containsAll(List.of("0.0分", "百分制: --")));
    }

    @Test
    public void backFromAnAllSubjectHomeworkAsksBeforeLeaving() throws Exception {
        Activity main = homeworkTab();
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        tapAllSubject(main, "数学第一单元练习", R.id.test_layout);
        Activity test = TestApp.next(main, 3000);
        TestApp.settle(2000);
        shown(R.id.tv_close).performClick();
        TestApp.settle(300);
        test.onBackPressed();
        TestApp.settle(300);
        assertTrue("back only asks first", !test.isFinishing());
        tap("退出");
        assertTrue(test.isFinishing());
    }

    /** The question page has loaded, as the WebView tells its client. */
    private static void loaded(Activity test) {
        android.webkit.WebView web = test.findViewById(R.id.test_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TestApp.settle(300);
    }

    /** The question page's bridge: the test answers through it as the page's script does when the app asks. */
    private static com.brivetro.PupilClient.utils.QuestionUtils.JsToAndroid page(Activity test) {
        return (com.brivetro.PupilClient.utils.QuestionUtils.JsToAndroid) shadowOf((android.webkit.WebView) test.findViewById(R.id.test_web)).getJavascriptInterface("jsToAndroid");
    }

    /** Taps the shown view with the given text in the topmost window that has it (dialogs, popups). */
    private static void tap(String text) {
        List<View> roots = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), text);
            if (v != null && v.isShown()) {
                v.performClick();
                TestApp.settle(300);
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }


    /** The test's own grant of a homework exercise to pupil01 (the server grants none by itself). */
    private static void entitle(String homeworkId) {
        com.google.gson.JsonObject grant = new com.google.gson.JsonObject();
        grant.addProperty("user_id", "2");
        grant.addProperty("module", "homework");
        grant.addProperty("id", homeworkId);
        StubServer.state().table("entitlements").add(grant);
    }

    /** The next activity the app started (from an activity or one of its fragments), started; null if none in time. */
    private static Activity next(long millis) throws Exception {
        android.content.Intent[] found = new android.content.Intent[1];
        TestApp.waitFor(() -> found[0] != null
                || (found[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return found[0] == null ? null : TestApp.start(found[0]);
    }

    @Test
    public void homeworkPracticeIsDoneInTheCardTestUploadedAndSubmitted() throws Exception {
        Activity main = homeworkTab();
        entitle("201");
        tapCard(main, "Unit 1 听说练习", R.id.cardView);
        Activity test = next(5000);
        assertTrue(String.valueOf(test), test instanceof com.brivetro.PupilClient.test.cardtest.CardTestActivity);
        // 2900 reading, two questions on one page: Amy is eight (option 3, index 2), she likes apples (index 0)
        loaded(test);
        page(test).setDone(1);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).setDone(2);
        TestApp.click(test, R.id.rl_chinese_right);
        page(test).getUserAnswer(new String[]{"2", "0"}, "2");
        TestApp.settle(300);
        loaded(test);
        // 3100 grammar: "is" is right, "goes" is wrong (go)
        page(test).setDone(3);
        page(test).setDone(4);
        TestApp.click(test, R.id.chinese_next);
        TestApp.click(test, R.id.chinese_submit);
        tap("确定");
        page(test).getUserAnswer(new String[]{"is", "goes"}, "2");
        TestApp.settle(2000);
        // the practice record is uploaded; the score popup offers to hand it in
        assertEquals(1, StubServer.state().table("practiceRecords").size());
        com.google.gson.JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("201", record.get("practice_id").getAsString());
        assertEquals("20.0", record.get("ascore").getAsString());
        assertEquals("交作业给老师", ((TextView) shown(R.id.tv_title)).getText().toString());
        shown(R.id.tv_submit).performClick();
        TestApp.settle(1500);
        // the server holds the submission of that record, the practice closes and the list shows it submitted
        assertEquals(1, StubServer.state().table("homeworkSubmits").size());
        assertEquals(record.get("id").getAsString(),
                StubServer.state().table("homeworkSubmits").get(0).getAsJsonObject().get("prid").getAsString());
        assertEquals("作业提交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(test.isFinishing());
    }

    /** Homework whose control audio is partly on the device already (from earlier homework): the missing file is fetched before the practice. */
    @Test
    public void theMissingControlAudioIsDownloadedBeforeThePractice() throws Exception {
        Activity main = homeworkTab();
        entitle("201");
        com.google.gson.JsonArray ctrl = new com.google.gson.JsonArray();
        for (String name : new String[]{"ctrl_a.mp3", "ctrl_b.mp3"}) {
            com.google.gson.JsonObject c = new com.google.gson.JsonObject();
            c.addProperty("act_type", "0");
            c.addProperty("wait_time", "1");
            c.addProperty("mp3_path", name);
            ctrl.add(c);
        }
        StubServer.state().find("homeworks", "id", "201").getAsJsonArray("tests").get(0).getAsJsonObject()
                .getAsJsonArray("tests").get(0).getAsJsonObject().add("ctrl", ctrl);
        com.google.gson.JsonObject audio = new com.google.gson.JsonObject();
        audio.addProperty("type", "audio/mpeg");
        audio.addProperty("text", "ID3");
        StubServer.state().object("files").add("static.lingoschool.example/book/ctrl/ctrl_b.mp3", audio);
        java.io.File mp3 = new java.io.File(com.brivetro.PupilClient.utils.StorageUtils2.getAvailablePath(100L * 1024 * 1024) + "Resource/mp3/");
        mp3.mkdirs();
        assertTrue(new java.io.File(mp3, "ctrl_a.mp3").createNewFile());
        tapCard(main, "Unit 1 听说练习", R.id.cardView);
        Activity test = next(5000);
        assertTrue(String.valueOf(test), test instanceof com.brivetro.PupilClient.test.cardtest.CardTestActivity);
        assertTrue(new java.io.File(mp3, "ctrl_b.mp3").exists());
    }

    /** A practice record of the word homework 202 the pupil uploaded earlier: hello and hi right, goodbye wrong. */
    private static void practisedWords() {
        com.google.gson.JsonObject record = new com.google.gson.JsonObject();
        record.addProperty("id", "1101");
        record.addProperty("user_id", "2");
        record.addProperty("practice_id", "202");
        record.addProperty("practice_type", "1");
        record.addProperty("score", "67");
        record.addProperty("ascore", "100");
        record.addProperty("duration_time", "95");
        record.addProperty("complete_time", "2024-09-06 18:30:00");
        record.addProperty("submit_time", "1970-01-01 00:00:00");
        record.addProperty("is_comment", "0");
        record.addProperty("config", "");
        StubServer.state().table("practiceRecords").add(record);
        String[][] tests = {{"1001", "5"}, {"1002", "5"}, {"1003", "0"}};
        for (int i = 0; i < tests.length; i++) {
            com.google.gson.JsonObject test = new com.google.gson.JsonObject();
            test.addProperty("id", String.valueOf(5101 + i));
            test.addProperty("practice_record_id", "1101");
            test.addProperty("user_id", "2");
            test.addProperty("test_id", tests[i][0]);
            test.addProperty("item_order", "1000");
            test.addProperty("qsnum", "1");
            test.addProperty("answer", "");
            test.addProperty("score", tests[i][1]);
            test.addProperty("ascore", "5");
            StubServer.state().table("testRecords").add(test);
        }
    }

    @Test
    public void homeworkDetailShowsTheRecordsSubmitsOneAndOpensItsResult() throws Exception {
        Activity main = homeworkTab();
        entitle("202");
        practisedWords();
        tapCard(main, "Unit 1 单词练习", R.id.cardview_item_action);
        Activity detail = next(5000);
        assertTrue(String.valueOf(detail), detail instanceof com.brivetro.PupilClient.activity.HomeworkPracticeDetailActivity);
        TestApp.settle(1000);
        List<String> texts = TestApp.texts(detail);
        assertTrue(texts.toString(), texts.contains("67") && texts.contains("2024-09-06 18:30:00"));

        // choosing the record offers the submit button; submitting asks first, then the server holds it
        ListView records = detail.findViewById(R.id.lv_practice_list);
        records.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        TestApp.settle(300);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_submit).getVisibility());
        TestApp.click(detail, R.id.tv_submit);
        assertEquals("您确认将本次练习交作业吗？", ((TextView) shown(R.id.tv_text_title)).getText().toString());
        shown(R.id.tv_ok).performClick();
        TestApp.settle(1500);
        assertEquals("1101", StubServer.state().table("homeworkSubmits").get(0).getAsJsonObject().get("prid").getAsString());
        assertEquals("作业提交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(detail).toString(), TestApp.texts(detail).contains("已提交"));

        // the submitted record's result: each word and whether it was right
        records.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        Activity result = next(5000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.activity.TextInterpertActivity);
        TestApp.settle(1500);
        List<String> shown = TestApp.texts(result);
        assertTrue(shown.toString(), shown.contains("hello") && shown.contains("正确 : 2/3") && shown.contains("该作业已提交"));
    }

    @Test
    public void anEndedHomeworkWhoseTeacherAllowsNoLateSubmitIsRefused() throws Exception {
        Activity main = homeworkTab();
        entitle("204");
        practisedWords();
        StubServer.state().find("practiceRecords", "id", "1101").addProperty("practice_id", "204");
        StubServer.state().find("homeworks", "id", "204").addProperty("config", "{\"practiceTimes\":\"0\",\"endTimeSubmit\":\"1\"}");
        tapCard(main, "开学单词复习", R.id.cardview_item_action);
        Activity detail = next(5000);
        assertTrue(String.valueOf(detail), detail instanceof com.brivetro.PupilClient.activity.HomeworkPracticeDetailActivity);
        TestApp.settle(1000);
        ListView records = detail.findViewById(R.id.lv_practice_list);
        records.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        TestApp.settle(300);
        TestApp.click(detail, R.id.tv_submit);
        shown(R.id.tv_ok).performClick();
        TestApp.settle(1500);
        assertEquals("作业已截止，不能补交", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.state().table("homeworkSubmits").size());
    }

    /** The pupil lets the app record and keep its files (microphone; all-files access on this Android). */
    private static void allowRecordingAndStorage() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // the device plays every sound file it is given (each lasts 0.8 s here)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(800, 0));
    }

    @Test
    public void recitationHomeworkIsReadScoredAndSubmitted() throws Exception {
        allowRecordingAndStorage();
        // the pupil reads each word after the recording (for about a second each)
        ListeningTest.pupilReads("hello hello", "hi hi", "goodbye goodbye");
        Activity main = homeworkTab();
        entitle("203");
        tapCard(main, "Unit 1 单词跟读", R.id.cardView);
        Activity recite = next(5000);
        assertTrue(String.valueOf(recite), recite instanceof com.brivetro.PupilClient.activity.Recite_Practice_2_Activity);
        TestApp.settle(2000);
        // the word cards come from the card host: the first, hello, is on the preview's page
        android.webkit.WebView card = recite.findViewById(R.id.preview_webview);
        assertTrue(shadowOf(card).getLastLoadDataWithBaseURL().data.contains("hello"));
        TestApp.click(recite, R.id.preview_skip);
        // each word is played, recorded and scored by the speech service
        TestApp.waitFor(() -> StubServer.state().table("asrTasks").size() == 3, 30000);
        TestApp.settle(3000);
        assertEquals("hello", StubServer.state().table("asrTasks").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("goodbye", StubServer.state().table("asrTasks").get(2).getAsJsonObject().get("content").getAsString());
        // all read: the pupil keeps the record; it is uploaded and the words' result opens
        tap("保存");
        TestApp.settle(2000);
        assertEquals("练习记录保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("203", record.get("practice_id").getAsString());
        Activity result = next(5000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.activity.TextInterpertActivity);
        List<String> shown = TestApp.texts(result);
        assertTrue(shown.toString(), shown.contains("英[/həˈləʊ/] 美[/həˈloʊ/]") && shown.contains("英[/ˌɡʊdˈbaɪ/] 美[/ˌɡʊdˈbaɪ/]"));

        // handing it in: the result page returns to the practice, which submits the record
        TestApp.click(result, R.id.submitButton);
        shown(R.id.tv_submit).performClick();
        TestApp.settle(500);
        assertTrue(result.isFinishing());
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(recite).getNextStartedActivityForResult();
        shadowOf(recite).receiveResult(asked.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        TestApp.settle(1500);
        assertEquals("作业提交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject submit = StubServer.state().table("homeworkSubmits").get(0).getAsJsonObject();
        assertEquals("203", submit.get("hid").getAsString());
        assertEquals(record.get("id").getAsString(), submit.get("prid").getAsString());
    }

    @Test
    public void wordHomeworkPreviewsTheCardsIsPractisedScoredAndSubmitted() throws Exception {
        allowRecordingAndStorage();
        Activity main = homeworkTab();
        entitle("202");
        tapCard(main, "Unit 1 单词练习", R.id.cardView);
        Activity words = next(5000);
        assertTrue(String.valueOf(words), words instanceof com.brivetro.PupilClient.test.autotest.AutoTestActivity);
        TestApp.settle(2000);
        android.webkit.WebView card = words.findViewById(R.id.preview_webview);
        assertTrue(shadowOf(card).getLastLoadDataWithBaseURL().data.contains("hello"));
        TestApp.click(words, R.id.preview_skip);
        TestApp.settle(3000);
        assertTrue(TestApp.texts(words).toString(), TestApp.texts(words).contains("背单词-听得懂 (1/12)"));
        // the pupil hears the first word and chooses its meaning among the word's own options, then ends the practice and keeps it
        android.webkit.WebView web = words.findViewById(R.id.test_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TestApp.settle(300);
        String html = EnginesTest.html(words);
        assertTrue(html, html.contains("data-answer=1 ") && html.contains(">你好</span>") && html.contains(">再见</span>"));
        com.brivetro.PupilClient.utils.QuestionUtils.JsToAndroid page =
                (com.brivetro.PupilClient.utils.QuestionUtils.JsToAndroid) shadowOf(web).getJavascriptInterface("jsToAndroid");
        page.setDone(1);
        TestApp.settle(1000);
        // the page marks the chosen first option (你好) by its key, as its getListenResult does
        page.callBack(new String[]{"0#!#1.0#!#1"});
        TestApp.settle(1000);
        TestApp.click(words, R.id.test_left);
        tap("结束");
        tap("保存");
        page.call(new String[]{"hello"}, "1");
        TestApp.settle(3000);
        // the record is uploaded and the word report opens; the pupil hands it in from there
        com.google.gson.JsonObject record = StubServer.state().table("practiceRecords").get(0).getAsJsonObject();
        assertEquals("202", record.get("practice_id").getAsString());
        Activity result = next(5000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.activity.WordResultActivity);
        List<String> shown = TestApp.texts(result);
        assertTrue(shown.toString(), shown.contains("正确 : 1/12") && shown.contains("hello"));
        TestApp.click(result, R.id.result_submit);
        TestApp.settle(1500);
        assertEquals("作业提交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        com.google.gson.JsonObject submit = StubServer.state().table("homeworkSubmits").get(0).getAsJsonObject();
        assertEquals("202", submit.get("hid").getAsString());
        assertEquals("202", StubServer.state().find("practiceRecords", "id", submit.get("prid").getAsString()).get("practice_id").getAsString());
    }

    @Test
    public void aPupilWithoutAClassIsAskedToJoinOne() throws Exception {
        TestApp.server();
        StubServer.reset();
        // pupil01 is in no class
        StubServer.state().user("2").addProperty("class_id", "");
        Activity main = MainScreenTest.enterMain();
        TestApp.click(main, R.id.tab_homework_radio);
        TestApp.settle(1500);
        assertTrue(titles(wytList(main)).isEmpty());
        assertTrue(TestApp.texts(main).toString(), TestApp.texts(main).contains("您的账号目前没有作业，请先加入班级"));
        TestApp.click(main, R.id.tv_join_class);
        android.content.Intent classes = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.brivetro.PupilClient.activity.MyClassActivity.class.getName(), classes.getComponent().getClassName());
    }

    @Test
    public void theRecordScreensListTheHomeworksRecordsWhenOpened() throws Exception {
        Activity main = homeworkTab();
        practisedWords();
        // the word practice as this device keeps it after the upload
        android.database.sqlite.SQLiteDatabase db = com.brivetro.PupilClient.app.MyApplication.getInstance().getWritableDatabase();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("id", "1101");
        row.put("practice_type", 1);
        row.put("practice_id", "202");
        row.put("score", "67");
        row.put("ascore", "100");
        row.put("complete_time", "2024-09-06 18:30:00");
        row.put("duration_time", "95");
        row.put("submit_time", "1970-01-01 00:00:00");
        row.put("user_id", "2");
        db.insert("ts_practice_record", null, row);

        android.content.Intent open = new android.content.Intent(main, com.brivetro.PupilClient.activity.WorkRecordActivity.class);
        open.putExtra("workId", "202");
        open.putExtra("status", "2");
        Activity work = TestApp.start(open);
        assertTrue(TestApp.texts(work).toString(), TestApp.texts(work).contains("2024-09-06 18:30"));
        ListView list = work.findViewById(R.id.homework_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestApp.click(work, R.id.submit_work);
        assertEquals("您确认将本次练习交作业吗？", ((TextView) shown(R.id.tv_text_title)).getText().toString());
        shown(R.id.tv_ok).performClick();
        TestApp.settle(1500);
        assertEquals("1101", StubServer.state().table("homeworkSubmits").get(0).getAsJsonObject().get("prid").getAsString());
        assertEquals("提交成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.texts(work).contains("作业已提交，无法再次提交"));

        android.content.Intent open2 = new android.content.Intent(main, com.brivetro.PupilClient.activity.HomeworkPracticeDetailActivity2.class);
        open2.putExtra("workId", "202");
        open2.putExtra("status", "2");
        open2.putExtra("practiceType", "10");
        open2.putExtra("homework_title", "Unit 1 单词练习");
        open2.putExtra("submit_status", "0");
        open2.putExtra("practiceTestsBean", new com.google.gson.Gson().fromJson(
                "{\"info\":{\"auth\":{\"status\":1,\"code\":\"0\"},\"tests\":{}}}", com.brivetro.PupilClient.entity.PracticeTestsBean.class));
        Activity detail = TestApp.start(open2);
        TestApp.settle(1500);
        List<String> shown = TestApp.texts(detail);
        assertTrue(shown.toString(), shown.contains("67") && shown.contains("2024-09-06 18:30:00") && shown.contains("已提交"));
    }

    @Test
    public void theRecordListShowsWithoutThePracticeTests() throws Exception {
        Activity main = homeworkTab();
        practisedWords();
        android.content.Intent open = new android.content.Intent(main, com.brivetro.PupilClient.activity.HomeworkPracticeDetailActivity2.class);
        open.putExtra("workId", "202");
        open.putExtra("practiceType", "10");
        open.putExtra("submit_status", "0");
        Activity detail = TestApp.start(open);
        TestApp.settle(1500);
        List<String> shown = TestApp.texts(detail);
        assertTrue(shown.toString(), shown.contains("67") && shown.contains("2024-09-06 18:30:00"));
    }

    @Test
    public void aCompositionRecordOpensItsResultWithTheTestsJustLoaded() throws Exception {
        Activity main = homeworkTab();
        practisedWords();
        com.google.gson.JsonObject grant = new com.google.gson.JsonObject();
        grant.addProperty("user_id", "2");
        grant.addProperty("module", "homework");
        grant.addProperty("id", "202");
        StubServer.state().table("entitlements").add(grant);
        // a bought special course (type 5)
        android.database.sqlite.SQLiteDatabase db = com.brivetro.PupilClient.app.MyApplication.getInstance().getWritableDatabase();
        db.execSQL("insert into ts_course (id, name, school_type, version_id, status) values (5, '同步提升课', 1, 1, 1)");
        db.execSQL("insert into ts_user_course (user_id, course_id, course_type, status) values (2, 5, 5, 1)");
        android.content.Intent open = new android.content.Intent(main, com.brivetro.PupilClient.activity.HomeworkPracticeDetailActivity2.class);
        open.putExtra("workId", "202");
        open.putExtra("practiceType", "105");
        open.putExtra("submit_status", "0");
        Activity detail = TestApp.start(open);
        TestApp.settle(1500);
        ListView list = detail.findViewById(R.id.list_view);
        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        TestApp.click(detail, R.id.func_title);
        shown(R.id.tv_ok).performClick();
        TestApp.settle(1500);
        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        TestApp.settle(1500);
        android.content.Intent result = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.brivetro.PupilClient.test.result.ResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void theTodayFilterKeepsTheLocalDayWhereItsDateIsNotUtcs() throws Exception {
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        long utcTime = now % 86400000L;
        // a zone where it is now 01:00, a date ahead of UTC, or 23:00, a date behind it
        int offset = (int) (utcTime >= 12 * hour ? 25 * hour - utcTime : -(utcTime + hour));
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(offset, "pupil"));
        try {
            Activity main = homeworkTab();
            long midnight = now - (now + offset) % 86400000L;
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // one paper started ten minutes after the local midnight, one ten minutes before it
            paper("320", "今天的练习", format.format(new java.util.Date(midnight + 600000L)));
            paper("321", "昨天的练习", format.format(new java.util.Date(midnight - 600000L)));
            TestApp.click(main, R.id.test_tab_btn);
            TestApp.settle(1000);
            TestApp.click(main, R.id.tv_time_filter);
            tap("今日作业 (1)");
            TestApp.settle(1000);
            assertEquals(List.of("今天的练习"), allSubjectTitles(main));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** The free user's radar chart of the homework's practice types, answered with data that cannot be decrypted, reports it once. */
    @Test
    public void aPracticeTypeReplyThatCannotBeDecryptedIsReportedOnce() throws Exception {
        TestApp.server();
        List<String> errors = new java.util.ArrayList<>();
        AccountTest.fromGateway("getPracticeMainTypeByIdAndType", "{\"status\":\"1\",\"info\":\"502 Bad Gateway\"}", errors,
                () -> new com.brivetro.PupilClient.utils.JsonUtils(org.robolectric.RuntimeEnvironment.getApplication()).fetchPracticeMainType("2", "1", 1,
                        new com.brivetro.PupilClient.utils.JsonUtils.PracticeMainTypeCallback() {
                            @Override
                            public void onSuccess(com.brivetro.PupilClient.entity.PracticeMainTypeByIdAndTypeBean bean) {
                            }

                            @Override
                            public void onError(String err_msg) {
                                errors.add(err_msg);
                            }
                        }));
        assertEquals(1, errors.size());
    }

    /** A homework's record upload, answered with data that cannot be decrypted, reports it once. */
    @Test
    public void aHomeworkUploadReplyThatCannotBeDecryptedIsReportedOnce() throws Exception {
        TestApp.server();
        List<String> errors = new java.util.ArrayList<>();
        AccountTest.fromGateway("uploadPracticeRecord", "{\"status\":\"1\",\"info\":\"502 Bad Gateway\"}", errors,
                () -> new com.brivetro.PupilClient.utils.JsonUtils(org.robolectric.RuntimeEnvironment.getApplication()).uploadPracticeRecordWithType(
                        new java.util.HashMap<>(), List.of(new java.util.HashMap<>(java.util.Map.of("test_id", "90011"))), null, null, null, 0,
                        EnginesTest.errorsInto(errors)));
        assertEquals(1, errors.size());
    }

    @Test
    public void theAllSubjectListTakesBackItsViewAfterLosingIt() throws Exception {
        Activity main = homeworkTab();
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        // the page's view is taken down and made again while the page itself is kept
        Fragment page = child(main);
        tab(main).getChildFragmentManager().beginTransaction().detach(page).commitNow();
        tab(main).getChildFragmentManager().beginTransaction().attach(page).commitNow();
        TestApp.settle(1000);
        assertNotNull(page.getView());
        assertTrue(TestApp.texts(main).toString(), TestApp.texts(main).contains("全部时间"));
    }

    @Test
    public void aPullUpThatFailsEndsItsRefreshAndTheNextOneLoadsThePageItMissed() throws Exception {
        Activity main = homeworkTab();
        // page 1: ten newer papers; page 2: the seeded one
        for (int i = 0; i < 10; i++) {
            paper(String.valueOf(310 + i), "数学练习 " + i, "2024-09-06 08:0" + i + ":00");
        }
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        assertEquals(10, allSubjectTitles(main).size());
        // the network drops while the pupil pulls up for the next page
        org.robolectric.shadows.ShadowConnectivityManager network = shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        android.net.NetworkInfo connected = ((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        pullUp(main, R.id.listview_homework);
        assertTrue(!((com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView) main.findViewById(R.id.listview_homework)).isRefreshing());

        network.setActiveNetworkInfo(connected);
        pullUp(main, R.id.listview_homework);
        assertTrue(allSubjectTitles(main).toString(), allSubjectTitles(main).contains("数学第一单元练习"));
    }

    @Test
    public void theAllSubjectListShowsItsHomeworkAgainInAViewMadeAgain() throws Exception {
        Activity main = homeworkTab();
        TestApp.click(main, R.id.test_tab_btn);
        TestApp.settle(1000);
        Fragment page = child(main);
        tab(main).getChildFragmentManager().beginTransaction().detach(page).commitNow();
        tab(main).getChildFragmentManager().beginTransaction().attach(page).commitNow();
        TestApp.settle(1000);
        assertEquals(List.of("数学第一单元练习"), allSubjectTitles(main));
    }
}
