/*
 * Reduces a map of local paths to URLs to the files that are missing, then downloads them one
 * after another through FileDownloader2. It reports once when all are done. next consumes the
 * pending list from the front, and each download's callback starts the following one.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.callback.InputListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 批量下载文件（作业 PDF、答案图片），本地已有的文件不再下载
 */
public class FileDownloader {

    private final FileDownloader2 downloader;

    public FileDownloader(Context context) {
        downloader = new FileDownloader2(context);
    }

    /**
     * @param files    本地路径 -> 下载地址
     * @param listener 全部结束后 onSelected(出错信息，无错为空)；没有需要下载的文件时 onCancel()
     */
    public void download(Map<String, String> files, final InputListener listener) {
        final List<String[]> pending = new ArrayList<>();
        for (Map.Entry<String, String> entry : files.entrySet()) {
            // Entries with an empty path or URL, or whose local file already exists, are skipped.
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())
                    && !new File(entry.getKey()).exists()) {
                pending.add(new String[]{entry.getKey(), entry.getValue()});
            }
        }
        if (pending.isEmpty()) {
            listener.onCancel();
            return;
        }
        next(pending, "", listener);
    }

    // 逐个下载，最后一个结束后回调
    private void next(final List<String[]> pending, final String error, final InputListener listener) {
        // error holds only the most recent failure message. For example, if the second of three
        // downloads fails and the third succeeds, onSelected gets the second's message. With no
        // failures it gets the empty string.
        if (pending.isEmpty()) {
            listener.onSelected(error);
            return;
        }
        final String[] file = pending.remove(0);
        downloader.download(file[1], file[0], new FileDownloader2.DownloadListener() {
            @Override
            public void onDownloaded(File result) {
                next(pending, error, listener);
            }

            @Override
            public void onError(String msg) {
                next(pending, msg, listener);
            }
        });
    }
}
