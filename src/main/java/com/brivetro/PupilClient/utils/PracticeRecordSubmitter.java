/*
 * Moves a student's practice record and its per-question test records between the local SQLite
 * tables ts_practice_record and ts_test_record and the server. submitRecord classifies the record
 * with getSubmitState, then loads it with getPracticeRecord and getTestRecords. A code of 2 sends
 * a first upload and writes the returned server ids back locally. Codes 1 and 3 resubmit and store
 * only the new submit_time. resetAndUpload goes the other way: it stamps a server-provided record
 * with a 1970 submit time and inserts it locally on a background thread. The remaining methods
 * turn question lists into word_id/item_order/level maps and a Gson array.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.Kwtx;
import com.brivetro.PupilClient.entity.QuestionDetailBean;
import com.brivetro.PupilClient.entity.SubmitHomeworkBean;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.request.BaseRequest;
import com.brivetro.PupilClient.request.PracticeRecordUploader;
import com.brivetro.PupilClient.request.SubmitHomeworkRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交练习记录
 */
public class PracticeRecordSubmitter {
    /**
     * Needed to build the request objects in submitRecord.
     */
    private Context context;
    /**
     * Writable database shared by every query and update in this class, including those run from
     * upload callbacks and the background insert thread.
     */
    private SQLiteDatabase database;

    /**
     * Writes downloaded records into the local tables through insertPracticeAllTests.
     */
    private JsonUtils uploader;

    public PracticeRecordSubmitter(Context context) {
        this.context = context;
        uploader = new JsonUtils(context);
        database = MyApplication.getInstance().getWritableDatabase();
    }

    /**
     * Receives the outcome of submitRecord: onError is called for bad input, an unknown state, a
     * request error or a failed local update, with the message text as the only detail.
     */
    public interface ResultCallback {

        void onSuccess();

        void onError(String msg);
    }

