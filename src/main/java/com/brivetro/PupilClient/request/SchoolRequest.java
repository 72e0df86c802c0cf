/*
 * Loads schools for a zone and school type and reports which list key the server filled.
 * fetchSchools stores the listener and calls postJsonLogged, which checks network and params
 * before posting. The trimmed body goes to onRequestSuccess. That method reads a JSON object whose
 * "0" and/or "1" keys hold arrays of schools, picks one, parses it with Gson and passes the list
 * and its key to onSchoolsLoaded. Any failure, transport or parse, ends in onError without detail.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolRequest extends BaseRequest {

    private SchoolListener listener;
    private Context context;

    public SchoolRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        try {
            // 键"1"的列表优先于键"0"；两者都没有时类型为null
            String school_type = null;
            // Starts empty so that when neither key is present Gson parses "[]" and the listener
            // receives an empty list with a null type.
            JSONArray plist_json = new JSONArray();
            JSONObject obj = new JSONObject(result);
            // isNull is true both for a missing key and for an explicit null value, so either
            // skips the branch.
            if (obj.isNull("0")) {
            } else {
                school_type = "0";
                // getJSONArray throws if the value is not an array, and the catch below turns that
                // into onError.
                plist_json = obj.getJSONArray("0");
            }
            // Example: {"0":[A],"1":[B]} first picks "0" and then overwrites it with "1", so the
            // listener gets [B] and "1"; {"0":[A]} alone gives [A] and "0".
            if (obj.isNull("1")) {
            } else {
                school_type = "1";
                plist_json = obj.getJSONArray("1");
            }
            Type type = new com.google.gson.reflect.TypeToken<List<SchoolBean>>() {}.getType();
            Gson gson = new Gson();
            List<SchoolBean> schoolBeans = gson.fromJson(plist_json.toString(), type);
            if (listener != null)
                listener.onSchoolsLoaded(schoolBeans,school_type);
        } catch (Exception e) {
            // Any parse error is printed and reported to the listener as an error.
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void postJsonLogged(String url, final Map<String, Object> params) {
        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            onFailure(4353, "无网络连接");
            return;
        }

        if (params == null) {
            onFailure(4359, "上传参数为空");
            return;
        }

        HttpUtils.postWithHeaders(url, params, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onFailure(4354, "网络连接失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("result--->" + result);
                // An empty or null body triggers no callback at all.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    onRequestSuccess(result);
                }
            }
        });
    }

    public void fetchSchools(String zoneId, String userType, SchoolListener l) {
        this.listener = l;
        Map<String, Object> params = new HashMap<>();
        params.put("zoneId", zoneId);
        // The caller's user type is sent under the schoolType key.
        params.put("schoolType", userType);
        postJsonLogged(UrlString.GET_SCHOOL(), params);
    }

    public interface SchoolListener {

        /**
         * stateCode is the chosen key, "0" or "1", or null when the reply had neither.
         */
        void onSchoolsLoaded(List<SchoolBean> schools, String stateCode);

        void onError();
    }

}
