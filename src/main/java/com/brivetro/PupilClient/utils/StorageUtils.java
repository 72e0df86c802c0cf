/*
 * Reads free space with StatFs and free memory with ActivityManager, and chooses a storage
 * directory from them. getStoragePath prefers mounted external storage and falls back to the app's
 * private data path. Both branches require isSpaceSufficient, which measures only the data
 * partition.
 */
package com.brivetro.PupilClient.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.brivetro.PupilClient.entity.Info;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Marks the class for the API 18 long StatFs getters. The runtime check for SDK above 17 keeps
 * older devices on the int getters.
 */
@TargetApi(18)
public class StorageUtils {

    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");

    /*
      * 方法描述：是否有足够的手机存储空间
      */
    public static boolean isSpaceSufficient() {
        long dataFreeSpace = getDataFreeSpace();
        // The threshold is 200 × 1024 × 1024 = 209,715,200 bytes, compared with free space on the
        // data partition.
        return dataFreeSpace >= 200 * 1024 * 1024L;
    }

    /*
      * 方法描述：获得sd卡状态
      */
    public static boolean isExternalMounted() {
        boolean flag;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /*
      * 方法描述：获得手机剩余内存
      */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Bytes of memory the system reports as available, not free storage.
        return info.availMem;
    }

    /*
      * 方法描述：获得系统SDK版本
      */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static long getExternalFreeSpace() {
        // Stays -1 when external storage is not mounted, which tells the caller that no
        // measurement was made.
        long memory = -1;
        if (isExternalMounted()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize;
            long availableBlocks;
            if (getSdkVersion() > 17) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
            }
            // Free bytes are block size times available blocks. For example, 4096 × 51,200 =
            // 209,715,200, exactly the sufficiency threshold.
            memory = blockSize * availableBlocks;
        }
        return memory;
    }

    public static long getDataFreeSpace() {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long blockSize;
        long availableBlocks;
        if (getSdkVersion() > 17) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        return blockSize * availableBlocks;

    }


    /**
     * 方法描述：获得存储目录路径，空间不足时返回空字符串
     */
    public static String getStoragePath(Context context, String filePath) {
        // Stays empty when space is short, so callers must check for "" before using the path.
        // Successful paths always end with "/".
        String absolutePath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && isSpaceSufficient()) {
            absolutePath = Info.EXTERNAL_PATH + filePath + "/";
        } else if (isSpaceSufficient()) {
            absolutePath = "/data/data/com.brivetro.PupilClient/" + filePath + "/";
        } else {
            // A Toast needs a Looper thread, so a low-space call from a plain worker thread can
            // fail here.
            Toast.makeText(context, "存储空间不足", Info.TOAST_TIME).show();
        }
        return absolutePath;
    }
}
