package com.brivetro.PupilClient.utils.permission;

/**
 * Result of a permission request made through PermissionRequester.
 */
public interface PermissionCallback {

    /**
     * Every requested permission is granted (at once, or after the system dialog).
     */
    void onGranted();

    /**
     * Refused: the user chose "去设置" in the explanation dialog.
     */
    void onConfirm();

    /**
     * Refused: the user chose "取消" in the explanation dialog.
     */
    void cancel();
}
