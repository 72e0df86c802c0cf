/*
 * Picks a storage root for a file of a given size. External storage is checked for mount state,
 * free space and a usable directory, and internal storage for free space. getRootPath combines the
 * two checks. Callers compare the returned string against NO_PATH and TOO_SMART before using it as
 * a path.
 */
package com.brivetro.PupilClient.utils;

import com.brivetro.PupilClient.entity.Info;

import java.io.File;

/**
 * 存储根目录：有 sd 卡时为 Info.EXTERNAL_PATH，否则为 Info.INTERNAL_PATH，均以 "/" 结尾。
 * 每个方法取所需的最小剩余空间（字节），不满足时返回标记串而不是路径：
 * "NO_PATH" 表示 sd 卡不可用（空间不足或目录建不出来），"TOO_SMART" 表示本地存储空间不足。
 * 其余同名方法都是 getRootPath 的别名。
 */
public class StorageUtils2 {

    public static final String NO_PATH = "NO_PATH";
    public static final String TOO_SMART = "TOO_SMART";

    /**
     * sd 卡目录：已挂载、剩余空间不小于 size 且目录可用时返回 Info.EXTERNAL_PATH，否则 "NO_PATH"。
     */
    public static String getExternalPath(long size) {
        // Both checks come before ensureDir, so no directory is created on a card that lacks
        // space.
        if (!StorageUtils.isExternalMounted() || StorageUtils.getExternalFreeSpace() < size) {
            return NO_PATH;
        }
        // A card with room whose directory can neither be found nor created still yields NO_PATH.
        return ensureDir(Info.EXTERNAL_PATH) ? Info.EXTERNAL_PATH : NO_PATH;
    }

    /**
     * 本地目录：剩余空间不小于 size 时返回 Info.INTERNAL_PATH，否则 "TOO_SMART"。
     */
    public static String getInternalPath(long size) {
        if (StorageUtils.getDataFreeSpace() < size) {
            return TOO_SMART;
        }
        // The ensureDir result is ignored here; the internal path is returned whether or not the
        // directory now exists.
        ensureDir(Info.INTERNAL_PATH);
        return Info.INTERNAL_PATH;
    }

    /**
     * 有 sd 卡时取 sd 卡目录，sd 卡空间不足时退到本地目录；本地也不足时为 "TOO_SMART"。
     */
    public static String getRootPath(long size) {
        if (StorageUtils.isExternalMounted()) {
            String path = getExternalPath(size);
            // Falls back to internal storage only when the card lacks space. If the card has room
            // but its directory cannot be made, the free-space test passes and NO_PATH is
            // returned.
            if (!NO_PATH.equals(path) || StorageUtils.getExternalFreeSpace() >= size) {
                return path;
            }
        }
        return getInternalPath(size);
    }

    public static String getSdCardDir(long size) {
        return getExternalPath(size);
    }

    public static String getInternalDir(long size) {
        return getInternalPath(size);
    }

    public static String getStoragePath(long size) {
        return getRootPath(size);
    }

    public static String getAvailablePath(long size) {
        return getRootPath(size);
    }

    public static String getStorageRoot(long size) {
        return getRootPath(size);
    }

    public static String getStorageDir(long size) {
        return getRootPath(size);
    }

    public static String getStorageDirForLimit(long size) {
        return getRootPath(size);
    }

    public static String getDownloadPath(long size) {
        return getRootPath(size);
    }

    public static String getAvailableMemoryLimit(long size) {
        return getRootPath(size);
    }

    public static String checkStorage(long size) {
        return getRootPath(size);
    }

    public static String getCacheDir(long size) {
        return getRootPath(size);
    }

    /**
     * 建好存储根目录，不要结果。
     */
    public static void prepare(long size) {
        getRootPath(size);
    }

    /**
     * 题目图片的服务器地址（同 BaseHtmlRenderer 里 ##XmlImg## 的地址），调用方在后面接 "/images/"。
     */
    public static String getStaticsUrl(long size) {
        return "http://static.textbook.example/book";
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    private static boolean ensureDir(String path) {
        File dir = new File(path);
        // True when the path is already a directory or mkdirs creates it; a plain file at the path
        // makes this false.
        return dir.isDirectory() || dir.mkdirs();
    }
}
