/*
 * Sends speech-recognition and account requests as JSON through HttpUtils and reports the outcome
 * through small callback interfaces. The three speech calls, submitting audio ids, starting an
 * oral session and uploading audio bytes, each check connectivity and then hand a fixed body to a
 * retry helper. The helper re-posts that same body until the reply carries status "1" or five
 * requests have been made. Every request started through HttpUtils.postBody or postBinary, and
 * those of the two instance methods, is stored in one static handle, which cancelRequest uses to
 * stop the latest one. The account calls wrap their JSON with buildRequestParams before posting.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.callback.ProgressRequestCallback;
import com.brivetro.PupilClient.entity.SpeakResultBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserAgreementBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SpeechRecognitionApi {
    private static final String TAG = "com.brivetro.PupilClient.utils.t1";
    /**
     * Only the instance methods use this, for their connectivity check; the static methods take a
     * context per call.
     */
    private Context context;
    /**
     * Static and shared by all callers. Each new request replaces the previous handle, so only the
     * most recently started request stays cancellable.
     */
    private static Callback.Cancelable requestHandle;//进行网络请求的回调

    public SpeechRecognitionApi(Context context) {
        this.context = context;
    }

    /**
     * 提交文件到服务器  第一步
     */
    public static void submitRecognition(final Context context, String bookline, List<String> fileids, final RecognizeCallback callback) {
        // When offline, no request is made and the callback gets onFail with an empty message;
        // onFail is not reached from any other path.
        if (NetworkUtils.isConnected(context)) {
            JsonObject params = new JsonObject();
            try {
                params.addProperty("apiVersion", "1.0.1");
                JsonArray jsonArray = new JsonArray();
                // A null list throws inside the try block, and that exception is caught. The body
                // is then posted without the audio array.
                for (int i = 0; i < fileids.size(); i++) {
                    jsonArray.add(fileids.get(i));
                }
                params.add("audio", jsonArray);
                params.addProperty("", bookline);
                params.addProperty("type", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String p = params.toString();
            Log.i(TAG, "识别任务上传：：" + p);
            // The count starts at 0 and the helper increments it before sending, so the first
            // request is attempt 1.
            recognizeWithRetry(0,p, callback);
        }else{
            if (callback != null) {
                callback.onFail("");
            }
        }
    }

    /**
     * Each call sends one request and, on a bad reply, calls itself with the new count. Trace:
     * attempts 1 to 4 retry because the count is below 5, and attempt 5 reports failure, so at
     * most five requests go out. Retries start from the HttpUtils callback rather than in a loop,
     * so nothing blocks between attempts.
     */
    private static void recognizeWithRetry(long nextAttempt ,final String p,final RecognizeCallback callback) {
        nextAttempt++;
        final long finalNextAttempt = nextAttempt;
        // Replacing the shared handle on every attempt keeps cancelRequest aimed at the attempt
        // now in flight.
        requestHandle = HttpUtils.postBody(UrlString.RECOGNIZE_MP3, p, new CommonRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Log.i(TAG, data + "");
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable body counts as a failed attempt and uses the same limit as
                        // a bad status.
                        if (finalNextAttempt < 5) {
                            recognizeWithRetry(finalNextAttempt,p,callback);
                        } else {
                            if (callback != null) {
                                // When the attempts are used up, failure is reported as onResult
                                // with a null bean, not through onFail. Callers must therefore
                                // treat a null bean as failure.
                                callback.onResult(true, null);
                            }
                        }
                        return;
                    }
                    String status = jsonObject.optString("status");
                    // On status "1" the whole response body, not a single field, is mapped onto
                    // SpeakResultBean. If the callback is null, nothing is parsed.
                    if ("1".equals(status)) {
                        SpeakResultBean resultBean;
                        if (callback != null) {
                            Gson gson = new Gson();
                            resultBean = gson.fromJson(data, SpeakResultBean.class);
                            callback.onResult(true, resultBean);
                        }

                    }else if(finalNextAttempt < 5) {
                        recognizeWithRetry(finalNextAttempt,p,callback);
                    }else{
                        if (callback != null) {
                            callback.onResult(true, null);
                        }
                    }
                }else if(finalNextAttempt < 5) {
                    recognizeWithRetry(finalNextAttempt,p,callback);
                }else{
                    if (callback != null) {
                        callback.onResult(true, null);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                // Transport errors follow the same five-request limit as bad replies.
                if (finalNextAttempt < 5) {
                    recognizeWithRetry(finalNextAttempt,p,callback);
                } else {
                    callback.onResult(true,null);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }

    /**
     * onResult reports both success, with a bean, and exhausted retries, with null. In this class
     * its first argument is true on every path.
     */
    public interface RecognizeCallback {
        void onResult(boolean isFile, SpeakResultBean data);
        void onFail(String msg);
    }







    /**
     * 开始口语
     */
    public static void startOralRecognition(final Context context, String type, String content, final ResultCallback resultCallback, final ErrorCallback errorCallback) {
        // When offline, errorCallback gets an empty message and no request is sent.
        if (NetworkUtils.isConnected(context)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("apiVersion", "1.0.1");
                jsonObject.put("type", type);
                jsonObject.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data = jsonObject.toString().trim();
            startOralWithRetry(0, data, resultCallback, errorCallback);
        }else{
            if (errorCallback != null) {
                errorCallback.onError("");
            }
        }
    }

    /**
     * Uses the same counting scheme as recognizeWithRetry: at most five requests, and the attempt
     * number travels as a parameter captured in a final copy.
     */
    private static void startOralWithRetry(long nextAttempt, final String data, final ResultCallback resultCallback, final ErrorCallback errorCallback) {
        nextAttempt++;
        final long finalNextAttempt = nextAttempt;
        Log.i(TAG, "开始口语发送：："+data);
        requestHandle = HttpUtils.postBody(UrlString.NEW_ASR, data, new CommonRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.i(TAG, "开始口语：："+response);
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not valid JSON ends in an empty error message once five
                        // attempts are used, unlike the other failure paths, which pass a text.
                        if (finalNextAttempt < 5) {
                            startOralWithRetry(finalNextAttempt,data, resultCallback, errorCallback);
                        } else {
                            if (errorCallback != null) {
                                errorCallback.onError("");
                            }
                        }
                        return;
                    }
                    String status = jsonObject.optString("status");
                    // On status "1" a string field is read with optString, which returns an empty
                    // string rather than null when the field is absent. So trim() here cannot meet
                    // a null.
                    if ("1".equals(status)) {
                        String msgid = jsonObject.optString("");
                        Log.i(TAG, msgid + "");
                        if (resultCallback != null) {
                            resultCallback.onResult(msgid.trim());
                        }
                    }else if(finalNextAttempt < 5) {
                        startOralWithRetry(finalNextAttempt,data, resultCallback, errorCallback);
                    }else{
                        if (errorCallback != null) {
                            errorCallback.onError("开始语音识别失败");
                        }
                    }
                }else if(finalNextAttempt < 5) {
                    startOralWithRetry(finalNextAttempt,data, resultCallback, errorCallback);
                }else{
                    if (errorCallback != null) {
                        errorCallback.onError("开始语音识别失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                // Failures on the transport side are kept apart from bad replies by the different
                // message passed once retries run out.
                if (finalNextAttempt < 5) {
                    startOralWithRetry(finalNextAttempt,data, resultCallback, errorCallback);
                } else {
                    if (errorCallback != null) {
                        errorCallback.onError("网络连接超时");
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }

    public interface ResultCallback {
        void onResult(String data);
    }

    public interface ErrorCallback {
        void onError(String errorMessage);
    }

    /**
     * 上传 口语mp3 数据
     */
    public static void uploadAudio(final Context context, String path, String index, byte[] file, final com.brivetro.PupilClient.callback.ResultCallback callback) {
        // When offline, callback.onFailure gets an empty message without any upload.
        if (NetworkUtils.isConnected(context)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("apiVersion", "1.0.1");
                jsonObject.put("", path);
                jsonObject.put("index", index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "" + jsonObject.toString());
            String data = jsonObject.toString().trim();
            // The JSON carries the path and chunk index as metadata, while the raw bytes travel
            // separately through postBinary.
            uploadMp3WithRetry(0,data,file,callback);
        }else{
            if (callback != null) {
                callback.onFailure("");
            }
        }
    }

    /**
     * Posts the metadata and the audio bytes together. A status "1" reply yields two fields for
     * onSuccess, a status "0" reply may be resent or fail with the server's text, and other
     * replies follow the five-request limit.
     */
    private static void uploadMp3WithRetry(long nextAttempt,final String data,final byte[] file,final com.brivetro.PupilClient.callback.ResultCallback callback) {
        nextAttempt++;
        final long finalNextAttempt = nextAttempt;
        requestHandle = HttpUtils.postBinary(UrlString.UPLOAD_MP3, data, file, new CommonRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.i(TAG, response + "");
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (finalNextAttempt < 5) {
                            uploadMp3WithRetry(finalNextAttempt,data,file,callback);
                        } else {
                            if (callback != null) {
                                callback.onFailure("");
                            }
                        }
                        return;
                    }
                    String status = jsonObject.optString("status");
                    // onSuccess receives two values read with optString, so either may be an empty
                    // string but never null.
                    if ("1".equals(status)) {
                        String url = jsonObject.optString("");
                        String fielid = jsonObject.optString("name");
                        if (callback != null) {
                            callback.onSuccess(url, fielid);
                        }

                    }else if ("0".equals(status)) {
                        String end = jsonObject.optString("end");
                        if ("0".equals(end)) {
                            uploadMp3WithRetry(finalNextAttempt,data,file,callback);
                        }else{
                            String msg = jsonObject.optString("content");
                            if (callback != null) {
                                callback.onFailure(msg);
                            }
                        }
                    }else if(finalNextAttempt < 5) {
                        uploadMp3WithRetry(finalNextAttempt,data,file,callback);
                    }else{
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                }else if(finalNextAttempt < 5) {
                    uploadMp3WithRetry(finalNextAttempt,data,file,callback);
                }else{
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onFailure("");
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Puts the student id under both userId and user_id, then wraps the JSON through
     * buildRequestParams.
     */
    public static Map<String, Object> buildUserParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getStudentId());
            jsonObject.put("user_id", MyApplication.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestParams(jsonObject.toString());
    }

    /**
     * Turns a plain JSON string into the form map the server expects. An MD5 of the plain text and
     * the encrypted text, made with the application name as the first argument, go in alongside
     * fixed fields and the app version. A null or empty string returns null instead of a map.
     */
    public static Map<String, Object> buildRequestParams(String json) {
        if (TextUtils.isEmpty(json)) return null;
        Map<String, Object> requestParams = new HashMap<>();
        String md5 = Md5Utils.md5(json);
        String d = null;
        try {
            d = CryptoUtils.encrypt(MyApplication.getAppName(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String versionName = "";
        // If reading the version name throws, productVersion is sent as an empty string.
        try {
            versionName = MyApplication.getInstance().getAppVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("json", d);
        // jsonLength is the length of the encrypted text, not of the original JSON.
        requestParams.put("jsonLength", d.length());
        requestParams.put("", md5);
        requestParams.put("fileNum", 0);
        requestParams.put("createTime", 0);
        requestParams.put("NotForceUpdate", "0");
        requestParams.put("SpecialVersion", "0");
        requestParams.put("productVersion", versionName);
        requestParams.put("origin", "Android");
        requestParams.put("requestType", "GET");
        return requestParams;
    }

    /**
     * 退出
     */
    public static void logout() {
        // Runs without a connectivity check and keeps no handle, so cancelRequest cannot stop it.
        // The result is only logged.
        Map<String, Object> params = buildUserParams();
        HttpUtils.post(UrlString.LOGOUT(), params, new ProgressRequestCallback<String>() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Log.i(TAG, "onSuccess: " + data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
            }
        });
    }

    /**
     * 取消请求
     */
    public static void cancelRequest() {
        // Cancels only the request whose handle was stored last. Earlier ones keep running.
        if (requestHandle != null) {
            requestHandle.cancel();
        }
    }

    /**
     * 获取用户协议
     */
    public void getUserAgreement(int type, String group, final UserAgreementCallback callback) {
        // When offline, the callback gets code 520. Every other failure path in this method uses
        // 521.
        if (NetworkUtils.isConnected(context)) {
            Map<String, Object> params = buildAgreementParams(type, group);
            requestHandle = HttpUtils.post(UrlString.GET_USER_AGREEMENT(), params, new CommonRequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    if (!TextUtils.isEmpty(data)) {
                        data = data.trim();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.optString("status");
                            // The callback is not called when the status is empty, when it is
                            // neither "1" nor "0", or when the decrypted text is empty.
                            if (!TextUtils.isEmpty(status)) {
                                if ("1".equals(status)) {
                                    String optString = jsonObject.optString("info");
                                    // For status "1" the info field holds encrypted text. It is
                                    // decrypted with the application name and then parsed by Gson
                                    // into UserAgreementBean.
                                    String decrypt = CryptoUtils.decrypt(MyApplication.appName, optString);
                                    if (!TextUtils.isEmpty(decrypt)) {
                                        decrypt = decrypt.trim();
                                        System.out.println(""+decrypt);
                                        if (callback != null) {
                                            UserAgreementBean bean = new Gson().fromJson(decrypt, UserAgreementBean.class);
                                            callback.onSuccess(bean);
                                        }
                                    }
                                } else if ("0".equals(status)) {
                                    String info = jsonObject.optString("info");
                                    if (callback != null) {
                                        callback.onFailure(521, info);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from parsing, decrypting or mapping ends up here and
                            // becomes code 521 with an empty message.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(521, "");
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(521, "网络连接超时");
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(520, "");
            }
        }
    }

    /**
     * Codes seen from this class are 520 when offline and 521 for server, parse or transport
     * failures.
     */
    public interface UserAgreementCallback {
        void onSuccess(UserAgreementBean result);

        void onFailure(int code, String result);
    }

    /**
     * The type goes under category and the group argument under userId. The JSON then goes through
     * buildRequestParams like the other account calls.
     */
    public Map<String, Object> buildAgreementParams(int type, String group) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("category", type);
            jsonObject.addProperty("userId", group);
            jsonObject.addProperty("origin", "Android");
            jsonObject.addProperty("group", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRequestParams(jsonObject.toString());
    }

    public interface CancelUserCallback {
        void onSuccess(String success);

        void onFailure(int code, String msg);
    }

    /**
     * 注销用户
     */
    public void cancelUser(String password, final CancelUserCallback callback) {
        if (NetworkUtils.isConnected(context)) {
            Map<String, Object> params = buildCancelParams(password);
            requestHandle = HttpUtils.post(UrlString.GET_CANCEL_USER(), params, new CommonRequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    Log.d(TAG, "onSuccess() called with: result = [" + data + "]");
                    if (!TextUtils.isEmpty(data)) {
                        data = data.trim();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String status = jsonObject.optString("status");
                            String info = jsonObject.optString("info");
                            if (!TextUtils.isEmpty(status)) {
                                if ("1".equals(status)) {
                                    // For status "1" the decrypted info decides the result: "2"
                                    // means success, "-3" is passed on as code -3, and anything
                                    // else becomes -1.
                                    String decrypt = CryptoUtils.decrypt(MyApplication.appName, info);
                                    decrypt = decrypt.trim();
                                    if ("2".equals(decrypt)) {
                                        if (callback != null) {
                                            callback.onSuccess("true");
                                        }
                                    } else if ("-3".equals(decrypt)) {
                                        if (callback != null) {
                                            callback.onFailure(-3, "");
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(-1, "");
                                        }
                                    }
                                } else if ("0".equals(status)) {
                                    if (callback != null) {
                                        callback.onFailure(0, info);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(-1, "");
                            }
                        }
                    } else {
                        // An empty reply and transport errors both give code -1, the same code as
                        // an unexpected decrypted value.
                        if (callback != null) {
                            callback.onFailure(-1, "");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(-1, "");
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        } else {
            // When offline, cancelUser reports 520, the same code getUserAgreement uses.
            if (callback != null) {
                callback.onFailure(520, "");
            }
        }
    }

    public Map<String, Object> buildCancelParams(String password) {
        // A non-empty password is replaced by its lowercase MD5 hex digest before it goes into the
        // JSON.
        if (!TextUtils.isEmpty(password)) {
            password = Md5Utils.md5(password).toLowerCase();
        } else {
            // Android's org.json drops a key whose value is put as null, so an empty password
            // leaves the password field out of the body entirely.
            password = null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getStudentId());
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestParams(jsonObject.toString());
    }

}
