/*
 * Plays the device and the user for Robolectric tests against the stub server. server must be
 * called first in each test. Once per Application it resets the server data and the app's storage
 * folder. On every call it fakes mounted storage, free space, bindable services and all-files
 * access, then clears static app state. Screens are then opened with launch or start, used with
 * click or type, and followed with next, follow or toLogin. Each of these ends in settle, so
 * network threads get real time and the paused main looper is advanced by the same amount. texts,
 * withText and shown read the view tree for assertions.
 */
package com.brivetro.PupilClient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivetro.PupilClient.activity.GuideActivity;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.activity.PrivacyActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.Info;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UrlTool;
import com.brivetro.PupilClient.service.DownLoadService;
import com.brivetro.PupilClient.service.ForceOfflineService;
import com.brivetro.PupilClient.utils.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.http.cookie.DbCookieStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Drives the app as a user would, against the stub server (test support, not a test). */
public final class TestApp {

    /**
     * Holds the Application the data was last reset for. Robolectric makes a new Application per
     * test, so a mismatch marks that test's first call to server.
     */
    private static Application seeded;
    /**
     * The dbHelper remembered at the previous reset, kept so its databases can be closed before
     * their folder is deleted.
     */
    private static Object previousHelper;

    private TestApp() {
    }

    /** Starts the stub server as this JVM's http proxy, and mounts external storage as a device has it. */
    public static void server() throws Exception {
        StubServer.startAsProxy();
        // the server outlives a test; each test (a new Application) starts from the seeded data
        // and on a new install: the app's storage folder (fixed for the JVM in Info.EXTERNAL_PATH) empty
        if (seeded != RuntimeEnvironment.getApplication()) {
            // the previous test's databases lie in that folder: closed before it goes, as a process ends
            closeDatabases(previousHelper);
            // Remembers the helper the static field holds now, to be closed at the next reset.
            previousHelper = ReflectionHelpers.getStaticField(MyApplication.class, "dbHelper");
            StubServer.reset();
            deleteTree(new File(Info.EXTERNAL_PATH));
            seeded = RuntimeEnvironment.getApplication();
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // free space on the card and the data partition, as a device reports it (2 GB each)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // ShadowStatFs uses 4096-byte blocks, so 500,000 free blocks is 2,048,000,000 bytes, and
        // the 1,000,000-block total is twice that.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        bindable(ForceOfflineService.class);
        bindable(DownLoadService.class);
        // all-files access granted, as the app asks for it on Android 11+ (Environment.isExternalStorageManager)
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        // Ties the app's uid to its package name, then sets the manage-external-storage op to
        // allowed for that uid and package.
        int uid = app.getApplicationInfo().uid;
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Runs on every call, not only on a reset, so static state is cleared even when the reset
        // branch is skipped.
        freshProcess();
    }

    /**
     * Each test is a new start of the app: the process-wide state a previous test left in this JVM
     * (the user id, session and book in memory, the cookie store, the base URLs, the login manager,
     * the once-per-start textbook hint) is dropped, as a new process would not have it.
     */
    private static void freshProcess() {
        // These static fields are reached by name through reflection, so renaming one in
        // MyApplication fails here at run time, not at compile time.
        ReflectionHelpers.setStaticField(MyApplication.class, "userId", 0);
        for (String cached : new String[]{"gradeId", "unitId", "versionId", "appKey", "report", "detail"}) {
            ReflectionHelpers.setStaticField(MyApplication.class, cached, null);
        }
        UrlString.isComboVersionHint = true;
        MyApplication.setSessionId("");
        DbCookieStore.INSTANCE.removeAll();
        UrlTool.changeDefaultBaseUrl();
        LoginManager.resetInstance();
    }

    /**
     * A null helper, as at the first reset in the JVM, closes nothing. Each database field is
     * closed only when it is set.
     */
    private static void closeDatabases(Object helper) {
        for (String field : new String[]{"recordDatabase", "versionDatabase"}) {
            android.database.sqlite.SQLiteDatabase db = helper == null ? null : ReflectionHelpers.getField(helper, field);
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete removes only an empty directory. A plain file or a
     * missing path lists as null and is simply deleted. Failed deletes are ignored.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        f.delete();
    }

    /** Android hands bindService the service's binder; Robolectric does so for the services registered here. */
    private static void bindable(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // The binder comes from a service instance that Robolectric creates. It is handed out for
        // any bindService intent naming that class.
        IBinder binder = Robolectric.setupService(cls).onBind(new Intent(app, cls));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), binder);
    }

