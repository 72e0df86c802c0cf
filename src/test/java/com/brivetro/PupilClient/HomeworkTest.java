package com.brivetro.PupilClient;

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

/** Homework (issue 6): the homework tab's lists, doing and submitting homework, records and results. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /** pupil01 on the main screen (as after login), on the homework tab. */
    private static Activity homeworkTab() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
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

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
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

    private static android.widget.PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeworkListShowsTheClassHomeworkAndAsksForTheUpgradeOfAnExerciseNotEntitled() throws Exception {
        Activity main = homeworkTab();
        assertTrue(TestApp.texts(main).contains("外语通作业"));
        // the class's homework, the latest first, each with its state for this pupil
        assertEquals(java.util.Arrays.asList("Unit 1 单词跟读", "Unit 1 单词练习", "Unit 1 听说练习", "开学单词复习"), titles(wytList(main)));
        List<String> texts = TestApp.texts(main);
        assertTrue(texts.toString(), texts.contains("未截止") && texts.contains("未提交"));
        // three homeworks of the class are running and not submitted: the tab shows the badge
        View badge = tab(main).getView().findViewById(R.id.wyt_tab_label);
        assertTrue(((ViewGroup) badge.getParent()).getChildAt(1).getVisibility() == View.VISIBLE);

        // the pupil is not entitled to the exercise: tapping it shows the upgrade path, nothing starts
        tapCard(main, "Unit 1 单词练习", R.id.cardView);
        assertNotNull(latestPopup());
        assertTrue(latestPopup().isShowing());
        assertNotNull(latestPopup().getContentView().findViewById(R.id.tv_plan_upgrade));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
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
        View button = withText(latestPopup().getContentView(), text);
        assertNotNull("no " + text + " in the popup", button);
        button.performClick();
        TestApp.settle(1500);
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
        View score = latestPopup().getContentView();
        assertEquals("20.0 ", ((TextView) score.findViewById(R.id.tv_grade)).getText().toString());
        score.findViewById(R.id.tv_submit).performClick();
        TestApp.settle(1500);
        assertTrue(!"0".equals(record.get("submit_time").getAsString()));
        // the result page shows the stored record: its score, each group's score, the answer card
        Activity result = TestApp.next(test, 3000);
        assertTrue(String.valueOf(result), result instanceof com.brivetro.PupilClient.allobject.AllObjectResultActivity);
        List<String> shown = TestApp.texts(result);
        assertTrue(shown.toString(), shown.contains("本次得分：20.0分 (百分制：66)"));
        assertTrue(shown.contains("0.0分 / 10.0分"));
    }
}
