/*
 * Shows the share dialog for the given context.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.view.ShareDialog;

/**
 * 分享按钮：弹出底部的 ShareDialog。
 */
public class ShareHelper {

    public static void share(Context context) {
        ShareDialog dialog = new ShareDialog(context);
        // The dialog is handed to its own setupViews, which does the rest.
        dialog.setupViews(dialog);
    }
}
