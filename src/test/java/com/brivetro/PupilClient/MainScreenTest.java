/*
 * Drives the main screen under Robolectric against a stub server, starting each case by logging
 * pupil01 in through enterMain. After login, each case clicks tabs, moves the main looper's clock
 * forward or edits the server's shared state, then asserts on the shown fragment, started intents,
 * toasts, dialogs, popups and floats. The server state is shared by every case. Any case that adds
 * a row or changes user "2" therefore undoes it in a finally block, often right after login,
 * because the app reads that data while the main screen opens. shown reads the fragment in the
 * framelayout container, and floating scans the content root for an overlay view of a given class.
 */
package com.brivetro.PupilClient;

import static com.brivetro.PupilClient.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.brivetro.PupilClient.activity.CompetitionCenterActivity;
import com.brivetro.PupilClient.activity.CompetitionDetailActivity;
import com.brivetro.PupilClient.activity.FreeMealDrawActivity;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.NotificationDetailActivity;
import com.brivetro.PupilClient.activity.PersonInfoChangeActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.dialog.toggle.MineFragment;
import com.brivetro.PupilClient.fragment.RecommendFragment;
import com.brivetro.PupilClient.fragment.homework.HomeworkTabFragment;
import com.brivetro.PupilClient.fragment.practice.PaperListFragment;
import com.brivetro.PupilClient.fragment.test.ExamFragment;
import com.brivetro.PupilClient.practice.ProfileFragment;
import com.brivetro.PupilClient.ui.WebAlertDialog;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.AuthDialog;
import com.brivetro.PupilClient.view.CompetitionFloatView;
import com.brivetro.PupilClient.view.FloatView;
import com.brivetro.PupilClient.view.FreeMealDialog;
import com.brivetro.PupilClient.view.PrivacyDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.StubServer;

