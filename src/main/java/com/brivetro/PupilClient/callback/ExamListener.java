/*
 * Callback contract for a running exam: progress counts, cancel, success or failure, and
 * per-answer results or errors.
 */
package com.brivetro.PupilClient.callback;

public interface ExamListener {
    void onProgress(int i, int total, int out);

    void onCanceled();

    void onSuccess();

    void onFailed();

    void onResult(int answerId, int out, String str, int timespan);

    void onError(int answerId, int out);
}
