/*
 * Exercises profile and settings activities that are started straight from an Intent after login,
 * reusing ProfileTest's seed, mine, open, text and user helpers. The helpers here do by hand what
 * the framework does between screens. returned passes a finished editor's result code and intent
 * back to the profile screen, and pickRow and choose tap list rows and dialog items by their text.
 * row adds records to the stub server's tables and field reads fields from the server's user
 * record. Each test edits on a screen, saves, and then checks the user record on the server.
 */
package com.brivetro.PupilClient;

import static com.brivetro.PupilClient.TestApp.withText;
import static com.brivetro.PupilClient.ProfileTest.mine;
import static com.brivetro.PupilClient.ProfileTest.open;
import static com.brivetro.PupilClient.ProfileTest.seed;
import static com.brivetro.PupilClient.ProfileTest.text;
import static com.brivetro.PupilClient.ProfileTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivetro.PupilClient.activity.MineActivity;
import com.brivetro.PupilClient.activity.PersonInfomationActivity;
import com.brivetro.PupilClient.activity.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The older settings and profile screens, which nothing in the app opens: each started as
 * its own screen after login, its edit saved through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * The Intent names the screen explicitly on the application context, because no screen in the
     * app links to these.
     */
    static Activity started(Class<? extends Activity> screen) throws Exception {
        return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Hands the editor's result back to the profile screen that started it, as Android does when it closes. */
    static void returned(Activity info, Activity editor) {
        assertTrue(editor.isFinishing());
        // Robolectric delivers no result between activities on its own, so the intent that info
        // started the editor with is paired with the editor's result code and intent and handed to
        // info.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestApp.settle(300);
    }

    /** Taps the row showing this text in the screen's list, once the list has come from the server. */
    static void pickRow(Activity a, int listId, String row) {
        ListView list = a.findViewById(listId);
        // Rows come from the server, so the helper waits up to 5 s for a non-empty adapter; an
        // empty list fails here rather than later in the loop.
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row for withText to search.
            // performItemClick, with the position also used as the id, fires the list's item
            // listener as a tap would.
            View item = list.getAdapter().getView(i, null, list);
            if (withText(item, row) != null) {
                list.performItemClick(item, i, i);
                TestApp.settle(300);
                return;
            }
        }
        // Reached only when no row in the adapter shows the text.
        throw new AssertionError("no " + row + " in the list");
    }

    /** Taps this item of the list dialog shown last. */
    static void choose(String item) {
        // The dialog may appear only after a server reply, so the helper waits until the latest
        // AlertDialog exists and is showing.
        assertTrue(TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            // contentEquals compares the String with each CharSequence item character by
            // character, so the match holds even when the items aren't String instances.
            if (item.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                TestApp.settle(300);
                return;
            }
        }
        throw new AssertionError("no " + item + " to choose");
    }

    /**
     * Field names and values alternate in the arguments, so ("zones", "id", "3002") adds a row
     * {id: "3002"}. Every value is stored as a JSON string, and an odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    static void row(String table, String... fieldsAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        StubServer.state().table(table).add(row);
    }

    static String field(String userId, String name) {
        JsonObject u = user(userId);
        // A field missing from the user record reads as an empty string, so waitFor checks on it
        // return false instead of throwing.
        return u.has(name) ? u.get(name).getAsString() : "";
    }

    @Test
    public void anEmailAndAPhoneEditedOnTheOlderProfileScreenAreSavedThroughTheServer() throws Exception {
        seed();
        mine("pupil01", "123456");
        Activity info = started(PersonInfomationActivity.class);
        Activity email = open(info, R.id.email_layout);
        TestApp.type(email, R.id.et_email, "xiaoming@school");
        TestApp.click(email, R.id.tv_save);
        // The editor stays open after save with this address, so the refusal is read from
        // isFinishing being false.
        assertFalse("an address without its domain's end is refused", email.isFinishing());
        TestApp.type(email, R.id.et_email, "xiaoming@school.cn");
        TestApp.click(email, R.id.tv_save);
        // Only the complete address finishes the editor, and its result is then handed back to
        // info.
        returned(info, email);

        Activity phone = open(info, R.id.phone_layout);
        // The phone editor opens holding the number the server has for pupil01.
        assertEquals("13800000001", text(phone, R.id.editphone_edit));
        TestApp.type(phone, R.id.editphone_edit, "13912345678");
        TestApp.click(phone, R.id.editphone_confirm);
        returned(info, phone);
        assertEquals("xiaoming@school.cn", text(info, R.id.email_text));
        assertEquals("13912345678", text(info, R.id.phone_text));

        // Nothing reaches the server until btn_save; before that, the email and mobile edits were
        // only shown on info.
        TestApp.click(info, R.id.btn_save);
        assertTrue(TestApp.waitFor(() -> "xiaoming@school.cn".equals(field("2", "email")), 5000));
        assertEquals("13912345678", field("2", "mobile"));
        assertTrue(TestApp.waitFor(info::isFinishing, 5000));
    }

    @Test
    public void movingToAJuniorSchoolInAnotherDistrictSavesAreaSchoolGradeAndClass() throws Exception {
        seed();
        // another district of the city, with its own textbook version and a junior school with a class in 七年级
        row("zones", "id", "3002", "city_id", "328", "name", "市中区");
        row("schools", "id", "201", "zone_id", "3002", "name", "市中实验中学", "code", "SZ201", "school_type", "2");
        row("classes", "id", "51", "school_id", "201", "grade_id", "7", "name", "七年级一班", "teacher_id", "0");
        row("versionAliases", "id", "8", "province_id", "15", "city_id", "328", "zone_id", "3002", "book_version_id", "1",
                "school_type", "1", "alias", "市中版", "status", "1", "created_at", "2024-09-02 00:00:00",
                "updated_at", "2024-09-02 00:00:00");
        mine("pupil01", "123456");
        Activity info = started(PersonInfomationActivity.class);

        Activity area = open(info, R.id.area_layout);
        TestApp.click(area, R.id.tv_province);
        // Each picker's items depend on the choice before it, so province, city and district are
        // chosen in that order, each after its dialog shows.
        choose("山东省");
        TestApp.click(area, R.id.tv_city);
        choose("济南市");
        TestApp.click(area, R.id.tv_zone);
        choose("市中区");
        assertEquals("山东省 济南市 市中区", text(area, R.id.et_area));
        TestApp.click(area, R.id.tv_save);
        returned(info, area);
        // the new district's version, and what depends on the district emptied
        assertTrue(TestApp.waitFor(() -> "市中版".equals(text(info, R.id.version_text)), 5000));
        assertEquals("山东省 济南市 市中区", text(info, R.id.area_text));
        assertEquals("", text(info, R.id.school_text));

        Activity education = open(info, R.id.education_layout);
        TestApp.click(education, R.id.rl_level2);
        returned(info, education);
        // The second education level row sets the education shown on info to 初中.
        assertEquals("初中", text(info, R.id.education_text));

        Activity school = open(info, R.id.school_layout);
        pickRow(school, R.id.lv_school, "市中实验中学");
        returned(info, school);

        Activity grade = open(info, R.id.grade_layout);
        // With a junior school chosen, the grade screen hides its primary grades, so only grades
        // such as 七年级 can be tapped.
        assertEquals("a junior school's grades only", View.GONE, grade.findViewById(R.id.primary_grade_layout).getVisibility());
        TestApp.click(grade, R.id.grade7_layout);
        returned(info, grade);

        Activity clazz = open(info, R.id.class_layout);
        pickRow(clazz, R.id.lv_class, "七年级一班");
        returned(info, clazz);
        // The picked class also sets the grade text on info.
        assertEquals("七年级", text(info, R.id.grade_text));
        assertEquals("七年级一班", text(info, R.id.class_text));

        TestApp.click(info, R.id.btn_save);
        // The save writes zone, school, school name, grade, class and school type to user 2's
        // record; version_alias_id is waited for on its own.
        assertTrue(TestApp.waitFor(() -> "51".equals(field("2", "class_id")), 5000));
        assertEquals("3002", field("2", "zone_id"));
        assertEquals("201", field("2", "school_id"));
        assertEquals("市中实验中学", field("2", "school_name"));
        assertEquals("7", field("2", "grade_id"));
        assertEquals("2", field("2", "school_type"));
        assertTrue(TestApp.waitFor(() -> "8".equals(field("2", "version_alias_id")), 5000));
        assertTrue(TestApp.waitFor(info::isFinishing, 5000));
    }

    @Test
    public void theOlderSettingsScreenJoinsAClassByItsTeacherCode() throws Exception {
        seed();
        mine("pupil02", "654321");
        Activity settings = started(SettingActivity.class);
        // The screen fills in the user's name from the server, so the test waits for it before
        // reading the class state.
        assertTrue(TestApp.waitFor(() -> "小红".equals(text(settings, R.id.user_name)), 5000));
        assertEquals("不在班", text(settings, R.id.clascode_text));
        TestApp.click(settings, R.id.join_class_layout);
        PopupWindow query = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The code field is the first child of the query popup's contentLayout.
        EditText code = (EditText) ((android.view.ViewGroup) query.getContentView().findViewById(R.id.contentLayout)).getChildAt(0);
        code.setText("501");
        withText(query.getContentView(), "查询").performClick();
        // the class found: its teacher, confirmed
        assertTrue(TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != query, 5000));
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(withText(confirm, "申请加入"));
        withText(confirm, "确定").performClick();
        // Confirming stores an application from user 3 to class 501 with status 1, and the screen
        // then shows that it awaits the teacher.
        assertTrue(TestApp.waitFor(() -> ClassTest.application("3", "501") != null, 5000));
        assertEquals("1", ClassTest.application("3", "501").get("status").getAsString());
        assertTrue(TestApp.waitFor(() -> "等待教师处理加入申请".equals(text(settings, R.id.update)), 5000));
    }

    @Test
    public void theOlderSettingsScreenDownloadsAnUpdateUnderAMegabyte() throws Exception {
        seed();
        mine("pupil01", "123456");
        // The release record is changed before the settings screen starts, so the version check
        // the screen makes finds 9.0.
        JsonObject release = StubServer.state().object("appVersions").getAsJsonObject("tsStudyingPrimary");
        release.addProperty("version", "9.0");
        // 524288 bytes is 512 KB, the under-one-megabyte package case.
        release.addProperty("size", "524288");
        Activity settings = started(SettingActivity.class);
        assertTrue(TestApp.waitFor(() -> "新版本V9.0".equals(text(settings, R.id.shuaxin)), 5000));
        TestApp.click(settings, R.id.update_layout);
        // the half-megabyte package
        ProfileTest.updatesAndInstalls(settings, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theOlderMineScreenAsksToLeaveTheClass() throws Exception {
        seed();
        mine("pupil01", "123456");
        Activity mine = started(MineActivity.class);
        // The screen shows pupil01 as in a class once its data loads; the edit row then offers a
        // dialog to leave.
        assertTrue(TestApp.waitFor(() -> "在班".equals(text(mine, R.id.on_duty)), 5000));
        TestApp.click(mine, R.id.edit_info_layout);
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请退出"));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm).performClick();
        // Confirming changes the status of pupil01's application to class 501 to 4, and the screen
        // shows that the request awaits the teacher.
        assertTrue(TestApp.waitFor(() -> "4".equals(ClassTest.application("2", "501").get("status").getAsString()), 5000));
        assertTrue(TestApp.waitFor(() -> "等待教师处理退出申请".equals(text(mine, R.id.action_class)), 5000));
    }
}
