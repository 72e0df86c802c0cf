/*
 * Robolectric tests that log a pupil in against the stub server, using the ProfileTest helpers,
 * and then drive class joining and leaving, outside classes, parent WeChat binding, QR saving, and
 * the data centre and analysis screens. Every test starts with seed() and then works only through
 * views, dialogs and popups. Because server calls finish asynchronously, each test polls with
 * TestApp.waitFor until a row in the stub server's tables or a shown text changes. The static
 * helpers read those tables and the latest dialog so that assertions can check what the server
 * actually holds.
 */
package com.brivetro.PupilClient;

import static com.brivetro.PupilClient.ProfileTest.mine;
import static com.brivetro.PupilClient.ProfileTest.open;
import static com.brivetro.PupilClient.ProfileTest.seed;
import static com.brivetro.PupilClient.ProfileTest.text;
import static com.brivetro.PupilClient.ProfileTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetro.PupilClient.activity.ApplyClassRecordActivity;
import com.brivetro.PupilClient.activity.HomeSchoolActivity;
import com.brivetro.PupilClient.activity.MyClassActivity;
import com.brivetro.PupilClient.utils.RoleChecker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

/** Classes and family, data centre and analysis, each job from the app's start after login. */
@RunWith(RobolectricTestRunner.class)
public class ClassTest {

