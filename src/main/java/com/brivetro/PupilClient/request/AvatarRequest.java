/*
 * Sends a change-avatar request for the current student and turns the server reply into either a
 * success callback or a numbered error. changeAvatar stores the listener and builds the params.
 * postJson checks the network, runs the inherited buildParams and posts through HttpUtils. The
 * HTTP callback reads a "status" field and routes to onRequestSuccess or onFailure. Success goes
 * to the AvatarListener while every failure goes to the inherited errorListener, so a caller needs
 * both set to hear every outcome.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class AvatarRequest extends BaseRequest {

    /**
     * Each changeAvatar call replaces this, so only the latest caller hears of success; with none
     * set, a success is dropped.
     */
    private AvatarListener listener;
    private Context context;
    private static final String TAG = "com.brivetro.PupilClient.g.d";
    public AvatarRequest(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Errors skip the AvatarListener and go to the errorListener inherited from BaseRequest; with
     * none set they are dropped.
     */
    @Override
    public void onFailure( int errorcode, String message) {
        if (this.errorListener != null) {
            this.errorListener.onError(errorcode, message);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        // Receives only the status string, never the response body, so on success the listener
        // gets "1".
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    /**
     * Failure codes: 4353 no network, 4359 null from buildParams, 4354 transport error, 4355
     * status "0" (server info as message) or an unrecognised status, 4356 JSON syntax error, 4357
     * any other exception while handling, 4358 empty body.
     */
    @Override
    public void postJson(String url, Map<String, Object> params) {
        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            onFailure(4353, "无网络连接");
            return;
        }

        // 构建实际的请求参数
        Map<String, Object> builtParams = buildParams(params);
        if (builtParams == null) {
            onFailure(4359, "上传参数为空");
            return;
        }

        HttpUtils.post(url, builtParams, new CommonRequestCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                AvatarRequest.this.onRequestCancelled();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                onFailure(4354, "网络连接失败");
            }

            @Override
            public void  onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, "onHttpSuccess: result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // 获取状态码
                        String flag = json.optString("status");
                        // optString turns a missing "status" into an empty string, which falls to
                        // the last branch and reports 4355.
                        if ("1".equals(flag)) {
                            onRequestSuccess(flag);
                        } else if ("0".equals(flag)) {
                            // With status "0" the server's own "info" text becomes the error
                            // message, or an empty string if it is absent.
                            String info = json.optString("info");
                            onFailure(4355, info);
                        } else {
                            onFailure(4355,"服务返回参数json解析错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(4356,"服务返回参数json解析错误");
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(4357,"服务返回参数解析错误");
                    }
                } else {
                    onFailure(4358,"服务器未返回数据");
                }
            }
        });
    }

    public void changeAvatar(int cap_id, AvatarListener l) {
        this.listener = l;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(MyApplication.getStudentId()));
        params.put("cap_id", cap_id);
        postJson(UrlString.GET_CHANGE_AVATAR(), params);
    }

    public interface AvatarListener {
        void onSuccess(String result);
    }
}