/** The main screen: its tabs and the background work around it, from the app's start after login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The server, as seeded, before a test adds what it needs to it. */
    @Before
    public void seededServer() throws Exception {
        // Runs before every case so each one starts from the seeded server; enterMain repeats the
        // call, so it also works when called from outside this class's setup.
        TestApp.server();
    }

    /** pupil01 logs in from the app's start and lands on the main screen. */
    static Activity enterMain() throws Exception {
        TestApp.server();
        // pupil01 is the account whose server record is user "2", which the cases below edit
        // before or after logging in.
        Activity main = TestApp.loginAs("pupil01", "123456");
        // Any other landing screen fails here, so a case that expects a different screen checks
        // the next started activity after this instead.
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private static Fragment shown(Activity main) {
        // The fragment now attached to the framelayout container, which every tab switch replaces;
        // null when nothing is attached.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        Activity main = enterMain();
        // The recommendation page is the tab shown right after login.
        assertTrue(shown(main) instanceof RecommendFragment);
        // Tabs and fragments are paired by index, and the tab ids do not match the fragments'
        // names: tab_home_radio shows ProfileFragment, tab_main_radio shows MineFragment and
        // tab_explain_radio shows RecommendFragment.
        int[] tabs = {R.id.tab_home_radio, R.id.tab_test_radio, R.id.tab_main_radio, R.id.tab_explain_radio,
                R.id.tab_homework_radio, R.id.tab_learn_radio};
        Class<?>[] fragments = {ProfileFragment.class, PaperListFragment.class, MineFragment.class,
                RecommendFragment.class, HomeworkTabFragment.class, ExamFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            TestApp.click(main, tabs[i]);
            assertEquals(fragments[i], shown(main).getClass());
            // Checks that the fragment is really on screen, not only added and then hidden behind
            // another.
            assertTrue(shown(main).isVisible());
        }
    }

    /** The main screen made again from its saved state (the screen turned, say) shows one tab page, not two. */
    @Test
    public void aRecreatedMainScreenShowsOneTabPage() throws Exception {
        Activity main = enterMain();
        // Rebuilds the activity from its saved state, as a screen rotation would.
        main.recreate();
        TestApp.settle(500);
        // recreate returns no new instance, so the rebuilt screen is read from the top of
        // ActivityStack.
        Activity again = com.brivetro.PupilClient.utils.ActivityStack.getInstance().getTopActivity();
        assertTrue(again != main && again instanceof MainActivity);
        // Exactly one child: a fragment restored from the saved state plus a freshly added one
        // would give two.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.framelayout)).getChildCount());
        assertTrue(shown(again) instanceof RecommendFragment);
    }

    /** The Mine tab asks whether the pupil has a double-teacher course: pupil01's class has, so 双师课堂 shows, and nothing is toasted. */
    @Test
    public void theDoubleTeacherBadgeShowsForAPupilWithACourse() throws Exception {
        Activity main = enterMain();
        TestApp.click(main, R.id.tab_main_radio);
        // Gives the course request time to answer before the badge's visibility is read.
        TestApp.settle(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_double_teacher).getVisibility());
        // This network-error toast would show if the course request had failed, so its absence
        // shows the badge came from a real answer.
        assertFalse(ShadowToast.showedToast("网络异常，请检查网络后重试"));
    }

    /** Lets the main screen's background polls come round (their first round is 10 s after the start). */
    private static void firstPollRound() {
        // Moves the main looper's clock 11 s, past the 10 s delay of the first poll round; settle
        // then lets the replies of those polls be handled.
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
        // After the forced logout the stored student id reads 1.
        assertEquals(1, MyApplication.getStudentId());
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompetitionAlertOpensTheWebAlert() throws Exception {
        // The message must be on the server before login, because the first poll round reads it;
        // it is taken out in finally so later cases never see it, even if login fails.
        JsonObject message = competitionAlert();
        StubServer.state().table("messages").add(message);
        Activity main;
        try {
            main = enterMain();
            firstPollRound();
        } finally {
            StubServer.state().table("messages").remove(message);
        }
        // By now the app has already received the message, so its removal from the server does not
        // hide the alert.
        Fragment alert = webAlert(main);
        assertNotNull(alert);
        // The button is looked up in the dialog's own window, since a dialog's views are not part
        // of the activity's view tree.
        withText(((WebAlertDialog) alert).getDialog().getWindow().getDecorView(), "查看详情").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CompetitionDetailActivity.class.getName(), next.getComponent().getClassName());
        // detailUrl is the event_data's url field, not its alert_url.
        assertEquals("http://student.service.example/competition/detail.html", next.getStringExtra("detailUrl"));
    }

    @Test
    public void aCompetitionAlertUnderAnotherScreenShowsBackOnTheMainScreen() throws Exception {
        JsonObject message = competitionAlert();
        StubServer.state().table("messages").add(message);
        Activity main;
        Activity group;
        try {
            main = enterMain();
            // the pupil opens the home tab's 使用说明 before the alert comes round
            TestApp.click(main, R.id.tab_home_radio);
            TestApp.click(main, R.id.how_to_use);
            // The group screen now sits on top of the main screen when the poll round comes.
            group = TestApp.next(main, 5000);
            firstPollRound();
            // No alert is shown on the main screen while another screen covers it.
            assertEquals(null, webAlert(main));
            // Going back uncovers the main screen, which then shows the alert it held back.
            TestApp.back(group, main);
        } finally {
            StubServer.state().table("messages").remove(message);
        }
        assertNotNull(webAlert(main));
    }

    private static Fragment webAlert(Activity main) {
        // The first WebAlertDialog among the fragments the main screen's support manager holds, or
        // null when none is attached.
        return ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebAlertDialog).findFirst().orElse(null);
    }

    /** An unread competition message of the alerting kind, begun a minute ago. */
    private static JsonObject competitionAlert() {
        JsonObject message = new JsonObject();
        message.addProperty("message_id", 90);
        // The user id is a string, matching the user("2") record the other cases edit.
        message.addProperty("user_id", "2");
        message.addProperty("message_type", 3);
        message.addProperty("title", "单词大赛开赛了");
        message.addProperty("summary", "快来参加");
        // Local time one minute back in yyyy-MM-dd HH:mm:ss form, so the message has already begun
        // when the poll reads it.
        message.addProperty("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60_000)));
        message.addProperty("have_read", 0);
        message.addProperty("alert_type", 1);
        message.addProperty("alert_category", 2);
        // event_data is JSON text inside a string field: url is the page the detail screen opens,
        // alert_url the page shown in the alert.
        message.addProperty("event_data", "{\"url\":\"http://student.service.example/competition/detail.html\","
                + "\"alert_url\":\"http://student.service.example/competition/alert.html\"}");
        return message;
    }

    @Test
    public void aPushedMessageBecomesANotificationThatOpensItsDetail() throws Exception {
        enterMain();
        Context app = RuntimeEnvironment.getApplication();
        // Hands the push library's intent service a title and a JSON body; true means the message
        // was accepted and turned into a notification.
        assertTrue(AliyunMessageIntentService.deliverMessage(app, "作业提醒",
                "{\"content\":\"今天的英语作业还没有完成哦\",\"extra\":{\"image\":\"\"}}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The intent saved inside the notification's PendingIntent, which is what a tap would
        // start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationDetailActivity.class.getName(), open.getComponent().getClassName());
        // Starting the saved intent shows whether it carries enough to render the title and
        // content.
        Activity detail = TestApp.start(open);
        assertTrue(TestApp.texts(detail).contains("作业提醒"));
        assertTrue(TestApp.texts(detail).contains("今天的英语作业还没有完成哦"));
    }

    @Test
    public void theNoticeForTheUsersGradeShowsOnEntry() throws Exception {
        JsonObject notice = new JsonObject();
        // Grade "3" is the grade pupil01's notice must match; the notice row is removed in finally
        // once the entry has run.
        notice.addProperty("grade_id", "3");
        notice.addProperty("notice_msg", "三年级的同学：本周五下午系统维护，请提前完成练习。");
        StubServer.state().table("notices").add(notice);
        try {
            enterMain();
            TestApp.settle(1000);
        } finally {
            StubServer.state().table("notices").remove(notice);
        }
        // The notice is shown in a popup window, so it is read from the latest popup rather than
        // from a dialog.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(withText(popup, "三年级的同学：本周五下午系统维护，请提前完成练习。"));
        assertNotNull(withText(popup, "我知道了"));
    }

    @Test
    public void aUserWhoseSchoolChangedMustUpdateTheProfileFirst() throws Exception {
        // A school type that differs from the seeded "1" is in place during login only, and the
        // finally block puts "1" back.
        StubServer.state().user("2").addProperty("school_type", "2");
        Activity main;
        try {
            main = enterMain();
        } finally {
            StubServer.state().user("2").addProperty("school_type", "1");
        }
        // The main screen itself opens and then sends the pupil on to the profile change screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonInfoChangeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutConsentOnlyMineOpensUntilThePrivacyPromptIsAgreed() throws Exception {
        enterMain();
        // the consent is no longer stored (a logout in the settings clears it) when the main screen opens again
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", false);
        Activity main = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Without consent the screen opens on ProfileFragment instead of the recommendation page.
        assertTrue(shown(main) instanceof ProfileFragment);
        // Tabs other than Mine keep ProfileFragment on screen while consent is missing.
        TestApp.click(main, R.id.tab_homework_radio);
        assertTrue(shown(main) instanceof ProfileFragment);
        TestApp.click(main, R.id.tab_main_radio);
        assertTrue(shown(main) instanceof MineFragment);
        TestApp.click(main, R.id.tab_test_radio);
        assertTrue(shown(main) instanceof ProfileFragment);
        // The prompt is found by the tag the app gives it when showing it.
        PrivacyDialogFragment prompt = (PrivacyDialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("");
        prompt.getDialog().findViewById(R.id.tv_agree).performClick();
        TestApp.settle(300);
        // Agreeing stores the flag back as true in the same Sp_1 preferences.
        assertTrue(new SharedPrefsHelper(main, "Sp_1").getBoolean("is_privacy_agree", false));
        TestApp.click(main, R.id.tab_test_radio);
        // Once consent is stored, the test tab opens its own fragment.
        assertTrue(shown(main) instanceof PaperListFragment);
    }

    /** The privacy prompt made again with the main screen (the screen turned, say): agreeing still opens the tabs. */
    @Test
    public void aPrivacyPromptMadeAgainWithTheScreenStillOpensTheTabsWhenAgreed() throws Exception {
        enterMain();
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_1").putBoolean2("is_privacy_agree", false);
        Activity main = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TestApp.click(main, R.id.tab_test_radio);
        // The screen is recreated while the prompt is showing, so both the screen and the prompt
        // are rebuilt from saved state.
        main.recreate();
        TestApp.settle(500);
        Activity again = com.brivetro.PupilClient.utils.ActivityStack.getInstance().getTopActivity();
        // The restored prompt belongs to the new activity, so it is taken from that activity's
        // fragment manager.
        PrivacyDialogFragment prompt = (PrivacyDialogFragment) ((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("");
        prompt.getDialog().findViewById(R.id.tv_agree).performClick();
        TestApp.settle(300);
        // Agreeing on the restored prompt opens ExamFragment at once, and the next click on the
        // test tab reaches PaperListFragment, so the restored prompt still unlocks the tabs.
        assertTrue(shown(again) instanceof ExamFragment);
        TestApp.click(again, R.id.tab_test_radio);
        assertTrue(shown(again) instanceof PaperListFragment);
    }

    @Test
    public void theUseTimeGivenAtLoginEndsInALogout() throws Exception {
        // the login reply's app_auth allows pupil01 one minute of use
        StubServer.state().user("2").addProperty("app_time", 1);
        Activity main;
        try {
            main = enterMain();
        } finally {
            StubServer.state().user("2").remove("app_time");
        }
        // At 50 s of the one minute (60 s) no auth prompt has shown yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AuthDialog));
        // 12 s more makes 62 s, past the minute, so the prompt must now be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AuthDialog && prompt.isShowing());
        // Confirming the prompt logs the pupil out and opens the login screen.
        prompt.findViewById(R.id.dialog_auth_confirm1).performClick();
        TestApp.settle(300);
        assertEquals(1, MyApplication.getStudentId());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Adds a row to a table of the server's state, from field/value pairs; undo takes it out again. */
    private static void row(List<Runnable> undo, String table, Object... fieldsAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.addProperty((String) fieldsAndValues[i], String.valueOf(fieldsAndValues[i + 1]));
        }
        StubServer.state().table(table).add(row);
        // The undo step removes this exact JsonObject, not a row with equal fields.
        undo.add(() -> StubServer.state().table(table).remove(row));
    }

    @Test
    public void aTextbookThatMissesTheBoughtCourseIsSwitchedAutomatically() throws Exception {
        // pupil01 has bought a special course (type 5) of textbook version 2, bound to 济南版's
        // area; the default book is still version 1
        List<Runnable> undo = new ArrayList<>();
        // The rows describe a bought course in a version other than the default book's, linked to
        // an alias row; each row is undone in the finally block below.
        row(undo, "ts_course", "id", 2, "name", "同步提升课", "school_type", 1, "version_id", 2, "status", 1);
        row(undo, "ts_user_course", "id", 9, "user_id", 2, "course_id", 2, "course_type", 5, "status", 1,
                "school_type", 1, "version_id", 2, "grade_id", 3);
        row(undo, "ts_course_book", "id", 9, "course_id", 2, "version_id", 2, "grade_id", 3, "school_type", 1,
                "course_type", 5, "status", 1);
        row(undo, "versionAliases", "id", 7, "province_id", 15, "city_id", 328, "zone_id", 3001, "book_version_id", 2,
                "school_type", 1, "alias", "济南版", "status", 1, "created_at", "2024-09-02 00:00:00", "updated_at", "2024-09-02 00:00:00");
        row(undo, "courseHistory", "id", 9, "user_id", 2, "course_id", 2, "course_type", 5, "status", 1, "course_city_id", 1);
        Activity main;
        try {
            main = enterMain();
            // The mismatch is found at entry and reported in a popup window before any tab is
            // used.
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertNotNull(withText(popup, "当前适用教材和学习内容不匹配"));
            withText(popup, "自动切换").performClick();
            // Polls up to 10 s until both the stored version and the fragment shown have changed,
            // since the switch makes server calls.
            TestApp.waitFor(() -> "2".equals(MyApplication.getVersionId()) && shown(main) instanceof ExamFragment, 10000);
        } finally {
            // Every added row is removed, even when the switch never completes.
            undo.forEach(Runnable::run);
        }
        assertEquals("2", MyApplication.getVersionId());
        // The alias id is 7, the id of the versionAliases row added above.
        assertEquals(7, MyApplication.getInstance().getVersionAliasId());
        assertTrue(shown(main) instanceof ExamFragment);
        // The switch is also saved on the server's user record, not only in the app.
        assertEquals("2", StubServer.state().user("2").get("version_id").getAsString());
    }

    private static FloatView trialFloat(Activity main) {
        // The trial offer's float, or null when it has been put away.
        return floating(main, FloatView.class);
    }

    /** The float of that class on the main screen's root, or null. */
    private static <T extends View> T floating(Activity main, Class<T> cls) {
        // Floats are added to the first child of android.R.id.content; only its direct children
        // are scanned, and the first match is returned.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (cls.isInstance(root.getChildAt(i))) {
                return cls.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void aTrialOfferShowsItsDialogOnceAndItsFloat() throws Exception {
        JsonObject offer = new JsonObject();
        offer.addProperty("user_id", "2");
        offer.addProperty("days", "7");
        // The table name is used as the server spells it; the offer is removed in finally so later
        // entries see no offer.
        StubServer.state().table("trailOffers").add(offer);
        try {
            Activity main = enterMain();
            TestApp.settle(500);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof FreeMealDialog && dialog.isShowing());
            // The day count shown is the offer's days field.
            assertEquals("7", ((TextView) dialog.findViewById(R.id.tv_day)).getText().toString());
            // Closing the dialog puts the float up in its place.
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
            // Passes when no FreeMealDialog is the latest dialog, or when one is but no longer
            // showing.
            assertTrue(!(ShadowDialog.getLatestDialog() instanceof FreeMealDialog) || !ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(trialFloat(main));
            // dragged straight to the left by its edge, the float follows the finger
            FloatView trial = trialFloat(main);
            int left = trial.getLeft();
            long now = SystemClock.uptimeMillis();
            // Touch coordinates are relative to the view: down at x 2 and a move to x -98 make a
            // 100 px drag to the left, so its left edge should fall by exactly 100.
            trial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
            trial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, -98, 2, 0));
            assertEquals(left - 100, trial.getLeft());
        } finally {
            StubServer.state().table("trailOffers").remove(offer);
        }
    }

    @Test
    public void halfAnHourOfStudyAsksForAnEyeRest() throws Exception {
        // pupil01's eye-protection setting asks for a rest every 30 minutes
        new SharedPrefsHelper(RuntimeEnvironment.getApplication(), "Sp_2").putString2("interval_time", "30");
        Activity main = enterMain();
        // Thirty minutes and two seconds of looper time brings the first rest reminder due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).plusSeconds(2));
        android.widget.PopupWindow rest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rest.isShowing());
        TextView skip = rest.getContentView().findViewById(R.id.health_skipTV);
        assertNotNull(withText(rest.getContentView(), "“已经学习半小时了，需要休息一下眼睛了！”"));
        // the rest can be skipped only after its first 30 seconds
        skip.performClick();
        assertTrue(rest.isShowing());
        // After 30 s the skip label has been relabelled, and the next click closes the popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(skip.getText().toString().startsWith("跳过("));
        skip.performClick();
        assertTrue(!rest.isShowing());
    }

    @Test
    public void anOpenCompetitionShowsItsFloatThatLeadsToTheCentre() throws Exception {
        Activity main = enterMain();
        TestApp.settle(500);
        // The competition float shows on entry from the seeded server, with nothing added.
        CompetitionFloatView competition = floating(main, CompetitionFloatView.class);
        assertNotNull(competition);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no movement, count as a tap rather
        // than a drag.
        competition.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        competition.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        TestApp.settle(300);
        assertEquals(CompetitionCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each row of the Mine tab that opens something says in a word where it leads. */
    @Test
    public void mineRowsSayWhereTheyLead() throws Exception {
        Activity main = enterMain();
        TestApp.click(main, R.id.tab_main_radio);
        // Row ids and words are paired by index; singletonList requires each row to hold exactly
        // one text, its label.
        int[] rows = {R.id.my_menu, R.id.my_memberLayout, R.id.my_helpLayout, R.id.my_profileLayout, R.id.my_competitionLayout,
                R.id.data_center, R.id.my_districtLayout, R.id.my_snInfoLayout, R.id.my_applyLayout, R.id.my_exitClassLayout,
                R.id.my_accountLayout, R.id.my_studyLayout, R.id.my_protectEyeLayout, R.id.my_messageLayout,
                R.id.my_chargeNoticeLayout, R.id.mine_plan_up_layout, R.id.my_settingsLayout, R.id.my_qrCode,
                R.id.my_equity_center_layout, R.id.home_school_layout};
        String[] words = {"菜单", "我的会员", "帮助", "个人信息", "竞赛中心", "数据中心", "教材版本", "我的套餐", "班级码", "退出班级",
                "账户", "我的学习", "护眼设置", "消息中心", "收费须知", "升级学习计划", "设置", "二维码", "权益中心", "家校互联"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(java.util.Collections.singletonList(words[i]), TestApp.texts(main.findViewById(rows[i])));
        }
    }

    @Test
    public void mineMenuSwitchesTabs() throws Exception {
        Activity main = enterMain();
        TestApp.click(main, R.id.tab_main_radio);
        TestApp.click(main, R.id.my_menu);
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        androidx.recyclerview.widget.RecyclerView list = menu.getContentView().findViewById(R.id.popup_list_content);
        // measure(0, 0) passes two UNSPECIFIED specs, and the layout then gives the list 600 by
        // 2000 px, so it binds its item views; withText would find nothing in an unlaid-out
        // RecyclerView.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        withText(list, "作业").performClick();
        TestApp.settle(500);
        assertTrue(shown(main) instanceof HomeworkTabFragment);
    }
}
