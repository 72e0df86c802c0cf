/*
 * Wraps several server calls that fetch course data. Each public method first checks connectivity,
 * then builds a small JSON object, turns it into a signed parameter map with
 * BaseRequest.buildSignedParams, and posts it through HttpUtils. The three callback-based methods
 * post asynchronously: the response's "status" and encrypted "info" fields are read, info is
 * decrypted with MyApplication.appName, and Gson maps it to a bean that is handed to onSuccess,
 * while errors go to onFailure. getCourseCityAlias posts synchronously and returns the bean
 * itself, using its callback only to report failures with a numeric code. Every callback call is
 * guarded against a null callback.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.CourseCityAliasBean;
import com.brivetro.PupilClient.entity.ProfileCourseListBean;
import com.brivetro.PupilClient.entity.SchoolTypeAndVersionBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserCourseBean;
import com.brivetro.PupilClient.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：课程列表
 */
public class CourseApi {

    private static final String TAG = "com.brivetro.PupilClient.utils.q";

    /**
     * onFailure receives either the server's info text or an empty string.
     */
    public interface ProfileCourseCallback {
        void onSuccess(ProfileCourseListBean info);

        void onFailure(String error);
    }

    /**
     * 描述：获取课程列表
     */
    public static void getProfileCourseList(Context context, ProfileCourseCallback callback) {

        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // With no network, the failure is reported at once and no request is sent.
            if (null != callback) {
                callback.onFailure("");
            }
            return;
        }

        String userId = String.valueOf(MyApplication.getStudentId());

        // 构建请求参数
        Map<String, Object> params = buildProfileParams(Integer.parseInt(userId));

