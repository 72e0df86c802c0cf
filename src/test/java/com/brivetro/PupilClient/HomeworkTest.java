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
}
