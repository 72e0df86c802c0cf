package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.CompetitionDetailActivity;
import com.brivetro.PupilClient.activity.FreeMealDrawActivity;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.NotificationDetailActivity;
import com.brivetro.PupilClient.activity.PersonInfoChangeActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.dialog.toggle.MineFragment;
import com.brivetro.PupilClient.entity.AppAuthBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.fragment.RecommendFragment;
import com.brivetro.PupilClient.fragment.homework.HomeworkTabFragment;
import com.brivetro.PupilClient.fragment.practice.PaperListFragment;
import com.brivetro.PupilClient.fragment.test.ExamFragment;
import com.brivetro.PupilClient.practice.ProfileFragment;
import com.brivetro.PupilClient.ui.WebAlertDialog;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.AuthDialog;
import com.brivetro.PupilClient.view.FloatView;
import com.brivetro.PupilClient.view.FreeMealDialog;
import com.brivetro.PupilClient.view.PrivacyDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/** The main screen (issue 4): its tabs and the background work around it, from the app's start after login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Logs pupil01 in as the login reply leaves the app (until the login job lands), and opens the main screen. */
    static Activity enterMain() throws Exception {
        return enterMain(1);
    }

    static Activity enterMain(int schoolType) throws Exception {
        return enterMain(schoolType, true);
    }

    static Activity enterMain(int schoolType, boolean privacyAgreed) throws Exception {
        loggedIn(schoolType, privacyAgreed);
        return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static void loggedIn(int schoolType, boolean privacyAgreed) throws Exception {
        TestApp.server();
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", privacyAgreed);
        MyApplication.setUserId(2);
        MyApplication.setAppKey("token-main");
        StubServer.state().user("2").addProperty("token", "token-main");
        MyApplication.saveVersionGradeUnit("1", "3", "03010101");
        MyApplication.getInstance().setSchoolType(schoolType);
        // a fresh login: the app's session flags as a new process (or the last logout) leaves them
        UrlString.cleanFlag();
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

    @Test
    public void theNoticeForTheUsersGradeShowsOnEntry() throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("grade_id", "3");
        notice.addProperty("notice_msg", "三年级的同学：本周五下午系统维护，请提前完成练习。");
        TestApp.server();
        StubServer.state().table("notices").add(notice);
        try {
            enterMain(1);
            TestApp.settle(1000);
        } finally {
            StubServer.state().table("notices").remove(notice);
        }
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(withText(popup, "三年级的同学：本周五下午系统维护，请提前完成练习。"));
        assertNotNull(withText(popup, "我知道了"));
    }

    @Test
    public void aUserWhoseSchoolChangedMustUpdateTheProfileFirst() throws Exception {
        Activity main = enterMain(2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonInfoChangeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutConsentOnlyMineOpensUntilThePrivacyPromptIsAgreed() throws Exception {
        Activity main = enterMain(1, false);
        assertTrue(shown(main) instanceof ProfileFragment);
        TestApp.click(main, R.id.tab_homework_radio);
        assertTrue(shown(main) instanceof ProfileFragment);
        TestApp.click(main, R.id.tab_main_radio);
        assertTrue(shown(main) instanceof MineFragment);
        TestApp.click(main, R.id.tab_test_radio);
        assertTrue(shown(main) instanceof ProfileFragment);
        PrivacyDialogFragment prompt = (PrivacyDialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("");
        prompt.getDialog().findViewById(R.id.tv_agree).performClick();
        TestApp.settle(300);
        assertTrue(new SharedPrefsHelper(main, "Sp_1").getBoolean("is_privacy_agree", false));
        TestApp.click(main, R.id.tab_test_radio);
        assertTrue(shown(main) instanceof PaperListFragment);
    }

    @Test
    public void theUseTimeGivenAtLoginEndsInALogout() throws Exception {
        Activity main = enterMain();
        // the login reply's app_auth allows one minute of use, and login starts the session monitor
        MyApplication.getInstance().setAuthBean(new Gson().fromJson("{\"app_time\":1}", AppAuthBean.class));
        ((ActivityManager) main).startSessionMonitor();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AuthDialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AuthDialog && prompt.isShowing());
        prompt.findViewById(R.id.dialog_auth_confirm1).performClick();
        TestApp.settle(300);
        assertEquals(1, MyApplication.getStudentId());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void insert(SQLiteDatabase db, String table, Object... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        db.insert(table, null, row);
    }

    @Test
    public void aTextbookThatMissesTheBoughtCourseIsSwitchedAutomatically() throws Exception {
        loggedIn(1, true);
        // pupil01 bought a special course (type 5) of textbook version 2 in 济南版's area, as the
        // course sync leaves it in the user's database; the default book is still version 1
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        insert(db, "ts_course", "id", 2, "name", "同步提升课", "school_type", 1, "version_id", 2, "status", 1);
        insert(db, "ts_user_course", "id", 8, "user_id", 2, "course_id", 1, "course_type", 1, "status", 1);
        insert(db, "ts_user_course", "id", 9, "user_id", 2, "course_id", 2, "course_type", 5, "status", 1);
        insert(db, "ts_course_book", "id", 8, "course_id", 1, "version_id", 1, "grade_id", 3, "school_type", 1);
        insert(db, "ts_course_book", "id", 9, "course_id", 2, "version_id", 2, "grade_id", 3, "school_type", 1);
        insert(db, "ts_book_version_alias", "id", 7, "province_id", 15, "city_id", 328, "zone_id", 3001,
                "book_version_id", 2, "school_type", 1, "alias", "济南版", "status", 1);
        JsonObject bought = new JsonObject();
        bought.addProperty("id", 9);
        bought.addProperty("user_id", "2");
        bought.addProperty("course_id", 2);
        bought.addProperty("course_type", 5);
        bought.addProperty("status", 1);
        bought.addProperty("course_city_id", 1);
        StubServer.state().table("courseHistory").add(bought);
        Activity main;
        try {
            main = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertNotNull(withText(popup, "当前适用教材和学习内容不匹配"));
            withText(popup, "自动切换").performClick();
            TestApp.waitFor(() -> "2".equals(MyApplication.getVersionId()) && shown(main) instanceof ExamFragment, 10000);
        } finally {
            StubServer.state().table("courseHistory").remove(bought);
        }
        assertEquals("2", MyApplication.getVersionId());
        assertEquals(7, MyApplication.getInstance().getVersionAliasId());
        assertTrue(shown(main) instanceof ExamFragment);
        assertEquals("2", StubServer.state().user("2").get("version_id").getAsString());
    }

    private static FloatView trialFloat(Activity main) {
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof FloatView) {
                return (FloatView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aTrialOfferShowsItsDialogOnceAndItsFloat() throws Exception {
        JsonObject offer = new JsonObject();
        offer.addProperty("user_id", "2");
        offer.addProperty("days", "7");
        TestApp.server();
        StubServer.state().table("trailOffers").add(offer);
        try {
            Activity main = enterMain();
            TestApp.settle(500);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof FreeMealDialog && dialog.isShowing());
            assertEquals("7", ((TextView) dialog.findViewById(R.id.tv_day)).getText().toString());
            dialog.findViewById(R.id.iv_close).performClick();
            assertNotNull(trialFloat(main));
            // the float's label opens the trial page; its cross puts the float away
            trialFloat(main).findViewById(R.id.mText_left).performClick();
            TestApp.settle(500);
            assertEquals(FreeMealDrawActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            trialFloat(main).findViewById(R.id.mImage).performClick();
            TestApp.settle(300);
            assertTrue(trialFloat(main) == null);

            // the dialog shows on the first entry only; the float each time the offer is open
            main = enterMain();
            TestApp.settle(500);
            assertTrue(!(ShadowDialog.getLatestDialog() instanceof FreeMealDialog) || !ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(trialFloat(main));
        } finally {
            StubServer.state().table("trailOffers").remove(offer);
        }
    }

    @Test
    public void halfAnHourOfStudyAsksForAnEyeRest() throws Exception {
        Activity main = enterMain();
        // the eye-protection setting asks for a rest every 30 minutes
        new SharedPrefsHelper(main).putString2("interval_time", "30");
        ((ActivityManager) main).startSessionMonitor();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).plusSeconds(2));
        android.widget.PopupWindow rest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rest.isShowing());
        TextView skip = rest.getContentView().findViewById(R.id.health_skipTV);
        assertNotNull(withText(rest.getContentView(), "“已经学习半小时了，需要休息一下眼睛了！”"));
        // the rest can be skipped only after its first 30 seconds
        skip.performClick();
        assertTrue(rest.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(skip.getText().toString().startsWith("跳过("));
        skip.performClick();
        assertTrue(!rest.isShowing());
    }
}
