/*
 * Serves as the base activity for the app's screens. Each instance is pushed onto the shared
 * ActivityStack on create and removed on destroy, and when the last one goes the session is
 * cleared and SpeechRecognitionApi logs out. getResources is overridden to keep the font scale at
 * its default. While resumed, an activity listens for the STUDENT_FORCE_OFFLINE broadcast, keeps
 * the screen on and applies the saved brightness; onPause unregisters the receiver. The class also
 * creates a PermissionRequester on first use and forwards permission results to it, and it starts
 * or pauses a StudyTimer.
 */
package com.brivetro.PupilClient.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.ActivityStack;
import com.brivetro.PupilClient.utils.SpeechRecognitionApi;
import com.brivetro.PupilClient.utils.StudyTimer;
import com.brivetro.PupilClient.utils.UserPreferences;
import com.brivetro.PupilClient.utils.permission.PermissionCallback;
import com.brivetro.PupilClient.utils.permission.PermissionRequester;

public class ActivityManager extends AppCompatActivity {

    /**
     * Refers to the shared singleton; every subclass instance registers itself here in onCreate.
     */
    public ActivityStack activityStack = ActivityStack.getInstance();

    private UserPreferences settingsStore;
    private PermissionRequester permissionHelper;
    private StudyTimer sessionMonitor;

    private int savedBrightness;

    public static boolean isAppVisible = false;
    private ForceOfflineReceiver forceOfflineReceiver;

    public void requestPermission(String permission, PermissionCallback callback) {
        // Wraps the single permission in a one-element array so both paths share one requester.
        requestPermissionGroup(new String[] {permission}, callback);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is reset to the default configuration, so text ignores the
        // system font size; this check runs on every call.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public void requestPermissionWithMessage(String permission, String message, PermissionCallback callback) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(this);
        }
        permissionHelper.requestPermission(permission, message, callback);
    }

    public void requestPermissionGroup(String[] permissions, PermissionCallback callback) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(this);
        }
        permissionHelper.requestPermissions(permissions, callback);
    }

    protected void stopSessionMonitor() {
        // Creates a timer if none exists, so pausing always has a target, for example when start
        // was never called.
        if (sessionMonitor == null) {
            sessionMonitor = new StudyTimer(this,activityStack);
        }
        sessionMonitor.setPaused(true);
    }

    public int getSystemBrightness(Context context) {
        int systemBrightness = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Reads the system brightness setting; if the read throws, the method returns 0.
            systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    public void startSessionMonitor() {
        if (settingsStore == null) {
            settingsStore = new UserPreferences(this);
        }
        // Each call makes a new StudyTimer and keeps only the newest reference.
        sessionMonitor = new StudyTimer(this,activityStack);
        sessionMonitor.start();
    }

    public void restoreBrightness() {
        if (settingsStore == null) {
            settingsStore = new UserPreferences(this);
        }
        // The default of -1 means nothing was saved, and then the window keeps its current
        // brightness.
        savedBrightness = settingsStore.readInt("brightness", -1);
        if (savedBrightness >= 0) {
            setWindowBrightness(savedBrightness);
        }
    }

    public void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Maps a 0-255 value to the window's 0-1 fraction; for example, 128 gives about 0.50.
        lp.screenBrightness = brightness / 255.0F;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.fontScale != 1) {//非默认值
            // The call is made for its side effect of resetting the configuration to defaults.
            getResources();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        activityStack.removeActivity(this);
        try {
            // A count of zero means this was the last open activity, so the session state is
            // cleared.
            if (ActivityStack.getActivityCount() == 0) {
                MyApplication.setSessionId("");
                UrlString.cleanFlag();
                SpeechRecognitionApi.logout();
            }
        } catch (Exception e) {

        }finally {
            // super.onDestroy runs even if the cleanup throws.
            super.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check and reset stop a second pause from unregistering the same receiver again.
        if(forceOfflineReceiver != null){
            unregisterReceiver(forceOfflineReceiver);
            forceOfflineReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handled only if a requester was created by one of the request methods.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setDebugMode(false);
        Log.d("info", "isShow:" + MyApplication.getInstance().isDebugMode());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("STUDENT_FORCE_OFFLINE");
        forceOfflineReceiver = new ForceOfflineReceiver();
        // The receiver is registered here and removed in onPause, so only resumed activities react
        // to the broadcast.
        registerReceiver(forceOfflineReceiver,intentFilter);
        if (activityStack.getTopActivity() != null) {
            // The flag goes on the stack's top activity, which need not be this one.
            activityStack.getTopActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        restoreBrightness();
    }

    /**
     * An inner class, so it can show the toast and start login through the outer activity.
     */
    class ForceOfflineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 账号在别处登录：提示后回到登录页
            if ("STUDENT_FORCE_OFFLINE".equals(action)) {
                android.widget.Toast.makeText(ActivityManager.this, "您的账号已在其他设备登录，请重新登录", android.widget.Toast.LENGTH_LONG).show();
                // Passes false here, while the account cancellation path passes true.
                LoginActivity.startWithLogout(ActivityManager.this, false);
            }
        }
    }
}
