/*
 * Updates the student's profile and extended profile fields and returns the server reply as an
 * EditUserBean. updateUser wraps each field map in a JSON object under key "0" and posts it with
 * the inherited postJson. The reply flows through onRequestSuccess into parseResponse, which
 * parses it with Gson. Empty or unparseable replies become a fixed sync-error message on the
 * listener's onError, and transport failures pass their message there too. Cancellation goes to
 * the inherited cancelListener.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.EditUserBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 修改用户信息类，继承BaseRequest
 * @see BaseRequest
 */

public class EditUserRequest extends BaseRequest {
    private Context context;
    /**
     * Set by updateUser and used for both success and error; with none set, every result is
     * dropped.
     */
    private EditUserListener listener;

    public EditUserRequest(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 解析返回的json数据，如果非空，用Gson解析后回调给监听器，否则回调错误信息
     * @param result json字符串
     */
    private void parseResponse(String result) throws JSONException {
        // Gson failures surface as JsonParseException and are handled inside; the declared
        // JSONException is only caught by onRequestSuccess, which prints it.
        if (!TextUtils.isEmpty(result)) {
                if (listener != null) {
                    EditUserBean bean;
                    try {
                        bean = new Gson().fromJson(result, EditUserBean.class);
                    } catch (JsonParseException e) {
                        reportSyncError();
                        return;
                    }
                    listener.onSuccess(bean);
                }
        } else {
            // This check is needed because reportSyncError calls the listener without checking it.
            if (listener != null) {
                reportSyncError();
            }
        }
    }

    /**
     * The fixed message for a body that gives no EditUserBean, with a hint appended from resources.
     */
    private void reportSyncError() {
        // Precondition: listener is non-null, which both callers in parseResponse check first.
        listener.onError("服务器异常，无法同步练习数据，0x0107。请联系客服了解详情。\n"
                + context.getResources().getString(R.string.cue_replenish_then_text));
    }

    @Override
    public void onRequestCancelled() {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel();
        }
    }

    @Override
    public void onFailure( int errorcode, String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        try {
            parseResponse(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateUser(Map<String, String> userParams,
                           Map<String, String> expandParams, EditUserListener l) {
        this.listener = l;

        /** 接口要求的参数类型 **/

        Map<String, Object> paramsMap = new HashMap<>();

        // map转成 json
        JsonObject user = toJsonObject(userParams);
        // Example: userParams {"nickname":"Li"} becomes ts_user = {"0":{"nickname":"Li"}}, and
        // expandParams is wrapped the same way into ts_user_expand.
        JsonObject ts_user_expand = toJsonObject(expandParams);

        // json放入以"0"为键的对象中
        JsonObject user_json = new JsonObject();
        user_json.add("0",user);
        JsonObject user_expand_json = new JsonObject();
        user_expand_json.add("0",ts_user_expand);

        // 最后传给接口所需的参数
        paramsMap.put("userId", MyApplication.getStudentId());
        paramsMap.put("ts_user", user_json);
        paramsMap.put("ts_user_expand", user_expand_json);

        postJson(UrlString.EDIT_USER(), paramsMap);
    }

    public interface EditUserListener {
        void onSuccess(EditUserBean bean);

        void onError(String err);
    }

}
