package com.brivetro.PupilClient.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * ZIP 解压工具类
 */
public class ZipExtractor {

    /**
     * 解压 ZIP 文件到指定目录
     *
     * @param zipStr           ZIP 文件路径
     * @param targetFolder     目标目录路径
     * @param zipPasswd        解压密码
     * @param handler          进度回调 Handler（可为 null）
     * @return 解压后的文件数组
     * @throws ZipException 解压异常
     */
    public static File[] extractZip(String zipStr, String targetFolder,
                                    String zipPasswd, Handler handler) throws ZipException {
        // Convenience overload that wraps the path in a File.
        return extractZip(new File(zipStr), targetFolder, zipPasswd, handler);
    }

    /**
     * 解压 ZIP 文件到指定目录
     *
     * @param zipFile          ZIP 文件对象
     * @param targetFolder     目标目录路径
     * @param zipPasswd        解压密码
     * @param handler          进度回调 Handler（可为 null）
     * @return 解压后的文件数组（仅非目录条目）
     * @throws ZipException 解压异常
     */
    public static File[] extractZip(File zipFile, String targetFolder,
                                    String zipPasswd, final Handler handler) throws ZipException {
        // Returns one File per non-directory entry under targetFolder. Pass a null handler to get
        // no progress messages.
        ZipFile zip = new ZipFile(zipFile);
        // The charset must be set before headers are read, so GBK-encoded entry names decode
        // correctly.
        zip.setFileNameCharset("GBK");

        if (!zip.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }

        File destDir = new File(targetFolder);
        if (!destDir.exists()) {
            // mkdir creates only the last path level, so the parent of targetFolder must already
            // exist.
            destDir.mkdir();
        }

        if (zip.isEncrypted()) {
            // zipPasswd is read only for encrypted archives and must be non-null then.
            zip.setPassword(zipPasswd.toCharArray());
        }

        // All entry names are checked before extractAll, so one name that resolves outside destDir
        // aborts the call with nothing extracted.
        for (FileHeader fileHeader : (List<FileHeader>) zip.getFileHeaders()) {
            if (!isWithinFolder(destDir, fileHeader.getFileName())) {
                throw new ZipException("压缩文件不合法,可能被损坏.");
            }
        }

        final ProgressMonitor monitor = zip.getProgressMonitor();

        // 在独立线程中监控进度并通过 Handler 回调
        Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (handler == null) {
                        return;
                    }
                    handler.sendEmptyMessage(1);
                    int progress = 0;
                    // Polls every 5 ms until the monitor reports 100 percent or is no longer busy (it
                    // resets to 0 percent when extraction ends, which a small archive reaches between polls).
                    do {
                        Thread.sleep(5);
                        progress = monitor.getPercentDone();
                        Bundle bundle = new Bundle();
                        bundle.putInt("PERCENT", progress);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } while (progress < 100 && monitor.getState() == ProgressMonitor.STATE_BUSY);

                    Message completeMessage = new Message();
                    completeMessage.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("FILE", zipFile.getName());
                    completeMessage.setData(bundle);
                    handler.sendMessage(completeMessage);
                } catch (InterruptedException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ERROR", e.getMessage());
                    Message msg = new Message();
                    msg.what = 4;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });

        // With run-in-thread set, extractAll returns before extraction ends (the monitor is busy by
        // then, so the watcher starts after it). Callers that read file contents should wait for message 3.
        zip.setRunInThread(true);
        zip.extractAll(targetFolder);
        watcher.start();

        // 收集所有解压后的文件（排除目录）
        List fileHeaderList = zip.getFileHeaders();
        List<File> extractedFiles = new ArrayList<File>();

        for (FileHeader fileHeader : (List<FileHeader>) fileHeaderList) {
            if (!fileHeader.isDirectory()) {
                extractedFiles.add(new File(destDir, fileHeader.getFileName()));
            }
        }

        File[] files = new File[extractedFiles.size()];
        extractedFiles.toArray(files);
        return files;
    }

    private static boolean isWithinFolder(File destDir, String entryName) throws ZipException {
        try {
            String basePath = destDir.getCanonicalPath();
            // Canonical paths resolve ".." and existing symlinks. With base /data/x, the entry
            // "../y" becomes /data/y, which fails the prefix check.
            String entryPath = new File(destDir, entryName).getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/xy from matching base /data/x.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // An entry that resolves to destDir itself, such as ".", is accepted.
            return entryPath.equals(basePath) || entryPath.startsWith(prefix);
        } catch (IOException e) {
            throw new ZipException(e.getMessage());
        }
    }
}
