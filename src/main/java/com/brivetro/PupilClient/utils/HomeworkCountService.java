/*
 * Asks the server how many homework items the current student has not submitted and returns the
 * parsed UnSubmitHomeworkNumBean through HomeworkCountCallback. fetchUnsubmitCount checks the
 * network, posts the parameters built by buildRequestParams, and reads status and info from the
 * JSON reply. For status "1", info is decrypted with the app name and parsed by Gson; any other
 * status passes info to onError unchanged.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.UnSubmitHomeworkNumBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未提交作业数查询
 */

public class HomeworkCountService {

    private Context context;

    public HomeworkCountService(Context context) {
        this.context = context;
    }

    /**
     * 获取未提交的作业个数
     */
    public void fetchUnsubmitCount(final HomeworkCountCallback callback){
        // When offline, onError("") is called and no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }

        Map<String, Object> params = buildRequestParams();

        HttpUtils.post2(UrlString.GET_UNSUBMIT_HOMEWORK_NUM(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null)
                    callback.onError("");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject json = null;
                try {
                    // A reply that is not JSON gives onError("") and stops.
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onError("");
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");

                if ("1".equals(status)) {
                    try {
                        // If decryption throws, info keeps the raw reply text, and that text is
                        // what gets parsed below.
                        String decrypted = CryptoUtils.decrypt(MyApplication.appName, info);
                        info = decrypted;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        // An empty info with status "1" calls neither callback method.
                        if (!TextUtils.isEmpty(info)) {
                            Log.e("msg", "info = " + info);

                            StringBuilder sb = new StringBuilder();
                            sb.append(info.trim());

                            UnSubmitHomeworkNumBean unSubmitHomeworkNumBean =
                                    new Gson().fromJson(sb.toString(), UnSubmitHomeworkNumBean.class);
                            callback.onCount(unSubmitHomeworkNumBean);
                        }
                    }

                } else {
                    // The server's info text is passed on as the error message without decryption.
                    if (callback != null)
                        callback.onError(info);
                }
            }
        });
    }

    /**
     * Builds JSON with the student id and a fixed "temp" value of "123", then hands the string to
     * SpeechRecognitionApi to produce the request map.
     */
    public Map<String, Object> buildRequestParams() {

        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("temp","123");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return SpeechRecognitionApi.buildRequestParams(json.toString());
    }

    /**
     * 未提交作业数回调
     */
    public interface HomeworkCountCallback {

        void onCount(UnSubmitHomeworkNumBean unSubmitHomeworkNumBean);

        void onError(String errMsg);
    }
}
