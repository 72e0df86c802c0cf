/*
 * Fetches, for the current student, either the papers in one paper package or a list of paper
 * packages. Each public load method checks connectivity through the stored Context and builds a
 * JSON request body with its private builder. It then posts that body asynchronously through
 * HttpUtils.postWithHeaders. In onSuccess, the response's "info" field is decrypted with
 * CryptoUtils, keyed by MyApplication.appName, and parsed by Gson into a bean for the caller's
 * callback. Every failure path reports through the callback's failure method with an empty string.
 */
package com.brivetro.PupilClient.utils.paper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.ObtainTestPaperBean;
import com.brivetro.PupilClient.entity.ObtainTestPaperPackageBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷数据仓库层：封装根据 pid 拉取试卷列表、根据类型/模式/年级拉取试卷包的网络请求与解密解析逻辑。
 */
public class PaperRepository {
    /**
     * Used only for the network availability check before each request.
     */
    private Context context;

    public PaperRepository(Context ctx) {
        this.context = ctx;
    }

    // 构造根据试卷包查询试卷的请求参数
    private static Map<String, Object> buildPackageParams(String pid, int page) {
        JSONObject jsContent = new JSONObject();
        try {
            // Both userId and user_id carry the same student id, turned into a string by the "" +
            // concatenation.
            jsContent.put("userId", "" + MyApplication.getStudentId());
            jsContent.put("user_id", "" + MyApplication.getStudentId());
            jsContent.put("pid", pid);
            jsContent.put("order_type", 0);
            jsContent.put("page", page);
            // The page number is passed through as given, while the page size is fixed at 20.
            jsContent.put("page_size", 20);  // 每页 20 条
        } catch (JSONException e) {
            // If a put throws, the remaining keys are skipped and the partly filled object is
            // still sent.
            e.printStackTrace();
        }
        // JsonUtils.buildRequestMap wraps the serialized JSON string into the parameter map that
        // HttpUtils posts.
        return JsonUtils.buildRequestMap(jsContent.toString());
    }

    // 构造获取试卷包的请求参数
    private static Map<String, Object> buildPaperParams(String testType, int mode, String grade) {
        JSONObject jsContent = new JSONObject();
        try {
            jsContent.put("userId", "" + MyApplication.getStudentId());
            jsContent.put("user_id", "" + MyApplication.getStudentId());
            jsContent.put("type", testType);
            jsContent.put("mode", mode);
            // Unlike the package query, this one also sends the version id held by the application
            // instance.
            jsContent.put("versionId", MyApplication.getInstance().getVersionId());
            jsContent.put("grade", grade);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(jsContent.toString());
    }

    /**
     * 根据试卷包 id 加载该包下的试卷列表（分页）
     */
    public void loadPaperByPackage(String pid, int page, final PaperCallback callback) {
        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // When offline, no request is made and failure is reported at once; callback is
            // dereferenced here without a null check, so it must be non-null.
            callback.onPaperLoadFailed("");
            return;
        }
        Map<String, Object> maps = buildPackageParams(pid, page);
        // The request runs asynchronously, so this method returns before any callback fires.
        HttpUtils.postWithHeaders(UrlString.GET_PAPER_BY_PACKAGE(), maps, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onPaperLoadFailed("");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String results) {
                super.onSuccess(results);
                Log.e("msg", "results = " + results);
                JSONObject jsResults = null;
                try {
                    // A body that is not valid JSON ends this load with a failure and skips
                    // decryption.
                    jsResults = new JSONObject(results);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) callback.onPaperLoadFailed("");
                    return;
                }

                jsResults.optString("status");
                String info = jsResults.optString("info");

                try {
                    // If decryption throws, info keeps the value read from the response and is
                    // still checked and parsed below.
                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // optString returns an empty string for a missing key, so a response without info,
                // or one that decrypts to empty, takes the failure branch. Otherwise info is
                // trimmed before parsing.
                if (callback != null && !TextUtils.isEmpty(info)) {
                    info = info.trim();
                    Log.v("getRecommendData", "info = " + info);
                    ObtainTestPaperBean obtainTestPaperBean = new Gson().fromJson(info, ObtainTestPaperBean.class);

                    // The bean goes to the caller exactly as Gson built it.
                    callback.onPaperLoaded(obtainTestPaperBean);
                } else if (callback != null) {
                    callback.onPaperLoadFailed("");
                }
            }
        });
    }

    /**
     * 根据试卷类型、模式、年级加载试卷包列表
     */
    public void loadPaperPackage(String testType, int mode, String grade, final PaperPackageCallback callback) {
        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onPackageLoadFailed("");
            return;
        }
        // Mirrors loadPaperByPackage, with a different endpoint, builder, result bean and callback
        // type.
        Map<String, Object> maps = buildPaperParams(testType, mode, grade);
        HttpUtils.postWithHeaders(UrlString.GET_PAPER_PACKAGE(), maps, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Here the error path checks callback for null, as the success path does.
                if (callback != null) callback.onPackageLoadFailed("");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String results) {
                super.onSuccess(results);
                Log.e("msg", "results = " + results);
                JSONObject jsResults = null;
                try {
                    jsResults = new JSONObject(results);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) callback.onPackageLoadFailed("");
                    return;
                }

                jsResults.optString("status");
                String info = jsResults.optString("info");
                try {
                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null && !TextUtils.isEmpty(info)) {
                    info = info.trim();
                    Log.v("getRecommendData", "info = " + info);
                    ObtainTestPaperPackageBean obtainTestPaperPackageBean = new Gson().fromJson(info, ObtainTestPaperPackageBean.class);

                    callback.onPackageLoaded(obtainTestPaperPackageBean);
                } else if (callback != null) {
                    callback.onPackageLoadFailed("");
                }
            }
        });
    }

    /**
     * Callers receive either the parsed paper bean or an error string; every failure in this class
     * passes an empty string.
     */
    public interface PaperCallback {
        void onPaperLoadFailed(String error);

        void onPaperLoaded(ObtainTestPaperBean paperBean);
    }

    /**
     * Package counterpart of PaperCallback, with the same empty-string failure convention.
     */
    public interface PaperPackageCallback {
        void onPackageLoadFailed(String error);

        void onPackageLoaded(ObtainTestPaperPackageBean paperBean);
    }
}
