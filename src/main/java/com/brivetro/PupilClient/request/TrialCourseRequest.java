/*
 * Reports a chosen trial course to the server. storeTrialCourse keeps the callback, then posts the
 * student id and course id through postJsonRaw. Any successful response fires onSuccess without
 * reading the body. Failures go to onError, and cancellation is ignored. A later call replaces the
 * stored callback, so with overlapping calls only the latest one is notified.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

/**
 * 试听课程记录请求，将用户选中的试听课程上报服务端。
 *
 * <p>请求地址由 {@link UrlString#STORE_TRAIL_COURSE()} 提供。</p>
 *
 */
public class TrialCourseRequest extends BaseRequest {

    /**
     * 试听课程提交回调。
     */
    public interface TrialCourseCallback {
        void onSuccess();
        void onError(int code, String msg);
    }

    private TrialCourseCallback callback;

    public TrialCourseRequest(Context context) {
        super(context);
    }

    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void onFailure(int FailureCode, String msg) {
        if (callback != null) {
            callback.onError(FailureCode, msg);
        }
    }

    @Override
    public void onRequestSuccess(String json) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 提交试听课程。
     *
     * @param courseId 课程 ID
     * @param callback 回调
     */
    public void storeTrialCourse(int courseId, TrialCourseCallback callback) {
        this.callback = callback;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(MyApplication.getStudentId()));
        // course_id is put in as an integer, while userId is a string.
        params.put("course_id", courseId);
        postJsonRaw(UrlString.STORE_TRAIL_COURSE(),params);
    }
}
