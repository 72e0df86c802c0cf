/*
 * Uploads practice records, each sent as one practice-record map plus its test-record maps, with
 * the student id, as a JSON post. A direct call to uploadRecord or uploadRecordWithSetting hands
 * the parsed response to uploadCallback. uploadPendingRecords instead loads unsynced records into
 * pendingRecords and posts them one at a time: each server reply goes to updateRecordIds, and its
 * callback drops the head and posts the next, until the list is empty and successListener gets
 * "上传完毕". The mode depends only on whether pendingRecords is null; nothing resets it, so after a
 * queued run has set a list, later direct uploads also take the queue path.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.HomeworkRecord;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.DataSyncDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//上传练习记录
public class PracticeRecordUploader extends BaseRequest {

    public PracticeRecordUploader(Context context) {
        super(context);
    }

    /**
     * Source of unsynced records and of the maps posted for them; both the first upload and every
     * later one in the chain read through it.
     */
    private LocalRecordDao recordStore = new LocalRecordDao();//本地存储用来做数据处理的
    /**
     * Queue of records still to send; index 0 is the record whose request is in flight. Null means
     * no queued run has started.
     */
    private List<HomeworkRecord> pendingRecords;

    /**
     * Gets the parsed response only while pendingRecords is null.
     */
    private UploadCallback uploadCallback;

    /**
     * The practice record goes in as a one-element array under "ts_practice_record", and every
     * test record becomes one element of "ts_test_record". For example, one practice with three
     * tests gives arrays of size 1 and 3. An empty test list still sends an empty array. "setting"
     * is added as the integer 1 only when withSetting is true; otherwise the key is absent.
     */
    private Map<String, Object> buildParams(Map<String, String> ts_practice_record, List<Map<String, String>> ts_test_records, boolean withSetting) {
        JsonObject userJson = BaseRequest.toJsonObject(ts_practice_record);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(userJson);//添加练习的表数据
        JsonArray jsonTest = new JsonArray();
        for(int i=0;i<ts_test_records.size();i++){
            JsonObject test = BaseRequest.toJsonObject(ts_test_records.get(i));
            jsonTest.add(test);//添加试题的表数据
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(MyApplication.getStudentId()));
        params.put("ts_practice_record", jsonArray);
        params.put("ts_test_record", jsonTest);
        if (withSetting) {
            params.put("setting", 1);
        }
        return params;
    }

    @Override
    public void onRequestCancelled() {
        if (null != cancelListener) {
            cancelListener.onCancel();
        }
    }

    /**
     * A network failure only reaches errorListener and does not advance pendingRecords, so a
     * queued run stops at the failing record.
     */
    @Override
    public void onFailure(int FailureCode, String msg) {
        if (null != errorListener) {
            errorListener.onError(FailureCode, msg);
        }
    }

    @Override
    public void onRequestSuccess(String json) {
        Gson gson = new Gson();
        UploadPracticeRecordBean data = gson.fromJson(json, UploadPracticeRecordBean.class);
        // A null queue means a direct upload, so the result is handed straight to the caller.
        if(pendingRecords==null){
            if(uploadCallback!=null){
                uploadCallback.onUploaded(data);
            }
        }else {
            new LocalRecordDao().updateRecordIds(data, new DataSyncDao.SyncCallback() {
                @Override
                public void onSuccess() {
                    // The size check keeps a concurrent or empty list from throwing when the
                    // finished head is removed.
                    if (pendingRecords != null && pendingRecords.size() > 0) {
                        pendingRecords.remove(0);
                    }
                    // The next post comes back through onRequestSuccess, which continues the
                    // chain. With three pending records there are three posts, and the completion
                    // message is sent after the third.
                    if (pendingRecords != null && pendingRecords.size() > 0) {
                        uploadRecord(recordStore.homeworkRecordToMap(pendingRecords.get(0)), recordStore.getTestRecordsByPracticeLocalId(pendingRecords.get(0).getLocalId()));
                    } else {
                        if (successListener != null) {
                            successListener.onSuccess("上传完毕");
                        }
                    }
                }
                @Override
                public void onFailure() {
                    // A failed local id update still advances the queue, so that record is not
                    // retried in this run.
                    if (pendingRecords != null && pendingRecords.size() > 0) {
                        pendingRecords.remove(0);
                    }
                    if (pendingRecords != null && pendingRecords.size() > 0) {
                        uploadRecord(recordStore.homeworkRecordToMap(pendingRecords.get(0)), recordStore.getTestRecordsByPracticeLocalId(pendingRecords.get(0).getLocalId()));
                    } else {
                        if (successListener != null) {
                            successListener.onSuccess("上传完毕");
                        }
                    }
                }
            });
        }
    }

    /** 查询本地未上传的练习记录并发起上传 */
    public void uploadPendingRecords() {
        // Replaces any earlier queue, including one left from an interrupted run.
        pendingRecords = recordStore.getUnsyncedHomeworkRecords();
        if (pendingRecords != null && pendingRecords.size() > 0) {
            // Only the head is posted here; the rest follow in list order from the success chain.
            uploadRecord(recordStore.homeworkRecordToMap(pendingRecords.get(0)), recordStore.getTestRecordsByPracticeLocalId(pendingRecords.get(0).getLocalId()));
        } else {
            // When nothing is pending, the completion message is sent at once and no request is
            // made.
            if (successListener != null) {
                successListener.onSuccess("上传完毕");
            }
        }
    }

    /**
     * Sends without the "setting" key.
     */
    public void uploadRecord(Map<String, String> ts_practice_record, List<Map<String, String>> ts_test_records) {
        uploadRecordWithSetting(ts_practice_record, ts_test_records, false);
    }

    public void uploadRecordWithSetting(Map<String, String> ts_practice_record, List<Map<String, String>> ts_test_records, boolean includeSetting) {
        Map<String, Object> postParams = buildParams(ts_practice_record, ts_test_records, includeSetting);
        postJson(UrlString.UPLOAD_PRACTICE_RECORD(), postParams);
    }

    public void setUploadCallback(UploadCallback callback) {
        this.uploadCallback = callback;
    }

    public interface UploadCallback {
        void onUploaded(UploadPracticeRecordBean data);
    }
}
