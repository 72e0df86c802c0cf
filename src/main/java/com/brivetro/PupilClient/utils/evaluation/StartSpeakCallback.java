/*
 * Handles the response to one start request. It carries the task, the body, both callbacks and
 * this request's attempt number, so a retry can re-issue the same body through startSpeakRetry.
 * Status "1" hands the trimmed id to idCallback; other failures retry until the count reaches 5
 * and then report through errorCallback.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class StartSpeakCallback extends CommonRequestCallback<String> {
    final JsonUtils.IntErrorCallback errorCallback;
    final JsonUtils.StringCallback idCallback;
    final SpeechTask speechTask;
    /**
     * Attempt number of this request, 1 for the first; startSpeakRetry adds one when a retry
     * passes it back.
     */
    final long retryCount;
    final String content;

    StartSpeakCallback(SpeechTask speechTask, JsonUtils.IntErrorCallback errorCallback,
                       long retryCount, String content, JsonUtils.StringCallback idCallback) {
        this.speechTask = speechTask;
        this.errorCallback = errorCallback;
        this.retryCount = retryCount;
        this.content = content;
        this.idCallback = idCallback;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        super.onError(ex, isOnCallback);
        ex.printStackTrace();
        // Transport errors allow five requests in all, counts 1 to 5, before 521 is reported.
        if (retryCount < 5) {
            speechTask.startSpeakRetry(retryCount, content, idCallback, errorCallback);
        } else if (errorCallback != null) {
            errorCallback.onError(521, "网络连接超时");
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        Log.i(SpeechTask.TAG, "开始口语：：" + result);
        if (!TextUtils.isEmpty(result)) {
            JSONObject obj = null;
            try {
                // An unparsable body is not retried; it fails at once with 564.
                obj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                if (errorCallback != null) {
                    errorCallback.onError(564, "服务器异常，开始任务失败");
                }
                return;
            }

            String status = obj.optString("status");
            // An empty or missing status triggers a re-login only on attempt 1, after which
            // StartRetryCallback sends attempt 2. If attempt 2 also returns an empty status, 563
            // is reported. When the login branch runs there is no return, but the status checks
            // below match neither value.
            if (TextUtils.isEmpty(status)) {
                if (retryCount < 2) {
                    // 重新登录后再次请求
                    JsonUtils.login(speechTask.context, "" + MyApplication.getStudentId(), "id", true, new StartRetryCallback(this));
                } else if (errorCallback != null) {
                    errorCallback.onError(563, "开始语音识别失败");
                    return;
                }
            }

            if ("1".equals(status)) {
                String id = obj.optString("id");
                Log.i(SpeechTask.TAG, "任务id：：" + id);
                if (idCallback != null) {
                    idCallback.onSuccess(id.trim());
                }
            } else if ("0".equals(status)) {   /*开始失败*/
                if (retryCount < 5) {
                    speechTask.startSpeakRetry(retryCount, content, idCallback, errorCallback);
                } else if (errorCallback != null) {   // 发出提醒
                    errorCallback.onError(51, "开始语音识别失败:status=" + status + "；result=" + result);
                }
            }
        } else {
            if (retryCount < 5) {
                speechTask.startSpeakRetry(retryCount, content, idCallback, errorCallback);
            } else if (errorCallback != null) {   // 发出提醒
                errorCallback.onError(35, "开始语音识别失败:resutl is null");
            }
        }
    }
}
