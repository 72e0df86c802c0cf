/*
 * Reads the current student's class ID from the local ts_class_user table through the
 * application's shared database handle.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;

public class ClassIdReader {

    private MyApplication app;
    // 数据库对象
    private SQLiteDatabase database;

    public ClassIdReader(Context context) {
        app = MyApplication.getInstance();
    }

    /**
     * 获取班级ID（多条记录时取最后一条）
     */
    public String getClassId() {
        database = app.getWritableDatabase();
        String classId = "";

        String statement = "SELECT class_id FROM ts_class_user  where user_id = " + MyApplication.getStudentId();
        Cursor cursor = database.rawQuery(statement, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    // Each row overwrites classId, so rows A then B yield B; no matching row or a
                    // read error leaves the initial empty string.
                    classId = cursor.getString(cursor.getColumnIndex("class_id"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return classId;
    }
}
