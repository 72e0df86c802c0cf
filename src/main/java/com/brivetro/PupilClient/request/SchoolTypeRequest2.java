/*
 * Fetches school types and versions for the current student. getSchoolTypes stores the callback
 * and then posts the user id with a fixed school type. The reply is parsed into
 * SchoolTypeAndVersionBean and passed to the callback, and failures arrive as onError.
 * Cancellation is ignored. Each call overwrites the single callback field, so when calls overlap
 * only the latest callback gets results.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.SchoolTypeAndVersionBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

public class SchoolTypeRequest2 extends BaseRequest {

    public interface SchoolTypeCallback {
        void onSchoolTypes(SchoolTypeAndVersionBean data);
        void onError(int code, String msg);
    }

    private SchoolTypeCallback callback;

    public SchoolTypeRequest2(Context context) {
        super(context);
    }

    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void onFailure(int FailureCode, String msg) {
        if (callback != null) {callback.onError(FailureCode, msg);}
    }

    @Override
    public void onRequestSuccess(String json) {
        Gson gson = new Gson();
        SchoolTypeAndVersionBean data = gson.fromJson(json, SchoolTypeAndVersionBean.class);
        if (callback != null) {callback.onSchoolTypes(data);}
    }

    public void getSchoolTypes(SchoolTypeCallback callback) {
        this.callback = callback;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(MyApplication.getStudentId()));
        // The school type is sent as the string "2", not as a number.
        params.put("schooltype","2");
        postJson(UrlString.GET_SCHOOL_TYPES_AND_VERSIONS(), params);
    }
}
