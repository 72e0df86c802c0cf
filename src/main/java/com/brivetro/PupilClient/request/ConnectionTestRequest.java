/*
 * Sends a connectivity test post carrying the student id and app key, and hands the outcome to the
 * error, success or cancel listener inherited from BaseRequest. Each override forwards only when
 * its listener is set, so an unset listener drops that outcome.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

public class ConnectionTestRequest extends BaseRequest{

    private static final String TAG = ConnectionTestRequest.class.getName();

    public ConnectionTestRequest(Context context) {
        super(context);
    }

    @Override
    public void onFailure(int resultCode, String errorMsg) {
        if (errorListener != null){
            errorListener.onError(resultCode, errorMsg);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        Log.i(TAG, "onHttpSuccess: ");
        if (successListener != null){
            successListener.onSuccess(result);
        }
    }

    @Override
    public void onRequestCancelled() {
        if (cancelListener != null){
            cancelListener.onCancel();
        }
    }

    public void requestTest(){

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", String.valueOf(MyApplication.getStudentId()));
        map.put("token", MyApplication.getAppKey());
        // The key is put in the map before this check, but when it is null nothing is posted and
        // no listener hears anything.
        if (MyApplication.getAppKey() != null)
            postJson(UrlString.TEST(), map);
    }
}
