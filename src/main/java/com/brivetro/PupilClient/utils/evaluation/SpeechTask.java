/*
 * Runs one spoken-answer scoring job against the backend in three HTTP stages: a start request
 * that returns a task id, an upload of the recorded audio, and a recognize request that returns
 * the result. start() stores the request id and listener, then requestStartSpeak and
 * startSpeakRetry post the start call through StartSpeakCallback. On success its id callback sets
 * taskId and calls startRecognize, which merges the byte arrays and drives sendMp3. sendMp3
 * uploads chunks one at a time, each success adding a server name to resultIds, and
 * submitRecognize then sends those names with taskId. Every outcome reaches the listener tagged
 * with requestId, each stage retries on its own counter, and a static list keeps created instances
 * so they can be released by index.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.SpeakResultBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.AudioUtils;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 上传mp3并获取识别结果
 */
public class SpeechTask {
    static final String TAG = "k";
    /**
     * Registry filled by create(). indexOf returns positions in it and release(index) removes by
     * position, so releasing one entry shifts the index of every later entry down by one.
     */
    private static List<SpeechTask> instances = new ArrayList<>();
    /**
     * Set by start() and cleared by clearListener(). Every listener-facing callback checks it for
     * null, so once it is cleared, results and errors are dropped without notice.
     */
    private SpeechTaskListener listener;
    /**
     * Overwritten by every request the task sends: the start request, each upload and each
     * recognize attempt. cancel() therefore reaches only the request currently in flight.
     */
    private Callback.Cancelable cancelable;
    /**
     * Returned by the start request and sent as "id" with every upload and with the recognize
     * request, so it must be set before startRecognize runs.
     */
    private String taskId;// 任务id
    private int requestId;// 请求id
    /**
     * Stays -1 until startRecognize receives a non-null merged list and then holds that list's
     * size; sendMp3 compares it with sentCount before submitting.
     */
    private int totalCount = -1;// 发送的数据条数
    /**
     * Position of the next chunk to upload. startRecognize resets it to 0, and it rises only after
     * an upload succeeds.
     */
    private int sentCount;// 已发送的数据条数
    private List<byte[]> mp3List;
    /**
     * Server-side names of the uploaded chunks, in upload order; they become the "audio" array of
     * the recognize request.
     */
    private List<String> resultIds;

    /**
     * Used for the network check before each request and read by StartSpeakCallback for its
     * re-login, which is why it has package access.
     */
    Context context;

    /**
     * Private so instances are made through create(), which also registers them.
     */
    private SpeechTask(Context context) {
        this.context = context;
    }

