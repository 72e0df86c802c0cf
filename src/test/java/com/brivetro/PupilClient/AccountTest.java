package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlTool;
import com.brivetro.PupilClient.view.AuthDialog;
import com.brivetro.PupilClient.view.LoginFailDialog;
import com.brivetro.PupilClient.view.UpdateDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account jobs (issue 3), each from the app's launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        TestApp.server();
    }

    /** The first value of a query on the user's database, as text; null when no row. */
    static String value(String sql, String... args) {
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** #5: a pupil logs in with account and password; the login-time sync fills the local database; the main screen opens. */
    @Test
    public void passwordLoginSyncsAndOpensMain() throws Exception {
        Activity reached = TestApp.loginAs("pupil01", "123456");
        assertTrue(String.valueOf(reached), reached instanceof MainActivity);
        assertEquals(2, MyApplication.getStudentId());
        assertEquals("01030101", value("select unit_id from ts_user_default_book where user_id=?", "2"));
        assertEquals("小明", value("select name from ts_user where id=?", "2"));
        assertEquals("1", value("select course_id from ts_course_history where user_id=?", "2"));
        assertEquals("通用版", value("select alias from ts_book_version_alias where id=?", "1"));
        assertEquals("1", value("select content from ts_config where describe=?", "TsConfig"));
    }

    /** Types the account and password on the login screen, presses login and lets the app answer. */
    static void press(LoginActivity login, String user, String password) {
        TestApp.type(login, R.id.account, user);
        TestApp.type(login, R.id.password, password);
        TestApp.click(login, R.id.login_btn);
        TestApp.settle(1500);
    }

    /** A user of the server's state, added for one test (made from pupil01 with the given fields). */
    static void addUser(String id, String username, String... fields) {
        JsonObject user = StubServer.state().user("2").deepCopy();
        user.addProperty("id", id);
        user.addProperty("username", username);
        for (int i = 0; i < fields.length; i += 2) {
            user.addProperty(fields[i], fields[i + 1]);
        }
        StubServer.state().table("users").add(user);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * #5 the refusals: an empty password gets the app's message; a wrong password or an unknown
     * account the failure dialog; a disabled account its message; an unauthorised one the
     * authorisation dialog with the server's reason.
     */
    @Test
    public void refusedLoginsGetTheirMessages() throws Exception {
        addUser("902", "pupil902", "status", "0");
        addUser("903", "pupil903", "authorised", "0");
        LoginActivity login = TestApp.toLogin();

        press(login, "pupil01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        press(login, "pupil01", "654321");
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(failed), failed instanceof LoginFailDialog);
        assertTrue(text(failed, R.id.set_who_note_topartical).contains("pupil01"));
        failed.dismiss();

        press(login, "nobody", "123456");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginFailDialog);
        ShadowDialog.getLatestDialog().dismiss();

        press(login, "pupil902", "123456");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("用户被禁用"));

        press(login, "pupil903", "123456");
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth instanceof AuthDialog);
        assertTrue(text(auth, R.id.auth_msg).contains("尚未开通"));
        assertTrue(TestApp.next(login, 500) == null);
    }

    /** #5 auto-login: after a login, the next start logs the stored user in again and opens the main screen. */
    @Test
    public void storedLoginLogsInAtTheNextStart() throws Exception {
        assertTrue(TestApp.loginAs("pupil01", "123456") instanceof MainActivity);
        Activity reached = TestApp.next(TestApp.toLogin(), 20000);
        assertTrue(String.valueOf(reached), reached instanceof MainActivity);
        assertEquals(2, MyApplication.getStudentId());
    }

    /** #5: an account text "c:p=…,d=…,u=…" switches to that test server and logs its user in there. */
    @Test
    public void accountTextSwitchesTheTestServer() throws Exception {
        Activity reached = TestApp.loginAs("c:p=beta,d=b,u=pupil02", "654321");
        assertTrue(String.valueOf(reached), reached instanceof MainActivity);
        assertEquals("http://api-beta.b.service.example/Studenttool/", UrlTool.BASE_URL);
        assertEquals(3, MyApplication.getStudentId());
    }

    /** #5: a newer release offers the update dialog before the login; skipping it logs in. */
    @Test
    public void newerReleaseOffersTheUpdate() throws Exception {
        JsonObject release = StubServer.state().object("appVersions").getAsJsonObject("tsStudyingPrimary");
        release.addProperty("version", "1.1");
        try {
            LoginActivity login = TestApp.toLogin();
            press(login, "pupil01", "123456");
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof UpdateDialog);
            assertEquals("V1.1", text(update, R.id.version_tv));
            update.findViewById(R.id.skip_btn).performClick();
            assertTrue(TestApp.next(login, 20000) instanceof MainActivity);
        } finally {
            release.addProperty("version", "1.0");
        }
    }
}
