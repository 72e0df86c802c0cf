/*
 * Wraps the account calls the client makes to the server: password reset and change, SMS code
 * requests and checks, binding and unbinding a phone number, code-based login, and confirming
 * profile changes. Every public method takes the same path. It checks connectivity with
 * NetworkUtils, builds a JSON body in a private builder, turns it into a parameter map through
 * BaseRequest.buildSignedParams or JsonUtils.buildRequestMap, and posts it with HttpUtils.post2.
 * It then turns the {status, info} reply into calls on a listener for that operation. Where a
 * successful reply carries data, info is first decrypted with CryptoUtils using
 * MyApplication.appName, and the class keeps no state of its own: user id, auth bean and app key
 * all live in MyApplication.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.AccountInfoBean;
import com.brivetro.PupilClient.entity.AppAuthBean;
import com.brivetro.PupilClient.entity.MobileInfoBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.request.BaseRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no fields, so one object can serve overlapping requests; each outcome reaches
 * only the listener passed to that call. Error codes are defined per method, not across the class,
 * so the same number can mean different things in different listeners.
 */
public class AccountApi {

    /**
     * Log tag for the Log.i calls that print raw server replies and request bodies.
     */
    private static final String TAG = "b3";

    /**
     * 获取重置密码提交Map
     */
    private Map<String, Object> buildResetPasswordParams(String mobile, String password) {
        // The password is sent only as its MD5 digest. Lowercasing gives the same string for the
        // same password, whatever case Md5Utils.md5 returns.
        String strMd5 = Md5Utils.md5(password);
        String encodePw = strMd5.toLowerCase();
        JSONObject json = new JSONObject();
        try {
            // userId comes from the session stored in MyApplication, not from the caller, so the
            // request applies to whichever student is stored there.
            json.put("userId", MyApplication.getStudentId());
            json.put("mobile", mobile);
            json.put("password", encodePw);
        } catch (JSONException e) {
            // If a put fails, the exception is only printed, and the partly filled object is still
            // signed and returned.
            e.printStackTrace();
        }
        // The JSON text, not the object, goes to BaseRequest.buildSignedParams, whose map is what
        // HttpUtils.post2 sends.
        return BaseRequest.buildSignedParams(json.toString());
    }


    /**
     * Both passwords go through the same MD5-and-lowercase step as the reset builder. The new one
     * uses the same "password" key as the reset request, and the current one is sent as
     * "oldPassword".
     */
    private Map<String, Object> buildChangePasswordParams(String oldPassword, String newPassword) {
        String strMdOld = Md5Utils.md5(oldPassword);
        String strMdNew = Md5Utils.md5(newPassword);

        String encodePwOld = strMdOld.toLowerCase();
        String encodePwNew = strMdNew.toLowerCase();

        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("oldPassword", encodePwOld);
            json.put("password", encodePwNew);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }

    /**
     * 重置密码提交
     */
    public void resetPassword(Context context, String mobile, String password, final AccountInfoListener listener) {
        // Offline calls fail at once with code 1, before any body is built. The listener is called
        // here without a null check, so callers must pass one.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        String url = UrlString.GET_RESET_PASSWORD_SUBMIT();
        Map<String, Object> params = buildResetPasswordParams(mobile, password);
        // The outcome reaches the caller only through the overridden callbacks below, never
        // through a return value.
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The super call keeps CommonRequestCallback's own failure handling. Transport
                // failures are code 3 here, while most later operations in this class use 4.
                super.onError(ex, isOnCallback);
                if (listener != null) {
                    listener.onError(3, "请求失败，网络连接异常");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                    // optString gives an empty string for a missing key, so a reply without status
                    // matches neither branch and no listener method runs.
                    String status = json.optString("status");
                    String info = json.optString("info");
                    if ("1".equals(status)) {
                        // On success, info is an encrypted payload. After decryption and trimming
                        // it must be a JSON object whose "user" field holds the account record.
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                        Log.d("info", "info:" + info.trim());
                        json = new JSONObject(info.trim());
                        String user = json.optString("user");
                        Gson gson = new Gson();
                        // If "user" is missing, optString gives "" and Gson returns null for empty
                        // input, so onAccountInfo can receive null.
                        AccountInfoBean bean = gson.fromJson(user, AccountInfoBean.class);
                        if (listener != null) {
                            listener.onAccountInfo(bean);
                        }
                    } else if ("0".equals(status)) {
                        if (listener != null) {
                            listener.onError(2, info);
                        }
                    }
                } catch (JSONException e) {
                    // JSON, decryption and Gson failures are only printed. Neither listener method
                    // is called for a reply that cannot be processed.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //================================================================================
    //修改密码
    //================================================================================
    public interface ChangePasswordListener {
        void onSuccess();

        void onError(int code, String message);
    }

    /***
     * 修改密码
     */

    public void changePassword(Context context, String oldPassword, String newPassword,
                               final ChangePasswordListener listener) {

        // Same offline exit as resetPassword: code 1 is reported before any digest is computed.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        String url = UrlString.CHANGE_PASSWORD();
        Map<String, Object> params = buildChangePasswordParams(oldPassword, newPassword);
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                if (listener != null)
                    listener.onError(3, "请求失败，网络连接异常");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                try {
                    JSONObject json = new JSONObject(result);
                    // optString already yields "" for a missing key, so status and info are never
                    // null here.
                    String status = "" + json.optString("status");
                    String info = "" + json.optString("info");

                    // A successful change carries no payload, so info is not decrypted. Only
                    // status "0" becomes an error; other values are ignored.
                    if ("1".equals(status)) {
                        if (listener != null)
                            listener.onSuccess();
                    } else if ("0".equals(status)) {
                        if (listener != null)
                            listener.onError(2, info);
                    }
                } catch (JSONException e) {
                    // Errors while reading the reply are printed only, and no listener method
                    // runs.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Result listener for resetPassword. onAccountInfo gets the decrypted user record, which may
     * be null. onError gets 1 when offline, 2 when the server refuses, and 3 on transport failure.
     */
    public interface AccountInfoListener {

        void onAccountInfo(AccountInfoBean bean);

        void onError(int code, String message);
    }

    /**
     * 请求重置密码验证车
     */
    public void requestResetPasswordCode(Context context, String mobile, final ResetPasswordCodeListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        // Asks the server to send a reset code to mobile. Nothing in this class links this call to
        // verifyResetPassword or resetPassword; each is a separate post.
        String url = UrlString.GET_RESET_PASSWORD_CODE();
        Map<String, Object> params = buildResetPasswordCodeParams(mobile);
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The cause goes only to the log. The listener receives a fixed message with code
                // 4.
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The raw reply is logged under TAG before it is parsed.
                Log.i(TAG, result);
                JSONObject json = null;
                // Parsing is kept apart from the status check so that a non-JSON reply is reported
                // as code 1 and the method returns before json is used. json stays null only on
                // that path.
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                // Unlike resetPassword, every status other than "1", including a missing one,
                // becomes code 3 with info. So once the reply parses, the listener always gets
                // exactly one callback.
                if ("1".equals(status)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });
    }

    /**
     * Outcome of requestResetPasswordCode. onError codes: 1 when offline or the reply cannot be
     * parsed, 3 when the server refuses (with its info), 4 on transport failure.
     */
    public interface ResetPasswordCodeListener {
        void onSuccess();

        void onError(int code, String message);
    }

    //请求重置密码验证车
    private Map<String, Object> buildResetPasswordCodeParams(String mobile) {
        // Built with Gson's JsonObject rather than org.json. addProperty declares no checked
        // exception, so the catch covers only runtime failures. The number is sent twice with the
        // same value, under "mobile" and "mobile1".
        JsonObject json = new JsonObject();
        try {
            json.addProperty("mobile", mobile);
            json.addProperty("mobile1", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }

    /**
     * 提交重置密码验证码
     */
    public void verifyResetPassword(Context context, String mobile, String code, final VerifyResetPasswordListener listener) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        // Submits the code received for mobile. Reply handling is the same as in
        // requestResetPasswordCode, so a rejected code arrives as code 3 with the server's info
        // text.
        String url = UrlString.GET_VERIFY_RESET_PASSWORD_SUBMIT();
        Map<String, Object> params = buildVerifyResetPasswordParams(mobile, code);
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });
    }

    /**
     * Outcome of verifyResetPassword, with the same code scheme as ResetPasswordCodeListener.
     */
    public interface VerifyResetPasswordListener {
        void onSuccess();

        void onError(int code, String message);
    }

    /**
     * Pairs the number with the code. No userId is sent, unlike the binding and unbinding
     * builders.
     */
    private Map<String, Object> buildVerifyResetPasswordParams(String mobile, String code) {
        JsonObject json = new JsonObject();
        try {
            json.addProperty("mobile", mobile);
            json.addProperty("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }

    /**
     * 请求动态验证码
     */
    public void requestBoundCode(Context context, String mobile, String isBound, String isCode, final BoundCodeListener listener) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }

        // isBound and isCode are passed through unchanged as the verify_has_bound and
        // need_send_code fields; this method does not interpret them.
        Map<String,Object> params = buildBoundCodeParams(mobile, isBound, isCode);
        // Reply handling matches the other code requests: status "1" calls onSuccess, anything
        // else gives code 3 with info.
        HttpUtils.post2(UrlString.GET_BOUND_CODE(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });
    }

    /**
     * Outcome of requestBoundCode. Codes: 1 when offline or the reply cannot be parsed, 3 when the
     * server refuses, 4 on transport failure.
     */
    public interface BoundCodeListener {
        void onSuccess();

        void onError(int code, String message);
    }

    /**
     * 重新请求短信验证码
     */
    private Map<String, Object> buildBoundCodeParams(String mobile, String isBound, String needSend) {
        // The third argument is named isCode at the call site and needSend here, and ends up as
        // need_send_code. userId ties the request to the stored student.
        JsonObject json = new JsonObject();
        try {
            json.addProperty("userId", MyApplication.getStudentId());
            json.addProperty("mobile", mobile);
            json.addProperty("verify_has_bound", isBound);
            json.addProperty("need_send_code", needSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }

    /**
     * Binds mobile to the stored student with the given code. It reports through
     * BoundMobileListener with the usual scheme: 1 when offline or the reply cannot be parsed, 3
     * when the server refuses, 4 on transport failure.
     */
    public void bindMobile(Context context, String mobile, String code, String isBound, final BoundMobileListener listener) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        Map<String,Object> params = buildBoundMobileParams(mobile, code, isBound);
        HttpUtils.post2(UrlString.GET_BOUND_MOBILE(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });
    }

    /**
     * Outcome of bindMobile. onSuccess is called only for status "1".
     */
    public interface BoundMobileListener {
        void onSuccess();

        void onError(int code, String message);
    }

    /**
     * 绑定手机
     */
    private Map<String, Object> buildBoundMobileParams(String mobile, String code, String isBound) {
        // Unlike buildBoundCodeParams, this body carries the code and no need_send_code field.
        // verify_has_bound is passed through as given.
        JsonObject json = new JsonObject();
        try {
            json.addProperty("userId", MyApplication.getStudentId());
            json.addProperty("mobile", mobile);
            json.addProperty("code", code);
            json.addProperty("verify_has_bound", isBound);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }


    /**
     * Builds the same body as buildResetPasswordCodeParams, with mobile under two keys, but also
     * logs the JSON text before signing.
     */
    private Map<String, Object> buildDynamicPasswordCodeParams(String mobile) {
        JsonObject json = new JsonObject();
        try {
            json.addProperty("mobile", mobile);
            json.addProperty("mobile1", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        Log.i(TAG, "getDynamicPasswordCodeMap: " + jsonStr);
        return BaseRequest.buildSignedParams(jsonStr);
    }

    /**
     * Requests a code for mobile. The reply is handled like the other code requests, with one
     * extra guard around onSuccess.
     */
    public void requestDynamicPasswordCode(Context context, String mobile,
                                           final DynamicPasswordCodeListener listener) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        Map<String,Object> params = buildDynamicPasswordCodeParams(mobile);
        HttpUtils.post2(UrlString.GET_DYNAMIC_PASSWORD_CODE(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    // The try wraps the listener's own onSuccess. If that throws, the exception is
                    // caught here and the same listener then receives onError(2), so a caller can
                    // get both callbacks for one reply.
                    try {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(2, "参数解析异常");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });

    }

    /**
     * Outcome of requestDynamicPasswordCode. onError codes: 1 when offline or the reply cannot be
     * parsed, 2 when onSuccess itself threw, 3 when the server refuses, 4 on transport failure.
     */
    public interface DynamicPasswordCodeListener {
        void onSuccess();

        void onError(int code, String message);
    }

    private Map<String, Object> buildDynamicLoginParams(String mobile, String code) {
        JsonObject json = new JsonObject();
        try {
            // mobile and code are trimmed, so surrounding whitespace is not sent. A null argument
            // throws inside the try; the exception is printed, every later property including
            // isPad is skipped, and the partial body is still signed.
            json.addProperty("mobile", mobile.trim());
            json.addProperty("code", code.trim());
            // isPad comes from MyApplication's tablet flag, not from a parameter.
            json.addProperty("isPad", MyApplication.getInstance().getTabletFlag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }


    /**
     * 动态登录
     *
     * @param mobile   手机号码
     * @param code     动态验证码
     */
    public void dynamicLogin(Context context, String mobile, String code,
                             final DynamicLoginListener listener) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        // Unlike the other calls, this one also changes shared state. A successful login stores
        // the token with MyApplication.setAppKey, and any reply carrying app_auth replaces the
        // auth bean in MyApplication, even when the login is refused.
        Map<String,Object> params = buildDynamicLoginParams(mobile, code);
        String url = UrlString.GET_DYNAMIC_LOGIN();
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.optString("status");
                    String info = json.optString("info");
                    // Only status "1" carries an encrypted payload. Other replies are tested with
                    // isJson, because a refused login can still return a plain JSON object in
                    // info.
                    if ("1".equals(status)) {
                        String decodeStr = CryptoUtils.decrypt(MyApplication.appName, info);
                        // the decrypted data carries the login token, so only its length is logged
                        Log.d("info", "info length:" + decodeStr.trim().length());
                        // An empty decrypted payload is reported as 0x0102, with the service phone
                        // from resources appended.
                        if (!TextUtils.isEmpty(decodeStr)) {
                            json = new JSONObject(decodeStr);

                            //解析appAuth
                            String appAuth = json.optString("app_auth");
                            Gson gson = new Gson();
                            // If app_auth is missing, optString gives "" and Gson returns null, so
                            // the stored bean is left as it was.
                            AppAuthBean bean = gson.fromJson(appAuth, AppAuthBean.class);
                            if (bean != null) {
                                MyApplication.getInstance().setAuthBean(bean);
                            }

                            // uid is parsed from its string form. A missing or non-numeric uid
                            // throws NumberFormatException, which is not a JSONException, so it
                            // ends in the generic catch with code 0x0105. For example,
                            // {"uid":"1234"} gives 1234 and a login, while {"uid":""} gives
                            // 0x0105.
                            int uid = Integer.valueOf(json.optString("uid")).intValue();
                            //登陆成功
                            if (uid > 0) {
                                // The token is saved as the app key before onLogin runs, so
                                // listener code already sees the new key. The full decrypted text
                                // is passed along for the caller to read further fields.
                                String token = json.optString("token");
                                MyApplication.setAppKey(token);
                                if (listener != null)
                                    listener.onLogin(decodeStr, token);
                                return;
                            }
                            //登陆失败 0:用户名或密码错误  -1:用户不存在 -2:用户被禁用 -3:
                            if (uid == 0) {
                                // Each known non-positive uid maps to its own fixed message. All
                                // use code 0x0110 except -101, which reports -101 so the caller
                                // can tell that case apart.
                                if (listener != null) {
                                    listener.onError(0x0110, "用户名或密码错误！请重新输入。");
                                }
                                return;
                            }
                            if (uid == -1) {
                                if (listener != null) {
                                    listener.onError(0x0110, "用户不存在！请先注册。");
                                }
                                return;
                            }
                            if (uid == -2) {
                                if (listener != null) {
                                    listener.onError(0x0110, "用户被禁用！请联系客服。");
                                }
                                return;
                            }
                            if (uid == -3) {
                                if (listener != null) {
                                    // For -3, the service phone string from resources is appended
                                    // after a line break.
                                    listener.onError(0x0110, "密码错误。如遗忘密码，请联系客服处理。\n" + context.getResources().getString(R.string.service_phone));
                                }
                                return;
                            }
                            if (uid == -4) {
                                if (listener != null) {
                                    listener.onError(0x0110, "登录失败，请使用正确的学生账号登录");
                                }
                                return;
                            }
                            if (uid == -5) {
                                if (listener != null) {
                                    listener.onError(0x0110, "登录失败！账号已在电脑同步训练登录");
                                }
                                return;
                            }
                            if (uid == -101) {
                                if (listener != null) {
                                    listener.onError(-101, "账号未授权");
                                }
                                return;
                            }
                            if (listener != null) {
                                // Any other non-positive uid, such as -6, falls through to this
                                // generic message, still with code 0x0110.
                                listener.onError(0x0110, "服务器异常，无法同步练习数据，0x0107。请联系客服了解详情。\n" + context.getResources().getString(R.string.service_phone));
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(0x0102, "服务器异常，无法登录，0x0102。请联系客服了解详情。\n" + context.getResources().getString(R.string.service_phone));
                            }
                        }
                    } else if (isJson(info)) {
                        // Here info is already plain JSON, not encrypted. app_auth is stored the
                        // same way as in the success branch.
                        json = new JSONObject(info);
                        //解析appAuth
                        String appAuth = json.optString("app_auth");
                        Gson gson = new Gson();
                        AppAuthBean bean = gson.fromJson(appAuth, AppAuthBean.class);
                        if (bean != null) {
                            MyApplication.getInstance().setAuthBean(bean);
                        }
                        String errorCode = json.optString("uid");
                        // Only uid "-101" is reported. Any other uid in this branch, or none at
                        // all, ends without a listener call.
                        if (!TextUtils.isEmpty(errorCode) && "-101".equals(errorCode)) {
                            if (listener != null) {
                                listener.onError(-101, "账号未授权");
                            }
                        }

                    } else {
                        if (listener != null) {
                            // Plain-text info, such as a server message, reaches the listener
                            // unchanged with code 3.
                            listener.onError(3, info);
                        }
                    }
                } catch (JSONException e) {
                    // JSONException covers the outer reply, the decrypted payload and the info
                    // object. It is caught before the generic handler and reported as 0x0001.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(0x0001, "参数解析异常");
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        // Any other exception becomes 0x0105: NumberFormatException from uid, a
                        // failure inside CryptoUtils.decrypt, or an exception thrown by the
                        // listener's own onLogin or onError. In that last case this onError
                        // follows the callback that threw.
                        listener.onError(0x0105, "服务器异常，无法登录，0x0105。请联系客服了解详情。\n" + context.getResources().getString(R.string.service_phone));
                    }
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * onLogin receives the decrypted reply text and the token already stored as the app key.
     * onError codes: 1 offline, 4 transport failure, 3 plain-text refusal, 0x0110 known uid
     * refusals, -101 unauthorised, 0x0102 empty payload, 0x0001 JSON failure, 0x0105 any other
     * failure.
     */
    public interface DynamicLoginListener {
        void onLogin(String deodeStr, String token);

        void onError(int code, String message);
    }

    /**
     * 获取资料修改验证码
     *
     * @param mobile   手机号码
     * @param listener 监听
     */
    public void requestModifyUserInfoCode(Context context, String mobile,
                                          final ModifyUserInfoCodeListener listener) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        // Requests a code to confirm a profile change for mobile. Reply handling matches the other
        // code requests.
        String url = UrlString.GET_MODIFY_USERINFO_CODE();
        Map<String, Object> params = buildModifyUserInfoCodeParams(mobile);
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });
    }

    /**
     * Outcome of requestModifyUserInfoCode. Codes: 1 when offline or the reply cannot be parsed, 3
     * when the server refuses, 4 on transport failure.
     */
    public interface ModifyUserInfoCodeListener {
        void onSuccess();

        void onError(int code, String message);
    }

    //请求资料修改验证码
    private Map<String, Object> buildModifyUserInfoCodeParams(String mobile) {
        JsonObject json = new JsonObject();
        try {
            json.addProperty("userId", MyApplication.getStudentId());
            json.addProperty("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This body is turned into parameters by JsonUtils.buildRequestMap rather than
        // BaseRequest.buildSignedParams. The profile-change and check-code requests share this
        // path.
        return JsonUtils.buildRequestMap(json.toString());
    }

    /**
     * 提交资料修改验证码
     *
     * @param mobile   手机号码
     * @param code     验证码
     * @param listener 监听
     */
    public void verifyModifyUserInfo(Context context, String mobile, String code,
                                     final VerifyModifyUserInfoListener listener) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }

        // Submits the profile-change code for mobile. A rejected code is reported as 3 with the
        // server's info text.
        String url = UrlString.GET_VERIFY_MODIFY_USERINFO_SUBMIT();
        Map<String, Object> params = buildVerifyModifyUserInfoParams(mobile, code);
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });

    }

    /**
     * Outcome of verifyModifyUserInfo, with the same code scheme as ModifyUserInfoCodeListener.
     */
    public interface VerifyModifyUserInfoListener {
        void onSuccess();

        void onError(int code, String message);
    }

    //提交资料修改验证码
    private Map<String, Object> buildVerifyModifyUserInfoParams(String mobile, String code) {
        // Same fields as buildRemoveBoundMobileParams, but converted through
        // JsonUtils.buildRequestMap.
        JsonObject json = new JsonObject();
        try {
            json.addProperty("userId", MyApplication.getStudentId());
            json.addProperty("mobile", mobile);
            json.addProperty("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    /**
     * Returns true only if the text parses as a JSON object. Any exception gives false, including
     * the ones for empty text or an array such as "[1]". For example, "{\"uid\":\"-101\"}" gives
     * true and a plain message gives false.
     */
    public static boolean isJson(String json) {
        boolean ret = false;
        try {
            new JSONObject(json);
            ret = true;
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * 获取用户绑定的手机
     */
    public void requestUserMobile(Context context, final MobileInfoListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        // Fetches the phone number bound to the stored student. The request body carries only
        // userId and a fixed field.
        String url = UrlString.GET_USER_MOBILE();
        Map<String,Object> params = buildUserMobileParams();
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    try {
                        // The decrypted info is trimmed and parsed straight into MobileInfoBean. A
                        // failure in decryption, in Gson, or in the listener's own onMobileInfo is
                        // reported as code 2.
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                        Log.i(TAG, info);
                        Gson gson = new Gson();
                        MobileInfoBean bean = gson.fromJson(info.trim(), MobileInfoBean.class);
                        if (listener != null) {
                            listener.onMobileInfo(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError(2, "参数解析异常");
                        }
                    }
                } else {
                    if (listener != null) {
                        // Status "2" keeps code 2, which the parse failure above also uses, so
                        // only the message tells the two apart. Any other status except "1" is
                        // code 3.
                        listener.onError("2".equals(status) ? 2 : 3, info); // status 2: 未绑定手机号
                    }
                }
            }
        });
    }

    /**
     * Outcome of requestUserMobile. Codes: 1 when offline or the reply cannot be parsed, 2 for
     * status "2" or a processing failure, 3 for any other refusal, 4 on transport failure.
     */
    public interface MobileInfoListener {
        void onMobileInfo(MobileInfoBean bean);

        void onError(int code, String message);
    }

    private Map<String, Object> buildUserMobileParams() {
        JsonObject json = new JsonObject();
        try {
            json.addProperty("userId", MyApplication.getStudentId());
            // The second property is a constant value sent next to userId; the builder takes no
            // arguments.
            json.addProperty("placeholder", "placeholder");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }


    /**
     * 请求解绑验证车
     */
    public void requestUnboundCode(Context context, String mobile, final UnboundCodeListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        // Asks for a code to unbind mobile from the stored student. Reply handling matches the
        // other code requests.
        String url = UrlString.GET_UNBOUD_CODE();
        Map<String, Object> params = buildUnboundCodeParams(mobile);
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });
    }

    /**
     * Outcome of requestUnboundCode. Codes: 1 when offline or the reply cannot be parsed, 3 when
     * the server refuses, 4 on transport failure.
     */
    public interface UnboundCodeListener {
        void onSuccess();

        void onError(int code, String message);
    }

    /**
     * Sends the stored userId with mobile, and no code.
     */
    private Map<String, Object> buildUnboundCodeParams(String mobile) {
        JsonObject json = new JsonObject();
        try {
            json.addProperty("userId", MyApplication.getStudentId());
            json.addProperty("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }

    //解绑
    public void removeBoundMobile(Context context, String mobile, String code, final RemoveBoundMobileListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(1, "网络连接异常");
            return;
        }
        // Submits the unbind code. Reply handling is the same as bindMobile: status "1" calls
        // onSuccess, anything else gives code 3.
        String url = UrlString.GET_REMOVE_BOUND_MOBILE();
        Map<String, Object> params = buildRemoveBoundMobileParams(mobile, code);
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError(4, "网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(1, "参数解析异常");
                    }
                    return;
                }
                String status = json.optString("status");
                String info = json.optString("info");
                if ("1".equals(status)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError(3, info);
                    }
                }
            }
        });
    }

    /**
     * Outcome of removeBoundMobile, with the same code scheme as BoundMobileListener.
     */
    public interface RemoveBoundMobileListener {
        void onSuccess();

        void onError(int code, String message);
    }

    /**
     * Same fields as bindMobile's body except verify_has_bound.
     */
    private Map<String, Object> buildRemoveBoundMobileParams(String mobile, String code) {
        JsonObject json = new JsonObject();
        try {
            json.addProperty("userId", MyApplication.getStudentId());
            json.addProperty("mobile", mobile);
            json.addProperty("code", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(json.toString());
    }

    /**
     * 检查绑定状态
     */
    public void checkCode(Context context, String mobile, final CheckResultListener listener) {
        // Unlike the other methods, checkCode null-checks the listener before the offline report,
        // and uses code 0 for both being offline and transport failure.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (listener != null)
                listener.onError(0, "网络连接异常");
            return;
        }
        String url = UrlString.GET_IS_CHECK_CODE();
        Map<String,Object> params = buildCheckCodeParams(mobile);
        HttpUtils.post2(url, params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null)
                    listener.onError(0, "请求失败，网络连接异常");
            }

            @Override
            public void onFinished() {
                // onFinished only delegates to the superclass; nothing here runs after success or
                // failure.
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, "返回结果：1111 " + result);

                // An empty body is reported as code 3. Otherwise surrounding whitespace is trimmed
                // before parsing.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();

                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.optString("status");
                        String info = json.optString("info");
                        // An empty or missing status ends without a callback, as does any status
                        // other than "1" or "0".
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                // The decrypted info must be a JSON object with a res field.
                                // optString turns both the string "true" and the boolean true into
                                // "true", so both read as true; anything else, including a missing
                                // res, reads as false. For example, {"res":true} gives
                                // onCheckResult(true) and {"res":"1"} gives false.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                // If decryption yields empty text, no callback is made.
                                if (!TextUtils.isEmpty(info)) {
                                    info = info.trim();
                                    json = new JSONObject(info);
                                    String resultValue = json.optString("res");
                                    if ("true".equals(resultValue)) {
                                        if (listener != null)
                                            listener.onCheckResult(true);
                                    } else {
                                        if (listener != null)
                                            listener.onCheckResult(false);
                                    }
                                }
                            } else if ("0".equals(status)) {
                                // Here code 1 means the server returned status "0", whereas other
                                // methods use 1 for being offline.
                                if (listener != null)
                                    listener.onError(1, info);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure here is reported as code 2: JSON parsing, decryption, or an
                        // exception from the listener's own callback.
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError(2, "请求失败，参数异常");
                    }
                } else {
                    if (listener != null)
                        listener.onError(3, "请求失败，数据参数异常");
                }
            }
        });
    }

    /**
     * onCheckResult carries the res flag. onError codes: 0 when offline or on transport failure, 1
     * for server status "0", 2 when the reply cannot be processed, 3 for an empty body.
     */
    public interface CheckResultListener {
        void onCheckResult(boolean hasCheckboxBound);

        void onError(int code, String message);
    }

    /**
     * Public, unlike the other builders. It uses org.json and JsonUtils.buildRequestMap, and a
     * failed put is only printed, so a partial body can still be returned.
     */
    public Map<String, Object> buildCheckCodeParams(String mobile) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

}
