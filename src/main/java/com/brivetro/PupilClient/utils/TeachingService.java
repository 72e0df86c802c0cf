/*
 * Wraps two POST requests: one fetches a paged course list for given class ids, and the other asks
 * for a haved flag for the current student. Each request builds a JSON body around the student id
 * through a static helper and checks connectivity first. On success it reads status and info from
 * the reply and passes info with MyApplication.appName to CryptoUtils.decrypt. It then hands a
 * parsed result or an error message to the caller's callback, and transport failures report a
 * fixed network message.
 */
package com.brivetro.PupilClient.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.DoubleTeacherCourse;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeachingService {
    /**
     * Used only for the network-availability check before each request.
     */
    private Context context;


    public TeachingService(Context context) {
        this.context = context;
    }

    public interface TeachingListCallback{
        void onCourseLoaded(DoubleTeacherCourse course);
        void onError(String msg);
    }

    public interface HavedCallback{
        void onSuccess(String haved);
        void onError(String msg);
    }

    /**
     * Sends the student id under both userId and user_id, with fixed group and origin values. A
     * JSONException is only printed, so the map is built from whatever fields were put before it.
     */
    private static Map<String, Object> buildUserParams() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userId", MyApplication.getStudentId());
            jsonObject.put("user_id", MyApplication.getStudentId());
            jsonObject.put("group", "T");
            jsonObject.put("origin", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JsonUtils.buildRequestMap(jsonObject.toString());
    }
    /**
     * The JSONArray constructor that takes a Java array exists from API 19, which is why this
     * helper is marked for KitKat.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Map<String,Object> buildTeachingListParams(String[] classIds, int status, int page_num, int page_size)  {
        JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("userId", MyApplication.getStudentId());
                jsonObject.put("class_ids", new JSONArray(classIds));
                jsonObject.put("status", status);
                jsonObject.put("page_num", page_num);
                jsonObject.put("page_size", page_size);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("tag", "getTeachingListJson: " + jsonObject.toString());
            return JsonUtils.buildRequestMap(jsonObject.toString());


    }


    public void fetchTeachingList(String[] classIds, int status, int page_num, int page_size, final TeachingListCallback callback) {
        // On this path the callback is used without a null check, so callers must pass a non-null
        // callback even though the response handlers test for null.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            callback.onError("请检查您的网络连接。");
            return;
        }
        Map<String,Object> map = buildTeachingListParams(classIds, status, page_num, page_size);
        HttpUtils.post2(UrlString.GET_TEACHING_LIST(),map,new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("tag", "result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String status = jsonObject.optString("status");
                    final String info = jsonObject.optString("info");

                    if ("1".equals(status)) {
                        // A reply with status "1" but an empty info string reaches no callback, so
                        // the caller gets neither a course nor an error.
                        if (!TextUtils.isEmpty(info)) {
                            String deString = CryptoUtils.decrypt(MyApplication.appName, info).trim();
                            Log.i("tag", "onSuccess: " + deString);
                            // optJSONObject yields null when lists is missing or not an object, so
                            // the instanceof test sends null to onCourseLoaded in those cases.
                            // Otherwise the lists text is read again and mapped onto
                            // DoubleTeacherCourse with Gson.
                            Object jsonObjectInfo = new JSONObject(deString).optJSONObject("lists");
                            if (jsonObjectInfo instanceof JSONObject) {
                                String deStringInfo = new JSONObject(deString).optString("lists");

                                DoubleTeacherCourse course = new com.google.gson.Gson().fromJson(deStringInfo, DoubleTeacherCourse.class);
                                if (callback != null) {
                                    callback.onCourseLoaded(course);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onCourseLoaded(null);
                                }
                            }
                        }

                    } else {
                        // Any status other than "1" forwards the server's info text as the error
                        // message, and that text may be empty.
                        if (callback != null) {
                            callback.onError(info);
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors and any other exception from decrypting or mapping both end in
                    // the same fixed parse-error message.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("参数解析异常");
                    }
                }
            }
        });

    }


    /**
     * Follows the same flow as fetchTeachingList, but the body comes from buildUserParams and the
     * result is the decrypted haved field as a string. optString gives an empty string when haved
     * is absent, and an empty info on status "1" again reaches no callback.
     */
    public void checkHaved(final HavedCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            callback.onError("请检查您的网络连接。");
            return;
        }

        Map<String, Object> map = buildUserParams();
        HttpUtils.post2(UrlString.IS_HAVED_TEACHING(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("tag", "result = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String status = jsonObject.optString("status");
                    final String info = jsonObject.optString("info");

                    if ("1".equals(status)) {
                        if (!TextUtils.isEmpty(info)) {
                            String deString = CryptoUtils.decrypt(MyApplication.appName, info).trim();
                            Log.i("tag", "onSuccess: " + deString);
                            String haved = new JSONObject(deString).optString("haved");
                            if (callback != null) {
                                callback.onSuccess(haved);
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onError(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("参数解析异常");
                    }
                }
            }
        });
    }
}
