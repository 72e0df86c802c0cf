/*
 * Handles the server's reply to a login call made through BaseRequest. onRequestSuccess hands the
 * body to handleLoginResponse, which parses the JSON, stores any app_auth data and then branches
 * on uid. A positive uid saves the token and user id and passes the trimmed body to
 * successListener; 0 and the known negative codes each produce an error code and message for
 * errorListener. Empty or unparseable replies go to reportUnreadableReply, and transport failures
 * are forwarded unchanged.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.AppAuthBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 登陆请求
 */
public class LoginRequest extends BaseRequest {

    private final static String TAG = "com.brivetro.PupilClient.g.r";

    public LoginRequest(Context context) {
        super(context);
    }

    @Override
    public void onRequestSuccess(String content) {
        Log.i(TAG, "登录请求返回:" + content);
        try {
            handleLoginResponse(content);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON ends up with the same error as an empty body.
            reportUnreadableReply();
        }
    }

    private void handleLoginResponse(String content) throws JSONException {
        if (!TextUtils.isEmpty(content)) {
            JSONObject res = new JSONObject(content);
            // optInt yields 0 when uid is missing or not a number, so such replies fall into case
            // 0.
            int uid = res.optInt("uid");
            String appAuth = res.optString("app_auth");

            // optString gives an empty string when app_auth is absent, which Gson turns into null,
            // so the stored bean is kept. Otherwise the bean is saved before uid is checked, so
            // failed logins update it too.
            AppAuthBean authBean = new Gson().fromJson(appAuth, AppAuthBean.class);
            if (authBean != null) {
                MyApplication.getInstance().setAuthBean(authBean);
            }
            // Some cases pass uid itself as the error code (-1, -3, -9, -101), while the others
            // substitute fixed codes.
            switch (uid) {
                case 0:

                    if (errorListener != null) {
                        errorListener.onError(4609, "登录错误，参数异常");
                    }

                    break;
                case -1:
                    if (errorListener != null) {
                        errorListener.onError(uid, "用户不存在！请先注册。");

                    }
                    break;
                case -2:
                    if (errorListener != null) {
                        errorListener.onError(4611, "用户被禁用！请联系客服。\n"
                                + MyApplication.getAppContext().getResources().getString(R.string.ts_phone));

                    }
                    break;
                case -3:
                    // 密码错误
                    if (errorListener != null) {
                        errorListener.onError(uid, "用户名或者密码错误，如遗忘联系客服。\n"
                                + MyApplication.getAppContext().getResources().getString(R.string.ts_phone));

                    }
                    break;
                case -4:
                    // 不是学生账号登录
                    if (errorListener != null) {
                        errorListener.onError(4610, "登录失败，请使用正确的学生账号登录");

                    }
                    break;

                case -5:
                    // 已在PC端同步登录
                    if (errorListener != null) {
                        errorListener.onError(4611, "登录失败！账号已在PC端同步训练登录");

                    }
                    break;

                case -6:
                    if (errorListener != null) {
                        errorListener.onError(4355, "服务器异常，无法同步练习数据。");

                    }
                    break;
                case -9:
                    if (errorListener != null) {
                        errorListener.onError(uid, "账号不存在，账号已被注销");

                    }
                    break;
                case -101:
                    if (errorListener != null) {
                        errorListener.onError(-101, "账号未授权");
                    }
                    break;
                default:
                    // Any uid above 0 is a successful login; a negative uid not listed above gets
                    // a generic error 4355.
                    if (uid > 0) {
                        // The token and user id are stored before successListener runs, so the
                        // listener can already read them.
                        MyApplication.setAppKey(res.optString("token"));
                        MyApplication.setUserId(uid);

                        if (successListener != null) {

                            successListener.onSuccess(content.trim());
                        }
                    } else {

                        if (errorListener != null) {
                            errorListener.onError(4355, "服务器异常，无法同步数据。0x0107。请联系客服了解详情。\n"
                                    + MyApplication.getAppContext().getResources().getString(R.string.ts_phone));

                        }
                    }
                    break;
            }
        } else {
            reportUnreadableReply();
        }
    }

    /**
     * An empty or unreadable login reply is reported as error 4358.
     */
    private void reportUnreadableReply() {
        if (errorListener != null) {
            errorListener.onError(4358, "服务器异常，无法登录，0x0108。请联系客服了解详情。\n"
                    + MyApplication.getAppContext().getResources().getString(R.string.ts_phone));
        }
    }

    /**
     * The HTTP status and message are forwarded to errorListener without translation.
     */
    @Override
    public void onFailure(int errorNo, String strMsg) {
        Log.i(TAG, "onHttpError: ");
        if (errorListener != null) {
            errorListener.onError(errorNo, strMsg);
        }
    }

    /**
     * Cancellation is ignored, so neither listener is called.
     */
    @Override
    public void onRequestCancelled() {

    }
}
