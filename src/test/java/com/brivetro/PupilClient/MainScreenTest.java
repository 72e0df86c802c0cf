package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.brivetro.PupilClient.activity.CompetitionDetailActivity;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.NotificationDetailActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.dialog.toggle.MineFragment;
import com.brivetro.PupilClient.fragment.RecommendFragment;
import com.brivetro.PupilClient.fragment.homework.HomeworkTabFragment;
import com.brivetro.PupilClient.fragment.practice.PaperListFragment;
import com.brivetro.PupilClient.fragment.test.ExamFragment;
import com.brivetro.PupilClient.practice.ProfileFragment;
import com.brivetro.PupilClient.ui.WebAlertDialog;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import com.google.gson.JsonObject;

import stubserver.StubServer;

/** The main screen (issue 4): its tabs and the background work around it, from the app's start after login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Logs pupil01 in as the login reply leaves the app (until the login job lands), and opens the main screen. */
    static Activity enterMain() throws Exception {
        TestApp.server();
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", true);
        MyApplication.setUserId(2);
        MyApplication.setAppKey("token-main");
        StubServer.state().user("2").addProperty("token", "token-main");
        MyApplication.saveVersionGradeUnit("1", "3", "03010101");
        return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        Activity main = enterMain();
        assertTrue(shown(main) instanceof RecommendFragment);
        int[] tabs = {R.id.tab_home_radio, R.id.tab_test_radio, R.id.tab_main_radio, R.id.tab_explain_radio,
                R.id.tab_homework_radio, R.id.tab_learn_radio};
        Class<?>[] fragments = {ProfileFragment.class, PaperListFragment.class, MineFragment.class,
                RecommendFragment.class, HomeworkTabFragment.class, ExamFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            TestApp.click(main, tabs[i]);
            assertEquals(fragments[i], shown(main).getClass());
            assertTrue(shown(main).isVisible());
        }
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

    /** Lets the main screen's background polls come round (their first round is 10 s after the start). */
    private static void firstPollRound() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        TestApp.settle(1500);
    }

    @Test
    public void aLoginElsewhereForcesTheUserOutToLogin() throws Exception {
        Activity main = enterMain();
        // the same account logs in on another device: the server now holds that device's token
        StubServer.state().user("2").addProperty("token", "token-other-device");
        firstPollRound();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, MyApplication.getStudentId());
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompetitionAlertOpensTheWebAlert() throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("message_id", 90);
        message.addProperty("user_id", "2");
        message.addProperty("message_type", 3);
        message.addProperty("title", "单词大赛开赛了");
        message.addProperty("summary", "快来参加");
        message.addProperty("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60_000)));
        message.addProperty("have_read", 0);
        message.addProperty("alert_type", 1);
        message.addProperty("alert_category", 2);
        message.addProperty("event_data", "{\"url\":\"http://student.service.example/competition/detail.html\","
                + "\"alert_url\":\"http://student.service.example/competition/alert.html\"}");
        TestApp.server();
        StubServer.state().table("messages").add(message);
        Activity main;
        try {
            main = enterMain();
            firstPollRound();
        } finally {
            StubServer.state().table("messages").remove(message);
        }
        Fragment alert = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebAlertDialog).findFirst().orElse(null);
        assertNotNull(alert);
        withText(((WebAlertDialog) alert).getDialog().getWindow().getDecorView(), "查看详情").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CompetitionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://student.service.example/competition/detail.html", next.getStringExtra("detailUrl"));
    }

    @Test
    public void aPushedMessageBecomesANotificationThatOpensItsDetail() throws Exception {
        enterMain();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(AliyunMessageIntentService.deliverMessage(app, "作业提醒",
                "{\"content\":\"今天的英语作业还没有完成哦\",\"extra\":{\"image\":\"\"}}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = TestApp.start(open);
        assertTrue(TestApp.texts(detail).contains("作业提醒"));
        assertTrue(TestApp.texts(detail).contains("今天的英语作业还没有完成哦"));
    }
}
