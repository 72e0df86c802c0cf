/*
 * Wraps the account-related server calls. Each public method first checks connectivity and builds
 * a JSON body with a private builder. It passes the body's text to BaseRequest.buildSignedParams,
 * sends the resulting map through HttpUtils.request to a URL taken from UrlString, and reports
 * back through one of the small listener interfaces declared at the end. Responses share one
 * envelope: an outer object whose status "1" means the call went through, and whose info holds
 * either error text or, on most endpoints, ciphertext that CryptoUtils.decrypt opens with
 * MyApplication.appName. The decrypted text is JSON again; most endpoints read an info string from
 * it that has to be parsed once more to reach status, message or payload. The only shared state is
 * the Context; every other value lives in each request's own closure.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.AccountInfoBean;
import com.brivetro.PupilClient.entity.AccountResultBean;
import com.brivetro.PupilClient.entity.FindOutsideBean;
import com.brivetro.PupilClient.entity.GetTeacherBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.request.BaseRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号相关接口封装
 */
public class AccountApi2 {
    /**
     * Read only by the connectivity check at the top of each request method; nothing else in the
     * class uses it.
     */
    private Context context;

    /**
     * Only stores the context; nothing is fetched or checked until a request method runs.
     */
    public AccountApi2(Context context) {
        this.context = context;
    }

