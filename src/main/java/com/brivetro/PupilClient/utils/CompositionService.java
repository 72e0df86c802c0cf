/*
 * Fetches composition data for the screens along two request paths. The homework-practice list
 * goes through the Retrofit API service with Rx schedulers and a BaseObserver. Both course calls
 * post a parameter map through HttpUtils and parse the raw string themselves. A course response is
 * a JSON object whose "status" and "info" fields decide the outcome: on status "1" the info text
 * is decrypted with MyApplication.appName and mapped by Gson to CompositionCourseBean. Results
 * reach the caller only through the small callback interfaces at the end of the class.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.CompositionCourseBean;
import com.brivetro.PupilClient.entity.CompositionData;
import com.brivetro.PupilClient.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作文页面相关接口集合
 */

public class CompositionService {
    /**
     * Stored for the life of the service; passed to RxSchedulers.applySchedulers and
     * NetworkUtils.isNetworkAvailable.
     */
    private Context context;
    public CompositionService (Context context){
        this.context = context;
    }
    /**
     *  获取作文作业列表
     */
    public void getComHomeworkPracticeList(String userId,final HomeworkPracticeCallback callback) {
        // The request map comes from a fresh CompositionData keyed by the given user id. There is
        // no network pre-check here, and failures arrive through BaseObserver.onFailure. The
        // callback is invoked without a null check, so it must be non-null.
        CompositionData compositionData = new CompositionData();
        RetrofitClient.getApiService().getComHomeworkPracticeList(compositionData.getComHomeworkPracticeListMap(userId))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<CompositionHomeworkPracticeListBean>() {
                    @Override
                    protected void onSuccess(CompositionHomeworkPracticeListBean entity) {
                        callback.onSuccess(entity);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        // The subscription is registered under the fixed key
                        // "getComHomeworkPracticeList" as soon as it starts.
                        DisposableManager.getInstance().add("getComHomeworkPracticeList", d);
                    }
                });
    }

    /**
     * 获取作文课程详情
     */
    public void getCompositionCourse(String imgType, String mode,final CourseCallback callback) {
        // Offline, the callback gets an empty message and no request is sent. The callback is used
        // unchecked on this path, so it must be non-null.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }

        // The body carries the student id from MyApplication, not an argument of this method,
        // together with the two given values.
        Map<String, Object> map = buildCourseParams(imgType, mode);

        HttpUtils.request(UrlString.GET_COMPOSITION_COURSE(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors are printed and reported with an empty message, the same one
                // used for the offline case.
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject object = null;
                // A body that is not a JSON object ends in an empty-message error, and the return
                // keeps the null object from being read below.
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                // optString yields "" for a missing key. An absent status therefore takes the else
                // branch, and an absent info becomes an empty error text.
                String status = object.optString("status");
                String obj = object.optString("info");
                if ("1".equals(status)) {
                    // If decryption throws, the exception is only printed and obj keeps the text
                    // read from the response.
                    try {
                        obj = CryptoUtils.decrypt(MyApplication.appName, obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty string after decryption becomes an empty-message error. Otherwise
                    // the text is trimmed before Gson maps it.
                    if (callback != null && !TextUtils.isEmpty(obj)) {
                        Log.e("msg", "info = " + obj);
                        obj = obj.trim();
                        Gson gson = new Gson();
                        CompositionCourseBean info = gson.fromJson(obj, CompositionCourseBean.class);
                        callback.onSuccess(info);
                    } else if (callback != null) {
                        callback.onError("");
                    }
                } else {
                    if (callback != null) {
                        // For any status other than "1" the info text is the error message; for
                        // example {"status":"0","info":"x"} gives onError("x").
                        callback.onError(obj);
                    }
                }
            }
        });
    }

    /**
     * 作文课程 version 2
     */
    public void getCompositionCourse2(String userId,final CourseV2Callback callback) {
        // Same sequence as getCompositionCourse, but the user id is a parameter, the URL is
        // GET_COMPOSITION_COURSE2 and the result goes to a CourseV2Callback. It still maps to
        // CompositionCourseBean.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }

        Map<String, Object> map = buildCourse2Params(userId);

        HttpUtils.request(UrlString.GET_COMPOSITION_COURSE2(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                // Status and info are read with optString, so missing fields become "" and take
                // the error branches, as in the first course call.
                String status = object.optString("status");
                String obj = object.optString("info");
                if ("1".equals(status)) {
                    try {
                        // A decryption failure leaves obj as read from the response, and only an
                        // empty result is turned into an error.
                        obj = CryptoUtils.decrypt(MyApplication.appName, obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null && !TextUtils.isEmpty(obj)) {
                        Log.e("msg", "info = " + obj);
                        obj = obj.trim();
                        Gson gson = new Gson();
                        CompositionCourseBean info = gson.fromJson(obj, CompositionCourseBean.class);
                        callback.onSuccess(info);
                    } else if (callback != null) {
                        callback.onError("");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(obj);
                    }
                }
            }
        });
    }

    /**
     * 构建作文课程 version 2 参数
     */
    public Map<String, Object> buildCourse2Params(String user_id) {
        // The same id is sent under both "userId" and "user_id", plus a fixed "aaa" pair. A
        // JSONException from put is only printed, and the map is built from whatever keys were
        // added.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", user_id);
            object.put("user_id", user_id);
            object.put("aaa", "aaa");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The serialized JSON text is handed to JsonUtils.buildRequestMap, which produces the map
        // that HttpUtils sends.
        return JsonUtils.buildRequestMap(object.toString());
    }

    /**
     * 构建作文课程参数
     */
    public Map<String, Object> buildCourseParams(String img_type, String mode) {
        // The user id comes from MyApplication.getStudentId(), while img_type and mode are taken
        // as given.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MyApplication.getStudentId());
            object.put("img_type", img_type);
            object.put("mode", mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JsonUtils.buildRequestMap(object.toString());
    }

    /**
     * Receives the homework list result; the message passed to onError is BaseObserver's failure
     * text.
     */
    public interface HomeworkPracticeCallback {
        void onSuccess(CompositionHomeworkPracticeListBean entity);
        void onError(String msg);
    }

    /**
     * In the first course call, onError gets "" for local and parse failures and the server's info
     * text for a non-"1" status.
     */
    public interface CourseCallback {
        void onSuccess(CompositionCourseBean entity);
        void onError(String msg);
    }

    /**
     * Has the same shape as CourseCallback but is separate, so the two course calls can be handled
     * by different listeners.
     */
    public interface CourseV2Callback {
        void onSuccess(CompositionCourseBean entity);
        void onError(String msg);
    }

}
