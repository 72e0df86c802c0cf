/*
 * Resumes the start-request retry chain after the re-login that StartSpeakCallback triggers on an
 * empty status. Both login outcomes re-send the same body through startSpeakRetry with the stored
 * retryCount, so the next request counts one higher.
 */
package com.brivetro.PupilClient.utils.evaluation;

import com.brivetro.PupilClient.utils.JsonUtils;

class StartRetryCallback implements JsonUtils.LoginResultCallback {
    final StartSpeakCallback startSpeakCallback;

    StartRetryCallback(StartSpeakCallback startSpeakCallback) {
        this.startSpeakCallback = startSpeakCallback;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        startSpeakCallback.speechTask.startSpeakRetry(startSpeakCallback.retryCount, startSpeakCallback.content,
                startSpeakCallback.idCallback, startSpeakCallback.errorCallback);
    }

    @Override
    public void onSuccess(String type, String id) {
        startSpeakCallback.speechTask.startSpeakRetry(startSpeakCallback.retryCount, startSpeakCallback.content,
                startSpeakCallback.idCallback, startSpeakCallback.errorCallback);
    }
}
