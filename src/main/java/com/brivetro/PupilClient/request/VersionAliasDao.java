/*
 * Reads rows of ts_book_version_alias by id from the application's shared SQLite database. Both
 * methods return null when the query or a column read throws. When no row matches, queryAliasName
 * returns "" and queryAliasInfo returns a VersionAliasInfo with default field values.
 */
package com.brivetro.PupilClient.request;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.VersionAliasInfo;

public class VersionAliasDao {

	/**
	 * 通过id查询别名的名字
	 */
	public String queryAliasName(int id) {
		String ret = "";
		SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
		Cursor cursor;

		try {
			cursor = db.rawQuery("select alias FROM ts_book_version_alias where id= "
					+ id, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// Every matching row overwrites ret, so with duplicate ids the last row wins.
				do {
					ret = cursor.getString(cursor.getColumnIndex("alias"));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 通过id查询版本信息
	 */
	public VersionAliasInfo queryAliasInfo(int id) {
		SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
		Cursor cursor;
		// The object is created before the query, so an id without rows still yields a non-null
		// object whose fields keep their defaults.
		VersionAliasInfo aliasInfo = new VersionAliasInfo();

		try {
			cursor = db.rawQuery("select * FROM ts_book_version_alias where id= "
					+ id, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				do {
					aliasInfo.aliasName = cursor.getString(cursor
							.getColumnIndex("alias"));
					aliasInfo.aliasId = cursor.getInt(cursor.getColumnIndex("id"));
					aliasInfo.versionId = cursor.getInt(cursor
							.getColumnIndex("book_version_id"));
					aliasInfo.schoolType = cursor.getInt(cursor
							.getColumnIndex("school_type"));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			aliasInfo = null;
		} finally {
			// The cursor is closed on both the normal and the exception path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return aliasInfo;
	}
}
