/*
 * Drives the purchase, trial, gift and serial-number screens end to end under Robolectric against
 * an in-process stub server. Each test checks both what the screens show and what rows the
 * server's JSON tables hold afterwards. Tests seed tables through StubServer.state(), move between
 * screens by clicks and TestApp.next or TestApp.start, and settle between steps so replies that
 * arrive later land before the next assertion. keepServerState snapshots the whole data object
 * before each test and restoreServerState rewrites it in place afterwards, so seeded or changed
 * rows never carry into the next test. List helpers lay views out at a fixed size so rows exist as
 * children before they are found by their text and tapped.
 */
package com.brivetro.PupilClient;

import static com.brivetro.PupilClient.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.activity.BoundSnActivity;
import com.brivetro.PupilClient.activity.BuyCourseActivity;
import com.brivetro.PupilClient.activity.BuyEssayZwActivity;
import com.brivetro.PupilClient.activity.BuySelectInfoActivity;
import com.brivetro.PupilClient.activity.ChargeNoticeActivity;
import com.brivetro.PupilClient.activity.ComboFreeUserActivity;
import com.brivetro.PupilClient.activity.EquityCenterActivity;
import com.brivetro.PupilClient.activity.EssayContrastActivity;
import com.brivetro.PupilClient.activity.FreeMealDrawActivity;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.OrderInfoActivity;
import com.brivetro.PupilClient.activity.PlanupActivity;
import com.brivetro.PupilClient.activity.SnInfoDisplayActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.QrCodeDialog;
import com.brivetro.PupilClient.view.FreeMealDialog;
import com.google.gson.JsonElement;
import com.squareup.picasso.PicassoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Purchases, trials, benefits and serial numbers, from the app's start:
 * pupil01 logs in, opens the Mine tab and its entries. The course purchase that nothing opens is
 * driven from its intent up to the payment. The server grants nothing unless the test puts it
 * there; what a test puts or changes is undone after it.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    /**
     * A 24-hour pattern; date() writes start_time and end_time values in this shape for the rows
     * the tests seed.
     */
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Must be a deep copy: tests add to the tables' arrays and the app changes row objects in
     * place, and a shallow copy would share those same arrays and rows.
     */
    private JsonObject saved;

    @Before
    public void keepServerState() throws Exception {
        // Runs before the snapshot at 86, so whatever state it leaves is what each test starts
        // from and is restored to.
        TestApp.server();
        // Picasso takes its context from its provider, which Android creates from the manifest
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        saved = StubServer.state().data().deepCopy();
    }

    @After
    public void restoreServerState() {
        // The live data object is kept and refilled rather than replaced, so anything still
        // holding StubServer.state().data() sees the restored content.
        JsonObject data = StubServer.state().data();
        // Keys are copied into a new list first; removing from the object while iterating its own
        // keySet would throw ConcurrentModificationException.
        for (String key : new ArrayList<>(data.keySet())) {
            data.remove(key);
        }
        // The snapshot's elements are handed over as they are, not copied again; this holds
        // because keepServerState takes a fresh deep copy before every test.
        for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
    }

    /**
     * Shorthand for the stub server's live data object; any change made through it is undone by
     * restoreServerState.
     */
    private static JsonObject server() {
        return StubServer.state().data();
    }

    /** pupil01 logged in from the app's start, on the main screen's Mine tab. */
    private static Activity mine() throws Exception {
        // Goes through the real login screen; the assert message prints whichever activity
        // actually came up, which helps when login leads somewhere else.
        Activity main = TestApp.loginAs("pupil01", "123456");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // Waits before switching tabs so the main screen has settled; the tab click then works on
        // the same activity that is returned.
        TestApp.settle(500);
        TestApp.click(main, R.id.tab_main_radio);
        return main;
    }

    /** Taps a Mine entry and opens the screen it starts. */
    private static Activity open(Activity main, int entry) throws Exception {
        TestApp.click(main, entry);
        // Returns the activity the tap started, allowing up to 5000 ms for it to appear.
        return TestApp.next(main, 5000);
    }

    /**
     * A new SimpleDateFormat is built on each call, in the default time zone. For example,
     * -86_400_000L gives the same clock time yesterday.
     */
    private static String date(long offsetMillis) {
        return new SimpleDateFormat(DAY_TIME).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    private static JsonObject record(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Returns the table's own row objects, not copies, so a row fetched once shows later server
     * changes; the order test relies on this when it reads status at 447.
     */
    private static List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : StubServer.state().table(table)) {
            JsonObject r = e.getAsJsonObject();
            // Rows without the field are skipped. getAsString compares as text, so a numeric 7 and
            // the string "7" both match "7".
            if (r.has(field) && r.get(field).getAsString().equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Lays the list out on a phone-sized screen, so its rows exist as views. */
    private static void layOut(View list) {
        // EXACTLY specs force 480 by 1600 px whatever the list's own layout params say. Without
        // measure and layout the list creates no child views, getChildCount stays 0 and pickRow
        // would find nothing. Only rows that fit within 1600 px are created.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static void pickRow(AbsListView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Children cover only the visible rows, so the child index plus the first visible
                // position gives the adapter position that performItemClick expects.
                int position = list.getFirstVisiblePosition() + i;
                View row = list.getChildAt(i);
                // With an item-click listener the list's own path is used, passing row, position
                // and id. Otherwise the first view in the row that has a click listener is tapped;
                // if no such view exists, clickable returns null and performClick throws
                // NullPointerException.
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    // rows that take their own taps
                    clickable(row).performClick();
                }
                TestApp.settle(500);
                return;
            }
        }
        // Also reached when the wanted row lies below the 1600 px laid out, since such rows never
        // become children.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first: the view itself is checked before its children, and children are checked in
     * index order, so the outermost clickable view wins.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String latestPopupText() {
        // Robolectric's shadow of the application remembers the last popup window shown;
        // assertNotNull fails the test when no popup appeared at all.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // Joining every text with "|" lets a test compare the whole popup as one string; the first
        // test also turns newlines into "|" so line breaks inside a text compare the same way.
        return String.join("|", texts(popup.getContentView()));
    }

    /** The drawable resource the image was loaded from. */
    private static int shownResource(ImageView image) {
        // Images load asynchronously, so this waits up to 3000 ms for a BitmapDrawable; the cast
        // on the next line would fail for any other drawable type.
        TestApp.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 3000);
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /** The text a QR code image shows. */
    private static String readQr(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the ARGB pixels with a stride of w, so the array holds w*h values row by row, as
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns luminance into black and white for the reader; decode throws when
        // no QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    /**
     * Upgrading the study plan is for trial users only; a trial user opens the plan page and
     * shares the shop link, which carries the encrypted user id, with a parent (no WeChat here:
     * as its QR code).
     */
    @Test
    public void aTrialUserSharesTheUpgradeLinkWithAParent() throws Exception {
        // pupil01 starts without any trial course, so tapping the plan entry opens no screen and
        // only shows a popup.
        Activity main = mine();
        TestApp.click(main, R.id.mine_plan_up_layout);
        TestApp.settle(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("非体验用户，暂无升级|学习内容权限|确认", latestPopupText().replace("\n", "|"));

        // Gives user 2 a course row with pay_status "3" running from yesterday to thirty days on.
        // 30 * 86_400_000L is 2,592,000,000 ms; it stays a long only because of the L suffix,
        // since the int product would overflow past 2,147,483,647.
        StubServer.state().table("courseHistory").add(record("{\"id\": 90, \"user_id\": \"2\", \"course_id\": 5, \"course_type\": 5,"
                + " \"start_time\": \"" + date(-86_400_000L) + "\", \"end_time\": \"" + date(30 * 86_400_000L) + "\","
                + " \"pay_status\": \"3\", \"sn_id\": \"0\", \"status\": 1, \"course_city_id\": 0}"));
        // With that row present, the same entry now starts the plan page.
        Activity plan = open(main, R.id.mine_plan_up_layout);
        assertTrue(String.valueOf(plan), plan instanceof PlanupActivity);
        assertTrue(TestApp.texts(plan).contains("小明"));

        TestApp.click(plan, R.id.share_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QrCodeDialog && dialog.isShowing());
        // Reads the link back out of the QR image the dialog shows.
        String link = readQr(dialog.findViewById(R.id.img_qr_code));
        String prefix = "http://shop.example/Mobile/courseUserConfirm.html?uid=";
        assertTrue(link, link.startsWith(prefix));
        // The part after the prefix, decrypted with MyApplication.appName, must give "2",
        // pupil01's user id in the seeded rows; trim drops any whitespace around the decrypted
        // text.
        assertEquals("2", CryptoUtils.decrypt(MyApplication.appName, link.substring(prefix.length())).trim());
    }

    /**
     * The free trial offered on entry: the parent must have bound WeChat first; then a course
     * is picked and claimed, the server keeps it as the user's free course, and the user logs in
     * again.
     */
    @Test
    public void aFreeTrialIsClaimedOnceTheFamilyHasBoundWeChat() throws Exception {
        // The offer for user 2 lists two courses; the test later claims the second one, id 6.
        StubServer.state().table("trailOffers").add(record("{\"user_id\": \"2\", \"days\": \"7\", \"courses\": ["
                + "{\"id\": 5, \"alias\": \"三年级英语同步套餐\", \"course_type\": 5},"
                + "{\"id\": 6, \"alias\": \"小学英语全年级套餐\", \"course_type\": 8}]}"));
        // Logs in directly rather than through mine(), because the offer dialog appears on the
        // main screen right after login and is checked there.
        Activity main = TestApp.loginAs("pupil01", "123456");
        TestApp.settle(800);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof FreeMealDialog && offer.isShowing());
        offer.findViewById(R.id.iv_draw).performClick();
        Activity draw = TestApp.next(main, 3000);
        assertTrue(String.valueOf(draw), draw instanceof FreeMealDrawActivity);
        assertTrue(TestApp.texts(draw).contains("家长首次绑定微信即可领取免费VIP7天适用套餐"));

        // Tapping before the parent has bound only gives a toast, and the first step's layout
        // stays visible.
        TestApp.click(draw, R.id.pay);
        TestApp.settle(500);
        assertEquals("请关注公众号绑定家长微信！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, draw.findViewById(R.id.firstLayout).getVisibility());

        // the parent follows the official account and binds WeChat through the app's bind link
        ClassTest.visit("http://www.school-portal.example/login/by/boundaccount.html?user_id=2&code=parent-wx-01"
                + "&state=weixinbase_app_bound_family");
        // After the bind visit, the same tap moves on to the course choice.
        TestApp.click(draw, R.id.pay);
        TestApp.settle(500);
        assertEquals(View.VISIBLE, draw.findViewById(R.id.secondLayout).getVisibility());
        pickRow(draw.findViewById(R.id.courses), "小学英语全年级套餐");
        TestApp.click(draw, R.id.ok);
        TestApp.settle(800);
        assertEquals(View.VISIBLE, draw.findViewById(R.id.thirdLayout).getVisibility());
        // Once the course is claimed the back arrow is hidden, leaving the exit button at 272 as
        // the way out.
        assertEquals(View.GONE, draw.findViewById(R.id.back_iv).getVisibility());

        JsonObject taken = rows("trailOffers", "user_id", "2").get(0);
        // The server marks the offer row itself as claimed, with "1".
        assertEquals("1", taken.get("claimed").getAsString());
        List<JsonObject> courses = rows("courseHistory", "user_id", "2");
        // The newest course row for user 2 is the granted one; it carries pay_status "3", the same
        // value the first test seeds for a trial user.
        JsonObject trial = courses.get(courses.size() - 1);
        assertEquals(6, trial.get("course_id").getAsInt());
        assertEquals("3", trial.get("pay_status").getAsString());

        TestApp.click(draw, R.id.receive_exit);
        assertEquals("领取成功,请重新登录！", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(draw).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The equity centre's banner leads to the essay-correction packages: a grid of packages,
     * one selected at a time, the correction example, and buying, which goes through WeChat.
     */
    @Test
    public void theEssayPackagesAreReachedFromTheEquityCentreBanner() throws Exception {
        Activity main = mine();
        Activity equity = open(main, R.id.my_equity_center_layout);
        assertTrue(String.valueOf(equity), equity instanceof EquityCenterActivity);
        TestApp.settle(1000);
        TestApp.click(equity, R.id.ad_image);
        Activity essay = TestApp.next(equity, 3000);
        assertTrue(String.valueOf(essay), essay instanceof BuyEssayZwActivity);
        TestApp.settle(1000);

        android.widget.GridView grid = essay.findViewById(R.id.gridview_composition_course);
        // The grid must hold three packages; layOut follows so getChildAt(2) exists for the click
        // at 298.
        assertEquals(3, grid.getAdapter().getCount());
        layOut(grid);
        List<String> shown = TestApp.texts(essay);
        assertTrue(shown.toString(), shown.contains("￥39.9元") && shown.contains("￥69.9元"));
        // Position 2 with id 2 is the third package. The next checks show that selecting it clears
        // the selection on the others, with item 1 checked as an example.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        TestApp.settle(200);
        com.brivetro.PupilClient.entity.CompositionCourseBean.CompositionListBean last =
                (com.brivetro.PupilClient.entity.CompositionCourseBean.CompositionListBean) grid.getAdapter().getItem(2);
        assertTrue(last.isSelected());
        assertFalse(((com.brivetro.PupilClient.entity.CompositionCourseBean.CompositionListBean) grid.getAdapter().getItem(1)).isSelected());

        TestApp.click(essay, R.id.contrast_text_id);
        Activity contrast = TestApp.next(essay, 2000);
        assertTrue(String.valueOf(contrast), contrast instanceof EssayContrastActivity);
        TestApp.click(contrast, R.id.iv_essay_back);
        // The back icon finishes the example screen, leaving the package screen for the buy tap.
        assertTrue(contrast.isFinishing());

        TestApp.click(essay, R.id.buy_text_vip);
        assertEquals("请到微信端购买", ShadowToast.getTextOfLatestToast());
    }

    /** A gift held in the equity centre is claimed once; then it shows as claimed. */
    @Test
    public void aClaimedGiftShowsAsClaimed() throws Exception {
        // A gift row for user 2 with no have_received field, so it starts out unclaimed.
        StubServer.state().table("gaotuGifts").add(record("{\"user_id\": \"2\"}"));
        Activity main = mine();
        Activity equity = open(main, R.id.my_equity_center_layout);
        TestApp.settle(1000);
        // the gift to claim (its image is loaded through a cache, which keeps no resource id)
        assertNotEquals(R.drawable.received_img, shownResource(equity.findViewById(R.id.image_receive)));
        TestApp.click(equity, R.id.image_receive);
        TestApp.settle(1000);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Claiming writes have_received "1" to that same row.
        assertEquals("1", rows("gaotuGifts", "user_id", "2").get(0).get("have_received").getAsString());

        // on the next visit the gift shows as claimed, and a tap only says so
        shadowOf(main).getNextStartedActivity();
        equity = open(main, R.id.my_equity_center_layout);
        TestApp.settle(1000);
        assertEquals(R.drawable.received_img, shownResource(equity.findViewById(R.id.image_receive)));
        // Cleared so that the toast checked next is the one from this tap and not the earlier
        // success message.
        ShadowToast.reset();
        TestApp.click(equity, R.id.image_receive);
        assertEquals("您已经领取过这个礼包", ShadowToast.getTextOfLatestToast());
    }

    /** The billing notice is a page of its own, closed with its cross. */
    @Test
    public void theBillingNoticeShowsAndCloses() throws Exception {
        Activity main = mine();
        Activity notice = open(main, R.id.my_chargeNoticeLayout);
        assertTrue(String.valueOf(notice), notice instanceof ChargeNoticeActivity);
        assertTrue(TestApp.texts(notice).contains("收费须知"));
        assertTrue(String.join("", TestApp.texts(notice)).contains("不会自动扣费"));
        TestApp.click(notice, R.id.xIv);
        assertTrue(notice.isFinishing());
    }

    /**
     * The user's courses with their serials; binding a serial: an unknown one is refused, a
     * valid one is bound to the user with the chosen textbook and the user logs in again.
     */
    @Test
    public void aSerialIsCheckedThenBound() throws Exception {
        Activity main = mine();
        Activity info = open(main, R.id.my_snInfoLayout);
        assertTrue(String.valueOf(info), info instanceof SnInfoDisplayActivity);
        TestApp.settle(500);
        // Laid out so the course cards exist as views before their texts are collected.
        layOut(info.findViewById(R.id.courselist));
        List<String> cards = TestApp.texts(info);
        assertTrue(cards.toString(), cards.contains("免费学生套餐") && cards.contains("本套餐暂无序列号"));

        TestApp.click(info, R.id.tv_school_query);
        Activity bind = TestApp.next(info, 3000);
        assertTrue(String.valueOf(bind), bind instanceof BoundSnActivity);
        assertTrue(TestApp.texts(bind).contains("通用版"));
        // the version's icon, by the numeric id the screen names it with
        ImageView icon = bind.findViewById(R.id.bound_version_icon_image);
        assertEquals(R.drawable.version_image_num_1, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // No serial row exists yet, so this serial fails the check.
        TestApp.type(bind, R.id.bound_serial_number_input, "PX3-2024-9999");
        TestApp.click(bind, R.id.check_serial);
        TestApp.settle(500);
        assertEquals("序列号不存在，请核对后重新输入", ((TextView) bind.findViewById(R.id.bound_hint_text)).getText().toString());
        // Submitting before a serial has passed the check is refused with a toast.
        TestApp.click(bind, R.id.bound_submit);
        assertEquals("请先输入并通过序列号验证", ShadowToast.getTextOfLatestToast());

        // A free serial (empty user_id) whose id "7" is what the course row created at binding
        // links to through sn_id.
        StubServer.state().table("serials").add(record("{\"id\": \"7\", \"sn\": \"PX3-2024-0001\", \"course_id\": \"5\","
                + " \"course_type\": \"5\", \"school_type\": \"1\", \"days\": \"365\", \"user_id\": \"\"}"));
        TestApp.type(bind, R.id.bound_serial_number_input, "PX3-2024-0001");
        TestApp.click(bind, R.id.check_serial);
        TestApp.settle(500);
        assertEquals("序列号验证成功", ((TextView) bind.findViewById(R.id.bound_hint_text)).getText().toString());
        TestApp.click(bind, R.id.bound_submit);
        TestApp.settle(800);
        assertEquals("绑定成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        JsonObject serial = rows("serials", "sn", "PX3-2024-0001").get(0);
        assertEquals("2", serial.get("user_id").getAsString());
        // The version shown on the screen, drawn with icon version_image_num_1, is saved on the
        // serial as version_id "1".
        assertEquals("1", serial.get("version_id").getAsString());
        List<JsonObject> courses = rows("courseHistory", "sn_id", "7");
        // Exactly one course row is created for the serial, with pay_status "1" rather than the
        // "3" that trial rows carry.
        assertEquals(1, courses.size());
        assertEquals("2", courses.get(0).get("user_id").getAsString());
        assertEquals("1", courses.get(0).get("pay_status").getAsString());
    }

    /** The server refusing the course list is said once, with its own message, and opens nothing. */
    @Test
    public void aRefusedCourseListIsReportedOnce() throws Exception {
        Activity main = mine();
        // Deletes user 2 after logging in, so the course-list request that follows is refused by
        // the server.
        StubServer.state().table("users").remove(StubServer.state().user("2"));
        // Resets the toast count so the assertion at 408 counts only toasts shown from this tap
        // onward.
        ShadowToast.reset();
        TestApp.click(main, R.id.my_snInfoLayout);
        TestApp.settle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The combo purchase, started by its intent: area and school picked step by step, a combo
     * chosen, the order made; Alipay's stand-in answers unpaid and the order stays unpaid; WeChat
     * Pay needs a WeChat app, which there is none of.
     */
    @Test
    public void aComboOrderIsMadeAndItsPaymentAnswersUnpaid() throws Exception {
        TestApp.loginAs("pupil01", "123456");
        // Started from its intent, since no entry in the app opens this screen.
        Activity buy = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), BuyCourseActivity.class));

        TestApp.click(buy, R.id.buy_course_ll_area);
        // Request code 81 is used for the area picker and 82 for the school picker; pick checks
        // that the tap started the picker and walks it one level per name.
        pick(buy, 81, "山东省", "济南市", "历下区");
        assertEquals("山东省,济南市,历下区", ((TextView) buy.findViewById(R.id.buy_area_text_id)).getText().toString());
        TestApp.click(buy, R.id.buy_course_ll_school);
        pick(buy, 82, "小学", "历下实验小学", "三年级", "三年级一班");
        assertEquals("小学,历下实验小学,三年级,三年级一班", ((TextView) buy.findViewById(R.id.buy_school_text_id)).getText().toString());

        TestApp.settle(800);
        pickRow(buy.findViewById(R.id.buy_course_lv_course), "三年级英语同步套餐");
        assertEquals("￥ 198.00", ((TextView) buy.findViewById(R.id.buy_course_tv_price)).getText().toString());
        TestApp.click(buy, R.id.buy_course_btn_submit);
        Activity order = TestApp.next(buy, 3000);
        assertTrue(String.valueOf(order), order instanceof OrderInfoActivity);
        // The first order row for user 2 is the one just made; its id must be the order number the
        // screen shows.
        JsonObject made = rows("orders", "user_id", "2").get(0);
        assertEquals(made.get("id").getAsString(), ((TextView) order.findViewById(R.id.order_no_tv)).getText().toString());
        assertEquals("三年级英语同步套餐", ((TextView) order.findViewById(R.id.order_title_tv)).getText().toString());

        TestApp.click(order, R.id.submit_order_btn);
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        TestApp.click(order, R.id.ali_pay_layout);
        assertEquals("￥198.00", ((TextView) order.findViewById(R.id.total_price_tv)).getText().toString());
        TestApp.click(order, R.id.submit_order_btn);
        // The payment answer arrives later, so this waits up to 5000 ms for the cancel toast;
        // status 0 is then read on the live order row, which stays unpaid.
        TestApp.waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, made.get("status").getAsInt());
        assertNull(shadowOf(order).getNextStartedActivity());

        TestApp.click(order, R.id.wx_pay_layout);
        // Choosing wx_pay_layout raises the total: 198.00 × 1.02 = 201.96, so this way of paying
        // adds 2% to the price.
        assertEquals("￥201.96", ((TextView) order.findViewById(R.id.total_price_tv)).getText().toString());
        TestApp.click(order, R.id.submit_order_btn);
        assertEquals("支付失败，未安装微信客户端或客户端版本过低", ShadowToast.getTextOfLatestToast());
    }

    /** Walks the picker that {@code from} started for {@code requestCode} through the rows named, and hands its result back. */
    private static void pick(Activity from, int requestCode, String... choices) throws Exception {
        // Takes the picker intent that the tap started; starting the picker from that same intent
        // keeps its extras.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(BuySelectInfoActivity.class.getName(), started.getComponent().getClassName());
        Activity picker = TestApp.start(started);
        TestApp.settle(500);
        for (String choice : choices) {
            // Each tap chooses one level, and the list then shows the next; after the last choice
            // the picker must have finished.
            pickRow(picker.findViewById(R.id.listView_select_place_list), choice);
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to from, matched to the request that
        // started it, as if Android delivered the result.
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestApp.settle(500);
    }

    /** The free user's upgrade prompt, started by its intent, leads to the plan page. */
    @Test
    public void theFreeUserPromptLeadsToThePlanPage() throws Exception {
        TestApp.loginAs("pupil01", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComboFreeUserActivity.class);
        // title_key and free_key are the extras the prompt shows; the free_key text must appear on
        // the screen.
        intent.putExtra("title_key", "作业");
        intent.putExtra("free_key", "免费套餐不含本次作业，请家长升级后使用");
        Activity prompt = TestApp.start(intent);
        assertTrue(TestApp.texts(prompt).contains("免费套餐不含本次作业，请家长升级后使用"));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.yesBtn).getVisibility());
        TestApp.click(prompt, R.id.yesBtn);
        assertEquals(PlanupActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEssayPackagesReplyWithAnEmptyInfoClosesTheLoadingDialog() throws Exception {
        Activity main = mine();
        // Puts the composition-course address into emptyInfo, so the stub answers that request
        // with an empty info.
        StubServer.state().table("emptyInfo").add(com.brivetro.PupilClient.entity.UrlString.GET_COMPOSITION_COURSE());
        // the packages screen in its own mode (no typesChoose): the packages of correction mode 3
        Activity essay = TestApp.start(new Intent(main, BuyEssayZwActivity.class));
        TestApp.settle(1000);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(loading), loading instanceof android.app.ProgressDialog);
        // The loading dialog must be dismissed even though the reply carries no packages; the
        // message prints the activity if it is still showing.
        assertFalse(String.valueOf(essay), loading.isShowing());
    }

    @Test
    public void theBannersEssayPackagesReplyWithAnEmptyInfoClosesTheLoadingDialog() throws Exception {
        Activity main = mine();
        // The same empty-info check as the previous test, for the second composition-course
        // address that the banner path requests.
        StubServer.state().table("emptyInfo").add(com.brivetro.PupilClient.entity.UrlString.GET_COMPOSITION_COURSE2());
        Activity equity = open(main, R.id.my_equity_center_layout);
        TestApp.settle(1000);
        TestApp.click(equity, R.id.ad_image);
        Activity essay = TestApp.next(equity, 3000);
        assertTrue(String.valueOf(essay), essay instanceof BuyEssayZwActivity);
        TestApp.settle(1000);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(loading), loading instanceof android.app.ProgressDialog);
        assertFalse(loading.isShowing());
    }

    @Test
    public void aSchoolReplyWithOnlyOneListStillListsTheSchoolsInThePurchasePicker() throws Exception {
        TestApp.loginAs("pupil01", "123456");
        // plainReplies maps the school address to this raw reply, which holds only the list under
        // key "1".
        StubServer.state().object("plainReplies").addProperty(com.brivetro.PupilClient.entity.UrlString.GET_SCHOOL(),
                "{\"1\":[{\"id\":\"101\",\"name\":\"历下实验小学\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySelectInfoActivity.class);
        // type 2 with a zoneId starts the picker at school choice, as BuyCourseActivity does for
        // request code 82.
        intent.putExtra("type", 2);
        intent.putExtra("zoneId", "3001");
        Activity picker = TestApp.start(intent);
        TestApp.settle(500);
        AbsListView list = picker.findViewById(R.id.listView_select_place_list);
        // Each pickRow throws AssertionError when its row is missing, so the test passes only if
        // all three levels are listed from this single-list reply.
        pickRow(list, "小学");
        pickRow(list, "历下实验小学");
        pickRow(list, "三年级");
    }
}