        HttpUtils.post2(UrlString.GET_PROFILE_COURSE_LIST(), params, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The base class's error handling runs before the caller is told.
                super.onError(throwable, isOnCallback);
                throwable.printStackTrace();

                if (null != callback) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                Log.i(TAG, s);

                JSONObject jsonObject = null;
                try {
                    // A body that is not valid JSON reports onFailure("") and stops, so later
                    // steps always have a parsed object.
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (null != callback) {
                        callback.onFailure("");
                    }

                    return;
                }

                String status = jsonObject.optString("status");
                String info = jsonObject.optString("info");

                // An empty or "0" status counts as a server-side failure, and the still-encrypted
                // info is passed on as the message; any other status goes on to decryption.
                if (TextUtils.isEmpty(status) || "0".equals(status)) {
                    if (null != callback) {
                        callback.onFailure(info);
                    }
                    return;
                }

                try {

                    // Decryption and Gson parsing share one try block, so an error in either step
                    // reports onFailure("") rather than onSuccess.
                    info = CryptoUtils.decrypt(MyApplication.appName, info).trim();

                    Log.i(TAG, "onSuccess: " + info);

                    Gson gson = new Gson();

                    ProfileCourseListBean bean = gson.fromJson(info, ProfileCourseListBean.class);

                    if (null != callback) {
                        callback.onSuccess(bean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (null != callback) {
                        callback.onFailure("");
                    }
                }
            }
        });
    }

    /**
     * 构建获取课程列表基础参数
     */
    private static Map<String, Object> buildProfileParams(int userId) {

        JsonObject jsonObject = new JsonObject();

        try {
            // The same id is sent under both "userId" and "user_id".
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The parameters are signed over the serialized JSON string, so the property order set
        // above is part of what gets signed.
        Map<String, Object> params = BaseRequest.buildSignedParams(jsonObject.toString());

        return params;
    }

    public interface UserCourseCallback {
        void onSuccess(UserCourseBean info);

        void onFailure(String error);
    }

    /**
     * 描述：获取用户课程信息
     */
    public static void getUserCourseInfo(Context context, UserCourseCallback callback) {

        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (null != callback) {
                callback.onFailure("");
            }
            return;
        }

        String userId = String.valueOf(MyApplication.getStudentId());

        // 构建请求参数
        Map<String, Object> params = buildCourseParams(Integer.parseInt(userId));

        HttpUtils.post2(UrlString.GET_USER_COURSE_INFO(), params, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                throwable.printStackTrace();

                if (null != callback) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                Log.i(TAG, s);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (null != callback) {
                        callback.onFailure("");
                    }

                    return;
                }

                String status = jsonObject.optString("status");
                // Unlike getProfileCourseList, the status read here is checked only after the
                // decode attempt below.
                String info = jsonObject.optString("info");

                try {

                    // Decryption and parsing run whatever the status is, and on success the bean
                    // goes to onSuccess before the status check.
                    info = CryptoUtils.decrypt(MyApplication.appName, info).trim();

                    Log.i(TAG, "onSuccess: " + info);

                    Gson gson = new Gson();
                    UserCourseBean bean = gson.fromJson(info, UserCourseBean.class);

                    if (null != callback) {
                        callback.onSuccess(bean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    if (null != callback) {
                        callback.onFailure("");
                    }
                }

                // An empty or "0" status also reports onFailure with info, which by now holds the
                // decrypted text if decryption succeeded, so the callback can receive both
                // onSuccess and onFailure for one response.
                if (TextUtils.isEmpty(status) || "0".equals(status)) {
                    if (null != callback) {
                        callback.onFailure(info);
                    }
                }
            }
        });
    }

    /**
     * 构建获取用户课程信息基础参数
     */
    private static Map<String, Object> buildCourseParams(int userId) {

        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> params = BaseRequest.buildSignedParams(jsonObject.toString());

        return params;
    }

    public interface SchoolTypeCallback {
        void onSuccess(SchoolTypeAndVersionBean info);

        void onFailure(String error);
    }

    private static Map<String, Object> buildSchoolTypeParams(String userId) {

        JsonObject jsonObject = new JsonObject();

        try {
            // The userId string is sent as given, and "schooltype" is always "2" whatever the
            // caller passes.
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("schooltype", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> params = BaseRequest.buildSignedParams(jsonObject.toString());

        return params;
    }

    /**
     * 描述：获取学制与版本列表
     */
    public static void getSchoolTypesAndVersions(Context context, int mSchoolType, SchoolTypeCallback callback) {

        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (null != callback) {
                callback.onFailure("");
            }
            return;
        }

        // The mSchoolType argument is what ends up under the "userId" property.
        String userId = String.valueOf(mSchoolType);

        // 构建请求参数
        Map<String, Object> params = buildSchoolTypeParams(userId);

        HttpUtils.post2(UrlString.GET_SCHOOL_TYPES_AND_VERSIONS(), params, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                throwable.printStackTrace();

                if (null != callback) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                Log.i(TAG, s);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (null != callback) {
                        callback.onFailure("");
                    }

                    return;
                }

                String status = jsonObject.optString("status");
                String info = jsonObject.optString("info");

                // Only a status of exactly "1" counts as success here; anything else, including an
                // empty status, reports onFailure with the raw info.
                if ("1".equals(status)) {

                    try {

                        String re = CryptoUtils.decrypt(MyApplication.appName, info);

                        Log.i(TAG, re);

                        Gson gson = new Gson();

                        // Whitespace around the decrypted text is trimmed before Gson parses it.
                        SchoolTypeAndVersionBean bean = gson.fromJson(re.trim(), SchoolTypeAndVersionBean.class);

                        if (null != callback) {
                            callback.onSuccess(bean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        if (null != callback) {
                            callback.onFailure("");
                        }
                    }

                } else {
                    if (null != callback) {
                        callback.onFailure(info);
                    }
                }
            }
        });
    }

    /**
     * Success is not reported through this callback: getCourseCityAlias returns the bean directly.
     */
    public interface CityAliasCallback {
        void onFailure(int code, String msg);
    }

    /**
     * Returns the parsed bean or null. Code 520 covers no network, a null response, an empty
     * status or an unrecognized status, while 521 covers a decryption failure (empty message) and
     * status "0" (the server's info as the message).
     */
    public CourseCityAliasBean getCourseCityAlias(Context context, String ids, CityAliasCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (null != callback) {
                callback.onFailure(520, "");
            }
            return null;
        }
        String userId = String.valueOf(MyApplication.getStudentId());
        Map<String, Object> params = buildCityAliasParams(userId, ids);
        // postSync returns the response as a JSONObject, so the result is checked here in the
        // calling method and not in a callback.
        JSONObject jsonResult = HttpUtils.postSync(UrlString.GET_COURSE_CITY_ALIAS(), params);
        if (jsonResult != null) {
            String status = jsonResult.optString("status");
            if (!TextUtils.isEmpty(status)) {
                if ("1".equals(status)) {
                    String info = jsonResult.optString("info");
                    //解析加密的返回值
                    try {
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != callback) {
                            callback.onFailure(521, "");
                        }
                        return null;
                    }
                    // If the decrypted info is empty, the method returns null without calling the
                    // callback.
                    if (!TextUtils.isEmpty(info)) {
                        info = info.trim();
                        Gson gson = new Gson();
                        // An exception thrown by Gson on malformed JSON is not caught here and
                        // reaches the caller.
                        return gson.fromJson(info, CourseCityAliasBean.class);
                    }
                    return null;
                } else if ("0".equals(status)) {
                    String eMsg = jsonResult.optString("info");
                    if (null != callback) {
                        callback.onFailure(521, eMsg);
                    }
                    return null;
                } else {
                    if (null != callback) {
                        callback.onFailure(520, "");
                    }
                    return null;
                }
            } else {
                if (null != callback) {
                    callback.onFailure(520, "");
                }
                return null;
            }
        } else {
            if (null != callback) {
                callback.onFailure(520, "");
            }
            return null;
        }
    }

    /**
     * Unlike the other parameter builders this one is public; ids is sent exactly as the caller
     * passes it, alongside the user id string.
     */
    public Map<String, Object> buildCityAliasParams(String userId, String ids) {


        JsonObject jsonObject = new JsonObject();

        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("ids", ids);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> params = BaseRequest.buildSignedParams(jsonObject.toString());

        return params;
    }

}