    /** The user's school class application to that class code, as the server holds it; null if none. */
    static JsonObject application(String userId, String code) {
        // Scans every row of ts_class_apply, matching the class code against the teacher_id
        // column; e.g. application("3", "501") finds the row whose user_id is "3" and whose
        // teacher_id is "501", and the first such row wins.
        for (JsonElement e : StubServer.state().table("ts_class_apply")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("user_id").getAsString().equals(userId) && a.get("teacher_id").getAsString().equals(code)) {
                return a;
            }
        }
        // Returning null rather than failing lets callers poll with waitFor until the row appears.
        return null;
    }

    static View dialogView(int id) {
        // Looks only in the most recently shown dialog, so a test must read its views before
        // another dialog is opened.
        Dialog shown = ShadowDialog.getLatestDialog();
        View view = shown.findViewById(id);
        // Asserting here makes a missing view fail at the lookup rather than as a
        // NullPointerException in the caller.
        assertNotNull(view);
        return view;
    }

    @Test
    public void joiningAClassFromMineStoresTheApplicationAndShowsItsStatus() throws Exception {
        seed();
        Activity main = mine("pupil02", "654321");
        // With no application yet, the status row offers to join.
        assertEquals("申请加入", text(main, R.id.my_applyStatus));
        TestApp.click(main, R.id.my_applyLayout);
        ((EditText) dialogView(R.id.main_class_code)).setText("999");
        // 999 matches no class, so after the query settles the not-found notice must show.
        dialogView(R.id.main_check).performClick();
        TestApp.settle(1000);
        assertEquals(View.VISIBLE, dialogView(R.id.class_not_found).getVisibility());

        ((EditText) dialogView(R.id.main_class_code)).setText("501");
        // 501 is the class code that pupil rows in ts_class_apply carry in teacher_id, so the
        // query finds the class and its teacher.
        dialogView(R.id.main_check).performClick();
        assertTrue(TestApp.waitFor(() -> ((TextView) dialogView(R.id.main_teacher_name)).getText().toString().contains("王老师"), 5000));
        dialogView(R.id.main_submit).performClick();
        // The submit is asynchronous, so the row is awaited; status "1" is the pending-join state
        // that the status text then reports.
        assertTrue(TestApp.waitFor(() -> application("3", "501") != null, 5000));
        assertEquals("1", application("3", "501").get("status").getAsString());
        assertTrue(TestApp.waitFor(() -> text(main, R.id.my_applyStatus).equals("等待教师处理加入申请"), 5000));
    }

    @Test
    public void leavingTheClassFromMineAsksTheTeacher() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        // Waits for the in-class status, so the exit row is tapped only after the class has
        // loaded.
        assertTrue(TestApp.waitFor(() -> text(main, R.id.my_inClassStatus).equals("在班"), 5000));
        TestApp.click(main, R.id.my_exitClassLayout);
        dialogView(R.id.tv_yes).performClick();
        // Leaving does not delete pupil 2's application; it moves it to status "4", which the Mine
        // tab shows as an exit awaiting the teacher.
        assertTrue(TestApp.waitFor(() -> "4".equals(application("2", "501").get("status").getAsString()), 5000));
        assertTrue(TestApp.waitFor(() -> text(main, R.id.my_applyStatus).equals("等待教师处理退出申请"), 5000));
    }

    @Test
    public void aPendingJoinIsRevokedWhenTappedBeforeItsClassHasLoaded() throws Exception {
        seed();
        // The pending join (status "1") is placed on the server before login, so the Mine tab
        // shows it as soon as it loads.
        StubServer.state().table("ts_class_apply").add(record("id", "2", "class_id", "1", "teacher_id", "501", "user_id", "3",
                "apply_time", "2024-09-01 08:00:00", "status", "1"));
        Activity main = mine("pupil02", "654321");
        assertTrue(TestApp.waitFor(() -> text(main, R.id.my_applyStatus).equals("等待教师处理加入申请"), 5000));
        // the pending application opens to be revoked; the pupil taps before the class details come back
        main.findViewById(R.id.my_applyLayout).performClick();
        dialogView(R.id.main_submit).performClick();
        // Revoking sets the same row to status "0" rather than removing it.
        assertTrue(TestApp.waitFor(() -> "0".equals(application("3", "501").get("status").getAsString()), 5000));
    }

    @Test
    public void joiningWithNoCodeQueriedWhileInAClassAsksForTheCode() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        assertTrue(TestApp.waitFor(() -> text(main, R.id.my_inClassStatus).equals("在班"), 5000));
        TestApp.click(main, R.id.my_applyLayout);
        // Kept so the test can check that the dialog is neither closed nor replaced by the refused
        // submit.
        Dialog join = ShadowDialog.getLatestDialog();
        // No code has been queried in this dialog, so the submit has nothing to apply to.
        dialogView(R.id.main_submit).performClick();
        TestApp.settle(300);
        assertEquals("请先查询班级码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Reference equality: the join dialog is still the latest one shown.
        assertTrue(join == ShadowDialog.getLatestDialog());
        // Pupil 2's application keeps its status "2", showing that the server was not asked to
        // change it.
        assertEquals("2", application("2", "501").get("status").getAsString());
    }

    /** Lays a list out as a screen would, so its rows exist. */
    static androidx.recyclerview.widget.RecyclerView laidOut(Activity a, int id) {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(id);
        // A RecyclerView creates child rows only once measured and laid out; exact 480 × 800 specs
        // give it a phone-sized area to fill.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static JsonObject outsideApplication(String userId) {
        // Outside-class applications sit in their own table and are keyed by student_id alone, so
        // this returns the first of the pupil's applications.
        for (JsonElement e : StubServer.state().table("outsideApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("student_id").getAsString().equals(userId)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void anOutsideClassIsJoinedThenWithdrawnFromTheRecords() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        TestApp.click(main, R.id.tab_homework_radio);
        Activity classes = open(main, R.id.tv_join_class);
        assertTrue(classes instanceof MyClassActivity);
        TestApp.click(classes, R.id.tv_more);
        // The "more" menu is a PopupWindow rather than a dialog, so it is found through the
        // application shadow; menu_item2 opens the outside-class join dialog.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(classes.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_item2).performClick();
        TestApp.settle(300);
        ((EditText) dialogView(R.id.et_class_code)).setText("9999");
        // 9999 is unknown to the server, so the not-found notice must show.
        dialogView(R.id.btn_search).performClick();
        assertTrue(TestApp.waitFor(() -> dialogView(R.id.tv_notfound).getVisibility() == View.VISIBLE, 5000));
        ((EditText) dialogView(R.id.et_class_code)).setText("9001");
        // 9001 is found, and the class info block shows with its teacher.
        dialogView(R.id.btn_search).performClick();
        assertTrue(TestApp.waitFor(() -> dialogView(R.id.rl_info).getVisibility() == View.VISIBLE, 5000));
        assertTrue(((TextView) dialogView(R.id.class_name_join)).getText().toString().contains("李老师"));
        dialogView(R.id.btn_submit).performClick();
        assertTrue(TestApp.waitFor(() -> outsideApplication("2") != null, 5000));
        assertEquals("1", outsideApplication("2").get("status").getAsString());
        // After a successful submit the classes screen marks that there is a new record to view.
        assertTrue(TestApp.waitFor(() -> classes.findViewById(R.id.tv_viewNew).getVisibility() == View.VISIBLE, 5000));

        Activity records = open(classes, R.id.tv_recApply);
        assertTrue(records instanceof ApplyClassRecordActivity);
        // Gives the records time to load before the list is laid out.
        TestApp.settle(1000);
        androidx.recyclerview.widget.RecyclerView list = laidOut(records, R.id.recyclerView);
        View row = null;
        // Keeps the last row whose text contains the teacher's name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestApp.withText(list.getChildAt(i), "李老师") != null) {
                row = list.getChildAt(i);
            }
        }
        // On failure the message lists every text on the records screen, to show what was there
        // instead.
        assertNotNull(TestApp.texts(records).toString(), row);
        assertNotNull(TestApp.withText(row, "等待系统确认"));
        // The row's icon withdraws the application once the popup is confirmed; the status then
        // becomes "4".
        row.findViewById(R.id.img_apply_icon).performClick();
        ProfileTest.popup("确定");
        assertTrue(TestApp.waitFor(() -> "4".equals(outsideApplication("2").get("status").getAsString()), 5000));
    }

    /** A GET as a phone's browser makes it (through this JVM's proxy, the stub server); the page's text. */
    static String visit(String url) throws Exception {
        // try-with-resources closes the stream, and the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aParentsWechatIsBoundThroughTheSharedLink() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        Activity homeSchool = open(main, R.id.home_school_layout);
        assertTrue(homeSchool instanceof HomeSchoolActivity);
        // "去绑定" on slot 0 means the parent's WeChat is not bound yet.
        assertTrue(TestApp.waitFor(() -> text(homeSchool, R.id.share_friend_bind_0).equals("去绑定"), 5000));
        // without WeChat on the device, the bind link is offered as a QR code to scan
        TestApp.click(homeSchool, R.id.share_friend_bind_0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the parent scans it; WeChat's OAuth sends the parent's browser on to the link's redirect page
        String page = visit("http://www.school-portal.example/login/by/boundaccount.html?user_id=2&code=parent-wx-01"
                + "&state=weixinbase_app_bound_family");
        // The page text is the failure message, so a wrong page shows what it said.
        assertTrue(page, page.contains("家长微信绑定成功"));
        // The redirect stored the code from the link as user 2's family_weixin.
        assertEquals("parent-wx-01", user("2").get("family_weixin").getAsString());

        // A fresh HomeSchoolActivity asks the server again; slot 0 is the parent's binding and
        // slot 1 the pupil's own, which stays unbound.
        Activity again = open(main, R.id.home_school_layout);
        assertTrue(TestApp.waitFor(() -> text(again, R.id.share_friend_bind_0).equals("已绑定"), 5000));
        assertEquals("去绑定", text(again, R.id.share_friend_bind_1));
    }

    /** A parent's WeChat unbound since the last look: the pupil is no longer taken for a parent's child. */
    @Test
    public void anUnboundParentIsNoLongerTakenForBound() throws Exception {
        seed();
        // Bound before login, so the first look already shows slot 0 as bound.
        user("2").addProperty("family_weixin", "parent-wx-01");
        Activity main = mine("pupil01", "123456");
        Activity homeSchool = open(main, R.id.home_school_layout);
        assertTrue(TestApp.waitFor(() -> text(homeSchool, R.id.share_friend_bind_0).equals("已绑定"), 5000));
        // Cleared on the server only after that first look, so the second screen must refresh
        // rather than reuse what it saw.
        user("2").addProperty("family_weixin", "");
        Activity again = open(main, R.id.home_school_layout);
        assertTrue(TestApp.waitFor(() -> text(again, R.id.share_friend_bind_0).equals("去绑定"), 5000));
        // The refresh also resets the app-wide role flag, and not just the label.
        assertFalse(RoleChecker.isParent());
    }

    /** The pupil's own WeChat unbound since the last look: the pupil is no longer taken for bound. */
    @Test
    public void anUnboundPupilIsNoLongerTakenForBound() throws Exception {
        seed();
        user("2").addProperty("weixin", "pupil-wx-01");
        Activity main = mine("pupil01", "123456");
        Activity homeSchool = open(main, R.id.home_school_layout);
        assertTrue(TestApp.waitFor(() -> text(homeSchool, R.id.share_friend_bind_1).equals("已绑定"), 5000));
        // Cleared after the first look, as in the parent case, but for the pupil's own weixin
        // field.
        user("2").addProperty("weixin", "");
        Activity again = open(main, R.id.home_school_layout);
        assertTrue(TestApp.waitFor(() -> text(again, R.id.share_friend_bind_1).equals("去绑定"), 5000));
        // The static student flag must follow the refreshed binding.
        assertFalse(RoleChecker.student);
    }

    @Test
    public void aQrCodeIsSavedToTheGallery() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        Activity qr = open(main, R.id.my_qrCode);
        // Permission is granted before the tap, since saving writes to external storage.
        org.robolectric.Shadows.shadowOf(qr.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File gallery = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "brivetro");
        TestApp.click(qr, R.id.iv_ts_qrcode);
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_save_dialog_qrcode).performClick();
        assertTrue(TestApp.waitFor(() -> gallery.listFiles() != null && gallery.listFiles().length == 1, 5000));
        assertTrue(gallery.listFiles()[0].length() > 0);
        // the app shows the dialog from a looper thread of its own and closes it there: the test ends once it
        // has closed, since a closing that meets the teardown crashes that thread, and the app's CrashHandler
        // then finishes all activities (the shared ActivityStack) 3 s later, in the next test
        assertTrue(TestApp.waitFor(() -> !dialog.isShowing(), 5000));
    }

    /** The percent the data centre's arc shows (the view draws it; it has no getter). */
    static int shownPercent(Activity a) throws Exception {
        // The arc keeps its value in a private field, read here by reflection.
        java.lang.reflect.Field percent = com.brivetro.PupilClient.view.ArcProgressView.class.getDeclaredField("percent");
        percent.setAccessible(true);
        return percent.getInt(a.findViewById(R.id.process_theory));
    }

    @Test
    public void theDataCentreShowsTheUnitsKnowledgePointsAndTheShareMastered() throws Exception {
        seed();
        Activity centre = open(mine("pupil01", "123456"), R.id.data_center);
        // unit 01030101 of version 1, grade 3 has 4 words and 2 grammar points; the server holds one
        // mastered word (level 80) for pupil01
        assertTrue(TestApp.waitFor(() -> text(centre, R.id.text_kns_total).equals("共有知识点：6个"), 5000));
        TestApp.settle(2500);
        // One mastered point out of six is 1/6 ≈ 16.7%, and the arc holds the whole number 16.
        assertEquals(16, shownPercent(centre));
    }

    static JsonObject record(String... fields) {
        JsonObject r = new JsonObject();
        // Arguments are taken as key, value pairs, so record("id", "7001") gives {"id":"7001"};
        // every value is stored as a string, and an odd count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            r.addProperty(fields[i], fields[i + 1]);
        }
        return r;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dailyPracticeIsChartedByQuestionTypeFromTheServersRecords() throws Exception {
        seed();
        // what the server holds for pupil01 by now: one daily practice uploaded an hour ago
        String now = java.time.LocalDateTime.now().minusHours(1).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Replacing both tables with empty arrays leaves only the rows added below.
        StubServer.state().data().add("practiceRecords", new com.google.gson.JsonArray());
        StubServer.state().data().add("testRecords", new com.google.gson.JsonArray());
        StubServer.state().table("practiceRecords").add(record("id", "7001", "user_id", "2", "practice_type", "1",
                "practice_id", "5001", "version_id", "1", "grade_id", "3", "duration_time", "300", "score", "12", "submit_time", now));
        // The two 2900 rows (scores 4 and 5) form one bar; the 3100 row (score 3) forms the other.
        StubServer.state().table("testRecords").add(record("practice_record_id", "7001", "user_id", "2", "test_type", "2900", "score", "4"));
        StubServer.state().table("testRecords").add(record("practice_record_id", "7001", "user_id", "2", "test_type", "2900", "score", "5"));
        StubServer.state().table("testRecords").add(record("practice_record_id", "7001", "user_id", "2", "test_type", "3100", "score", "3"));
        Activity centre = open(mine("pupil01", "123456"), R.id.data_center);
        android.widget.GridView grid = centre.findViewById(R.id.grid_view);
        // Item 0 of the data centre grid opens the daily-practice analysis.
        grid.performItemClick(null, 0, 0);
        Activity analysis = TestApp.next(centre, 3000);
        assertEquals("日常考察", text(analysis, R.id.tv_title));
        java.lang.reflect.Field field = com.brivetro.PupilClient.view.MyHistogramView.class.getDeclaredField("messages");
        field.setAccessible(true);
        // The histogram's bars are read from its private list by reflection.
        java.util.List<com.brivetro.PupilClient.entity.SLDMessage> bars =
                (java.util.List<com.brivetro.PupilClient.entity.SLDMessage>) field.get(analysis.findViewById(R.id.hv_grade));
        assertTrue(TestApp.waitFor(() -> bars.size() == 2, 5000));
        assertEquals("阅读理解", bars.get(0).getName());
        // (4 + 5) / 2 = 4.5: the bar shows the mean score of its question type.
        assertEquals(4.5f, bars.get(0).getMySLD(), 0.01f);
        assertEquals("语法填空", bars.get(1).getName());
        assertEquals(3f, bars.get(1).getMySLD(), 0.01f);
    }

    @Test
    public void theAnalysisOfABookWithNoUnitsClosesItsProgressDialog() throws Exception {
        seed();
        // pupil01's textbook is now grade 5's, a book the local teaching content has no units for
        StubServer.state().find("ts_user_default_book", "user_id", "2").addProperty("grade_id", "5");
        Activity centre = open(mine("pupil01", "123456"), R.id.data_center);
        android.widget.GridView grid = centre.findViewById(R.id.grid_view);
        // Item 1 opens the homework analysis, which starts with a progress dialog.
        grid.performItemClick(null, 1, 1);
        Activity analysis = TestApp.next(centre, 3000);
        assertEquals("作业学情", text(analysis, R.id.tv_title));
        Dialog updating = ShadowDialog.getLatestDialog();
        assertTrue(updating instanceof android.app.ProgressDialog);
        // Even with no units to analyse, the dialog must close within 3 s.
        assertTrue(TestApp.waitFor(() -> !updating.isShowing(), 3000));
    }
}
