/*
 * Keeps locally stored practice and test records in the app's SQLite database in step with the
 * server during sync. getUnsyncedHomeworkRecords collects the current student's practice rows that
 * have no server id yet. homeworkRecordToMap flattens one of those rows into string pairs, and
 * getTestRecordsByPracticeLocalId fetches the test rows linked to a practice row by its local id.
 * After the server assigns ids, updateRecordIds writes them back to the rows with matching localid
 * inside one transaction, so a row with a non-zero id is no longer returned as unsynced. Every
 * method gets its database from MyApplication's writable database.
 */
package com.brivetro.PupilClient.request;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.HomeworkRecord;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.utils.DataSyncDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalRecordDao {

    /**
     * 更新本地记录的id
     * @param bean
     * @param callback
     */
    public void updateRecordIds(UploadPracticeRecordBean bean, DataSyncDao.SyncCallback callback) {
        // All id updates share one transaction, so they commit together or not at all;
        // endTransaction in the finally block rolls back whenever setTransactionSuccessful was not
        // reached.
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            if (bean != null) {
                List<UploadPracticeRecordBean.TsPracticeRecordBean> pArray = bean.getTs_practice_record();
                if (pArray != null) {
                    for (int i = 0; i < pArray.size(); i++) {
                        UploadPracticeRecordBean.TsPracticeRecordBean joPJ = pArray.get(i);

                        String sqlWhere = "localid";
                        // Rows whose localid is not found locally are skipped rather than treated
                        // as an error, so a reply naming deleted or unknown records still
                        // succeeds.
                        boolean exists = DataSyncDao.existsInAppDb("ts_practice_record", sqlWhere, String.valueOf(joPJ.getLocalid()));
                        if (exists) {
                            String sql = "update ts_practice_record SET id=? where localid=? ";
                            db.execSQL(sql, new Object[]{joPJ.getId(), joPJ.getLocalid()});
                        }
                    }
                }
                // Each test row also gets practice_record_id, which links it to the server id of
                // its parent practice record alongside its own new id.
                List<UploadPracticeRecordBean.TsTestRecordBean> tArray = bean.getTs_test_record();

                if (tArray != null && tArray.size() > 0) {
                    for (int i = 0; i < tArray.size(); i++) {
                        UploadPracticeRecordBean.TsTestRecordBean joTJ = tArray.get(i);

                        String sqlWhere = "localid";
                        boolean exists = DataSyncDao.existsInAppDb("ts_test_record", sqlWhere, String.valueOf(joTJ.getLocalid()));
                        if (exists) {
                            String sql = "update ts_test_record SET id=?,practice_record_id=?" + " where localid=? ";
                            db.execSQL(sql, new Object[]{joTJ.getId(), joTJ.getPractice_record_id(), joTJ.getLocalid()});
                        }
                    }

                }
            }
            // A null bean or empty lists still reach this point, so an empty commit happens and
            // onSuccess is reported; the callback runs before endTransaction in the finally block.
            db.setTransactionSuccessful();
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown before the transaction is marked successful leaves every update
            // rolled back and is reported only through onFailure.
            callback.onFailure();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * 获取未同步数据
     * @return
     */
    public List<HomeworkRecord> getUnsyncedHomeworkRecords() {
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();

        List<HomeworkRecord> records = new ArrayList<HomeworkRecord>();

        try {
            // A row counts as unsynced when its id is null, an empty string or 0; for example, a
            // row with id 0 is returned and a row with id 57 is not. Only rows whose user_id
            // equals the current student id are read.
            String sql = "select * from ts_practice_record where (id is null or id = \"\" or id=0)  and user_id = " + MyApplication.getStudentId();

            Cursor cursor = db.rawQuery(sql, null);
            try {
                // An empty result makes moveToFirst false, so an empty list is returned; on a
                // mid-loop exception the rows already added are still returned.
                if (cursor.moveToFirst()) {
                    do {
                        HomeworkRecord record = new HomeworkRecord();

                        record.setLocalId(cursor.getInt(cursor.getColumnIndex("localid")));
                        record.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        record.setPractice_type(cursor.getInt(cursor.getColumnIndex("practice_type")));
                        record.setPractice_id(cursor.getInt(cursor.getColumnIndex("practice_id")));
                        record.setGrade_id(cursor.getInt(cursor.getColumnIndex("grade_id")));
                        record.setVersion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
                        record.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                        record.setComplete_time(cursor.getString(cursor.getColumnIndex("complete_time")));
                        record.setDuration_time(cursor.getString(cursor.getColumnIndex("duration_time")));
                        record.setSubmit_time(cursor.getString(cursor.getColumnIndex("submit_time")));
                        record.setScore(cursor.getFloat(cursor.getColumnIndex("score")));
                        record.setAscore(cursor.getFloat(cursor.getColumnIndex("ascore")));
                        record.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                        record.setIs_comment(cursor.getInt(cursor.getColumnIndex("is_comment")));
                        record.setConfig(cursor.getString(cursor.getColumnIndex("config")));
                        record.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                        record.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
                        record.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
                        record.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));
                        records.add(record);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed here on both the normal and the exception path, so it is
                // released even when reading a column fails.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Callers always get a list, never null, even when the query itself throws.
        return records;
    }

    /**
     * Numeric fields become decimal strings (a score of 87.5f becomes "87.5"), while text fields
     * are copied as they are and may be null; temp1, temp2 and temp3 are not included.
     */
    public Map<String, String> homeworkRecordToMap(HomeworkRecord record) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("localid", String.valueOf(record.getLocalId()));
        map.put("id", String.valueOf(record.getId()));
        map.put("practice_type", String.valueOf(record.getPractice_type()));
        map.put("practice_id", String.valueOf(record.getPractice_id()));
        map.put("grade_id", String.valueOf(record.getGrade_id()));
        map.put("version_id", String.valueOf(record.getVersion_id()));
        map.put("unit", record.getUnit());
        map.put("complete_time", record.getComplete_time());
        map.put("duration_time", record.getDuration_time());
        map.put("submit_time", record.getSubmit_time());
        map.put("score", String.valueOf(record.getScore()));
        map.put("ascore", String.valueOf(record.getAscore()));
        map.put("comment", record.getComment());
        map.put("is_comment", String.valueOf(record.getIs_comment()));
        map.put("user_id", String.valueOf(record.getUser_id()));
        map.put("config", record.getConfig());

        return map;
    }

    /**
     * 根据本地id获取测试记录
     * @param local_id
     * @return
     */
    public List<Map<String, String>> getTestRecordsByPracticeLocalId(int local_id) {

        // Returns one map per test row, keyed by column name, with every value as a string.
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();

        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();

        Map<String, String> map;
        try {
            // Matching on the parent's local id works before the practice record has a server id,
            // which is the case for unsynced records.
            String sql = "select * from ts_test_record where practice_record_localid = " + local_id;
            Cursor cursor = db.rawQuery(sql, null);

            try {
                // The cursor starts before the first row, so moveToNext alone walks every row and
                // ends the loop at once on an empty result.
                while (cursor.moveToNext()) {
                    map = new HashMap<String, String>();
                    map.put("id", cursor.getInt(cursor.getColumnIndex("id")) + "");
                    map.put("practice_record_localid", cursor.getInt(cursor.getColumnIndex("practice_record_localid")) + "");
                    map.put("practice_record_id", cursor.getInt(cursor.getColumnIndex("practice_record_id")) + "");
                    map.put("test_type", cursor.getInt(cursor.getColumnIndex("test_type")) + "");
                    map.put("qstype", cursor.getInt(cursor.getColumnIndex("qstype")) + "");
                    map.put("item_order", cursor.getInt(cursor.getColumnIndex("item_order")) + "");
                    map.put("qsnum", cursor.getInt(cursor.getColumnIndex("qsnum")) + "");
                    map.put("test_id", cursor.getString(cursor.getColumnIndex("test_id")));
                    map.put("answer", cursor.getString(cursor.getColumnIndex("answer")));
                    map.put("score", cursor.getFloat(cursor.getColumnIndex("score")) + "");
                    map.put("ascore", cursor.getFloat(cursor.getColumnIndex("ascore")) + "");
                    map.put("comment", cursor.getString(cursor.getColumnIndex("comment")));
                    map.put("Mp3", cursor.getString(cursor.getColumnIndex("Mp3")));
                    // user_id is read as a string here, while the numeric columns above are
                    // converted by appending an empty string.
                    map.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
                    map.put("localid", cursor.getInt(cursor.getColumnIndex("localid")) + "");

                    records.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }
}
