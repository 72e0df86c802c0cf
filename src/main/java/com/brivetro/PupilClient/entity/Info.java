/*
 * Constants for toast timing, storage paths and a 200 MiB cache size; EXTERNAL_PATH is resolved
 * once, when the class first loads.
 */
package com.brivetro.PupilClient.entity;

import android.os.Environment;

/**
 * 配置文件
 */
public class Info {

    /** 调用短Toast显示的时间 */
    public static final int TOAST_TIME = 2500;

    /**
     * 缓存目录
     */
    public static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory()
            + "/com.brivetro.PupilClient/";

    /** 内部缓存大小 */
    public final static long MEMORY_SIZE = 1024 * 1024 * 200;

    public final static String INTERNAL_PATH = "/data/data/com.brivetro.PupilClient/";

}
