/*
 * Asks whether the current student can get a trial course. requestTrail stores the listener and
 * posts the student id under both userId and user_id. The success override reads the gift field of
 * the JSON reply and maps it with Gson to a TrailMealBean. onFailure forwards to the listener's
 * onError. Exceptions while parsing the reply are only printed, and cancellation is ignored.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.TrailMealBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrailCourseRequest extends BaseRequest{

    private static final String TAG = TrailCourseRequest.class.getName();
    private TrailListener listener;

    public interface TrailListener{
        void onTrailLoaded(TrailMealBean bean);
        void onError(int resultCode, String errorMsg);
    }

    public TrailCourseRequest(Context context) {
        super(context);
    }

    @Override
    public void onFailure(int resultCode, String errorMsg) {
        if (listener != null){
            listener.onError(resultCode, errorMsg);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        Log.i("TAG", "result:" + result);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(result);
            // optString returns an empty string when gift is missing. Gson returns null for empty
            // input, so the listener then receives a null bean rather than an error.
            String trail = jsonObj.optString("gift");
            Log.i(TAG, "onHttpSuccess: " + trail);
            TrailMealBean bean = new Gson().fromJson(trail, TrailMealBean.class);
            if (listener != null){
                listener.onTrailLoaded(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCancelled() {

    }
    public void requestTrail(TrailListener listener){
        this.listener = listener;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", String.valueOf(MyApplication.getStudentId()));
        // The same id goes under two key spellings, so the server can read either one.
        map.put("user_id", String.valueOf(MyApplication.getStudentId()));

        postJson(UrlString.CAN_GET_TRAIL_COURSE(), map);
    }

}
