/*
 * Downloads one URL to a local path through HttpUtils after checking connectivity and creating the
 * parent directory. It maps the xUtils callback onto a two-method listener.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 下载单个文件到本地路径（课件预览用）
 */
public class FileDownloader2 {

    private final Context context;

    public FileDownloader2(Context context) {
        this.context = context;
    }

    public interface DownloadListener {
        void onDownloaded(File file);

        void onError(String msg);
    }

    /**
     * 下载文件；已下载一部分的文件接着下载
     */
    public void download(String url, String path, final DownloadListener listener) {
        // Without a network, the listener gets onError at once and no request is made.
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("网络不可用，请检查网络");
            return;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpUtils.download(url, path, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                listener.onDownloaded(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every failure gets the same fixed message, and the exception is not passed on.
                listener.onError("文件下载失败，请稍后再试");
            }

            // A cancelled download calls neither listener method.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
