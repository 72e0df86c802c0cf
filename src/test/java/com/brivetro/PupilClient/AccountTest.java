package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.LoginDynamicActivity;
import com.brivetro.PupilClient.activity.PerfectUserInfoActivity;
import com.brivetro.PupilClient.activity.PhoneRegisterActivity;
import com.brivetro.PupilClient.activity.PhoneRegisterNewActivity;
import com.brivetro.PupilClient.activity.RegisterActivity;
import com.brivetro.PupilClient.activity.RegisterSuccessActivity;
import com.brivetro.PupilClient.activity.ResetPasswordActivity;
import com.brivetro.PupilClient.activity.RetrieveAccountActivity;
import com.brivetro.PupilClient.activity.SettingPasswordActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlTool;
import com.brivetro.PupilClient.fragment.login.LoginDialog;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.Md5Utils;
import com.brivetro.PupilClient.view.AccountInfoDialog;
import com.brivetro.PupilClient.view.AuthDialog;
import com.brivetro.PupilClient.view.ChoiceDialog;
import com.brivetro.PupilClient.view.LoginFailDialog;
import com.brivetro.PupilClient.view.UpdateDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The account jobs, each from the app's launcher against the stub server. */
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

    /** A pupil logs in with account and password; the login-time sync fills the local database; the main screen opens. */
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

    /** A user of the server's state, added for one test (made from pupil01 with the given fields, a new id). */
    static void addUser(String username, String... fields) {
        int id = 0;
        for (com.google.gson.JsonElement e : StubServer.state().table("users")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject user = StubServer.state().user("2").deepCopy();
        user.addProperty("id", String.valueOf(id + 1));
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
     * The refusals: an empty password gets the app's message; a wrong password or an unknown
     * account the failure dialog; a disabled account its message; an unauthorised one the
     * authorisation dialog with the server's reason.
     */
    @Test
    public void refusedLoginsGetTheirMessages() throws Exception {
        addUser("tester902", "status", "0");
        addUser("tester903", "authorised", "0");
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

        press(login, "tester902", "123456");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("用户被禁用"));

        press(login, "tester903", "123456");
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth instanceof AuthDialog);
        assertTrue(text(auth, R.id.auth_msg).contains("尚未开通"));
        assertTrue(TestApp.next(login, 500) == null);
    }

    /** The password's eye shows the password on a tap, and then looks other than before (隐藏, not 显示). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePasswordEyeShowsThePasswordAndChangesItsWord() throws Exception {
        LoginActivity login = TestApp.toLogin();
        TestApp.type(login, R.id.password, "123456");
        ImageView eye = login.findViewById(R.id.iv_password);
        assertTrue(eye.isShown());
        int hidden = corner(eye);
        TestApp.click(login, R.id.iv_password);
        assertTrue(((EditText) login.findViewById(R.id.password)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        assertNotEquals(hidden, corner(eye));
    }

    /** The colour the image draws at its top left corner (its tile's colour). */
    private static int corner(ImageView image) {
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    /** Back from the SMS login screen, a refused password login closes its 正在登录 dialog and offers the failure dialog. */
    @Test
    public void passwordLoginAfterTheSmsLoginScreenIsAnswered() throws Exception {
        LoginActivity login = TestApp.toLogin();
        TestApp.click(login, R.id.tv_login_dynamic);
        TestApp.back(TestApp.next(login, 5000), login);
        press(login, "pupil01", "654321");
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof LoginFailDialog);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Auto-login: after a login, the next start logs the stored user in again and opens the main screen. */
    @Test
    public void storedLoginLogsInAtTheNextStart() throws Exception {
        assertTrue(TestApp.loginAs("pupil01", "123456") instanceof MainActivity);
        Activity reached = TestApp.next(TestApp.toLogin(), 20000);
        assertTrue(String.valueOf(reached), reached instanceof MainActivity);
        assertEquals(2, MyApplication.getStudentId());
    }

    /**
     * The password is not kept as typed; the login screen, filled in from what is kept, logs in
     * with it, as it does with a password an earlier version kept as typed.
     */
    @Test
    public void theKeptPasswordIsNotTheTypedOneAndStillLogsIn() throws Exception {
        assertTrue(TestApp.loginAs("pupil01", "123456") instanceof MainActivity);
        android.content.SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
        assertNotEquals("123456", data.getString("password", ""));
        for (String kept : new String[] {data.getString("password", ""), "123456"}) {
            data.edit().putString("password", kept).commit();
            MyApplication.setUserId(1);
            LoginActivity login = TestApp.toLogin();
            assertEquals("pupil01", ((EditText) login.findViewById(R.id.account)).getText().toString());
            TestApp.click(login, R.id.login_btn);
            assertTrue(kept, TestApp.next(login, 20000) instanceof MainActivity);
        }
    }

    /** An account text "c:p=…,d=…,u=…" switches to that test server and logs its user in there. */
    @Test
    public void accountTextSwitchesTheTestServer() throws Exception {
        Activity reached = TestApp.loginAs("c:p=beta,d=b,u=pupil02", "654321");
        assertTrue(String.valueOf(reached), reached instanceof MainActivity);
        assertEquals("http://api-beta.b.service.example/Studenttool/", UrlTool.BASE_URL);
        assertEquals(3, MyApplication.getStudentId());
    }

    /** A newer release offers the update dialog before the login; skipping it logs in. */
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

    /** A login hand-over as another app of the product sends it: a link, opened by the activity the manifest names for it. */
    static Activity handOver(String query) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.brivetro.pupilclient://login?" + query))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        return TestApp.start(link.setClassName(opens.packageName, opens.name));
    }

    /** A hand-over of type 1st logs its user in with the server's one-time token. */
    @Test
    public void handOverLogsItsUserIn() throws Exception {
        JsonObject token = new JsonObject();
        token.addProperty("uid", "3");
        token.addProperty("fr", "7f3a9c");
        StubServer.state().table("handovers").add(token);
        Activity reached = TestApp.next(TestApp.toLogin(handOver("uid=3&fr=7f3a9c&type=1st")), 20000);
        assertTrue(String.valueOf(reached), reached instanceof MainActivity);
        assertEquals(3, MyApplication.getStudentId());
        assertEquals("1", token.get("used").getAsString());
    }

    /** A hand-over of type 3rd asks for an account to bind the outside one to; a wrong password is refused in the dialog. */
    @Test
    public void handOverBindsAnOutsideAccount() throws Exception {
        LoginActivity login = TestApp.toLogin(handOver("uid=wx7781&type=3rd"));
        LoginDialog bind = (LoginDialog) login.getSupportFragmentManager().findFragmentByTag("LoginDialog");
        Dialog dialog = bind.getDialog();
        ((TextView) dialog.findViewById(R.id.username)).setText("pupil02");
        ((TextView) dialog.findViewById(R.id.password)).setText("000000");
        dialog.findViewById(R.id.confirm).performClick();
        TestApp.settle(1500);
        assertEquals("用户名或者密码错误", text(dialog, R.id.error).split("，")[0]);
        ((TextView) dialog.findViewById(R.id.password)).setText("654321");
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(TestApp.next(login, 20000) instanceof MainActivity);
        assertEquals("3", StubServer.state().find("thirdParty", "uid", "wx7781").get("user_id").getAsString());
    }

    /** The code the server made for a mobile (as its SMS log shows it), or null. */
    static String code(String purpose, String mobile) {
        JsonObject sent = StubServer.state().find("codes", "key", purpose + ":" + mobile);
        return sent == null ? null : sent.get("code").getAsString();
    }

    /** Login with a code sent to the bound mobile; a wrong code is refused. */
    @Test
    public void smsCodeLoginReachesMain() throws Exception {
        LoginActivity login = TestApp.toLogin();
        TestApp.click(login, R.id.tv_login_dynamic);
        Activity sms = TestApp.next(login, 5000);
        assertTrue(String.valueOf(sms), sms instanceof LoginDynamicActivity);
        TestApp.type(sms, R.id.LoginActivity_PhoneNum_ET, "13800000002");
        TestApp.click(sms, R.id.LoginActivity_Code_BT);
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        String sent = code("login", "13800000002");
        TestApp.type(sms, R.id.LoginActivity_SendCode_ET, sent.equals("000000") ? "111111" : "000000");
        TestApp.click(sms, R.id.LoginActivity_Login_BT);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        TestApp.type(sms, R.id.LoginActivity_SendCode_ET, sent);
        TestApp.click(sms, R.id.LoginActivity_Login_BT);
        assertTrue(TestApp.next(sms, 20000) instanceof MainActivity);
        assertEquals(3, MyApplication.getStudentId());
    }

    /** Runs the request against another host that answers its path with this body, until an error comes (and a little longer). */
    static void fromGateway(String path, String body, List<?> errors, Runnable request) {
        JsonObject page = new JsonObject();
        page.addProperty("type", "text/html; charset=utf-8");
        page.addProperty("text", body);
        StubServer.state().object("files").add("api.gateway.example/Studenttool/" + path, page);
        String base = UrlTool.BASE_URL;
        UrlTool.BASE_URL = "http://api.gateway.example/Studenttool/";
        int before = errors.size();
        try {
            request.run();
            TestApp.waitFor(() -> errors.size() > before, 5000);
            TestApp.settle(300);
        } finally {
            UrlTool.BASE_URL = base;
        }
    }

    /** The errors a re-login by user id reports when the login answers with this body. */
    static List<Integer> loginErrors(String body) {
        List<Integer> errors = new ArrayList<>();
        fromGateway("login", body, errors, () -> JsonUtils.login(RuntimeEnvironment.getApplication(), "2", "id", true,
                new JsonUtils.LoginResultCallback() {
                    @Override
                    public void onSuccess(String info, String appkey) {
                    }

                    @Override
                    public void onError(int type, String errMsg) {
                        errors.add(type);
                    }
                }));
        return errors;
    }

    /** A login reply that is not JSON (a gateway's page) is reported once as a failed login. */
    @Test
    public void aLoginReplyThatIsNotJsonIsReported() throws Exception {
        assertEquals(List.of(260), loginErrors("<html><body>502 Bad Gateway</body></html>"));
        assertEquals(List.of(261), loginErrors("{\"status\":\"1\",\"info\":\"502 Bad Gateway\"}"));
        String info = CryptoUtils.encrypt(MyApplication.appName, "502 Bad Gateway");
        assertEquals(List.of(257), loginErrors("{\"status\":\"1\",\"info\":\"" + info + "\"}"));
    }

    /** The registration's code requests, answered with a page that is not JSON, report it once. */
    @Test
    public void registrationRepliesThatAreNotJsonAreReportedOnce() throws Exception {
        JsonUtils api = new JsonUtils(RuntimeEnvironment.getApplication());
        List<String> errors = new ArrayList<>();
        fromGateway("getRegPhoneCode", "<html><body>502 Bad Gateway</body></html>", errors,
                () -> api.fetchRegPhoneCode("0", "13900000008", new JsonUtils.RegPhoneCodeCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int type, String errMsg) {
                        errors.add("code " + type);
                    }
                }));
        fromGateway("verifyPhoneRegisterCode", "<html><body>502 Bad Gateway</body></html>", errors,
                () -> api.verifyPhoneRegisterCode("13900000008", "123456", new JsonUtils.VerifyCodeCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String err) {
                        errors.add("verify " + err);
                    }
                }));
        assertEquals(2, errors.size());
    }

    /** A password login whose reply names a school type that is not a number still asks for the profile's open steps. */
    @Test
    public void passwordLoginWithANonNumericSchoolTypeAsksForTheProfile() throws Exception {
        addUser("tester904", "school_type", "小学", "mobile", "");
        assertTrue(TestApp.loginAs("tester904", "123456") instanceof PerfectUserInfoActivity);
    }

    /** A code login whose reply names a school type that is not a number still logs the user in. */
    @Test
    public void smsCodeLoginWithANonNumericSchoolTypeReachesMain() throws Exception {
        StubServer.state().user("3").addProperty("school_type", "小学");
        LoginActivity login = TestApp.toLogin();
        TestApp.click(login, R.id.tv_login_dynamic);
        Activity sms = TestApp.next(login, 5000);
        TestApp.type(sms, R.id.LoginActivity_PhoneNum_ET, "13800000002");
        TestApp.click(sms, R.id.LoginActivity_Code_BT);
        TestApp.type(sms, R.id.LoginActivity_SendCode_ET, code("login", "13800000002"));
        TestApp.click(sms, R.id.LoginActivity_Login_BT);
        assertTrue(TestApp.next(sms, 20000) instanceof MainActivity);
        assertEquals(3, MyApplication.getStudentId());
    }

    /** Picks the row with the given text in the list of the latest dialog, and lets the app answer. */
    static void pick(int listId, String text) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.item_text)).getText().toString())) {
                list.performItemClick(row, i, i);
                TestApp.settle(1200);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the list");
    }

    /** Registers by phone from the login screen (code, name, region, grade); returns the screen it opens. */
    static Activity register(String mobile, String name) throws Exception {
        LoginActivity login = TestApp.toLogin();
        TestApp.click(login, R.id.register_btn);
        Activity form = TestApp.next(login, 5000);
        assertTrue(String.valueOf(form), form instanceof PhoneRegisterNewActivity);
        TestApp.type(form, R.id.et_phone_auth_phone_number_input, mobile);
        TestApp.click(form, R.id.tv_phone_auth_verify_code_send);
        TestApp.type(form, R.id.et_phone_auth_verify_code_input, code("register", mobile));
        TestApp.type(form, R.id.et_phone_auth_username_input, name);
        TestApp.click(form, R.id.rl_select_region);
        pick(R.id.lv_area_list, "山东省");
        pick(R.id.lv_area_list, "济南市");
        pick(R.id.lv_area_list, "历下区");
        TestApp.click(form, R.id.rl_select_grade);
        pick(R.id.main_grade_list, "三年级");
        TestApp.click(form, R.id.tv_register_button);
        return TestApp.next(form, 5000);
    }

    /** A new pupil registers by phone, sees the account made, and can log in with it. */
    @Test
    public void phoneRegistrationMakesAnAccountThatLogsIn() throws Exception {
        Activity done = register("13900000008", "小刚");
        assertTrue(String.valueOf(done), done instanceof RegisterSuccessActivity);
        String username = ((TextView) done.findViewById(R.id.RegisterSuccess_username)).getText().toString();
        JsonObject user = StubServer.state().find("users", "username", username);
        assertEquals("小刚", user.get("name").getAsString());
        assertEquals("3001", user.get("zone_id").getAsString());
        assertEquals("3", user.get("grade_id").getAsString());
        assertTrue(TestApp.loginAs(username, "123456") instanceof PerfectUserInfoActivity);
    }

    /**
     * After the first login a registered pupil replaces the initial password and fills in
     * region, school, class and textbook; the login then goes on to the main screen.
     */
    @Test
    public void firstLoginCompletesTheProfile() throws Exception {
        Activity done = register("13900000011", "小丽");
        String username = ((TextView) done.findViewById(R.id.RegisterSuccess_username)).getText().toString();
        LoginActivity login = TestApp.toLogin();
        press(login, username, "123456");
        Activity profile = TestApp.next(login, 20000);
        assertTrue(String.valueOf(profile), profile instanceof PerfectUserInfoActivity);

        TestApp.type(profile, R.id.new_pwd_input, "abc12345");
        TestApp.type(profile, R.id.confirm_pwd_input, "abc12345");
        TestApp.click(profile, R.id.save_button);
        TestApp.settle(1000);
        TestApp.click(profile, R.id.region_text);
        pick(R.id.listView_cityPickerDialog, "山东省");
        pick(R.id.listView_cityPickerDialog, "济南市");
        pick(R.id.listView_cityPickerDialog, "历下区");
        TestApp.click(profile, R.id.school_text);
        pick(R.id.dialog_serverArea_ListView, "历下实验小学");
        TestApp.click(profile, R.id.grade_text);
        pick(R.id.main_class_grade_list, "三年级");
        pick(R.id.main_class_grade_list, "01班");
        TestApp.click(profile, R.id.version_text);
        pick(R.id.lv_version, "通用版");
        TestApp.click(profile, R.id.next_button);
        TestApp.settle(1000);
        assertTrue(profile.isFinishing());

        JsonObject user = StubServer.state().find("users", "username", username);
        assertEquals("101", user.get("school_id").getAsString());
        assertEquals("1", user.get("class_id").getAsString());
        assertEquals("3001", user.get("zone_id").getAsString());
        assertEquals(Md5Utils.md5("abc12345").toLowerCase(), user.get("password").getAsString());

        shadowOf(login).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        assertTrue(TestApp.next(login, 20000) instanceof MainActivity);
    }

    /** A forgotten password is reset with a code sent to the bound mobile; the new one logs in, the old one no longer. */
    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        addUser("tester909", "mobile", "13800000909");
        LoginActivity login = TestApp.toLogin();
        TestApp.click(login, R.id.tv_reset_password);
        Activity reset = TestApp.next(login, 5000);
        assertTrue(String.valueOf(reset), reset instanceof ResetPasswordActivity);
        TestApp.type(reset, R.id.ResetPassword_phoneEditor, "13800000909");
        TestApp.click(reset, R.id.ResetPassword_requestCode);
        TestApp.type(reset, R.id.ResetPassword_codeEditor, code("reset", "13800000909"));
        TestApp.click(reset, R.id.ResetPassword_submit);
        Activity setting = TestApp.next(reset, 5000);
        assertTrue(String.valueOf(setting), setting instanceof SettingPasswordActivity);
        TestApp.type(setting, R.id.et_password_input, "new2024a");
        TestApp.type(setting, R.id.et_confirmpsw_input, "new2024a");
        TestApp.click(setting, R.id.bt_setPsw_Button);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof AccountInfoDialog);
        assertEquals("tester909", text(shown, R.id.account_text));
        shown.dismiss();
        LoginActivity again = (LoginActivity) TestApp.next(setting, 5000);
        press(again, "tester909", "123456");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginFailDialog);
        ShadowDialog.getLatestDialog().dismiss();
        press(again, "tester909", "new2024a");
        assertTrue(TestApp.next(again, 20000) instanceof MainActivity);
    }

    /** 找回账号 from the login screen, for the mobile 13900000010; returns the screen. */
    private static Activity retrieveAccount() throws Exception {
        LoginActivity login = TestApp.toLogin();
        TestApp.click(login, R.id.tv_retrieve_account);
        Activity find = TestApp.next(login, 5000);
        assertTrue(String.valueOf(find), find instanceof RetrieveAccountActivity);
        TestApp.type(find, R.id.retrieve_phone_input, "13900000010");
        TestApp.click(find, R.id.retrieve_phone_apply);
        return find;
    }

    /** The pupil's region (山东省 济南市 历下区) and school (历下实验小学) on the retrieve screen. */
    private static void pickSchool(Activity find) {
        TestApp.click(find, R.id.retrieve_verify_region_edit);
        pick(R.id.listView_cityPickerDialog, "山东省");
        pick(R.id.listView_cityPickerDialog, "济南市");
        pick(R.id.listView_cityPickerDialog, "历下区");
        TestApp.click(find, R.id.retrieve_verify_school_edit);
        pick(R.id.dialog_serverArea_ListView, "历下实验小学");
    }

    /**
     * A pupil who forgot the account finds it by name, school, class and teacher, proves it by
     * two classmates' names, sets a new password and logs in with it.
     */
    @Test
    public void retrieveAccountFindsItAndSetsAPassword() throws Exception {
        addUser("tester910", "name", "小华", "mobile", "");
        Activity find = retrieveAccount();
        TestApp.type(find, R.id.retrive_verify_account_edit, "小华");
        pickSchool(find);
        TestApp.click(find, R.id.retrieve_verify_class_edit);
        pick(R.id.main_class_grade_list, "三年级");
        pick(R.id.main_class_grade_list, "01班");
        TestApp.click(find, R.id.retrieve_verify_teacher_edit);
        pick(R.id.dialog_serverTeacher_ListView, "王老师");
        TestApp.click(find, R.id.retrieve_verify_next);
        TestApp.type(find, R.id.retrieve_result_account_edit, "小明");
        TestApp.type(find, R.id.retrieve_result_confirm_edit, "小红");
        TestApp.click(find, R.id.retrieve_result_submit);
        Dialog found = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(found), found instanceof ChoiceDialog);
        assertEquals("tester910", text(found, R.id.tv_message));
        found.findViewById(R.id.tv_right).performClick();
        TestApp.type(find, R.id.retrieve_reset_new_password, "find2024b");
        TestApp.type(find, R.id.retrieve_reset_confirm_password, "find2024b");
        TestApp.click(find, R.id.retrieve_reset_submit);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountInfoDialog);
        ShadowDialog.getLatestDialog().dismiss();
        LoginActivity again = (LoginActivity) TestApp.next(find, 5000);
        press(again, "tester910", "find2024b");
        // the new password logs in; with no mobile bound yet, the profile asks for one first
        assertTrue(TestApp.next(again, 20000) instanceof PerfectUserInfoActivity);
    }

    /** The grade tapped again a second later, while its classes are still on their way, keeps the picker; the class is then chosen. */
    @Test
    public void aGradeTappedAgainWhileItsClassesLoadKeepsThePicker() throws Exception {
        Activity find = retrieveAccount();
        pickSchool(find);
        TestApp.click(find, R.id.retrieve_verify_class_edit);
        ListView grades = ShadowDialog.getLatestDialog().findViewById(R.id.main_class_grade_list);
        View third = grades.getAdapter().getView(2, null, grades);
        grades.performItemClick(third, 2, 2);
        Thread.sleep(1100);
        grades.performItemClick(third, 2, 2);
        TestApp.settle(1200);
        pick(R.id.main_class_grade_list, "01班");
        assertEquals("三年级-01班", ((TextView) find.findViewById(R.id.retrieve_verify_class_edit)).getText().toString());
    }

    /** WeChat customer service from the login screen; with no WeChat app installed it says so. */
    @Test
    public void weChatServiceWithoutWeChatSaysSo() throws Exception {
        LoginActivity login = TestApp.toLogin();
        TestApp.click(login, R.id.tv_wxkf);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<String> texts = TestApp.texts(popup.getContentView());
        assertTrue(texts.toString(), texts.contains("您还未安装微信，请安装微信后再进行分享"));
    }

    /** Types into a field of a form that checks it when the field loses focus. */
    static void fill(Activity form, int id, String text) {
        View field = form.findViewById(id);
        TestApp.type(form, id, text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /** Opens a picker button's list and picks the row with the given text. */
    static void choose(Activity form, int button, String text) {
        TestApp.click(form, button);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(list).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().startsWith(text)) {
                shadowOf(list).clickOnItem(i);
                TestApp.settle(300);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + java.util.Arrays.toString(items));
    }

    /** The older registration by serial number (started by intent): a free serial makes the account, which then logs in. */
    @Test
    public void serialRegistrationMakesAnAccount() throws Exception {
        JsonObject serial = new JsonObject();
        serial.addProperty("id", "77");
        serial.addProperty("sn", "ABCDEFGHJKLMNPQRSTUVWXYZ3");
        serial.addProperty("school_type", "1");
        serial.addProperty("course_id", "1");
        serial.addProperty("course_type", "1");
        serial.addProperty("days", "365");
        StubServer.state().table("serials").add(serial);
        Activity form = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        fill(form, R.id.serial_number_input, "abcdefghjklmnpqrstuvwxyz3");
        TestApp.click(form, R.id.verify_button);
        assertEquals("该序列号可以使用", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.username_input, "xiaoqiang");
        fill(form, R.id.password_input, "abc123");
        fill(form, R.id.confirm_password_input, "abc123");
        fill(form, R.id.realname_input, "小强");
        fill(form, R.id.phone_input, "13900000077");
        choose(form, R.id.province_button, "山东省");
        choose(form, R.id.city_button, "济南市");
        choose(form, R.id.zone_button, "历下区");
        choose(form, R.id.school_type_button, "小学");
        choose(form, R.id.school_button, "历下实验小学");
        choose(form, R.id.grade_button, "三年级");
        choose(form, R.id.class_button, "三年级一班");
        choose(form, R.id.textbook_button, "人教");
        TestApp.click(form, R.id.agreement_checkbox);
        // the password changed after it was confirmed: nothing is registered until the two match again
        fill(form, R.id.password_input, "abc456");
        TestApp.click(form, R.id.submit_button);
        assertTrue(TestApp.next(form, 3000) == null);
        fill(form, R.id.password_input, "abc123");
        TestApp.click(form, R.id.submit_button);
        Activity login = TestApp.next(form, 5000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertEquals("77", StubServer.state().find("serials", "user_id", StubServer.state().find("users", "username", "xiaoqiang").get("id").getAsString()).get("id").getAsString());
        TestApp.click(login, R.id.privacy);
        press((LoginActivity) login, "xiaoqiang", "abc123");
        assertTrue(TestApp.next(login, 20000) instanceof MainActivity);
    }

    /** The older phone registration (started by intent): verify the phone, fill in the pupil, register, then the upgrade step. */
    @Test
    public void olderPhoneRegistrationMakesAnAccount() throws Exception {
        Activity form = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), PhoneRegisterActivity.class));
        TestApp.type(form, R.id.phoneInput, "13900000012");
        TestApp.click(form, R.id.getcodeButton);
        TestApp.type(form, R.id.codeInput, code("register", "13900000012"));
        TestApp.click(form, R.id.registerButton);
        assertEquals(View.VISIBLE, form.findViewById(R.id.personalDataLayout).getVisibility());
        TestApp.type(form, R.id.nameInput, "小兰");
        TestApp.click(form, R.id.districtLayout);
        pick(R.id.lv_area_list, "山东省");
        pick(R.id.lv_area_list, "济南市");
        pick(R.id.lv_area_list, "历下区");
        TestApp.click(form, R.id.schoolLayout);
        pick(R.id.schoolDialogListView, "历下实验小学");
        TestApp.click(form, R.id.classLayout);
        pick(R.id.main_grade_list, "三年级");
        TestApp.click(form, R.id.privacyCheckBox);
        TestApp.click(form, R.id.submitButton_phoneRegisterActivity);
        assertEquals(View.VISIBLE, form.findViewById(R.id.upgradeLayout).getVisibility());
        JsonObject user = StubServer.state().find("users", "mobile", "13900000012");
        assertEquals("小兰", user.get("name").getAsString());
        assertEquals("3", user.get("grade_id").getAsString());
    }

    /** A second pupil logged in on the device after the first, without a logout between, gets a database of their own. */
    @Test
    public void aSecondPupilLoggedInAfterTheFirstGetsTheirOwnDatabase() throws Exception {
        Activity main = TestApp.loginAs("pupil01", "123456");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertEquals("小明", value("select name from ts_user where id=?", "2"));
        com.brivetro.PupilClient.utils.LoginManager.getInstance(main).login("pupil02", "654321", false);
        assertTrue(TestApp.waitFor(() -> MyApplication.getStudentId() == 3 && "小红".equals(value("select name from ts_user where id=?", "3")), 20000));
        assertEquals(null, value("select name from ts_user where id=?", "2"));
    }

    /** A data release whose first row holds no value for any column still applies the rows after it at login. */
    @Test
    public void aBlankRowInADataReleaseLeavesTheRestOfTheLoginSync() throws Exception {
        StubServer.state().table("appDataReleases").add(com.google.gson.JsonParser.parseString(
                "{\"releaseId\": \"2\", \"version_id\": \"\", \"record\": [{\"tableName\": \"ts_config\", \"mainKey\": \"describe\","
                + " \"dbType\": \"2\", \"data\": [{\"describe\": null, \"content\": null}, {\"describe\": \"Theme\", \"content\": \"2\"}]}]}"));
        Activity reached = TestApp.loginAs("pupil01", "123456");
        assertTrue(String.valueOf(reached), reached instanceof MainActivity);
        assertEquals("2", value("select content from ts_config where describe=?", "Theme"));
    }

    /** The older registration lists the zone's schools from a reply that carries only one of its two lists. */
    @Test
    public void aSchoolReplyWithOnlyOneListStillListsTheSchools() throws Exception {
        StubServer.state().object("plainReplies").addProperty(com.brivetro.PupilClient.entity.UrlString.GET_SCHOOL(),
                "{\"1\":[{\"id\":\"101\",\"name\":\"历下实验小学\"}]}");
        Activity form = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        choose(form, R.id.province_button, "山东省");
        choose(form, R.id.city_button, "济南市");
        choose(form, R.id.zone_button, "历下区");
        choose(form, R.id.school_type_button, "小学");
        choose(form, R.id.school_button, "历下实验小学");
    }
}