    /** ==========================
     *  Common helpers
     * ========================== */
    protected static JsonArray toJsonArray(String[] items) {
        // Copies the strings in order into a Gson JsonArray. A null or empty input yields an empty
        // array, so the key still goes out as [] rather than being left out. A null element
        // becomes a JSON null entry, so {"a", null} becomes ["a",null].
        JsonArray arr = new JsonArray();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                arr.add(items[i]);
            }
        }
        return arr;
    }

    /** ==========================
     *  Params builders
     * ========================== */
    public Map<String, Object> buildFillParams(String provinceId,
                                               String cityId,
                                               String districtId,
                                               String schoolId,
                                               String schoolName,
                                               String schoolType,
                                               String gradeId,
                                               String classId,
                                               String bookId,
                                               String volumeId) {
        // Both userId and user_id take the student id stored in MyApplication, not a parameter.
        // The remaining arguments map onto server keys as follows: districtId to zone_id, schoolId
        // to school, bookId to book_version_id and volumeId to version_alias_id. org.json removes
        // a key whose value is null, so any null argument simply leaves that field out of the
        // body.
        JSONObject fillMap = new JSONObject();
        try {
            fillMap.put("userId", MyApplication.getStudentId());
            fillMap.put("user_id", MyApplication.getStudentId());
            fillMap.put("province_id", provinceId);
            fillMap.put("city_id", cityId);
            fillMap.put("zone_id", districtId);
            fillMap.put("school", schoolId);
            fillMap.put("school_name", schoolName);
            fillMap.put("school_type", schoolType);
            fillMap.put("grade_id", gradeId);
            fillMap.put("class_id", classId);
            fillMap.put("book_version_id", bookId);
            fillMap.put("version_alias_id", volumeId);
        } catch (JSONException jsonException) {
            // If a put fails, the keys written before it are still signed and sent, and the caller
            // is not told.
            jsonException.printStackTrace();
        }
        // The map returned here, not the JSONObject, is what HttpUtils.request receives as the
        // request parameters.
        return BaseRequest.buildSignedParams(fillMap.toString());
    }

    private Map<String, Object> buildSearchExpandParams(String name,
                                                        String schoolId,
                                                        String gradeId,
                                                        String teacherId) {
        JSONObject em = new JSONObject();
        try {
            // userId is the fixed number -1 rather than a stored id, and it is written as a JSON
            // number, not a string. Argument name goes out under the key name.
            em.put("userId", -1);
            em.put("name", name);
            em.put("school", schoolId);
            em.put("grade_id", gradeId);
            em.put("teacher_id", teacherId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(em.toString());
    }

    private Map<String, Object> buildConfirmLoginParams(String orderId,
                                                        String courseHistoryId,
                                                        String payDay) {
        JSONObject cm = new JSONObject();
        try {
            // The arguments land in order: orderId in user_id, courseHistoryId in login_time_id
            // and payDay in login_day. confirmLogin passes its userId, loginTimeId and loginDay
            // into these three slots.
            cm.put("user_id", orderId);
            cm.put("login_time_id", courseHistoryId);
            cm.put("login_day", payDay);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(cm.toString());
    }

    private Map<String, Object> buildConfirmOrderParams(String orderId,
                                                        String courseId,
                                                        String payDay) {
        JSONObject cm = new JSONObject();
        try {
            // confirmOrder passes userId, courseHistoryId and payDay here, so they arrive as
            // user_id, course_history_id and pay_day.
            cm.put("user_id", orderId);
            cm.put("course_history_id", courseId);
            cm.put("pay_day", payDay);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(cm.toString());
    }

    private Map<String, Object> buildConfirmOutsideParams(String userId, String[] classIds) {
        // Built with Gson's JsonObject so that toJsonArray's result nests as a real array. Unlike
        // JSONObject.put, addProperty keeps a null userId as an explicit null value instead of
        // dropping the key.
        JsonObject co = new JsonObject();
        try {
            co.addProperty("userId", userId);
            co.addProperty("user_id", userId);
            JsonArray arr = toJsonArray(classIds);
            // With userId "u" and classIds {"3","7"} the body text is
            // {"userId":"u","user_id":"u","class_ids":["3","7"]}.
            co.add("class_ids", arr);
        } catch (JsonIOException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(co.toString());
    }

    private Map<String, Object> buildGetInfoParams(String userId) {
        JSONObject em = new JSONObject();
        try {
            // The same id is written under both userId and user_id.
            em.put("userId", userId);
            em.put("user_id", userId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(em.toString());
    }

    private Map<String, Object> buildGetOutsideParams(String userId) {
        // Produces exactly the same body as buildGetInfoParams; the two calls differ only in their
        // target URL.
        JSONObject em = new JSONObject();
        try {
            em.put("userId", userId);
            em.put("user_id", userId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(em.toString());
    }

    private Map<String, Object> buildMatchNameParams(String userId, String codeId, String[] list) {
        JsonObject co = new JsonObject();
        try {
            co.addProperty("userId", userId);
            co.addProperty("user_id", userId);
            JsonArray arr = toJsonArray(list);
            // matchName's classId travels here as class_id next to the names array. For example,
            // user "u", class "c" and names {"A","B"} give
            // {"userId":"u","user_id":"u","class_id":"c","names":["A","B"]}.
            co.addProperty("class_id", codeId);
            co.add("names", arr);
        } catch (JsonIOException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(co.toString());
    }

    private Map<String, Object> buildMobileCodeParams(String mobile) {
        JSONObject cm = new JSONObject();
        try {
            // The fixed -1 stands in for any user id, so the body carries only that number and the
            // phone number under mobile.
            cm.put("userId", -1);
            cm.put("mobile", mobile);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(cm.toString());
    }

    private Map<String, Object> buildRecordMobileParams(String userId, String mobile, String code) {
        JSONObject em = new JSONObject();
        try {
            // Only user_id is set here, while most other builders also send userId. The code is
            // sent exactly as given, with no hashing.
            em.put("user_id", userId);
            em.put("mobile", mobile);
            em.put("code", code);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(em.toString());
    }

    private Map<String, Object> buildResetPwdParams(String userId, String newPwd) {
        // The new password goes through Md5Utils.md5 and is lower-cased before it enters the body,
        // so the JSON never contains the plain text and callers pass the unhashed value.
        String pwd = Md5Utils.md5(newPwd).toLowerCase();
        JSONObject em = new JSONObject();
        try {
            em.put("user_id", userId);
            em.put("password", pwd);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(em.toString());
    }

    /**
     * 提交填写信息
     * @param provinceId 省ID
     * @param cityId 市ID
     * @param districtId 区ID
     * @param schoolId 学校ID
     * @param schoolName 学校名称
     * @param schoolType 学校类型
     * @param gradeId 年级ID
     * @param classId 班级ID
     * @param bookId 课本ID
     * @param volumeId 册数ID
     * @param callback 回调
     */
    public void fillSchoolInfo(final String provinceId,
                               final String cityId,
                               final String districtId,
                               final String schoolId,
                               final String schoolName,
                               final String schoolType,
                               final String gradeId,
                               final String classId,
                               final String bookId,
                               final String volumeId,
                               final FillCallback callback) {
        // Without a network the error goes straight to the listener, and no parameters are built
        // and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        final Map<String, Object> params = buildFillParams(provinceId, cityId, districtId, schoolId, schoolName, schoolType, gradeId, classId, bookId, volumeId);
        final String url = UrlString.FILL_BASE();
        // The anonymous CommonRequestCallback<String> gets the response body as a String; its two
        // overrides turn transport failures and responses into listener calls.
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // super runs first in every override, so CommonRequestCallback's own handling
                // still happens before the listener hears anything.
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    // Every transport failure maps to the same fixed message; the Throwable is
                    // only printed.
                    callback.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The whole raw response is logged at error level under the tag msg.
                Log.e("msg", "result = " + result);
                try {
                    // This endpoint never decrypts: status "1" alone means success, and info is
                    // ignored in that case.
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    // optString returns "" for a missing key, so a rejection that carries no info
                    // reaches onError with an empty message.
                    String infoOut = jsonResult.optString("info");
                    // Comparing against the literal is null-free. A numeric 1 and the string "1"
                    // both read as "1" through optString, while 0, any other value or a missing
                    // status all take the onError branch.
                    if ("1".equals(statusOut)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
                        }
                    }
                } catch (JSONException e) {
                    // Outer text that is not a JSON object, such as an HTML error page, ends up
                    // here with the generic parse message.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    // The listener call sits inside the try, so an exception thrown by the
                    // listener itself also lands here, after its success method has already run.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("参数解析异常");
                    }
                }
            }
        });
    }

    /**
     * 确认登录（回调返回内部 status/message）
     * @param userId 用户ID
     * @param loginTimeId 登录时段ID
     * @param loginDay 登录日期
     * @param callback 回调
     */
    public void confirmLogin(final String userId,
                             final String loginTimeId,
                             final String loginDay,
                             final ConfirmLoginCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        final Map<String, Object> params = buildConfirmLoginParams(userId, loginTimeId, loginDay);
        // The URL is fetched from UrlString on every call rather than cached in a field.
        String url = UrlString.FIND_ACCOUNT_CONFIRM_LOGIN();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    // Status "1" only says the envelope is good. The actual outcome is in the
                    // decrypted payload and is passed on as two strings without being judged here.
                    if ("1".equals(statusOut)) {
                        // info holds ciphertext. CryptoUtils.decrypt, keyed with
                        // MyApplication.appName, returns JSON text, which is trimmed and then
                        // parsed.
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        // The decrypted object's info is itself a JSON string, so it is parsed a
                        // second time. For example, decrypted text
                        // {"info":"{\"status\":\"0\",\"message\":\"expired\"}"} results in
                        // onResult("0","expired"). A missing info gives "", which fails to parse
                        // and ends in the parse-error message.
                        JSONObject item = new JSONObject(info.trim());
                        String innerStatus = item.optString("status");
                        String innerMessage = item.optString("message");
                        if (callback != null) {
                            // innerStatus and innerMessage are "" when the payload lacks those
                            // keys; the listener has to interpret both values.
                            callback.onResult(innerStatus, innerMessage);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * 确认订单
     * @param userId 用户ID
     * @param courseHistoryId 课程历史ID
     * @param payDay 支付日期
     * @param callback 回调
     */
    public void confirmOrder(final String userId,
                             final String courseHistoryId,
                             final String payDay,
                             final ConfirmOrderCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // The body keys come from buildConfirmOrderParams: user_id, course_history_id and pay_day.
        final Map<String, Object> params = buildConfirmOrderParams(userId, courseHistoryId, payDay);
        final String url = UrlString.FIND_ACCOUNT_CONFIRM_ORDER();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    if ("1".equals(statusOut)) {
                        // Same three-layer unwrap as confirmLogin: decrypt info, read its info
                        // string, then parse that for status and message.
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        JSONObject item = new JSONObject(info.trim());
                        String innerStatus = item.optString("status");
                        String innerMessage = item.optString("message");
                        if (callback != null) {
                            callback.onResult(innerStatus, innerMessage);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * 确认校外数据
     * @param userId 用户ID
     * @param classIds 班级ID数组
     * @param callback 回调
     */
    public void confirmOutside(final String userId,
                               final String[] classIds,
                               final ConfirmOutsideCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // classIds may be null or empty; either way it is sent as an empty class_ids array, not
        // left out.
        final Map<String, Object> params = buildConfirmOutsideParams(userId, classIds);
        final String url = UrlString.FIND_ACCOUNT_CONFIRM_OUTSIDE();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    if ("1".equals(statusOut)) {
                        // Decrypted with the same MyApplication.appName key as the other
                        // endpoints; a decrypt failure surfaces through the generic Exception
                        // branch below.
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        JSONObject item = new JSONObject(info.trim());
                        String innerStatus = item.optString("status");
                        String innerMessage = item.optString("message");
                        if (callback != null) {
                            callback.onResult(innerStatus, innerMessage);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * 获取账号信息
     * @param userId 用户ID
     * @param callback 回调（返回 AccountInfoBean）
     */
    public void getAccountInfo(final String userId, final AccountInfoCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // The body carries the id twice, under userId and user_id.
        final Map<String, Object> params = buildGetInfoParams(userId);
        final String url = UrlString.FIND_ACCOUNT_GET_INFO();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    if ("1".equals(statusOut)) {
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        JSONObject item = new JSONObject(info.trim());
                        // user is read with optString, so an object value comes back as its JSON
                        // text, ready for Gson. If user is absent the text is "", Gson returns
                        // null, and onInfo receives null.
                        String user = item.optString("user");
                        // A new Gson instance is created for each response; it keeps no
                        // configuration between calls.
                        Gson gson = new Gson();
                        AccountInfoBean bean = gson.fromJson(user, AccountInfoBean.class);
                        if (callback != null) {
                            callback.onInfo(bean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * 获取手机验证码
     * @param phone 手机号
     * @param callback 回调
     */
    public void getMobileCode(final String phone, final MobileCodeCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // The body holds only the phone number and the fixed userId -1, so no logged-in id is
        // needed for this call.
        final Map<String, Object> params = buildMobileCodeParams(phone);
        final String url = UrlString.FIND_ACCOUNT_GET_MOBILE_CODE();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    // No decryption on this endpoint: outer status "1" alone triggers onSuccess,
                    // and any other status passes info to onError.
                    if ("1".equals(statusOut)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("参数解析异常");
                    }
                }
            }
        });
    }

    /**
     * 获取校外数据选项
     * @param userId 用户ID
     * @param callback 回调（返回 FindOutsideBean 列表）
     */
    public void getOutsideOptions(final String userId, final OutsideListCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // The body is identical to getAccountInfo's; only the URL differs.
        final Map<String, Object> params = buildGetOutsideParams(userId);
        final String url = UrlString.FIND_ACCOUNT_GET_OUTSIDE();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    if ("1".equals(statusOut)) {
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        JSONObject item = new JSONObject(info.trim());
                        // options holds an array, and optString returns its JSON text, for example
                        // [{...},{...}], which Gson then turns into the list.
                        String options = item.optString("options");
                        // The anonymous TypeToken subclass keeps the List<FindOutsideBean> element
                        // type at runtime. With a plain List.class, Gson would build untyped maps
                        // instead of beans.
                        Type listType = new TypeToken<List<FindOutsideBean>>() {}.getType();
                        Gson gson = new Gson();
                        // A missing options key gives "" and therefore a null list, not an empty
                        // one.
                        List<FindOutsideBean> list = gson.fromJson(options, listType);
                        if (callback != null) {
                            callback.onOutsideList(list);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * 匹配姓名
     * @param userId 用户ID
     * @param classId 班级ID（codeId）
     * @param names 姓名数组
     * @param callback 回调
     */
    public void matchName(final String userId,
                          final String classId,
                          final String[] names,
                          final MatchNameCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // names may be null or empty and then goes out as []; classId is sent as class_id.
        final Map<String, Object> params = buildMatchNameParams(userId, classId, names);
        final String url = UrlString.FIND_ACCOUNT_MATCH_NAME();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    if ("1".equals(statusOut)) {
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        // Same double parse as confirmLogin: the decrypted info string is parsed
                        // again for status and message.
                        JSONObject item = new JSONObject(info.trim());
                        String innerStatus = item.optString("status");
                        String innerMessage = item.optString("message");
                        if (callback != null) {
                            callback.onResult(innerStatus, innerMessage);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * 绑定手机号记录
     * @param userId 用户ID
     * @param mobile 手机号
     * @param code 验证码
     * @param callback 回调
     */
    public void recordMobile(final String userId,
                             final String mobile,
                             final String code,
                             final RecordMobileCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // mobile and code are placed in the body as given; only user_id identifies the account.
        final Map<String, Object> params = buildRecordMobileParams(userId, mobile, code);
        final String url = UrlString.FIND_ACCOUNT_RECORD_MOBILE();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    if ("1".equals(statusOut)) {
                        // The decrypted reply is unwrapped the same way as confirmLogin's, and its
                        // inner status is passed on without being checked here.
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        JSONObject item = new JSONObject(info.trim());
                        String innerStatus = item.optString("status");
                        String innerMessage = item.optString("message");
                        if (callback != null) {
                            callback.onResult(innerStatus, innerMessage);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * 重置密码
     * @param userId 用户ID
     * @param newPwd 新密码
     * @param callback 回调
     */
    public void resetPassword(final String userId,
                              final String newPwd,
                              final ResetPwdCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // The builder hashes newPwd, so this method and its callers deal only with the plain
        // value.
        final Map<String, Object> params = buildResetPwdParams(userId, newPwd);
        final String url = UrlString.FIND_ACCOUNT_RESET_PWD();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    if ("1".equals(statusOut)) {
                        // The reply follows the shared status/message form; what each inner status
                        // means is up to the listener.
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        JSONObject item = new JSONObject(info.trim());
                        String innerStatus = item.optString("status");
                        String innerMessage = item.optString("message");
                        if (callback != null) {
                            callback.onResult(innerStatus, innerMessage);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * 搜索扩展
     * @param nickname 昵称
     * @param schoolId 学校ID
     * @param gradeId 年级ID
     * @param teacherId 老师ID
     * @param callback 回调（返回 AccountResultBean）
     */
    public void searchExpand(final String nickname,
                             final String schoolId,
                             final String gradeId,
                             final String teacherId,
                             final SearchExpandCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        // nickname is sent under the key name, and userId is the fixed -1.
        final Map<String, Object> params = buildSearchExpandParams(nickname, schoolId, gradeId, teacherId);
        final String url = UrlString.FIND_ACCOUNT_SEARCH_EXPAND();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {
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
                Log.e("msg", "result = " + result);
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");
                    if ("1".equals(statusOut)) {
                        String decryptResult = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        JSONObject response = new JSONObject(decryptResult.trim());
                        String info = response.optString("info");
                        JSONObject item = new JSONObject(info.trim());
                        String status = item.optString("status");
                        String message = item.optString("message");
                        // This endpoint also checks the inner status. Only "1" parses user into an
                        // AccountResultBean. Any other inner status still arrives through
                        // onSearchResult with a null bean, so the listener gets the message either
                        // way.
                        if ("1".equals(status)) {
                            String user = item.optString("user");
                            Gson gson = new Gson();
                            // As elsewhere, a "1" status without a user key produces a null bean,
                            // because Gson returns null for empty input.
                            AccountResultBean bean = gson.fromJson(user, AccountResultBean.class);
                            if (callback != null) {
                                callback.onSearchResult(status, message, bean);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSearchResult(status, message, null);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * Looks up teachers through UrlString.GET_TEACHERS: codeId goes out as school and name as
     * grade_id. Unlike the other endpoints, the decrypted text is parsed directly as the whole
     * GetTeacherBean, with no inner info layer.
     */
    public void getTeachers(final String codeId,
                            final String name,
                            final TeachersCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("网络连接异常");
            return;
        }
        final Map<String, Object> params = buildGetTeachersParams(codeId, name);
        final String url = UrlString.GET_TEACHERS();
        HttpUtils.request(url, params, new CommonRequestCallback<String>() {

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
                Log.e("msg", "result = " + result);

                JSONObject jsonResult = null;

                try {
                    jsonResult = new JSONObject(result);
                    String statusOut = jsonResult.optString("status");
                    String infoOut = jsonResult.optString("info");

                    if ("1".equals(statusOut)) {
                        String infoDecrypt = CryptoUtils.decrypt(MyApplication.appName, infoOut);
                        // Only a non-empty decryption result is trimmed and parsed.
                        if (!TextUtils.isEmpty(infoDecrypt)) {
                            String infoResult = infoDecrypt.trim();
                            if (callback != null) {
                                // The bean is built only when a listener is present; a decrypted
                                // body that is not valid JSON for GetTeacherBean throws and is
                                // reported through the Exception branch.
                                GetTeacherBean getTeacherBean = new Gson().fromJson(infoResult, GetTeacherBean.class);
                                callback.onTeachers(getTeacherBean);
                            }
                        }

                    } else {
                        if (callback != null) {
                            callback.onError(infoOut);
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

    /**
     * Same org.json rule as the other builders: a null codeId or name removes that key. No userId
     * or user_id is sent on this request.
     */
    private Map<String, Object> buildGetTeachersParams(String codeId, String name) {
        JSONObject em = new JSONObject();
        try {
            em.put("school", codeId);
            em.put("grade_id", name);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return BaseRequest.buildSignedParams(em.toString());
    }

    /** ==========================
     *  Callbacks
     * ========================== */
    /** 填写信息回调 */
    public interface FillCallback {
        /**
         * Called only when the outer status is "1"; nothing from the response body is passed on.
         */
        void onSuccess();
        /**
         * msg is either one of this class's fixed Chinese messages (no network, transport failure,
         * parse failure) or the server's outer info text, which may be "".
         */
        void onError(String msg);
    }

    /** 确认登录回调（返回内部状态/消息） */
    public interface ConfirmLoginCallback {
        /**
         * status and message come from the decrypted inner payload. Either may be "", and neither
         * is compared with "1" before delivery.
         */
        void onResult(String status, String message);
        void onError(String msg);
    }

    /** 确认订单回调（返回内部状态/消息） */
    public interface ConfirmOrderCallback {
        /**
         * Same contract as ConfirmLoginCallback.onResult, filled by confirmOrder's inner payload.
         */
        void onResult(String status, String message);
        void onError(String msg);
    }

    /** 确认校外数据回调（返回内部状态/消息） */
    public interface ConfirmOutsideCallback {
        /**
         * Receives confirmOutside's inner status and message unchanged.
         */
        void onResult(String status, String message);
        void onError(String msg);
    }

    /** 账号信息回调 */
    public interface AccountInfoCallback {
        /**
         * bean is null when the decrypted payload has no user field.
         */
        void onInfo(AccountInfoBean bean);
        void onError(String msg);
    }

    /** 手机验证码回调 */
    public interface MobileCodeCallback {
        /**
         * Fires on outer status "1" only; the response carries nothing further for this listener.
         */
        void onSuccess();
        void onError(String msg);
    }

    /** 校外选项回调 */
    public interface OutsideListCallback {
        /**
         * options is null, not empty, when the payload lacks an options field.
         */
        void onOutsideList(List<FindOutsideBean> options);
        void onError(String msg);
    }

    /** 匹配姓名回调 */
    public interface MatchNameCallback {
        /**
         * Receives matchName's inner status and message unchanged.
         */
        void onResult(String status, String message);
        void onError(String msg);
    }

    /** 绑定手机号记录回调 */
    public interface RecordMobileCallback {
        /**
         * Receives recordMobile's inner status and message unchanged.
         */
        void onResult(String status, String message);
        void onError(String msg);
    }

    /** 重置密码回调 */
    public interface ResetPwdCallback {
        /**
         * Receives resetPassword's inner status and message unchanged.
         */
        void onResult(String status, String message);
        void onError(String msg);
    }

    /** 搜索扩展回调 */
    public interface SearchExpandCallback {
        /**
         * result is non-null only when status is "1" and the payload carries a user field; message
         * is passed on in every case.
         */
        void onSearchResult(String status, String message, AccountResultBean result);
        void onError(String msg);
    }

    /** 老师信息回调 */
    public interface TeachersCallback {
        /**
         * Receives the bean parsed straight from the decrypted text, with no inner status to
         * check.
         */
        void onTeachers(GetTeacherBean result);
        void onError(String msg);
    }
}