    /** Starts the manifest's launcher activity, as Android does after the Application. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // start loads the activity from this intent's component. getLaunchIntentForPackage returns
        // null when the manifest declares no launcher activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // Only explicit intents work here, because the class is loaded from the intent's
        // component.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, in that order.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        // shown on top, its window has the focus, as on a device
        c.windowFocusChanged(true);
        // 200 ms lets the first posted work and early network replies run before the caller looks
        // at the screen.
        settle(200);
        return c.get();
    }

    /** Lets time pass: real time for the network threads, and the main looper's clock with it. */
    public static void settle(long millis) {
        // Sleeps in 20 ms steps. Each step advances the main looper by exactly the real time since
        // the step before, so delayed messages fire when they would on a device. The loop always
        // runs at least once, even for 0 ms. For example, settle(300) with steps waking about 21
        // ms apart idles 21 ms at a time until 300 ms or more have passed.
        long start = System.currentTimeMillis();
        long passed = 0;
        do {
            sleep(20);
            long now = System.currentTimeMillis() - start;
            ShadowLooper.idleMainLooper(now - passed, java.util.concurrent.TimeUnit.MILLISECONDS);
            passed = now;
        } while (passed < millis);
        // A final idle runs what is due now, including messages posted by the last step's work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass until the condition holds (or the time is up); returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The condition is checked before each 100 ms settle, so one that already holds returns at
        // once without moving time. A timeout can overrun by up to one settle. The final check
        // means a condition that became true during the last step still counts.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
        return condition.getAsBoolean();
    }

    /** The activity that the given one started next (waiting for it up to the given time), started; null if none. */
    public static Activity next(Activity from, long millis) throws Exception {
        Intent[] found = new Intent[1];
        // getNextStartedActivity takes the intent out of Robolectric's queue. The ||
        // short-circuits once found[0] is set, so later polls take no further intent.
        waitFor(() -> found[0] != null || (found[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        // Robolectric only records start requests, so the recorded intent is built into a running
        // activity here.
        return found[0] == null ? null : start(found[0]);
    }

    /** Follows the chain of started activities until none starts within the given time; returns the last. */
    public static Activity follow(Activity from, long millis) throws Exception {
        // Ends only after a full wait with no new start, so it always spends at least millis on
        // the last screen. For example, StartApp waits 8 seconds there.
        Activity a = from;
        for (Activity n; (n = next(a, millis)) != null; ) {
            a = n;
        }
        return a;
    }

    /**
     * Back from the screen on top: it closes, and the screen under it (paused and stopped while
     * covered) comes to the front again, its fragments resumed after it, as Android calls them.
     */
    public static void back(Activity top, Activity under) {
        // The screen underneath is paused and stopped first, as it would be while covered. Then
        // top finishes and pauses, and the screen underneath restarts, starts and resumes. Only
        // after that is top stopped and destroyed.
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        screens.callActivityOnPause(under);
        screens.callActivityOnStop(under);
        top.finish();
        screens.callActivityOnPause(top);
        screens.callActivityOnRestart(under);
        screens.callActivityOnStart(under);
        screens.callActivityOnResume(under);
        // onPostResume is protected and Instrumentation has no call for it, so it is invoked by
        // reflection.
        ReflectionHelpers.callInstanceMethod(under, "onPostResume");
        screens.callActivityOnStop(top);
        screens.callActivityOnDestroy(top);
        settle(300);
    }

    /**
     * The pupil leaves the app from this screen and comes back to it: paused, stopped, restarted,
     * started and resumed, its fragments resumed after it (onPostResume), as Android calls them.
     */
    public static void awayAndBack(Activity a) {
        // Runs the full leave-and-return sequence on one activity. Unlike back, no second screen
        // is involved.
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        screens.callActivityOnPause(a);
        screens.callActivityOnStop(a);
        screens.callActivityOnRestart(a);
        screens.callActivityOnStart(a);
        screens.callActivityOnResume(a);
        ReflectionHelpers.callInstanceMethod(a, "onPostResume");
        settle(300);
    }

    /** Clicks the view and lets the app answer. */
    public static void click(Activity a, int id) {
        // When the view is absent, fails with the id's resource name and the activity, instead of
        // a NullPointerException.
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id) + " in " + a);
        }
        v.performClick();
        // 300 ms lets the click handler and any network reply it triggers run before the caller
        // checks.
        settle(300);
    }

