/*
 * Reports progress as a downloaded count against a total file size, both given as long values.
 */
package com.brivetro.PupilClient.utils;

/**
 * 进度回调接口
 */
public interface ProgressCallback {
    void onProgress(long downloaded, long fileSize);
}
