/*
 * Fetches the current student's school type and textbook version data and parses it into a
 * UserCourseBean. fetchSchoolTypes stores the listener and posts through the inherited postJson.
 * On success the body is parsed with Gson; failures pass their code and message straight to
 * onRequestError.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserCourseBean;

import java.util.HashMap;
import java.util.Map;

public class SchoolTypeRequest extends BaseRequest {

    private SchoolTypeListener listener;

    public SchoolTypeRequest(Context context) {
        super(context);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (listener != null) {
            listener.onRequestError(errorCode, message);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The body is parsed as one JSON object, not a list.
        UserCourseBean UserCourseBean = gson.fromJson(result, UserCourseBean.class);
        if (listener != null) {
            listener.onCourseLoaded(UserCourseBean);
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    public void fetchSchoolTypes(SchoolTypeListener l) {
        this.listener = l;
        Map<String, Object> params = new HashMap<>();
        // The same student id is sent twice, under both "userId" and "user_id".
        params.put("userId", String.valueOf(MyApplication.getStudentId()));
        params.put("user_id", String.valueOf(MyApplication.getStudentId()));
        postJson(UrlString.GET_SCHOOL_TYPES_AND_VERSIONS(), params);
    }

    public interface SchoolTypeListener {
        void onCourseLoaded(UserCourseBean base);
        void onRequestError(int errorCode, String err);
    }
}
