/*
 * Tests the app's first screens against the stub server. setUp calls TestApp.server before each
 * test, so every test starts from freshly seeded server data and cleared process-wide app state.
 * Some tests then write the two preference values the splash routes on, or edit the stub server's
 * data before launching to change what the app receives. Screens are driven through TestApp's
 * launch, start, click and next. Results are read from shown texts, started activities, toasts and
 * shared preferences.
 */
package com.brivetro.PupilClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.brivetro.PupilClient.activity.GuideActivity;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.PrivacyActivity;
import com.brivetro.PupilClient.activity.PrivacyAgreementActivity;
import com.brivetro.PupilClient.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import stubserver.StubServer;

/** The start: splash with its ad, the first-run guide, the privacy consent, the agreements, the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so each test has its own reset of server data and app storage.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.server();
    }

    /**
     * Uses commit rather than apply, so both values are on disk before an activity reads them. A
     * null versionName removes the key, as SharedPreferences.Editor.putString does with null.
     */
    private static void stored(String versionName, boolean consent) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("versionName", versionName).commit();
        app.getSharedPreferences("Sp_1", Context.MODE_PRIVATE).edit().putBoolean("is_privacy_agree", consent).commit();
    }

    @Test
    public void firstStartShowsTheAdCountdownThenTheGuide() throws Exception {
        Activity splash = TestApp.launch();
        // The countdown shows 4 once the ad is up. After 1.1 seconds more of looper time it must
        // show 3.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(splash).contains("跳过(4)"), 3000));
        TestApp.settle(1100);
        assertTrue(TestApp.texts(splash).contains("跳过(3)"));
        // Nothing is clicked here: the countdown runs out on its own within 6 seconds. The first
        // start must then open the guide and have stored the current version name.
        Activity guide = TestApp.next(splash, 6000);
        assertTrue(guide instanceof GuideActivity);
        assertEquals(MyApplication.getInstance().getAppVersionName(), RuntimeEnvironment.getApplication()
                .getSharedPreferences("data", Context.MODE_PRIVATE).getString("versionName", null));
    }

    @Test
    public void aMiniProgramAdTappedAfterConsentLooksForWeChat() throws Exception {
        stored(MyApplication.getInstance().getAppVersionName(), true);
        // Edits the seeded ad with id 1 in place, so the splash receives it with publish type 3
        // and the given user name and page path.
        JsonObject ad = StubServer.state().find("ads", "id", "1");
        ad.addProperty("publish_type", "3");
        ad.addProperty("mp_username", "gh_0a1b2c3d4e5f");
        ad.addProperty("url", "pages/index/index");
        Activity splash = TestApp.launch();
        assertTrue(TestApp.waitFor(() -> TestApp.texts(splash).contains("跳过(4)"), 3000));
        TestApp.click(splash, R.id.wlcm_ad_img);
        // The messaging app is not installed under Robolectric, so tapping the ad must end in this
        // toast.
        assertEquals("你未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guidePagesAndDotsLeadToPrivacyWhoseAgreeOpensLogin() throws Exception {
        // Started directly rather than through the splash, so the guide's own paging and routing
        // are tested alone.
        Activity guide = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager pages = guide.findViewById(R.id.guidePages);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.guideIndicator)).getChildCount());
        // Moves to the last of the three pages before the enter button is pressed. settle lets the
        // page change be processed.
        pages.setCurrentItem(2);
        TestApp.settle(200);
        TestApp.click(guide, R.id.enterButton);
        Activity privacy = TestApp.next(guide, 2000);
        assertTrue(privacy instanceof PrivacyActivity);

        TestApp.click(privacy, R.id.btn_agree);
        Activity login = TestApp.next(privacy, 2000);
        assertTrue(login instanceof LoginActivity);
        // Agreeing must store consent under the same file and key that stored() writes.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Sp_1", Context.MODE_PRIVATE)
                .getBoolean("is_privacy_agree", false));
        assertNotNull(login.findViewById(R.id.account));
        assertNotNull(login.findViewById(R.id.password));
        assertTrue(login.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void privacyDisagreeStoresTheRefusalAndLeaves() throws Exception {
        stored(null, true);
        Activity privacy = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class));
        // Disagreeing makes the app call System.exit. A SecurityManager whose checkExit records
        // the status and throws keeps the JVM alive. The previous manager is put back in finally,
        // even if the click fails some other way.
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so only exit is stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            privacy.findViewById(R.id.btn_disagree).performClick();
        } catch (SecurityException expected) {
            // the app left
        } finally {
            System.setSecurityManager(before);
        }
        // A value still at -1 would mean exit was never reached. The refusal must be stored as
        // false, and the default of true makes a missing key fail the check.
        assertEquals(0, exit[0]);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Sp_1", Context.MODE_PRIVATE)
                .getBoolean("is_privacy_agree", true));
    }

    @Test
    public void withConsentTheSplashChecksTheAgreementsAndOpensLogin() throws Exception {
        // With the current version name stored and consent given, skipping the ad must lead
        // straight to login.
        stored(MyApplication.getInstance().getAppVersionName(), true);
        Activity splash = TestApp.launch();
        TestApp.click(splash, R.id.tv_skip);
        assertTrue(TestApp.next(splash, 5000) instanceof LoginActivity);
    }

    @Test
    public void aChangedAgreementAsksForConsentAgain() throws Exception {
        stored(MyApplication.getInstance().getAppVersionName(), true);
        Activity splash = TestApp.launch();
        TestApp.click(splash, R.id.tv_skip);
        assertTrue(TestApp.next(splash, 5000) instanceof LoginActivity);
        // Raises the version of the category 3 agreement on the server. The next start must then
        // ask for consent again, despite the consent stored by the first run.
        StubServer.state().find("agreements", "category", "3").addProperty("versionId", "2");
        Activity again = TestApp.launch();
        TestApp.click(again, R.id.tv_skip);
        assertTrue(TestApp.next(again, 5000) instanceof PrivacyActivity);
    }

    @Test
    public void agreementsShowTheServersPages() throws Exception {
        // Types 1 and 3 must each load their own page from the service host. The WebView is found
        // by type among rootView_web's children; if there are several, the last one is used.
        for (int type : new int[] {1, 3}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyAgreementActivity.class).putExtra("type", type);
            Activity page = TestApp.start(intent);
            LinearLayout root = page.findViewById(R.id.rootView_web);
            WebView web = null;
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i) instanceof WebView) {
                    web = (WebView) root.getChildAt(i);
                }
            }
            // Copied to an effectively final local so that the waitFor lambda can read it.
            WebView shown = web;
            assertNotNull(shown);
            assertTrue(TestApp.waitFor(() -> shadowOf(shown).getLastLoadedUrl() != null, 3000));
            assertEquals(type == 1 ? "http://student.service.example/agreement/license.html"
                    : "http://student.service.example/agreement/privacy.html", shadowOf(shown).getLastLoadedUrl());
        }
    }
}