    /**
     * Uses only the first practice record of the bean, converts each test record to a string map
     * and adds an is_right_type flag. It inserts everything locally in one insertPracticeAllTests
     * call, and that call is made only when there is at least one test record.
     */
    private void uploadPracticeRecord(UploadPracticeRecordBean bean) {
        if (bean == null) {
            return;
        }
        List<UploadPracticeRecordBean.TsPracticeRecordBean> ts_practice_record = bean.getTs_practice_record();
        if (ts_practice_record != null && ts_practice_record.size() > 0) {
            UploadPracticeRecordBean.TsPracticeRecordBean tsPracticeRecordBean = ts_practice_record.get(0);
            Map<String, String> ts_practice_record_map = new HashMap<String, String >();
            ts_practice_record_map.put("localid", tsPracticeRecordBean.getLocalid());
            ts_practice_record_map.put("id", tsPracticeRecordBean.getId());
            ts_practice_record_map.put("practice_type", tsPracticeRecordBean.getPractice_type());
            ts_practice_record_map.put("practice_id", tsPracticeRecordBean.getPractice_id());
            ts_practice_record_map.put("grade_id", tsPracticeRecordBean.getGrade_id());
            ts_practice_record_map.put("version_id", tsPracticeRecordBean.getVersion_id());

            ts_practice_record_map.put("unit", tsPracticeRecordBean.getUnit());
            ts_practice_record_map.put("complete_time", tsPracticeRecordBean.getComplete_time());
            ts_practice_record_map.put("duration_time", tsPracticeRecordBean.getDuration_time());
            ts_practice_record_map.put("submit_time", tsPracticeRecordBean.getSubmit_time());

            ts_practice_record_map.put("score", tsPracticeRecordBean.getScore());
            ts_practice_record_map.put("ascore", tsPracticeRecordBean.getAscore());
            ts_practice_record_map.put("comment", tsPracticeRecordBean.getComment());
            ts_practice_record_map.put("is_comment", tsPracticeRecordBean.getIs_comment());
            ts_practice_record_map.put("user_id", tsPracticeRecordBean.getUser_id());
            ts_practice_record_map.put("config", tsPracticeRecordBean.getConfig());
            List<Map<String, String >> ts_test_record_map_list = new ArrayList<>();
            List<UploadPracticeRecordBean.TsTestRecordBean> ts_test_record = bean.getTs_test_record();
            if (ts_test_record != null && ts_test_record.size() > 0) {
                for (int i = 0; i < ts_test_record.size(); i++) {
                    Map<String, String > map = new HashMap<>();
                    UploadPracticeRecordBean.TsTestRecordBean ts_test_record_bean = ts_test_record.get(i);
                    map.put("id",ts_test_record_bean.getId());
                    map.put("localid",ts_test_record_bean.getLocalid());
                    map.put("practice_record_localid",ts_test_record_bean.getPractice_record_localid());
                    map.put("practice_record_id",ts_test_record_bean.getPractice_record_id());
                    map.put("test_type",ts_test_record_bean.getTest_type());
                    map.put("qstype",ts_test_record_bean.getQstype());
                    map.put("item_order",ts_test_record_bean.getItem_order());
                    map.put("qsnum",ts_test_record_bean.getQsnum());
                    map.put("test_id",ts_test_record_bean.getTest_id());
                    map.put("answer",ts_test_record_bean.getAnswer());
                    map.put("score",ts_test_record_bean.getScore());
                    map.put("ascore",ts_test_record_bean.getAscore());
                    map.put("comment",ts_test_record_bean.getComment());
                    map.put("Mp3",ts_test_record_bean.getMp3());
                    map.put("user_id",ts_test_record_bean.getUser_id());
                    // 计算选择题正确与否
                    String answer = ts_test_record_bean.getAnswer();
                    String mp3 = ts_test_record_bean.getMp3();
                    String item_order = ts_test_record_bean.getItem_order();
                    String is_right_type = "-1";// 非选择题-1
                    // Only entries whose item_order is exactly "0" are graded; all others keep
                    // "-1".
                    if (!TextUtils.isEmpty(item_order) && item_order.equals("0")) {// 选择题且是第一个小题（小题结构）
                        float score = 0.00f;
                        float ascore = 0.00f;
                        try {
                            // If either value is missing or not a number, both stay 0 or the
                            // parsed one stays alone, and the entry cannot be marked correct.
                            score = Float.parseFloat(map.get("score"));
                            ascore = Float.parseFloat(map.get("ascore"));
                        } catch (Exception e) {
                        }
                        is_right_type = "2";// 选择题
                        // An answer made only of asterisks and spaces counts as unanswered and
                        // stays "2". Otherwise it is correct on a full score, or on at least 60
                        // percent when an Mp3 value is present. With ascore 10 and score 6 that
                        // gives "0" with an Mp3 and "1" without one.
                        if (!TextUtils.isEmpty(answer) && !TextUtils.isEmpty(answer.replace("*", "").trim())) {
                            if (ascore > 0 && score > 0 && (ascore == score || (ascore * 0.6f <= score && !TextUtils.isEmpty(mp3)))) {
                                is_right_type = "0";// 选择题且正确
                            } else {
                                is_right_type = "1";// 选择题且错误
                            }
                        }
                    }
                    map.put("is_right_type", is_right_type);
                    ts_test_record_map_list.add(map);
                }
                uploader.insertPracticeAllTests(ts_practice_record_map, ts_test_record_map_list);
            }
        }
    }