    /**
     * From the launcher to the login screen, through the splash and whatever guide and privacy
     * screens it routes to (entering the guide, agreeing to the privacy terms).
     */
    public static LoginActivity toLogin() throws Exception {
        return toLogin(launch());
    }

    /** The same from the launcher as another intent (a link's VIEW, say) started it. */
    public static LoginActivity toLogin(Activity a) throws Exception {
        // Each pass acts on the current screen, then waits up to 10 s for the screen it starts. A
        // screen that starts nothing fails with its shown texts. skip counts only when shown and
        // clickable. Until then, a splash gets no action and its own routing is waited for.
        while (!(a instanceof LoginActivity)) {
            View skip = a.findViewById(R.id.tv_skip);
            if (skip != null && skip.isShown() && skip.hasOnClickListeners()) {
                skip.performClick();   // the splash's 跳过, as a user skips the ad
            } else if (a instanceof GuideActivity) {
                a.findViewById(R.id.enterButton).performClick();
            } else if (a instanceof PrivacyActivity) {
                a.findViewById(R.id.btn_agree).performClick();
            }
            Activity n = next(a, 10000);
            if (n == null) {
                throw new AssertionError("the start stopped at " + a + ": " + texts(a));
            }
            a = n;
        }
        // with the window's focus (start) the login screen opens its databases and logs a stored user in
        settle(300);
        return (LoginActivity) a;
    }

    /**
     * From the launcher through the login screen: types the account and password, ticks the
     * consent box and presses login. Returns the screen login opens (MainActivity on success), or
     * the login screen itself when it opens none. A user still logged in from before is logged out
     * first (as the app's logout leaves it), so the login screen does not log them in by itself.
     */
    public static Activity loginAs(String user, String password) throws Exception {
        // Checked before toLogin, because the login screen acts on a stored user as soon as it has
        // the focus.
        if (MyApplication.getStudentId() > 1) {
            MyApplication.setUserId(1);
        }
        LoginActivity login = toLogin();
        type(login, R.id.account, user);
        type(login, R.id.password, password);
        // Clicked only when unticked, since each click toggles the box.
        if (!((CheckBox) login.findViewById(R.id.privacy)).isChecked()) {
            click(login, R.id.privacy);
        }
        click(login, R.id.login_btn);
        // Allows up to 20 s for the login request and whatever screen it opens. When nothing
        // opens, the login screen is returned.
        Activity reached = next(login, 20000);
        return reached == null ? login : reached;
    }

    /**
     * Replaces the whole text at once, without key events or focus changes. The view must be an
     * EditText.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The keys' listener of an app keyboard, to press its keys as a touch on them does. */
    static KeyboardView.OnKeyboardActionListener keys(KeyboardView view) {
        // getOnKeyboardActionListener is protected on KeyboardView, so it is reached by
        // reflection.
        return ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
    }

    /** The texts shown on the activity's window, in order. */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts shown under the view, in order. */
    static List<String> texts(View v) {
        // Walks depth-first, with each parent before its children and children in child order.
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The view under root showing exactly this text, or null. */
    static View withText(View root, String text) {
        // Unlike shown, this ignores visibility and compares the text's String form. The first
        // match in depth-first order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view under v showing exactly this text, or null. */
    static View shown(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops there.
        // contentEquals compares the characters of the CharSequence directly.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        // Only the visibility flag is checked, so INVISIBLE and GONE views and everything under
        // them are skipped. Views that are transparent or off-screen still count.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so an empty label adds no blank entry.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so settle keeps running and callers
            // can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
