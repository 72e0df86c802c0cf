/*
 * Reads the exam records of one practice from the local ts_practice_record table, newest
 * completion first, and turns them into ExamRecord objects. Only rows with practice_type '3' and a
 * matching practice_id are read, through the database handle from MyApplication. Each record keeps
 * the stored score together with either the raw ascore or a percentage label.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ExamRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ExamRecordQuery {
    private SQLiteDatabase db;
    public ExamRecordQuery(Context context) {

    }

    public List<ExamRecord> queryExamRecords(String id) {
        List<ExamRecord> recordList = new ArrayList<>();
        MyApplication application = MyApplication.getInstance();
        // The database is fetched on every call rather than in the constructor, which keeps
        // nothing.
        db = application.getWritableDatabase();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select ");
        sqlBuilder.append("localid,id,practice_id,complete_time,score,ascore,config");
        sqlBuilder.append(" from ts_practice_record where");
        sqlBuilder.append(" practice_type = '3' and practice_id = ? order by complete_time desc");
        String sql = sqlBuilder.toString();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ExamRecord record = new ExamRecord();
                int localId = cursor.getInt(cursor.getColumnIndex("localid"));
                record.setLocalId(localId);
                String recordId = cursor.getString(cursor.getColumnIndex("id"));
                record.setId(recordId);
                String practiceId = cursor.getString(cursor.getColumnIndex("practice_id"));
                record.setPractice_id(practiceId);
                String completeTime = cursor.getString(cursor.getColumnIndex("complete_time"));
                record.setComplete_time(completeTime);
                String config = cursor.getString(cursor.getColumnIndex("config"));
                record.setConfig(config);
                String score = cursor.getString(cursor.getColumnIndex("score"));
                String ascore = cursor.getString(cursor.getColumnIndex("ascore"));
                // An ascore of 100 means the score is already a percentage, and an ascore of 0
                // would make the division meaningless, so in both cases both values are stored
                // unchanged.
                if ("100".equals(ascore) || Double.valueOf(ascore) == 0) {
                    record.setScore(score);
                    record.setAscore(ascore);
                } else {
                    /**
                     * 计算百分制
                     */
                    Double ascoreDouble = Double.valueOf(score) / Double.valueOf(ascore);
                    // The ratio of score to ascore is rounded half up to two decimals, then
                    // scaled. Example: score 2 and ascore 3 give 0.6666…, scaled to 0.67, and
                    // times 100 about 67.0. Math.round removes the double's tiny error to give 67,
                    // stored as (百分制:67) in place of ascore.
                    BigDecimal b = new BigDecimal(ascoreDouble);
                    double percentScore = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100;

                    record.setScore(score);
                    record.setAscore("(百分制:" + (int) Math.round(percentScore) + ")");
                }
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recordList;
    }
}
