/*
 * Downloads a file from a URL to a local path through HttpUtils while a modal progress dialog is
 * shown, then reports the saved File or a Chinese error text to an optional listener. download
 * shows the dialog first. Each callback of the xUtils CommonCallback dismisses the dialog before
 * notifying the listener, so the dialog is gone when the listener runs. Cancellation is reported
 * through onError with its own message rather than through a separate callback.
 */
package com.brivetro.PupilClient.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 文件下载
 */
public class DocumentDownloader {
    private static final String TAG = "com.brivetro.PupilClient.utils.b1";

    private ProgressDialog progressDialog;
    private Context context;

    public DocumentDownloader(Context ctx) {
        context = ctx;
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // The dialog is created once per downloader and reused for later downloads;
        // setCancelable(false) stops the back key from closing it during the transfer.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("文档下载中……");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 后台异步下载文件
     * @param urlStr
     * @param savePath
     * @param listener
     */
    public void download(String urlStr, String savePath, final DownloadListener listener) {
        showProgress();
        // 开始下载
        HttpUtils.download(urlStr, savePath, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
                dismissProgress();
                Log.i(TAG, "onSuccess: " + result.toString());

                if (listener != null) {
                    listener.onDownloaded(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                if (listener != null) {
                    listener.onError("下载失败，请重新下载！");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissProgress();
                if (listener != null) {
                    listener.onError("下载取消！");
                }
            }

            @Override
            public void onFinished() {
                // dismissProgress checks isShowing, so running it here after a result callback has
                // already dismissed the dialog does nothing.
                dismissProgress();
            }
        });
    }

    public interface DownloadListener {
        void onDownloaded(File file);
        void onError(String msg);
    }
}
