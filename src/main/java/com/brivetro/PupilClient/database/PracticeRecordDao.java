/*
 * Reads local practice records from ts_practice_record through MyApplication's writable database.
 * It answers whether a practice has a real submission, lists a user's records for a practice
 * ordered by complete_time descending, and fetches one record's id and submit time by local id.
 * Each method catches exceptions and logs them instead of throwing. In that case it returns false,
 * a possibly partial list, or a partly filled record.
 */
package com.brivetro.PupilClient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.HomeworkRecord;
import com.brivetro.PupilClient.utils.AppStartup;

import java.util.ArrayList;
import java.util.List;

public class PracticeRecordDao {
    private SQLiteDatabase database;
    private MyApplication app;

    /**
     * The application singleton is fetched once and reused by every query. The AppStartup instance
     * is not stored; only its construction runs.
     */
    public PracticeRecordDao(Context context) {
        app = MyApplication.getInstance();
        new AppStartup(context);
    }

    /**
     * Scans every record of the practice and returns true at the first one that looks really
     * submitted. Any exception is logged and gives false.
     */
    public boolean hasSubmitted(int practiceId) {
        database = app.getWritableDatabase();
        String sql = "select submit_time,id from ts_practice_record where practice_id = " + practiceId;

        try {
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String submitTime = cursor.getString(cursor.getColumnIndex("submit_time"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));

                Log.d("info", "time11111111111111111111111:" + submitTime);

                // A row counts only if submit_time is non-empty, differs from the epoch string
                // compared here, and id is positive. A row with a submit time but id 0 therefore
                // does not count.
                if (!TextUtils.isEmpty(submitTime)
                        && !"1970-01-01 00:00:00".equals(submitTime)
                        && id > 0) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("info", e.toString());
        }

        return false;
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails. If an exception
     * is thrown midway, the records mapped so far are kept.
     */
    public List<HomeworkRecord> getRecords(String practiceId, int userId) {
        List<HomeworkRecord> records = new ArrayList<>();
        database = app.getWritableDatabase();
        String sql = "select * from ts_practice_record where practice_id = ? and user_id = " + userId + " order by complete_time desc";
        try {
            // practiceId is bound through the selection argument for the single placeholder, while
            // userId is already part of the SQL string.
            Cursor cursor = database.rawQuery(sql, new String[]{practiceId});
            while (cursor.moveToNext()) {
                HomeworkRecord record = new HomeworkRecord();
                // localid is the local key that getRecordByLocalId searches on. id is a separate
                // column that hasSubmitted requires to be positive.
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
                record.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                record.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
                record.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
                record.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));
                records.add(record);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Always returns a non-null record, even when no row matches or an error occurs. Only id and
     * submit_time are filled, from the first matching row. Otherwise they keep HomeworkRecord's
     * defaults.
     */
    public HomeworkRecord getRecordByLocalId(String localId) {
        HomeworkRecord record = new HomeworkRecord();
        Log.d("info", "localId:" + localId);
        database = app.getWritableDatabase();
        try {
            String sql = "select * from ts_practice_record where localid = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{localId});
            if (cursor.moveToNext()) {
                record.setId(cursor.getInt(cursor.getColumnIndex("id")));
                record.setSubmit_time(cursor.getString(cursor.getColumnIndex("submit_time")));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("info", "获取上传记录异常:" + e.toString());
        }
        return record;
    }
}
