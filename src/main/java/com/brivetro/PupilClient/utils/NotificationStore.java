/*
 * Stores notifications in a local SQLite table and reads one back by id as a
 * NotificationSimpleBean. One helper instance is shared per process and holds the application
 * context, so the context passed in is not kept.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivetro.PupilClient.entity.NotificationSimpleBean;

/**
 * 本地保存的通知，按 id 读取。
 */
public class NotificationStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "notification.db";
    private static NotificationStore instance;

    private NotificationStore(Context context) {
        // Schema version 1; onCreate builds the table the first time the database is opened.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    public static synchronized NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY, title TEXT, content TEXT, time TEXT, type INTEGER, is_new INTEGER)");
    }

    /**
     * There are no upgrade steps, so raising the version leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 没有该 id 的通知时返回 null。
     */
    public NotificationSimpleBean getNotification(int id) {
        // The id is the primary key, so at most one row matches. The id is passed as a bound
        // argument.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM notification WHERE id = ?", new String[]{String.valueOf(id)});
        NotificationSimpleBean bean = null;
        if (cursor.moveToFirst()) {
            bean = new NotificationSimpleBean();
            // The bean takes the requested id rather than reading the id column.
            bean.setId(id);
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setContentMessage(cursor.getString(cursor.getColumnIndex("content")));
            bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            bean.setIsNew(cursor.getInt(cursor.getColumnIndex("is_new")));
        }
        // The cursor is closed before returning, and an id with no row gives null.
        cursor.close();
        return bean;
    }
}