    /**
     * Returns 4 if any record with the same practice_id already has a submit year after 1970, 2 if
     * the record has test rows and a zero id, 1 if it has test rows and a positive id, and 3 if it
     * has no test rows but a positive id. Otherwise it returns 0. submitRecord acts only on 1, 2
     * and 3.
     */
    private int getSubmitState(String localid) {
        int returncode = 1;//1刷过
        String countnull = "SELECT DISTINCT submit_time from ts_practice_record where practice_id = (SELECT DISTINCT practice_id FROM ts_practice_record WHERE localid = ?)";
        Cursor cursorptr = database.rawQuery(countnull,new String []{localid});
        while (cursorptr.moveToNext()){
            boolean urlisnull = true;
            String submitTime = cursorptr.getString(0);
            int submit_year = 1970;
            try {
                // Reads the first four characters as the year; a null, short or non-numeric
                // submit_time throws and is treated as 1970, meaning not submitted.
                submit_year = Integer.parseInt(submitTime.substring(0,0 +4));
            }catch (Exception e){
                submit_year = 1970;
            }
            if (submit_year > 1970){
                urlisnull = false;
            }
            if(!urlisnull){
                cursorptr.close();
                return 4;// 刷过，编辑过
            }
        }
        cursorptr.close();

        // Joins the record to its test rows; each row carries the practice record's id, so
        // manySize ends up as that id when at least one test row exists.
        String countnulltest = "select distinct ts_practice_record.id,ts_test_record.localid from ts_practice_record,ts_test_record where ts_practice_record.localid = ts_test_record.practice_record_localid and ts_practice_record.localid = ?";
        Cursor cursorptrtest = database.rawQuery(countnulltest,new String []{localid});
        int manySize = 0;
        while (cursorptrtest.moveToNext()){
            manySize = cursorptrtest.getInt(0);
        }
        cursorptrtest.close();
        if(cursorptrtest.getCount()>0){
            // A zero id means the server never assigned one, so the record is treated as not yet
            // uploaded.
            if (manySize == 0){
                returncode = 2;//没刷过
            }else if(manySize>0){
                returncode = 1;//刷过，有题
            }else {
                returncode = 0;
            }
        }else {
            returncode = 0;//没有题目
        }
        // With no test rows, a positive record id still means the server knows the record, so it
        // can be resubmitted as code 3.
        if (returncode == 0){
            String tmpcount = "select distinct id from ts_practice_record where localid = ?";
            Cursor cursor = database.rawQuery(tmpcount, new String []{localid});
            int cont = 0;
            while (cursor.moveToNext()) {
                cont = cursor.getInt(0);
            }
            cursor.close();
            if (cont>0){
                returncode = 3;//编辑的可能
            }
        }
        return returncode;
    }
    /**
     * Starts a new thread per call and reports nothing back, so callers cannot tell when or
     * whether the local insert finished.
     */
    private void uploadInBackground(UploadPracticeRecordBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPracticeRecord(bean);
            }
        }).start();
    }
    // 构建题目的数据
    public List<Map<String,String>> toQuestionMaps(List<QuestionDetailBean> error_questions){
        // Each question becomes one map; level is turned into text by concatenation, so a null
        // level would appear as "null". Any exception stops the loop and returns the maps built so
        // far.
        List<Map<String,String>> listmap = new ArrayList<>();
        try{

            if (error_questions!=null&&error_questions.size()>0 ){
                for (int i = 0;i<error_questions.size();i++){
                    Map map =new HashMap<String,String>();
                    map.put("word_id",error_questions.get(i).getWorkId());
                    map.put("item_order",error_questions.get(i).getItem_order());
                    map.put("level",""+error_questions.get(i).getQuestionLevel());
                    listmap.add(map);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  listmap;
    }
    // 构建看图填词的数据
    public List<Map<String,String>> toKwtxMaps(List<Kwtx> error_questions){
        // Same shape as toQuestionMaps, but every entry gets the fixed item_order "11" and the id
        // from get_txId.
        List<Map<String,String>> listmap = new ArrayList<>();
        try{

            if (error_questions!=null&&error_questions.size()>0 ){
                for (int i = 0;i<error_questions.size();i++){
                    Map map =new HashMap<String,String>();
                    map.put("word_id",error_questions.get(i).get_txId());
                    map.put("item_order","11");
                    map.put("level",""+error_questions.get(i).getLevel());
                    listmap.add(map);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  listmap;
    }

    /**
     * 获取ts_practice_record记录
     */
    public Map<String, String> getPracticeRecord(String localid) {
        // Stays empty when no row matches, so callers receive an empty map rather than null.
        Map<String, String> bean = new HashMap<>();
        String sql = "";
        Cursor cursor;
        // id是空表示是未提交状态
        if (TextUtils.isEmpty(localid)) {
            // With no localid, it picks the current student's first record whose id is null, empty
            // or 0, which is a record not yet uploaded.
            sql = "select * from ts_practice_record where " +
                    "(id is null or id = \"\" or id=0) " +
                    " and user_id = " + MyApplication.getStudentId() + " limit 1";
            cursor = database.rawQuery(sql, null);
        } else {
            sql = "select distinct * from ts_practice_record where localid = ?";
            cursor = database.rawQuery(sql, new String[]{localid});
        }
        if (cursor.moveToNext()) {
            //ts_practice_record
            bean.put("localid", cursor.getString(cursor.getColumnIndex("localid")));
            // Read with getInt, so a null or empty id becomes "0".
            bean.put("id", "" + cursor.getInt(cursor.getColumnIndex("id")));
            bean.put("practice_type", cursor.getString(cursor.getColumnIndex("practice_type")));
            bean.put("practice_id", cursor.getString(cursor.getColumnIndex("practice_id")));
            bean.put("grade_id", cursor.getString(cursor.getColumnIndex("grade_id")));
            bean.put("version_id", cursor.getString(cursor.getColumnIndex("version_id")));
            bean.put("unit", cursor.getString(cursor.getColumnIndex("unit")));
            bean.put("complete_time", cursor.getString(cursor.getColumnIndex("complete_time")));
            bean.put("duration_time", cursor.getString(cursor.getColumnIndex("duration_time")));
            bean.put("submit_time", cursor.getString(cursor.getColumnIndex("submit_time")));
            bean.put("score", cursor.getString(cursor.getColumnIndex("score")));
            bean.put("ascore", cursor.getString(cursor.getColumnIndex("ascore")));
            bean.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
            bean.put("is_comment", cursor.getString(cursor.getColumnIndex("is_comment")));
            bean.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
            // The stored config is sent with is_cal_level added; see addCalLevelFlag for the empty
            // and invalid cases.
            bean.put("config", addCalLevelFlag(cursor.getString(cursor.getColumnIndex("config"))));
        }
        cursor.close();
        return bean;
    }

    /**
     * 获取 ts_test_record 表记录
     */
    public List<Map<String, String >> getTestRecords(String localid) {
        // Returns one map per test row of the given practice record, in query order.
        List<Map<String,String >> testRecords = new ArrayList<>();
        String sql = "select distinct * from ts_test_record where practice_record_localid = ?";
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{localid});
            while (cursor.moveToNext()) {
                Map<String, String> item = new HashMap<>();
                // Numeric columns go through getInt or getFloat, so nulls become "0" or "0.0". The
                // text columns test_id, answer, comment, Mp3 and user_id keep null as null.
                item.put("id", "" + cursor.getInt(cursor.getColumnIndex("id")));
                item.put("localid", "" + cursor.getInt(cursor.getColumnIndex("localid")));
                item.put("practice_record_localid", "" + cursor.getInt(cursor.getColumnIndex("practice_record_localid")));
                item.put("practice_record_id", "" + cursor.getInt(cursor.getColumnIndex("practice_record_id")));
                item.put("test_type", "" + cursor.getInt(cursor.getColumnIndex("test_type")));
                item.put("qstype", "" + cursor.getInt(cursor.getColumnIndex("qstype")));
                item.put("item_order", "" + cursor.getInt(cursor.getColumnIndex("item_order")));
                item.put("qsnum", "" + cursor.getInt(cursor.getColumnIndex("qsnum")));
                item.put("test_id", cursor.getString(cursor.getColumnIndex("test_id")));
                item.put("answer", cursor.getString(cursor.getColumnIndex("answer")));
                item.put("score", "" + cursor.getFloat(cursor.getColumnIndex("score")));
                item.put("ascore", "" + cursor.getFloat(cursor.getColumnIndex("ascore")));
                item.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                item.put("Mp3", cursor.getString(cursor.getColumnIndex("Mp3")));
                item.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                testRecords.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            // A failing column lookup or query is only logged, and the rows read before the
            // failure are still returned.
            Log.e("info", e.toString());
        }
        return testRecords;
    }

    /**
     * 转换json
     */
    public com.google.gson.JsonArray toJsonArray(List<Map<String, String >> array) {
        // Copies only the word_id, item_order and level keys of each map, in list order; other
        // keys are dropped.
        com.google.gson.JsonArray list_id = new com.google.gson.JsonArray();
        for (Map<String, String> item : array) {
            com.google.gson.JsonObject item_id = new com.google.gson.JsonObject();
            item_id.addProperty("word_id", item.get("word_id"));
            item_id.addProperty("item_order", item.get("item_order"));
            item_id.addProperty("level", item.get("level"));
            list_id.add(item_id);
        }
        return list_id;
    }

    /**
     * 在config中添加 is_cal_level 标识
     */
    public String addCalLevelFlag(String config) {
        // An existing JSON object gets is_cal_level set to 1, replacing any earlier value. Empty
        // or null input yields a new object holding only that key. Text that is not a JSON object
        // throws, is logged and yields "".
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject all = new JSONObject(config);
                all.put("is_cal_level", 1);
                return all.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject all = new JSONObject();
                all.put("is_cal_level", 1);
                return all.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 提交记录
     * @param localid 练习记录id
     * @param callback  结果回调
     */
    public void submitRecord(String localid, boolean is_flower, ResultCallback callback) {
        // Everything below relies on a non-empty localid; callback must not be null, since every
        // outcome is reported through it.
        if (TextUtils.isEmpty(localid)) {
            callback.onError("localid为null，提交失败");
            return;
        }
        int values = getSubmitState(localid);
        System.out.println("values的值为"+values);
        // Loaded before the branch, so the same map serves both the first-upload and the resubmit
        // paths.
        Map<String, String> ts_practice_record_map = getPracticeRecord(localid);
        if (values == 2) {
            System.out.println("没刷过---------------");
            // A first upload is stamped with the device's current local time in yyyy-MM-dd
            // HH:mm:ss, replacing whatever submit_time was stored.
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = simpleDateFormat.format(date);
            ts_practice_record_map.put("submit_time", format);
            List<Map<String, String>> testRecords = getTestRecords(localid);
            if (ts_practice_record_map != null && testRecords != null) {
                PracticeRecordUploader uploader = new PracticeRecordUploader(context);
                uploader.uploadRecordWithSetting(ts_practice_record_map, testRecords, is_flower);
                uploader.setUploadCallback(new PracticeRecordUploader.UploadCallback() {
                    @Override
                    public void onUploaded(UploadPracticeRecordBean bean) {
                        // 刷新本地数据库的字段
                        List<UploadPracticeRecordBean.TsPracticeRecordBean> ts_practice_record = bean.getTs_practice_record();
                        List<UploadPracticeRecordBean.TsTestRecordBean> ts_test_record = bean.getTs_test_record();
                        if (ts_practice_record != null && ts_test_record != null) {
                            // The record's id and submit_time and every test row's ids are written
                            // in one transaction, so either all server ids land locally or none
                            // do. An empty practice list makes get(0) throw, which rolls back and
                            // reports the error.
                            database.beginTransaction();
                            try {
                                String id = "" + ts_practice_record.get(0).getId();
                                String submit_time = ts_practice_record.get(0).getSubmit_time();
                                database.execSQL("update ts_practice_record set id = ?,submit_time = ? where localid = ?", new String[]{id, submit_time, localid});
                                for (int i = 0; i < ts_test_record.size(); i++) {
                                    // Each test row is matched by its own localid and also linked
                                    // to the new practice record id.
                                    database.execSQL("update ts_test_record set id = ?,practice_record_id = ? where localid = ?", new String[]{"" + ts_test_record.get(i).getId(), id, ts_test_record.get(i).getLocalid() + ""});
                                }
                                database.setTransactionSuccessful();
                                database.endTransaction();
                                callback.onSuccess();
                            } catch (Exception e) {
                                database.endTransaction();
                                callback.onError("本地数据库更新失败");
                            }
                        } else {
                            callback.onError("bean值为null");
                        }
                    }
                });
                uploader.setErrorListener(new BaseRequest.ErrorCallback() {
                    @Override
                    public void onError(int type, String errmsg) {
                        callback.onError(errmsg+":"+type);
                    }
                });

            } else {
                callback.onError("map为null，提交失败");
            }
        } else if (values == 1||values == 3) {//老的提交过的
            System.out.println("刷过---------------");
            SubmitHomeworkRequest request = new SubmitHomeworkRequest(context);
            // A resubmission sends only the practice record map, without test records.
            request.submit(ts_practice_record_map, is_flower);
            request.setListener(new SubmitHomeworkRequest.SubmitListener() {
                @Override
                public void onSubmitted(SubmitHomeworkBean bean) {
                    SubmitHomeworkBean.TsPracticeRecord practiceRecord = bean.getTs_practice_record();
                    if (practiceRecord != null) {
                        String submit_time = practiceRecord.getSubmit_time();
                        // Only submit_time is refreshed locally; the ids are already set from the
                        // earlier upload.
                        database.execSQL("update ts_practice_record set submit_time = ? where localid = ?",
                                new String[]{submit_time, localid});
                        callback.onSuccess();
                    } else {
                        callback.onError("bean值为null");
                    }
                }
            });
            request.setErrorListener(new BaseRequest.ErrorCallback() {
                @Override
                public void onError(int type, String errmsg) {
                    callback.onError(errmsg+":"+type);
                }
            });
        } else {
            // Reached for codes 0 and 4, so a record whose practice_id already has a real submit
            // time is refused here with the same message as a missing record.
            callback.onError("ts_practice_record表没有此条数据，提交失败");
        }
    }

    /**
     * 重置提交时间后，在后台处理作业记录
     * @param bean 作业记录
     */
    public void resetAndUpload(UploadPracticeRecordBean bean) {
        // Every practice record gets a 1970 submit time, which getSubmitState does not count as
        // submitted because only years after 1970 do. The bean is then inserted locally on a
        // background thread, and nothing happens when there are no practice records.
        if (bean == null) {
            return;
        }
        List<UploadPracticeRecordBean.TsPracticeRecordBean> ts_practice_record = bean.getTs_practice_record();
        if (ts_practice_record != null && ts_practice_record.size() > 0) {
            for (int i = 0; i < ts_practice_record.size(); i++) {
                ts_practice_record.get(i).setSubmit_time("1970-01-01 00:00:00");
            }
            uploadInBackground(bean);
        }
    }
}
