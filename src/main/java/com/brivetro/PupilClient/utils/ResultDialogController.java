/*
 * Shows the account-info dialog and wires its three actions: copying text through the share
 * helper, saving a screenshot of a view after asking for storage permission, and logging out when
 * the dialog closes. A screenshot save is followed by a spinner dialog, which a background thread
 * dismisses together with the account dialog after two seconds. Dismissing the account dialog
 * fires the listener set in showAccountDialog, which clears the saved password and returns to the
 * login screen. showAccountDialog must be called before either action can run.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.utils.permission.PermissionCallback;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.AccountInfoDialog;

public class ResultDialogController {
    private ProgressDialog progressDialog;
    /*截屏保存弹框*/
    private AccountInfoDialog resultDialog;
    /**
     * Share helper, created only on the first copy and reused after that.
     */
    private WeChatShare fileSaver;
    private Activity activity;

    public ResultDialogController(Activity activity) {
        this.activity = activity;
        resultDialog = new AccountInfoDialog(activity);
    }

    /**
     * Casts the held activity to ActivityManager, so this controller works only with activities of
     * that type; only a grant runs the callback.
     */
    private void requestStoragePermission(final ActionCallback callback, ActivityStack activityStack) {
        ((ActivityManager) activity).requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
            @Override
            public void onConfirm() {
                // Both confirm and cancel finish every activity in the given stack instead of
                // continuing.
                activityStack.finishAll();
            }

            @Override
            public void onGranted() {
                callback.onConfirm();
            }

            @Override
            public void cancel() {
                activityStack.finishAll();

            }
        });


    }

    /**
     * Draws the view into its drawing cache, saves that bitmap to the gallery, then turns the
     * cache off and destroys it so it does not keep the bitmap after the save.
     */
    private void saveViewAsImage(View view, Activity activity) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        ImageSaver.saveBitmapToGallery(activity, view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    //显示加载中弹窗
    public void showLoadingDialog() {
        // A new non-cancelable spinner is created on each call, replacing the reference to any
        // earlier one.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("结果加载中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Waits two seconds off the calling thread, then closes the account dialog if it is still
        // showing and the spinner.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    if (resultDialog != null && resultDialog.isShowing()) {
                        // Closing the account dialog fires its dismiss listener, so a screenshot
                        // save ends in a logout.
                        resultDialog.dismiss();
                    }
                    progressDialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The stack is passed on to the permission request and decides which activities are finished
     * when permission is refused.
     */
    public void showAccountDialog(String userName, String password, ActivityStack stack) {
        resultDialog.showAccountInfo(userName, password);
        resultDialog.setListener(new AccountInfoDialog.AccountActionListener() {
            @Override
            public void onCopy(String copyContent) {
                if (fileSaver == null) fileSaver = new WeChatShare(activity);
                fileSaver.shareText(copyContent);
            }

            @Override
            public void onCapture(final View view) {
                // The view is saved and the spinner shown only after the permission callback
                // reports a grant.
                requestStoragePermission(new ActionCallback() {
                    @Override
                    public void onConfirm() {
                        saveViewAsImage(view, activity);
                        showLoadingDialog();
                    }
                }, stack);


            }
        });
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the stored password in the "data" preferences before opening the login
                // screen in logout mode.
                new SharedPrefsHelper(activity, "data").putString2("password", "");
                LoginActivity.startWithLogout(activity, false);
            }
        });
    }

    private interface ActionCallback {
        void onConfirm();
    }
}
