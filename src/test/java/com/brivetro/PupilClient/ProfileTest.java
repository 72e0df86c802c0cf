/*
 * Robolectric tests that drive the Mine tab and the settings, profile, textbook-version,
 * account-security, update and eye-protection screens against the stub server. Most tests seed the
 * server, log in through mine(), open screens with open(), and tap popups or dialogs by their
 * button text. They then check the outcome in both places: on screen, and in the rows that
 * StubServer.state() holds after the app's requests. The server state and MyApplication's values
 * are shared between the app and the test, so seed() must come before any login. The two tests
 * that build the letter index by hand are the only ones that skip it.
 */
package com.brivetro.PupilClient;

import static com.brivetro.PupilClient.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.activity.AboutAppActivity;
import com.brivetro.PupilClient.activity.ChangePasswordActivity;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.PersonInfoChangeActivity;
import com.brivetro.PupilClient.activity.PrivacyAgreementActivity;
import com.brivetro.PupilClient.activity.ShowEyeImageActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.Md5Utils;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** Profile, account security and app settings, each job from the Mine tab after login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** The stub server, as data.json seeds it for this test, and a fresh start of the app. */
    static void seed() throws Exception {
        // The tests below read and edit user rows in this state directly, so it has to be seeded
        // before mine() or logsIn() touches the server.
        TestApp.server();
    }

    /** From the app's start, logs in and opens the Mine tab of the main screen. */
    static Activity mine(String username, String password) throws Exception {
        Activity main = TestApp.loginAs(username, password);
        // The message is the reached screen's texts, so a failed login reports what that screen
        // showed.
        assertTrue(TestApp.texts(main).toString(), main instanceof MainActivity);
        // The row ids later passed to open() are clicked on this same activity once the Mine tab
        // is selected.
        TestApp.click(main, R.id.tab_main_radio);
        return main;
    }

    /** Whether logging in from the app's start, with no login remembered, reaches the main screen. */
    static boolean logsIn(String username, String password) throws Exception {
        MyApplication.setUserId(1);
        Activity reached = TestApp.loginAs(username, password);
        // Returns false instead of failing, so a test can assert that an old password or a
        // cancelled account no longer reaches MainActivity.
        return reached instanceof MainActivity;
    }

    /** Clicks a row of the Mine tab (or a screen) and starts the screen it opens. */
    static Activity open(Activity from, int id) throws Exception {
        TestApp.click(from, id);
        // A null result means nothing was started within the limit of 3000 given to TestApp.next.
        Activity next = TestApp.next(from, 3000);
        // The failure names the clicked view by its resource entry name, such as my_profileLayout,
        // rather than by its number.
        assertNotNull("nothing opened by " + from.getResources().getResourceEntryName(id), next);
        return next;
    }

    static String text(Activity a, int id) {
        // The cast needs a TextView or a subclass such as EditText; an id absent from the screen
        // fails here with a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the button with this text on the popup shown last (the app's ConfirmPopup). */
    static void popup(String button) {
        // Robolectric's shadow application keeps the latest popup window, so this taps whichever
        // confirmation popup appeared last.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = withText(window.getContentView(), button);
        assertNotNull("no " + button + " on the popup", view);
        view.performClick();
        // Each tap is followed by settle(300), so the caller's next step sees what the tap did.
        TestApp.settle(300);
    }

    /** Taps the view with this text on the dialog shown last. */
    static void dialog(String button) {
        // getLatestDialog gives the most recently shown dialog; if none was shown it is null and
        // getWindow throws.
        Dialog shown = ShadowDialog.getLatestDialog();
        View view = withText(shown.getWindow().getDecorView(), button);
        assertNotNull("no " + button + " on the dialog", view);
        view.performClick();
        TestApp.settle(300);
    }

    /** Taps the row with this text in the picker dialog's list; false while the list doesn't have it. */
    static boolean pick(Dialog picker, String row) {
        // The grade rows and the class rows are both searched in this one list.
        android.widget.ListView list = picker.findViewById(R.id.main_class_grade_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter rather than taken from the list's children,
            // so rows that are not laid out are still found and matched by text.
            View item = list.getAdapter().getView(i, null, list);
            if (withText(item, row) != null) {
                // The position and the id passed to the click are both i.
                list.performItemClick(item, i, i);
                TestApp.settle(300);
                return true;
            }
        }
        // Returning false lets waitFor poll; the class rows are retried this way until "02班" is
        // there.
        return false;
    }

    static JsonObject user(String id) {
        // In these tests "2" is the row that pupil01 logs in as and "3" the row for pupil02, as
        // the assertions pair them.
        return StubServer.state().user(id);
    }

    static String code(String purpose, String mobile) {
        // Code rows are keyed as purpose:mobile, for example "bound:13900000003"; callers wait for
        // the row to exist first, because a missing row fails on get.
        return StubServer.state().find("codes", "key", purpose + ":" + mobile).get("code").getAsString();
    }

    /** The profile screen as Mine opens it, once its details have come from the server. */
    static Activity profile(Activity main) throws Exception {
        Activity profile = open(main, R.id.my_profileLayout);
        assertTrue(profile instanceof PersonInfoChangeActivity);
        // A non-empty nickname field shows that the details have arrived, so the callers'
        // assertions don't read the empty form.
        TestApp.waitFor(() -> text(profile, R.id.et_nicknameinput).length() > 0, 5000);
        return profile;
    }

    @Test
    public void editedNameAndClassAreSavedAndComeBackFromTheServer() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        Activity profile = profile(main);
        assertEquals("小明", text(profile, R.id.et_nicknameinput));
        assertEquals("通用版", text(profile, R.id.tv_version));
        TestApp.type(profile, R.id.et_nicknameinput, "小明明");
        // Tapping the grade and class label opens the picker, which is then taken as the latest
        // dialog.
        TestApp.click(profile, R.id.tv_person_info_grade_class);
        // the grade and class picker: grade, then class number
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.main_grade_select).performClick();
        // The grade list is given 1100 to open before its row is picked, and again before the
        // class rows are polled.
        TestApp.settle(1100);
        pick(picker, "四年级");
        TestApp.settle(1100);
        assertTrue(TestApp.waitFor(() -> pick(picker, "02班"), 5000));
        // The label changes before anything is saved; the server row is checked only after
        // tv_change_alert is tapped.
        assertEquals("四年级402班", text(profile, R.id.tv_person_info_grade_class));
        TestApp.click(profile, R.id.tv_change_alert);
        // The row's name changes only once the save request arrives, so this waits for it instead
        // of reading it at once.
        assertTrue(TestApp.waitFor(() -> "小明明".equals(user("2").get("name").getAsString()), 5000));
        assertTrue(TestApp.waitFor(profile::isFinishing, 5000));
        // The saved class_id is followed to its class row, so both the class and the user row must
        // carry grade 4.
        JsonObject clazz = StubServer.state().find("classes", "id", user("2").get("class_id").getAsString());
        assertEquals("4", clazz.get("grade_id").getAsString());
        assertEquals("4", user("2").get("grade_id").getAsString());

        // Reopening the profile fetches the details again, so these assertions prove the save came
        // back from the server and not from the edited screen.
        Activity again = profile(main);
        assertEquals("小明明", text(again, R.id.et_nicknameinput));
        assertEquals("四年级402班", text(again, R.id.tv_person_info_grade_class));
    }

    @Test
    public void aNameOnlySaveKeepsThePupilsTextbook() throws Exception {
        seed();
        Activity main = mine("pupil02", "654321");
        Activity profile = profile(main);
        TestApp.type(profile, R.id.et_nicknameinput, "小红红");
        TestApp.click(profile, R.id.tv_change_alert);
        assertTrue(TestApp.waitFor(() -> "小红红".equals(user("3").get("name").getAsString()), 5000));
        assertTrue(TestApp.waitFor(profile::isFinishing, 5000));
        // The extra 1000 after the screen finishes lets any later requests from the save reach the
        // server before the book row is read.
        TestApp.settle(1000);
        JsonObject book = StubServer.state().find("ts_user_default_book", "user_id", "3");
        // The three fields are joined with "/" so one assertion shows them all, here version alias
        // 1, grade 4 and unit 01040101, unchanged by the name-only save.
        assertEquals("1/4/01040101", book.get("version_alias_id").getAsString() + "/" + book.get("grade_id").getAsString()
                + "/" + book.get("unit_id").getAsString());
        // The app's own version alias stays 1, in line with the book row on the server.
        assertEquals(1, MyApplication.getInstance().getVersionAliasId());
        assertEquals("通用版", text(profile(main), R.id.tv_version));
    }

    @Test
    public void aPortraitPickedFromAGroupIsSavedAsTheAvatar() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        Activity profile = profile(main);
        TestApp.click(profile, R.id.tv_person_info_avatar_label);
        Activity groups = TestApp.next(profile, 3000);
        RecyclerView groupList = groups.findViewById(R.id.avatar_group_rv);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null without these two calls.
        groupList.measure(0, 0);
        groupList.layout(0, 0, 320, 480);
        // Group position 1's tag image opens the portraits of that group.
        groupList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_tag).performClick();
        TestApp.settle(300);
        Activity portraits = TestApp.next(groups, 3000);
        RecyclerView grid = portraits.findViewById(R.id.recycleview);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 480);
        // This group has 3 portraits, and position 2 is its last one.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_avatar).performClick();
        TestApp.click(portraits, R.id.confirm);
        // Robolectric doesn't pass results between activities, so they are handed over by hand:
        // first the portraits' result to groups, then groups' own result, read only after that, to
        // the profile.
        shadowOf(groups).receiveResult(shadowOf(groups).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(portraits).getResultIntent());
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        // The save button is shown once the profile has received an avatar.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_change_alert).getVisibility());
        TestApp.click(profile, R.id.tv_change_alert);
        // The row may have no pic_id at all, so has() guards the read and "" stands in until the
        // saved portrait's id "6" arrives.
        assertTrue(TestApp.waitFor(() -> "6".equals(user("2").has("pic_id") ? user("2").get("pic_id").getAsString() : ""), 5000));
    }

    @Test
    public void aVersionPickedFromMineBecomesThePupilsTextbook() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        Activity versions = open(main, R.id.my_districtLayout);
        // no district given: the default recommendations, beside the current 通用版
        assertTrue(TestApp.texts(versions).toString(), TestApp.waitFor(() -> TestApp.texts(versions).contains("全国通用版"), 5000));
        assertTrue(TestApp.texts(versions).contains("通用版"));
        GridView recommended = versions.findViewById(R.id.gridView);
        // Item 0 of the recommended grid is clicked with a freshly built view; the later checks
        // show it is 全国通用版 with alias 2.
        recommended.performItemClick(recommended.getAdapter().getView(0, null, recommended), 0, 0);
        // The pick is sent when the screen is left by its back button, which finishes the screen
        // at once.
        TestApp.click(versions, R.id.back_button);
        assertTrue(versions.isFinishing());
        // has() guards a row that had no version_alias_id before the change.
        assertTrue(TestApp.waitFor(() -> user("2").has("version_alias_id") && "2".equals(user("2").get("version_alias_id").getAsString()), 5000));
        // The Mine tab's my_class label then shows the new version's name, and the app's alias
        // becomes 2.
        assertTrue(TestApp.waitFor(() -> "全国通用版".equals(text(main, R.id.my_class)), 5000));
        assertEquals(2, MyApplication.getInstance().getVersionAliasId());
    }

    @Test
    public void theVersionScreensLetterIndexDrawsItsLettersInTheirColours() throws Exception {
        seed();
        Activity versions = open(mine("pupil01", "123456"), R.id.my_districtLayout);
        com.brivetro.PupilClient.view.AreaSelectionLetterIndexView index = versions.findViewById(R.id.letterIndexView);
        java.util.Map<String, Integer> drawn = new java.util.HashMap<>();
        // The canvas records each drawn text with its paint colour; drawRoundRect is overridden to
        // draw nothing, so only letters are recorded.
        android.graphics.Canvas canvas = new android.graphics.Canvas() {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                // Keyed by text, so a letter drawn twice keeps its last colour, which is the
                // colour of the second draw here.
                drawn.put(text, paint.getColor());
            }

            @Override
            public void drawRoundRect(android.graphics.RectF rect, float rx, float ry, android.graphics.Paint paint) {
            }
        };
        // the screen draws the index before any letters are given to it
        index.draw(canvas);
        assertTrue(drawn.isEmpty());
        // After the letters are set, the same canvas and map record the second draw.
        index.setmLetters(new String[]{"A", "B", "C"});
        index.draw(canvas);
        // the chosen letter (the first) white on its mark, the others orange
        assertEquals(java.util.Map.of("A", 0xFFFFFFFF, "B", 0xFFFF9800, "C", 0xFFFF9800), drawn);
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordAndTheNewOneLogsIn() throws Exception {
        seed();
        // The chain goes Mine, then settings, then account security, each opened from the screen
        // before it.
        Activity security = open(open(mine("pupil02", "654321"), R.id.my_settingsLayout), R.id.accountSecurityLayout);
        Activity change = open(security, R.id.layout_account_password);
        assertTrue(change instanceof ChangePasswordActivity);
        // Only the old password is wrong, since new and confirm match, so the error shown comes
        // from the old password check.
        TestApp.type(change, R.id.activity_change_password_old, "111111");
        TestApp.type(change, R.id.activity_change_password_new, "abc12345");
        TestApp.type(change, R.id.activity_change_password_new_confirm, "abc12345");
        TestApp.click(change, R.id.btn_change_password_submit);
        assertTrue(TestApp.waitFor(() -> text(change, R.id.errorTextView).equals("原密码错误"), 5000));
        // The server keeps the MD5 of the password, and the row is unchanged after the refusal.
        assertEquals(Md5Utils.md5("654321"), user("3").get("password").getAsString());

        // Only the old field is retyped, so the new fields still hold abc12345.
        TestApp.type(change, R.id.activity_change_password_old, "654321");
        TestApp.click(change, R.id.btn_change_password_submit);
        assertTrue(TestApp.waitFor(() -> Md5Utils.md5("abc12345").equals(user("3").get("password").getAsString()), 5000));
        // Both results come from full logins from the app's start, so the change is checked as the
        // server now sees it.
        assertFalse(logsIn("pupil02", "654321"));
        assertTrue(logsIn("pupil02", "abc12345"));
    }

    @Test
    public void aPhoneIsBoundWithTheCodeTheServerSent() throws Exception {
        seed();
        Activity settings = open(mine("pupil02", "654321"), R.id.my_settingsLayout);
        // the account has no phone on the server by now
        user("3").addProperty("mobile", "");
        Activity security = open(settings, R.id.accountSecurityLayout);
        assertTrue(TestApp.waitFor(() -> text(security, R.id.phone_handle_text).equals("立即绑定"), 5000));
        Activity bind = open(security, R.id.layout_cellphone_number);
        // 13800000001 is the number row 2 holds in the removal test, so it belongs to another
        // account here.
        TestApp.type(bind, R.id.bind_phone_input, "13800000001");
        TestApp.click(bind, R.id.get_code_button);
        // a number another account holds is named, and rebinding it is offered
        assertTrue(TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000));
        // 取消 declines the rebinding offer, and the test then uses a free number.
        popup("取消");
        TestApp.type(bind, R.id.bind_phone_input, "13900000003");
        TestApp.click(bind, R.id.get_code_button);
        // The wait isn't asserted; code() on the next line fails if the row never appeared.
        TestApp.waitFor(() -> StubServer.state().find("codes", "key", "bound:13900000003") != null, 5000);
        // The wrong code differs from whatever was sent: a sent 000000 gives 000001, and any other
        // code gives 000000.
        String wrong = "000000".equals(code("bound", "13900000003")) ? "000001" : "000000";
        TestApp.type(bind, R.id.bind_code_input, wrong);
        TestApp.click(bind, R.id.bind_submit);
        TestApp.settle(1000);
        // After the wrong code the row's mobile is still the "" it was set to.
        assertEquals("", user("3").get("mobile").getAsString());
        TestApp.type(bind, R.id.bind_code_input, code("bound", "13900000003"));
        TestApp.click(bind, R.id.bind_submit);
        assertTrue(TestApp.waitFor(() -> "13900000003".equals(user("3").get("mobile").getAsString()), 5000));
        assertTrue(TestApp.waitFor(bind::isFinishing, 3000));
        // The security screen is reopened from settings, so the number is read afresh from the
        // server.
        Activity again = open(settings, R.id.accountSecurityLayout);
        assertTrue(TestApp.waitFor(() -> text(again, R.id.phone_number).equals("13900000003"), 5000));
    }

    @Test
    public void theBoundPhoneIsRemovedWithTheCodeTheServerSent() throws Exception {
        seed();
        Activity settings = open(mine("pupil01", "123456"), R.id.my_settingsLayout);
        Activity security = open(settings, R.id.accountSecurityLayout);
        assertTrue(TestApp.waitFor(() -> text(security, R.id.phone_number).equals("13800000001"), 5000));
        Activity remove = open(security, R.id.layout_cellphone_number);
        // The removal screen opens with the bound number already filled in.
        assertEquals("13800000001", text(remove, R.id.BindPhone_phoneEditor));
        TestApp.click(remove, R.id.BindPhone_requestCode);
        TestApp.waitFor(() -> StubServer.state().find("codes", "key", "unbound:13800000001") != null, 5000);
        TestApp.type(remove, R.id.BindPhone_codeEditor, code("unbound", "13800000001"));
        TestApp.click(remove, R.id.BindPhone_submit);
        // Removal leaves an empty mobile on row 2 instead of dropping the field, so getAsString
        // still works.
        assertTrue(TestApp.waitFor(() -> user("2").get("mobile").getAsString().isEmpty(), 5000));
        assertTrue(TestApp.waitFor(remove::isFinishing, 3000));

        Activity again = open(settings, R.id.accountSecurityLayout);
        assertTrue(TestApp.waitFor(() -> text(again, R.id.phone_handle_text).equals("立即绑定"), 5000));
        // With no phone bound, the number label is empty and the handle text offers binding again.
        assertEquals("", text(again, R.id.phone_number));
    }

    @Test
    public void aCancelledAccountCanNoLongerLogIn() throws Exception {
        seed();
        Activity security = open(open(mine("pupil02", "654321"), R.id.my_settingsLayout), R.id.accountSecurityLayout);
        TestApp.click(security, R.id.logout_layout);
        // Three confirmations come one after another, and each call taps the newest popup.
        popup("确认");
        popup("确认");
        popup("确认");
        // The popup after the third confirmation holds the password field.
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.password_account_cancel)).setText("654321");
        input.getContentView().findViewById(R.id.confirm_account_cancel).performClick();
        // Status "-1" on row 3 marks the account as cancelled on the server.
        assertTrue(TestApp.waitFor(() -> "-1".equals(user("3").get("status").getAsString()), 5000));
        // This wait isn't asserted; the next line repeats the check with the screen's texts as its
        // message.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "账号已注销") != null, 10000);
        assertTrue(TestApp.texts(security).toString(), withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "账号已注销") != null);
        dialog("确定");
        // Tapping 确定 on the dialog starts the login screen from the security screen.
        assertTrue(TestApp.next(security, 3000) instanceof LoginActivity);
        assertFalse(logsIn("pupil02", "654321"));
    }

    @Test
    public void loggingOutReturnsToTheLoginScreen() throws Exception {
        seed();
        Activity settings = open(mine("pupil01", "123456"), R.id.my_settingsLayout);
        TestApp.click(settings, R.id.logoutButton);
        popup("确认");
        assertTrue(TestApp.next(settings, 3000) instanceof LoginActivity);
        // After logout the student id reads 1.
        assertEquals(1, MyApplication.getStudentId());
    }

    @Test
    public void clearingTheCacheDeletesTheRecordedAudio() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        // The recordings folder sits under the storage path returned for 0L; mkdirs makes it if it
        // is missing.
        File records = new File(StorageUtils2.getStoragePath(0L) + "Resource/Record/");
        records.mkdirs();
        File recording = new File(records, "1001.mp3");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // A 2048-byte file of zeros gives the cache something to measure and delete.
            out.write(new byte[2048]);
        }
        Activity settings = open(main, R.id.my_settingsLayout);
        // The size label is filled only after the cache has been measured, so the test waits for
        // it before clearing.
        assertTrue(TestApp.waitFor(() -> !text(settings, R.id.cacheSizeText).isEmpty(), 3000));
        TestApp.click(settings, R.id.clearCacheLayout);
        popup("确认");
        // The file is gone as soon as the confirmation is tapped, and the size label is empty.
        assertFalse(recording.exists());
        assertEquals("", text(settings, R.id.cacheSizeText));
    }

    @Test
    public void aNewerReleaseIsOfferedAsAnUpdate() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        // a release newer than the running app is published
        StubServer.state().object("appVersions").getAsJsonObject("tsStudyingPrimary").addProperty("version", "9.0");
        Activity settings = open(main, R.id.my_settingsLayout);
        assertTrue(TestApp.waitFor(() -> text(settings, R.id.versionText).equals("新版本V9.0"), 5000));
        TestApp.click(settings, R.id.checkUpdateLayout);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The check row is disabled while the update dialog is showing.
        assertFalse(settings.findViewById(R.id.checkUpdateLayout).isEnabled());
        // the release's package (3 MB, as its record names)
        updatesAndInstalls(settings, update);
        // total_tv is read after the download, showing "3M" for the record's size.
        assertEquals("3M", ((TextView) update.findViewById(R.id.total_tv)).getText().toString());
    }

    /** An update package under 1 MB: its progress shows while it downloads, and it goes to the installer. */
    @Test
    public void anUpdateUnderOneMegabyteIsDownloadedAndInstalled() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        JsonObject release = StubServer.state().object("appVersions").getAsJsonObject("tsStudyingPrimary");
        release.addProperty("version", "9.0");
        // 524288 bytes is 512 × 1024, half of 1,048,576, so the package is under one megabyte.
        release.addProperty("size", "524288");
        Activity settings = open(main, R.id.my_settingsLayout);
        assertTrue(TestApp.waitFor(() -> text(settings, R.id.versionText).equals("新版本V9.0"), 5000));
        TestApp.click(settings, R.id.checkUpdateLayout);
        updatesAndInstalls(settings, ShadowDialog.getLatestDialog());
    }

    /**
     * 立即更新 in the update dialog: the package is downloaded and handed to the installer; the
     * device's card is the one whose path the app keeps for the run (Info).
     */
    static void updatesAndInstalls(Activity settings, Dialog update) {
        // The card is the parent folder of Info.EXTERNAL_PATH, set as the external storage
        // directory so the app's downloads land there.
        File card = new File(com.brivetro.PupilClient.entity.Info.EXTERNAL_PATH).getParentFile();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        // The stats give 1,000,000 blocks with 500,000 free and 500,000 available, so a free-space
        // check finds room for the package.
        org.robolectric.shadows.ShadowStatFs.registerStats(card, 1_000_000, 500_000, 500_000);
        update.findViewById(R.id.contiune_btn).performClick();
        Intent[] install = new Intent[1];
        // The one-element array keeps the intent between polls, because getNextStartedActivity
        // removes it from the queue; once it is set, the || stops further reads.
        assertTrue(TestApp.waitFor(() -> install[0] != null || (install[0] = shadowOf(settings).getNextStartedActivity()) != null, 10000));
        // The installer is started with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreements() throws Exception {
        seed();
        Activity about = open(open(mine("pupil01", "123456"), R.id.my_settingsLayout), R.id.aboutLayout);
        assertTrue(about instanceof AboutAppActivity);
        // The label is "V " plus the app's version name.
        assertEquals("V " + MyApplication.getInstance().getAppVersionName(), text(about, R.id.tvVersionName));
        Activity agreement = open(about, R.id.button_about_user);
        assertTrue(agreement instanceof PrivacyAgreementActivity);
        // The user agreement button starts the agreement screen with a type extra of 1.
        assertEquals(1, agreement.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void eyeProtectionKeepsItsTimerAndShowsTheChosenImage() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        Activity eye = open(main, R.id.my_protectEyeLayout);
        TestApp.click(eye, R.id.switch_timer_pupilClient_protectEye);
        // Turning the timer on shows 120分钟.
        assertEquals("120分钟", text(eye, R.id.tv_timer_pupilClient_protectEye));
        // Reopened from Mine, the new screen must still show the timer row and its time, so the
        // setting outlives the first screen.
        Activity again = open(main, R.id.my_protectEyeLayout);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_timer_pupilClient_protectEye).getVisibility());
        assertEquals("120分钟", text(again, R.id.tv_timer_pupilClient_protectEye));

        Activity images = open(again, R.id.ll_image_pupilClient_protectEye);
        GridView grid = images.findViewById(R.id.gridView_image_pupilClient_protectEye);
        // The click passes a null view and position 3.
        grid.performItemClick(null, 3, 3);
        // A long click is not simulated by performItemClick, so the listener is called directly;
        // it starts ShowEyeImageActivity with position 3.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
        Activity shown = TestApp.next(images, 3000);
        assertTrue(shown instanceof ShowEyeImageActivity);
        assertEquals(3, shown.getIntent().getIntExtra("position", 0));
    }

    @Test
    public void helpAndMembershipOpenThePagesTheLoginNamed() throws Exception {
        seed();
        Activity main = mine("pupil01", "123456");
        TestApp.click(main, R.id.my_helpLayout);
        // The help row starts an ACTION_VIEW intent whose address is the user row's eduyun_report.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(user("2").get("eduyun_report").getAsString(), help.getDataString());
        // ClassTest.visit's result for that address must contain 使用帮助.
        assertTrue(ClassTest.visit(help.getDataString()).contains("使用帮助"));
        TestApp.click(main, R.id.my_memberLayout);
        Intent member = shadowOf(main).getNextStartedActivity();
        // The membership row uses the row's eduyun_detail address in the same way.
        assertEquals(user("2").get("eduyun_detail").getAsString(), member.getDataString());
        assertTrue(ClassTest.visit(member.getDataString()).contains("我的会员"));
    }

    @Test
    public void theOlderProfileScreenSavesAnEditedNameThroughTheServer() throws Exception {
        seed();
        mine("pupil01", "123456");
        // nothing in the app opens the older profile screen; it is started as its own screen
        Activity info = TestApp.start(new Intent(RuntimeEnvironment.getApplication(),
                com.brivetro.PupilClient.activity.PersonInfomationActivity.class));
        assertEquals("小明", text(info, R.id.username_text));
        Activity edit = open(info, R.id.username_layout);
        TestApp.type(edit, R.id.et_username, "小明同学");
        TestApp.click(edit, R.id.tv_save);
        // Robolectric doesn't pass the edit screen's result, so it is handed to the info screen by
        // hand before its label is checked.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("小明同学", text(info, R.id.username_text));
        // btn_save is what sends the edited name to the server.
        TestApp.click(info, R.id.btn_save);
        assertTrue(TestApp.waitFor(() -> "小明同学".equals(user("2").get("name").getAsString()), 5000));
    }

    /** The letters the index draws, measured and laid out 60 by 300. */
    static java.util.List<String> drawnLetters(com.brivetro.PupilClient.view.AreaSelectionLetterIndexView index) {
        // Both specs are EXACTLY, so the measured size is 60 by 300 whatever letters are set.
        index.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        index.layout(0, 0, 60, 300);
        java.util.List<String> drawn = new java.util.ArrayList<>();
        // The canvas draws into a 60 by 300 ARGB bitmap; only drawText is overridden, so the
        // letters are recorded in order and everything else is drawn normally.
        index.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(60, 300, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    /** The letter index made with a default style, as a view's three-argument constructor is called, draws its chosen letter. */
    @Test
    public void theLetterIndexMadeWithADefaultStyleDrawsItsChosenLetter() throws Exception {
        com.brivetro.PupilClient.view.AreaSelectionLetterIndexView index =
                new com.brivetro.PupilClient.view.AreaSelectionLetterIndexView(RuntimeEnvironment.getApplication(), null, 0);
        index.setmLetters(new String[]{"A", "B", "C"});
        assertEquals(java.util.List.of("A", "B", "C"), drawnLetters(index));
    }

    /** The letter index given an empty list of letters before it is laid out still measures, and draws nothing. */
    @Test
    public void theLetterIndexWithNoLettersStillMeasures() throws Exception {
        com.brivetro.PupilClient.view.AreaSelectionLetterIndexView index =
                new com.brivetro.PupilClient.view.AreaSelectionLetterIndexView(RuntimeEnvironment.getApplication());
        // An empty array is set before the view is measured, laid out or drawn.
        index.setmLetters(new String[0]);
        assertTrue(drawnLetters(index).isEmpty());
        // The height of 300 comes from the exact spec that drawnLetters uses.
        assertEquals(300, index.getMeasuredHeight());
    }

    /** A school list reply that is not JSON (a Wi-Fi login page in its place) is reported by the school picker. */
    @Test
    public void aSchoolReplyThatIsNotJsonIsReportedByTheSchoolPicker() throws Exception {
        seed();
        Activity profile = profile(mine("pupil01", "123456"));
        // plainReplies is keyed by the school-list address, so the server answers it with this
        // HTML body instead of JSON.
        StubServer.state().object("plainReplies").addProperty(com.brivetro.PupilClient.entity.UrlString.GET_SCHOOL(),
                "<html><body>请先登录无线网络</body></html>");
        TestApp.click(profile, R.id.tv_person_info_school);
        // The school picker reports the bad reply as a toast, which the test reads as the latest
        // toast's text.
        assertTrue(TestApp.waitFor(() -> "获取学校信息异常".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
    }
}
