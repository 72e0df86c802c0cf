/*
 * Submits one practice record for the current student. submit turns the string map into a JSON
 * object, wraps it in a one-element array and posts it with the student id. The success override
 * parses the reply with Gson into a SubmitHomeworkBean for the SubmitListener. Failure and
 * cancellation go to the inherited error and cancel listeners instead, so a caller needs
 * setListener and those listeners to hear every outcome.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.SubmitHomeworkBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

public class SubmitHomeworkRequest extends BaseRequest {
    private SubmitListener listener;

    public SubmitHomeworkRequest(Context context) {
        super(context);
    }

    public void submit(Map<String, String> map, boolean isSearch){
        Map<String, Object> params = new HashMap<String, Object>();
        JsonObject param = toJsonObject(map);
        JsonArray array = new JsonArray();
        // The server field takes an array, but each call sends exactly one record.
        array.add(param);
        params.put("userId", MyApplication.getStudentId());
        params.put("ts_practice_record", array);

        // For non-search submissions the setting key is absent rather than sent as 0.
        if(isSearch){
            params.put("setting", 1);
        }
        postJson(UrlString.SUBMIT_HOMEWORK(), params);
    }

    public void setListener(SubmitListener listener){
        this.listener = listener;
    }

    public interface SubmitListener{
        void onSubmitted(SubmitHomeworkBean bean);
    }

    @Override
    public void onFailure(int resultCode, String errorMsg) {
        if (errorListener != null){
            errorListener.onError(resultCode, errorMsg);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        SubmitHomeworkBean bean = new Gson().fromJson(result, SubmitHomeworkBean.class);
        if (listener != null){
            listener.onSubmitted(bean);
        }
    }

    @Override
    public void onRequestCancelled() {
        if (cancelListener != null){
            cancelListener.onCancel();
        }
    }
}
