/*
 * Posts the student's chosen textbook version, grade, unit and version alias to the
 * change-default-book endpoint through the inherited postJson. The reply arrives in
 * onRequestSuccess, which logs it and hands it unchanged to the inherited successListener. Errors
 * are logged and passed with their code to the inherited errorListener.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

public class ChangeDefaultBookRequest extends BaseRequest {

    public ChangeDefaultBookRequest(Context context) {
        super(context);
    }

    @Override
    public void onFailure(int errorcode, String message) {
        Log.i("TAG", "onHttpError: " + message);
        // With no errorListener set, the failure is only logged.
        if (this.errorListener != null) {
            this.errorListener.onError(errorcode, message);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        Log.i("TAG", "onHttpSuccess: " + result);
        if (successListener != null) {
            successListener.onSuccess(result);
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    public void changeDefaultBook(String version, String grade, String unit, String versionAliasId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(MyApplication.getStudentId()));
        params.put("version", version);
        params.put("grade", grade);
        params.put("unit", unit);
        // Fixed value sent with every call alongside the caller's values.
        params.put("origin", "Android");
        params.put("version_alias_id", versionAliasId);
        postJson(UrlString.CHANGE_DEFAULT_BOOK(), params);
    }

}
