/*
 * Looks up a teacher by id for the current student. queryTeacher stores the listener and posts
 * both ids, and the success override splits the plain-text reply into a teacher id and a name.
 * Every failure in the reply, whether it is empty, blank or has too few tokens, is reported as
 * code 4358. Transport failures keep their own code, and cancellation is ignored. Each query
 * replaces the stored listener, so overlapping queries report to the latest one.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

public class TeacherQueryRequest extends BaseRequest{

    private static final String TAG = TeacherQueryRequest.class.getName();
    private TeacherListener listener;

    public interface TeacherListener{
        void onTeacherFound(String teacherID, String teacherName);
        void onError(int resultCode, String errorMsg);
    }

    public TeacherQueryRequest(Context context) {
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
        if (!TextUtils.isEmpty(result)){
            Log.i(TAG, "onHttpSuccess: " + result);
            // Splits on runs of whitespace, so a reply "A12 X Y" gives tokens "A12", "X" and "Y".
            String[] teacher = result.split("\\s+");
            //拿到老师信息，老师ID，老师姓名
            try {
                // A one-token reply makes teacher[1] throw ArrayIndexOutOfBoundsException, which
                // the catch below turns into 4358. A reply with leading whitespace yields an empty
                // first token and takes the else branch.
                if (!TextUtils.isEmpty(teacher[0]) && !TextUtils.isEmpty(teacher[1])) {
                    String teacherId = teacher[0];
                    // The name is the whole reply with every occurrence of the id removed, so the
                    // separating whitespace stays: "A12 X Y" gives " X Y".
                    String teacherName = result.replace(teacherId, "");
                    listener.onTeacherFound(teacherId, teacherName);
                } else {
                    if (listener != null) {
                        listener.onError(4358, "未查询到教师数据");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                if (listener != null){
                    listener.onError(4358, "未查询到教师数据");
                }
            }

        }else{
            if (listener != null){
                listener.onError(4358, "未查询到教师数据");
            }
        }
    }

    @Override
    public void onRequestCancelled() {

    }
    public void queryTeacher(String teacherID, TeacherListener listener){
        this.listener = listener;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", String.valueOf(MyApplication.getStudentId()));
        map.put("teacherId", teacherID);

        postJson(UrlString.QUERY_TEACHER(), map);
    }

}