    /**
     * Sends the chunks one after another by calling itself from each upload's success callback
     * instead of looping, so chunk n+1 is posted only after chunk n is accepted. With one merged
     * chunk, sentCount 0 uploads index "1". Success makes sentCount 1 and records the name, and
     * the next call finds 1 equal to both the size and totalCount, so it submits recognition. A
     * failed upload ends the chain with 8212 to the listener.
     */
    private void sendMp3(List<byte[]> recordMp3List) {
        if (recordMp3List == null) {
            if (this.listener != null) {
                // A null list comes from mergeAudio when start() received a null or empty list.
                this.listener.onError(this.requestId, 8211, "数据为空");
            }
        } else {
            Log.i(TAG, "恢复：发送数据到后台： recordSendBumber=" + this.sentCount + "  recordMp3List.size()=" + recordMp3List.size());
            // The server index is 1-based: list position sentCount goes out as index sentCount +
            // 1.
            if (this.sentCount < recordMp3List.size()) {
                // 发送数据到后台
                uploadMp3(context, this.taskId, String.valueOf(sentCount + 1), recordMp3List.get(this.sentCount),
                        new JsonUtils.RecordCallback() {
                            @Override
                            public void onSuccess(String id, String name) {
                                // The counter and the name are recorded before the recursive call,
                                // which reads sentCount to pick the next chunk.
                                sentCount++;
                                resultIds.add(name);
                                sendMp3(recordMp3List);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (listener != null) {
                                    listener.onError(requestId, 8212, errorMsg);
                                }
                            }
                        });
            } else if (sentCount == recordMp3List.size() && sentCount != totalCount) {
                Log.i(TAG, "恢复：等待台： recordSendBumber=" + this.sentCount + "  recordMp3List.size()=" + recordMp3List.size());
                sendMp3(recordMp3List);
            } else {
                //获取结果
                Log.i(TAG, "恢复：结果到后台： recordSendBumber=" + this.sentCount + "  recordMp3List.size()=" + recordMp3List.size());
                // Reached once sentCount equals both the list size and totalCount. This includes
                // an empty merged list, where 0 equals 0 and an empty "audio" array is submitted.
                submitRecognize(context, this.taskId, this.resultIds, new JsonUtils.SpeakCallback() {
                    @Override
                    public void onResult(boolean hasHost, SpeakResultBean result) {
                        if (listener != null) {
                            // hasHost is passed straight through as the listener's resultSuccess
                            // flag.
                            listener.onResult(requestId, hasHost, result);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onError(requestId, 8213, errorMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the recognize body and calls itself again on a transport error, an empty or unparsable
     * body, or any status other than "1"; all of these share one counter. The first call passes 0
     * and retries run with 1 to 19, so at most 20 requests go out. After the last one, the
     * callback gets onResult(true, null) rather than onError, so callers must check the bean for
     * null.
     */
    private void recognizeRetry(final long retryNumber, final String content, final JsonUtils.SpeakCallback callback) {
        final long nextRetry = retryNumber + 1;
        cancelable = HttpUtils.postBody(UrlString.RECOGNIZE_MP3, content, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (nextRetry < 20) {
                    recognizeRetry(nextRetry, content, callback);
                } else {   // 发出提醒
                    callback.onResult(true, null);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, "识别结果：" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (nextRetry < 20) {
                            recognizeRetry(nextRetry, content, callback);
                        } else if (callback != null) {   // 发出提醒

                            callback.onResult(true, null);
                        }
                        return;
                    }

                    String status = obj.optString("status");
                    // Status "1" means the whole response is the result, so Gson maps the full
                    // response string onto SpeakResultBean.
                    if ("1".equals(status)) {
                        if (callback != null) {
                            Gson gson = new Gson();
                            SpeakResultBean resultBean = gson.fromJson(result, SpeakResultBean.class);
                            callback.onResult(true, resultBean);
                        }
                    } else {
                        if (nextRetry < 20) {
                            recognizeRetry(nextRetry, content, callback);
                        } else if (callback != null) {   // 发出提醒

                            callback.onResult(true, null);
                        }
                    }
                } else {
                    if (nextRetry < 20) {
                        recognizeRetry(nextRetry, content, callback);
                    } else if (callback != null) {   // 发出提醒
                        callback.onResult(true, null);
                    }
                }
            }
        });
    }

    /**
     * Checks the network first. With no connection it reports 520 and sends nothing; otherwise it
     * builds the recognize body from the task id and the uploaded names and starts recognizeRetry
     * at attempt 0.
     */
    private void submitRecognize(Context context, String id, final List<String> ids, final JsonUtils.SpeakCallback callback) {
        // 网络不连接不允许操作
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(520, "网络连接失败");
            }
            return;
        }

        JsonObject obj = new JsonObject();
        try {
            obj.addProperty("apiVersion", "1.0.1");
            JsonArray array = new JsonArray();
            // Copies names in resultIds order, which is the order the uploads succeeded.
            for (int i = 0; i < ids.size(); i++) {
                array.add(ids.get(i));
            }
            obj.add("audio", array);
            obj.addProperty("id", id);
            obj.addProperty("type", "mp3");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String content = obj.toString();
        Log.i(TAG, "识别任务上传：：" + content);
        recognizeRetry(0, content, callback);
    }

    /**
     * Builds the start body with pattern as "type" and param as "content". When offline it reports
     * 520 through errorCallback without sending anything.
     */
    private void requestStartSpeak(Context context, String pattern, String param,
                                   final JsonUtils.StringCallback idCallback, final JsonUtils.IntErrorCallback errorCallback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (errorCallback != null) {
                Log.i(TAG, "DoStartSpeak: 开始判分网络判断" + param);
                errorCallback.onError(520, "网络连接失败");
            }
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("apiVersion", "1.0.1");
            obj.put("type", pattern);
            obj.put("content", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String content = obj.toString().trim();
        startSpeakRetry(0, content, idCallback, errorCallback);
    }

    /**
     * Package-private so StartSpeakCallback and StartRetryCallback can call it again. Each call
     * hands retryNumber + 1 to the new StartSpeakCallback, and retries pass that value back here,
     * so the count rises by one per request and the first request carries 1.
     */
    final void startSpeakRetry(final long retryNumber, final String content, final JsonUtils.StringCallback idCallback, final JsonUtils.IntErrorCallback errorCallback) {
        // 提醒后台 开始语音

        final long nextRetry = retryNumber + 1;
        Log.i(TAG, "开始口语发送次数：：" + nextRetry);
        cancelable = HttpUtils.postBody(UrlString.NEW_ASR, content,
                new StartSpeakCallback(this, errorCallback, nextRetry, content, idCallback));
    }

    /**
     * Posts the JSON header together with the audio bytes, retrying on one counter shared by all
     * failure kinds. Transport errors allow retries only while nextRetry < 2, so at most two
     * requests, and then report 521. An empty or unparsable body or an unknown status allows up to
     * five requests and then reports 8, 5 or 7. Status "0" with end "0" retries with no limit;
     * status "0" with any other end reports 4 with the server's content text.
     */
    private void uploadMp3Retry(final long retryNumber, final String content, final byte[] mp3File, final JsonUtils.RecordCallback callback) {
        final long nextRetry = retryNumber + 1;
        cancelable = HttpUtils.postBinary(UrlString.UPLOAD_MP3, content, mp3File, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (nextRetry < 2) {
                    uploadMp3Retry(nextRetry, content, mp3File, callback);
                } else {
                    if (callback != null) {
                        callback.onError(521, "网络异常");
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, "上传mp3 ::" + result);
                JSONObject obj = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        obj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (nextRetry < 5) {
                            uploadMp3Retry(nextRetry, content, mp3File, callback);
                        } else if (callback != null) {
                            callback.onError(5, "上传失败，服务器参数异常");
                        }
                        return;
                    }
                    String status = obj.optString("status");
                    if ("1".equals(status)) {
                        // Both values go to the callback, but sendMp3 keeps only name.
                        String id = obj.optString("id");
                        String name = obj.optString("name");
                        if (callback != null) {
                            callback.onSuccess(id, name);
                        }
                    } else if ("0".equals(status)) {
                        String end = obj.optString("end");
                        if ("0".equals(end)) {
                            uploadMp3Retry(nextRetry, content, mp3File, callback);
                        } else {
                            String errorMsg = obj.optString("content");
                            if (callback != null) {   // 发出提醒
                                callback.onError(4, errorMsg);
                            }
                        }
                    } else {
                        if (nextRetry < 5) {
                            uploadMp3Retry(nextRetry, content, mp3File, callback);
                        } else { // 失败了提醒
                            if (callback != null) {   // 发出提醒
                                callback.onError(7, "判分失败，服务器参数异常");
                            }
                        }
                    }
                } else {
                    if (nextRetry < 5) {
                        uploadMp3Retry(nextRetry, content, mp3File, callback);
                    } else { // 失败了提醒
                        if (callback != null) {   // 发出提醒
                            callback.onError(8, "判分失败，服务器参数异常");
                        }
                    }
                }
            }
        });
    }

    /**
     * Wraps a single chunk upload. Offline it reports 520 without a request; otherwise the header
     * carries taskId and the 1-based index string, and the bytes go separately to uploadMp3Retry.
     */
    private void uploadMp3(Context context, String taskId, String index, final byte[] mp3File, final JsonUtils.RecordCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {  // 网络不连通出错
                callback.onError(520, "网络连接失败");
            }
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("apiVersion", "1.0.1");
            obj.put("id", taskId);
            obj.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "上传mp3发送::" + obj.toString());
        uploadMp3Retry(0, obj.toString().trim(), mp3File, callback);
    }

    /**
     * 发送数据
     */
    private void startRecognize(List<byte[]> mp3s) {
        // The merged list holds at most one array, so one start yields at most one upload.
        mp3List = mergeAudio(mp3s);
        if (this.mp3List != null) {
            this.totalCount = this.mp3List.size();
        }
        // Resetting the counter and the names here lets the same instance be started again without
        // mixing in names from an earlier run.
        this.sentCount = 0;
        if (this.resultIds == null) {
            this.resultIds = new ArrayList<>();
        } else {
            this.resultIds.clear();
        }
        sendMp3(this.mp3List);
    }

    /**
     * 合并为一段音频数据
     */
    private List<byte[]> mergeAudio(List<byte[]> pcmList) {
        // Joins every array, in order, into one with AudioUtils.concat and returns it as a
        // one-element list. A merged length of 0 gives an empty list, and a null or empty input
        // gives null, which sendMp3 reports as 8211. Example: arrays of 100 and 50 bytes yield a
        // list holding one array, so totalCount becomes 1.
        byte[] mp3 = null;
        if (pcmList != null && pcmList.size() > 0) {
            for (int i = 0; i < pcmList.size(); i++) {

                if (i == 0) {
                    mp3 = pcmList.get(i);
                } else {
                    mp3 = AudioUtils.concat(mp3, pcmList.get(i));
                }
            }
            List<byte[]> mp3s = new ArrayList<>();
            if (mp3.length > 0) {
                mp3s.add(mp3);
            }
            return mp3s;
        }
        return null;
    }

    /**
     * 创建实例
     */
    public static SpeechTask create(Context context) {
        // The instance is added to the static registry and stays there until release or releaseAll
        // removes it.
        SpeechTask instance = new SpeechTask(context);
        instances.add(instance);
        return instance;
    }

    /**
     * 返回实例索引
     */
    public static int indexOf(SpeechTask instance) {
        // Matches on hashCode and returns the first hit, or -1 when none is found.
        if (instances != null && instances.size() > 0) {
            for (int i = 0; i < instances.size(); i++) {
                if (instances.get(i).hashCode() == instance.hashCode()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 退出全部
     */
    public static boolean releaseAll() {
        // Each listener is cleared before its request is cancelled, so the listener-facing
        // callbacks find null and stay silent.
        if (instances != null && instances.size() > 0) {
            for (int i = 0; i < instances.size(); i++) {
                SpeechTask instance = instances.get(i);
                instance.clearListener();
                instance.cancel();
            }
            instances.clear();
        }
        return true;
    }

    /**
     * 释放后台连接
     */
    public static boolean release(int index) {
        // Out-of-range indices are ignored, and true is returned in every case.
        if (instances != null && instances.size() > index && index >= 0) {
            SpeechTask instance = instances.get(index);
            instance.clearListener();
            instance.cancel();
            instances.remove(index);
        }
        return true;
    }

    public void clearListener() {
        listener = null;
    }

    public void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 启动任务
     *
     * @param mp3List  数据内容
     * @param listener 数据监听回调
     */
    public void start(final int requestId, String pattern, String param,
                      final List<byte[]> mp3List, final SpeechTaskListener listener) {
        // Both fields are stored before the request goes out, because every later callback reads
        // them.
        this.requestId = requestId;
        this.listener = listener;
        requestStartSpeak(context, pattern, param, new JsonUtils.StringCallback() {
            @Override
            public void onSuccess(String result) {
                // The task id must be stored before startRecognize, since the uploads and the
                // recognize body send it.
                taskId = result;
                startRecognize(mp3List);
            }
        }, new JsonUtils.IntErrorCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (listener != null) {

                    Log.i(TAG, "OnStartSpeakHttpError:" + "请求失败了 ");
                    listener.onError(requestId, errorCode, errorMsg);
                }
            }
        });

    }


    /**
     * resultSuccess carries the recognize callback's flag, which is true both for a parsed result
     * and after retries run out; in the second case the bean is null.
     */
    public interface SpeechTaskListener {
        void onResult(int requestId, boolean resultSuccess, SpeakResultBean resultBean);

        void onError(int requestId, int errorCode, String errorMsg);
    }
}
