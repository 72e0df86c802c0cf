/*
 * Builds a TsConfig from the key/value table ts_config in the application's SQLite database.
 * loadConfig runs one query per key, matching the describe column against a fixed name and passing
 * the content column of each matching row to the matching TsConfig setter. Each read loop has its
 * own try/finally, so an error while reading one key's rows leaves only that field unset. An error
 * from rawQuery itself jumps to the outer catch and skips all later keys.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.TsConfig;

public class TsConfigReader {

	/**
	 * Assigned on each loadConfig call from the application's writable database; nothing outside
	 * that method reads it.
	 */
	private SQLiteDatabase database;
	public TsConfigReader(Context context) {
		MyApplication.getInstance().getDatabase();
		MyApplication.getInstance();
	}
	
	/**
	 * 读取配置
	 */
	public TsConfig loadConfig() {
		String strLastUpdateTime = null;
		// Returned even if every lookup fails, so any field that was never set keeps whatever
		// default TsConfig gives it.
		TsConfig config = new  TsConfig();
		try {
			// If opening the database throws, the outer catch prints the error and the still-empty
			// config is returned.
			database = MyApplication.getInstance().getWritableDatabase();
			Cursor cursor = null;
			// The key is a double-quoted literal; SQLite treats a double-quoted token that names
			// no column as a string, so describe is compared with the text last_update_time.
			cursor = database.rawQuery("select content FROM ts_config"+
					" where describe = \"last_update_time\"", null);
			try {
				// With no matching row the setter is never called; with several rows each is
				// applied in turn, so the last row returned wins.
				if (cursor.moveToFirst()) {
					do {
						strLastUpdateTime = cursor.getString(cursor.getColumnIndex("content"));
						config.setLast_update_time(strLastUpdateTime);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				// Runs on success and failure alike, so the cursor is closed before the variable
				// is reused for the next query.
				if (cursor != null) {
					cursor.close();
				}
			}
			String strStartUpdateTime = null;
			// Reset before the next rawQuery; if that call throws, control goes to the outer catch
			// and every remaining key is skipped.
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config"+
				"" +
					" where describe = \"start_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strStartUpdateTime  = cursor.getString(cursor.getColumnIndex("content"));
						config.setStart_update_time(strStartUpdateTime);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			String strConfigUpdateTime = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config"+
					" where describe = \"config_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strConfigUpdateTime  = cursor.getString(cursor.getColumnIndex("content"));
						config.setConfig_update_time(strConfigUpdateTime);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			String strClassUpdateTime = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config"+
					" where describe = \"class_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strClassUpdateTime  = cursor.getString(cursor.getColumnIndex("content"));
						config.setClass_update_time(strClassUpdateTime);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// 重要资源最后更新时间

			String strImportantUpdateTime = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config"+
					"" +
					" where describe = \"important_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strImportantUpdateTime  = cursor.getString(cursor.getColumnIndex("content"));
						config.setImportantUpdateTime(strImportantUpdateTime);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// Only this lookup prints its read errors; the other lookups ignore them.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}


			// 版本
			String strVersion = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config" +
					" where describe = \"version\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strVersion = cursor.getString(cursor.getColumnIndex("content"));
						config.setVersion(strVersion);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			String strResourceUpdateTime = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config" +
					" where describe = \"resource_update_time\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strResourceUpdateTime  = cursor.getString(cursor.getColumnIndex("content"));
						config.setResource_update_time(strResourceUpdateTime);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}


			// 是否展示账号
			String strShowAccount = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config" +
					" where describe = \"show_account\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strShowAccount  = cursor.getString(cursor.getColumnIndex("content"));
						config.setShow_account(strShowAccount);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			String strProvinceId = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config" +
					" where describe = \"province_id\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strProvinceId  = cursor.getString(cursor.getColumnIndex("content"));
						config.setProvince_id(strProvinceId);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			String strCityId = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config" +
					" where describe = \"city_id\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strCityId  = cursor.getString(cursor.getColumnIndex("content"));
						config.setCity_id(strCityId);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			String strZoneId = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config" +
					" where describe = \"zone_id\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strZoneId  = cursor.getString(cursor.getColumnIndex("content"));
						config.setZone_id(strZoneId);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			String strAppGroup = null;
			cursor = null;

			cursor = database.rawQuery("select content FROM ts_config" +
					" where describe = \"group\"", null);
			try {
				if (cursor.moveToFirst()) {
					do {
						strAppGroup  = cursor.getString(cursor.getColumnIndex("content"));
						config.setGroup(strAppGroup);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every key read before a failure has already been applied, so a partly filled config can
		// come back.
		return config;
	}
	
}
