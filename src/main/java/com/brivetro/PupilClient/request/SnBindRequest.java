/*
 * Binds a serial number to the student: bindSn posts userId, sn, type and version_id. The raw
 * response string goes to successListener unchanged, and failure and cancel go to errorListener
 * and cancelListener. None of the three is null-checked, so all must be set before bindSn runs.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

//绑定SN
public class SnBindRequest extends BaseRequest {

    public SnBindRequest(Context context) {
        super(context);
    }

    @Override
    public void onRequestCancelled() {
        cancelListener.onCancel();
    }

    @Override
    public void onFailure(int FailureCode, String msg) {
        errorListener.onError(FailureCode, msg);
    }

    @Override
    public void onRequestSuccess(String s) {
        successListener.onSuccess(s);
    }

    public void bindSn(String sn,String type,String version_id){
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("userId", String.valueOf(MyApplication.getStudentId()));
        postParams.put("sn",sn);
        postParams.put("type",type);
        postParams.put("version_id",version_id);
        postJson(UrlString.BOUND_SN_FOR_APP(),postParams);
    }
}
