/*
 * Narrows a permission request to the permissions not yet held, asks the system for those under
 * one request code, and turns the answer into one PermissionCallback call. request stores the
 * callback and the dialog text in fields, and a later request replaces both. The answer only
 * arrives if the owning activity passes its onRequestPermissionsResult through to this object. A
 * full grant calls onGranted; any refusal shows a dialog that cannot be dismissed any other way,
 * whose two buttons call onConfirm or cancel.
 */
package com.brivetro.PupilClient.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for runtime permissions on behalf of one activity. Permissions already held
 * report onGranted at once. When the user refuses, a dialog explains why the permission is needed
 * and offers "去设置" (onConfirm) or "取消" (cancel). The activity forwards
 * onRequestPermissionsResult here.
 */
public class PermissionRequester {

    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 1001;

    private final Activity activity;
    /**
     * Set by every request, so only the latest request's callback receives the answer.
     */
    private PermissionCallback callback;
    /**
     * requestPermissions clears this, so a multi-permission refusal always shows the default
     * dialog text.
     */
    private String message;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * message is shown in the dialog when the permission is refused; null or "0" uses the default
     * text.
     */
    public void requestPermission(String permission, String message, PermissionCallback callback) {
        this.message = message;
        request(new String[]{permission}, callback);
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        this.message = null;
        request(permissions, callback);
    }

    private void request(String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        // Only permissions not yet granted go to the system, so the system dialog never asks again
        // for ones already held.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Also true for an empty permissions array: onGranted runs at once and no system dialog
        // appears.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // The answer comes back later through the activity's onRequestPermissionsResult, which
            // must forward here.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // An empty grantResults array counts as a refusal, as does any single entry that is not
        // granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            showDeniedDialog();
        }
    }

    private void showDeniedDialog() {
        // Captured now, so the buttons report to the callback that was active when the dialog
        // opened, even if another request replaces the field before the user taps.
        final PermissionCallback current = callback;
        String text = (message == null || "0".equals(message)) ? "缺少必要的权限，请到设置中开启" : message;
        // Because the dialog is not cancelable, back and outside taps do nothing, so exactly one
        // of onConfirm or cancel runs per refusal.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        current.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        current.cancel();
                    }
                })
                .show();
    }
}
