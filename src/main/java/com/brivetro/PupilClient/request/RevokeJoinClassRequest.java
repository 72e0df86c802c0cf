/*
 * Revokes the current student's pending request to join a class, then clears the matching local
 * apply status. revokeJoinClass stores the class id and listener in fields before posting, and
 * onRequestSuccess reads both when the reply arrives. Once the server accepts, the listener gets
 * onSuccess whether or not the local reset works. An HTTP failure reaches the listener as onError
 * with the message only.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.DataSyncDao;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 撤销加班申请
 */
public class RevokeJoinClassRequest extends BaseRequest {

    private String classId;
    private Callback2 listener;
    private Context appContext;

    public RevokeJoinClassRequest(Context context) {
        super(context);
        this.appContext = context;
    }

    @Override
    public void onFailure(int statusCode, String e) {
        if (listener != null) {
            // The status code is dropped; the listener receives only the message text.
            listener.onError(e);
        }

    }

    @Override
    public void onRequestSuccess(String content) {

        DataSyncDao dataSyncDao = new DataSyncDao(appContext);
        // The local reset is keyed by the student id and the classId saved in revokeJoinClass.
        dataSyncDao.resetApplyStatus(String.valueOf(MyApplication.getStudentId()), classId, new DataSyncDao.SyncCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                // the local reset failing still counts as a successful revoke
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });

    }

    @Override
    public void onRequestCancelled() {

    }

    public void revokeJoinClass(String classId, Callback2 listener) {
        this.listener = listener;
        this.classId = classId;

        Map<String, Object> params = new HashMap<>();
        // The same student id is sent under both user_id and userId.
        params.put("user_id", String.valueOf(MyApplication.getStudentId()));
        params.put("userId", String.valueOf(MyApplication.getStudentId()));
        params.put("tid", classId);
        postJsonRaw(UrlString.REVOKE_JOIN_CLASS(), params);
    }


    public interface Callback2 {
        void onError(String message);

        void onSuccess();
    }
}
