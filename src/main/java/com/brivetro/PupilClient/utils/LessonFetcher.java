/*
 * Loads three kinds of lesson data from the server and passes each result to a callback the caller
 * supplies. Each fetch method checks connectivity with the stored context, builds a parameter map
 * through the shared PracticeRequestParams, and posts it asynchronously. On a reply whose status
 * is "1", the method decrypts the info field with MyApplication.appName and parses it with Gson
 * into the bean type that matches the callback. Network failures, replies that are not JSON and
 * statuses other than "1" go to the callback's onError instead. The three methods differ only in
 * parameter builder, URL and bean type, and no state changes between calls.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.ClassicLddwsBean;
import com.brivetro.PupilClient.entity.GeneralLddwsBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业/课程数据拉取工具类
 */
public class LessonFetcher {

    /**
     * Used only to ask NetworkUtils whether a connection is available before each request.
     */
    private Context context;
    /**
     * Created once in the constructor and shared by all three fetch methods to turn their
     * arguments into POST parameter maps.
     */
    private PracticeRequestParams paramBuilder;

    public LessonFetcher(Context ctx) {
        this.context = ctx;
        this.paramBuilder = new PracticeRequestParams();
    }

    // ===== 回调接口定义 =====

    public interface PracticeTestsCallback {
        /**
         * Receives the parsed bean after a status "1" reply whose decrypted info is non-empty.
         */
        void onLoaded(PracticeTestsBean bean);
        /**
         * Receives either a fixed message for connectivity, transport or JSON problems, or the
         * server's own info text when status is not "1".
         */
        void onError(String errorMsg);
    }

    public interface ClassicLddwsCallback {
        /**
         * Same contract as PracticeTestsCallback, with a ClassicLddwsBean result.
         */
        void onLoaded(ClassicLddwsBean bean);
        void onError(String errorMsg);
    }

    public interface GeneralLddwsCallback {
        /**
         * Same contract as PracticeTestsCallback, with a GeneralLddwsBean result.
         */
        void onLoaded(GeneralLddwsBean bean);
        void onError(String errorMsg);
    }

    /**
     * 加载练习测试数据
     */
    public void fetchPracticeTests(String tid, final PracticeTestsCallback callback) {
        // With no connection the request is never sent and onError is called synchronously on the
        // calling thread, so callback must not be null on this path.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
        } else {
            Map<String, Object> map = paramBuilder.buildTidParams(tid);
            HttpUtils.post2(UrlString.GET_CLASS_ICLLDDW_TEST(), map,
                new CommonRequestCallback<String>() {
                    @Override
                    public void onError(Throwable th, boolean b) {
                        super.onError(th, b);
                        th.printStackTrace();
                        if (callback != null) {
                            callback.onError("网络异常，请检查网络后重试");
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.e("msg", "result = " + result);
                        // Declared outside the try so it stays in scope after the parse block; the
                        // early return below ensures it is non-null afterwards.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("参数解析异常");
                            }
                            // Returns here so a body that is not JSON never reaches the status
                            // check.
                            return;
                        }
                        // optString yields an empty string for a missing key, so a reply without
                        // status falls into the else branch, and a missing info arrives at onError
                        // as an empty message.
                        String status = json.optString("status");
                        String info = json.optString("info");
                        // Example: {"status":"1","info":"<ciphertext>"} is decrypted and parsed,
                        // while {"status":"0","info":"no data"} passes "no data" straight to
                        // onError.
                        if ("1".equals(status)) {
                            try {
                                // If decryption throws, the exception is only logged and info
                                // keeps the undecrypted text, which Gson then receives.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty decrypted info ends the call without invoking either
                            // onLoaded or onError, so the caller gets no notification in that
                            // case.
                            if (callback != null && !TextUtils.isEmpty(info)) {
                                Log.e("msg", "info = " + info);
                                String trimStr = info.trim();
                                // Gson throws on malformed JSON and nothing here catches it, so
                                // that exception leaves onSuccess before the callback runs.
                                PracticeTestsBean bean = new Gson().fromJson(trimStr, PracticeTestsBean.class);
                                callback.onLoaded(bean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(info);
                            }
                        }
                    }
                });
        }
    }

    /**
     * 加载经典版课程列表
     */
    public void fetchClassicLddwss(String subjectID, String studentID, final ClassicLddwsCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
        } else {
            // Builds the map from subject and student IDs; the reply goes through the same status,
            // decrypt and parse steps as in fetchPracticeTests.
            Map<String, Object> map = paramBuilder.buildGradeParams(subjectID, studentID);
            // Posts to the classic-list endpoint; only this URL and the bean type differ from the
            // practice-tests request.
            HttpUtils.post2(UrlString.GET_CLASS_ICLLDDWS(), map,
                new CommonRequestCallback<String>() {
                    @Override
                    public void onError(Throwable th, boolean b) {
                        super.onError(th, b);
                        th.printStackTrace();
                        if (callback != null) {
                            callback.onError("网络异常，请检查网络后重试");
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.e("msg", "result = " + result);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("参数解析异常");
                            }
                            return;
                        }
                        String status = json.optString("status");
                        String info = json.optString("info");
                        if ("1".equals(status)) {
                            try {
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (callback != null && !TextUtils.isEmpty(info)) {
                                Log.e("msg", "info = " + info);
                                String trimStr = info.trim();
                                // Parsed into ClassicLddwsBean, with the same handling of empty
                                // info and malformed JSON as in fetchPracticeTests.
                                ClassicLddwsBean bean = new Gson().fromJson(trimStr, ClassicLddwsBean.class);
                                callback.onLoaded(bean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(info);
                            }
                        }
                    }
                });
        }
    }

    /**
     * 加载通用版课程列表
     */
    public void fetchGeneralLddwss(String gradeID, String subjectID, String volumeID, final GeneralLddwsCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
        } else {
            // Uses grade, subject and volume IDs; the rest of the flow matches the other two fetch
            // methods.
            Map<String, Object> map = paramBuilder.buildUnitParams(gradeID, subjectID, volumeID);
            HttpUtils.post2(UrlString.GET_GENERAL_ICLLDDWS(), map,
                new CommonRequestCallback<String>() {
                    @Override
                    public void onError(Throwable th, boolean b) {
                        super.onError(th, b);
                        th.printStackTrace();
                        if (callback != null) {
                            callback.onError("网络异常，请检查网络后重试");
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Log.e("msg", "result = " + result);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("参数解析异常");
                            }
                            return;
                        }
                        String status = json.optString("status");
                        String info = json.optString("info");
                        if ("1".equals(status)) {
                            try {
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (callback != null && !TextUtils.isEmpty(info)) {
                                Log.e("msg", "info = " + info);
                                String trimStr = info.trim();
                                // Parsed into GeneralLddwsBean; a status other than "1" again
                                // forwards the server's info text to onError.
                                GeneralLddwsBean bean = new Gson().fromJson(trimStr, GeneralLddwsBean.class);
                                callback.onLoaded(bean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(info);
                            }
                        }
                    }
                });
        }
    }
}
