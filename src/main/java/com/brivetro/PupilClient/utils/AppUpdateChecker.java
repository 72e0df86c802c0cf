/*
 * Caches the user's bound mobile number in static fields and checks it through AccountApi.
 * loadBoundMobile fills cachedVersion and permissionGranted asynchronously, and every instance
 * shares them. checkForUpdate sends whatever cachedVersion holds at that moment, so it sends null
 * if called before loading finished or after loading failed.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivetro.PupilClient.entity.MobileInfoBean;

public class AppUpdateChecker {
    private Context context;
    private AccountApi checker;
    /**
     * Holds the bound mobile number or null. It is written by loadBoundMobile's callbacks, and
     * because it is public, other code can change it too.
     */
    public static String cachedVersion;
    private static boolean permissionGranted;

    public interface UpdateResultListener {
        void onResult(boolean isLatest);
    }

    public AppUpdateChecker(Context context) {
        this.context = context;
        this.checker = new AccountApi();
    }

    public static String getCachedVersion() {
        return cachedVersion;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }

    /**
     * Reads the user's bound mobile from the server: a bound number is what checkForUpdate checks
     * and what the verify dialog sends its code to; without one, permission stays false.
     */
    public static void loadBoundMobile(Context context) {
        new AccountApi().requestUserMobile(context, new AccountApi.MobileInfoListener() {
            @Override
            public void onMobileInfo(MobileInfoBean bean) {
                // A missing bean and a missing mobile object both leave null, and permission is
                // granted only for a non-empty number.
                cachedVersion = bean != null && bean.getMobile() != null ? bean.getMobile().getMobile() : null;
                permissionGranted = !TextUtils.isEmpty(cachedVersion);
            }

            @Override
            public void onError(int code, String message) {
                cachedVersion = null;
                permissionGranted = false;
            }
        });
    }

    /**
     * The listener receives checkCode's validity answer. On error the listener is never called,
     * and the message is only shown as a toast.
     */
    public void checkForUpdate(UpdateResultListener listener) {
        checker.checkCode(context, cachedVersion, new AccountApi.CheckResultListener() {
            @Override
            public void onCheckResult(boolean isValid) {
                if (listener != null) {
                    listener.onResult(isValid);
                }
            }

            @Override
            public void onError(int code, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
