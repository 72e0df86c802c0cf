package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.widget.Toast;

public class AppUpdateChecker {
    private Context context;
    private AccountApi checker;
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
