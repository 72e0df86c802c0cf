/*
 * Upload callbacks: an int progress value with a message, finish, and cancel.
 */
package com.brivetro.PupilClient.callback;

public interface UploadListener {
    void onProgress(int progress, String msg);

    void onFinish();

    void onCancel();
}
