/*
 * Writes synced data into the app's local SQLite databases and builds the encrypted parameter map
 * for the resource-list request. Class-apply rows and test records go to the writable database
 * kept in db, while resource entries and each user's resource update time go to the database from
 * app.getDatabase(), kept in configDb. Each save method reports its outcome through a
 * SyncCallback, and three of them run their writes inside a transaction. Test records are copied
 * generically: the target table's own column list drives both the insert and the update
 * statements.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.JoinClassBean;
import com.brivetro.PupilClient.entity.LeaveClassBean;
import com.brivetro.PupilClient.entity.ResourceBean;
import com.brivetro.PupilClient.entity.TestsRecordByPracticeidsBean;
import com.brivetro.PupilClient.entity.TsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncDao {
	private static final String TAG = "com.brivetro.PupilClient.utils.q0";
	private MyApplication app;
	private SQLiteDatabase db;
	/**
	 * Only assigned inside saveResources; existsInConfigDb reads it.
	 */
	private SQLiteDatabase configDb;
	private Context context;
	/**
	 * Set, together with configReader, on every buildResourceListRequest call.
	 */
	private TsConfig config;
	TsConfigReader configReader;
	/**
	 * Stays null if reading the version name throws, and is then sent as null in the request
	 * parameters.
	 */
	private String productVersion;

	public DataSyncDao(Context context) {
		this.context = context;
		app = MyApplication.getInstance();
		// The save methods fetch the writable database again before use, so this value is only
		// what the private helpers fall back on.
		db = app.getWritableDatabase();
		try {
			productVersion = MyApplication.getInstance().getAppVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects only the given column where it equals the bound value and returns true on the first
	 * matching row; false for no match or when reading the cursor throws. The column name is
	 * concatenated into the selection, while the value is bound.
	 */
	public static boolean existsInAppDb(String tableName, String param, String value) {
		boolean isExist = false;
		Cursor xmlCursor = MyApplication.getInstance().getWritableDatabase().query(tableName, new String[] { param }, param + "=?",
				new String[] { value }, null, null, null);
		try {
			while (xmlCursor.moveToNext()) {
				isExist = true;
				xmlCursor.close();
				break;
			}
			xmlCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xmlCursor != null) {
				xmlCursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Returns the ids of the given table that occur in the comma-separated id list.
	 */
	private List<String> queryExistingIds(String tableName, String ids) {
		if (db == null) {
			db = app.getWritableDatabase();
		}
		// The limit of -1 keeps trailing empty parts, so every comma-separated part gets its own
		// placeholder; "5, 7" becomes ["5","7"] after trimming and yields "where id in (?,?)".
		String[] idArgs = ids.split(",", -1);
		for (int i = 0; i < idArgs.length; i++) {
			idArgs[i] = idArgs[i].trim();
		}
		String sql = "select id FROM " + tableName + " where id in (" + placeholders(idArgs.length) + ")";
		List<String> list = new ArrayList<>();
		Cursor cursor = db.rawQuery(sql, idArgs);

		try {
			if (cursor.moveToFirst()) {
				do {
					// Ids come back as strings, whatever the column's declared type.
					list.add(cursor.getString(cursor.getColumnIndex("id")));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Column names of the table, without the local "localid" column.
	 */
	private List<String> getTableColumns(String tableName) {
		List<String> columns = new ArrayList<>();
		if (db == null || TextUtils.isEmpty(tableName)) {
			return columns;
		}

		Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ")", null);
		try {
			while (cursor.moveToNext()) {
				String columnName = cursor.getString(cursor.getColumnIndex("name"));
				// Excluding localid means rows copied from sync data never supply a value for it.
				if (!"localid".equals(columnName)) {
					columns.add(columnName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return columns;
	}

	/**
	 * Rows with ids 5 and 7 give "5,7"; an empty list gives "", which queryExistingIds turns into
	 * a single placeholder bound to "".
	 */
	private String joinIds(List<Map<String, Object>> list) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			ids.append(list.get(i).get("id"));
			if (i + 1 != list.size()) {
				ids.append(",");
			}
		}
		return ids.toString();
	}

	/**
	 * Size 3 gives "?,?,?"; size 0 gives "".
	 */
	private String placeholders(int size) {
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < size; i++) {
			placeholders.append("?");
			if (i + 1 != size) {
				placeholders.append(",");
			}
		}
		return placeholders.toString();
	}

	/**
	 * Columns [a,b] give ["a,b", "a=?,b=?"]: index 0 is the insert column list and index 1 the
	 * update SET clause.
	 */
	private String[] buildColumnClauses(List<String> columns) {
		if (columns == null) {
			return null;
		}
		StringBuilder insertColumns = new StringBuilder();
		StringBuilder updateColumns = new StringBuilder();
		for (int i = 0; i < columns.size(); i++) {
			String column = columns.get(i);
			insertColumns.append(column);
			updateColumns.append(column);
			if (i + 1 != columns.size()) {
				insertColumns.append(",");
				updateColumns.append("=?,");
			} else {
				updateColumns.append("=?");
			}
		}
		return new String[] { insertColumns.toString(), updateColumns.toString() };
	}

	/**
	 * Inserts or updates each row map by its "id" value on db, inside whatever transaction the
	 * caller has open.
	 */
	private void upsertRows(String tableName, List<Map<String, Object>> rows) {
		if (rows == null) {
			return;
		}

		Log.i(TAG, "insert::" + tableName + "; 数量::" + rows.size());
		// Existing ids are read once before the loop, so each row's branch depends on the table's
		// state before this batch.
		List<String> existingIds = queryExistingIds(tableName, joinIds(rows).toString());
		List<String> columns = getTableColumns(tableName);
		String[] columnClauses = buildColumnClauses(columns);
		if (columnClauses == null) {
			return;
		}
		// One placeholder per column, matching the length of bindArgs built below.
		String placeholders = placeholders(columns.size());

		for (int i = 0; i < rows.size(); i++) {
			Map<String, Object> row = rows.get(i);
			Object[] bindArgs = new Object[columns.size()];
			for (int j = 0; j < columns.size(); j++) {
				// A column absent from the row map is bound as null; map keys that are not table
				// columns are ignored.
				bindArgs[j] = row.get(columns.get(j));
			}

			if (!existingIds.contains(row.get("id"))) {
				String sql = "insert into " + tableName + "(" + columnClauses[0].toString() + ") values (" + placeholders + ")";
				db.execSQL(sql, bindArgs);
			} else {
				String sql = "update " + tableName + " SET " + columnClauses[1] + " where id=? ";
				Object[] updateArgs = new Object[bindArgs.length + 1];
				System.arraycopy(bindArgs, 0, updateArgs, 0, bindArgs.length);
				// The id is appended last to fill "where id=?" after all SET placeholders; columns
				// [id,score] for a row with id 7 and score 90 give args [7,90,7].
				updateArgs[updateArgs.length - 1] = row.get("id");
				db.execSQL(sql, updateArgs);
			}
		}
	}

	/**
	 * Packs the user, school type, version and last resource update time as JSON, then sends it
	 * encrypted alongside an MD5 of the plain JSON and fixed request flags.
	 */
	public Map<String, Object> buildResourceListRequest(String userId, String schoolType, String versionId, String resourceUpdateTime) {
		configReader = new TsConfigReader(context);
		// The config is reloaded on each call; its version goes out as recordVersion.
		config = configReader.loadConfig();
		String str = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("school_type", schoolType);
			jsonObject.put("version_id", versionId);
			jsonObject.put("resource_update_time", resourceUpdateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();
		Log.i(TAG, "GetResourceListMap: " + jsonStr);
		// The MD5 is taken over the plain JSON, not over the encrypted text.
		String md5 = Md5Utils.md5(jsonStr);
		try {
			// Encrypted with MyApplication.appName as the key; if this throws, str stays null.
			str = CryptoUtils.encrypt(MyApplication.appName, jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<String, Object> params = new HashMap<>();
		params.put("json", str);
		// jsonLength is the length of the encrypted string, not of the plain JSON.
		params.put("jsonLength", str.length());
		params.put("md5", md5);
		params.put("fileNum", 0);
		params.put("createTime", 0);
		params.put("recordVersion", config.getVersion());
		params.put("productVersion", productVersion);
		params.put("NotForceUpdate", "0");
		params.put("SpecialVersion", "0");
		params.put("origin", "Android");
		params.put("requestType", "GET");
		return params;
	}

	/**
	 * The save methods call these synchronously on the calling thread; saveResources with a null
	 * bean calls neither.
	 */
	public interface SyncCallback {
		void onSuccess();

		void onFailure();
	}

	/**
	 * Inserts or updates each class-apply row by id inside one transaction; a null bean commits an
	 * empty transaction and still reports success.
	 */
	public void saveJoinClasses(JoinClassBean joinClassBean, SyncCallback callback) {
		db = app.getWritableDatabase();

		db.beginTransaction();
		try {
			if (joinClassBean != null) {
				List<JoinClassBean.TsClassApplyBean> ts_class_apply = joinClassBean.getTs_class_apply();

				for (int i = 0; i < ts_class_apply.size(); i++) {
					JoinClassBean.TsClassApplyBean ts_classApplyBean = ts_class_apply.get(i);
					// existsInAppDb reads the same writable database, so it sees rows written
					// earlier in this transaction.
					if (existsInAppDb("ts_class_apply", "id", String.valueOf(ts_classApplyBean.getId()))) {
						db.execSQL("update ts_class_apply SET class_id=? ,teacher_id=? ,user_id=? ,apply_time=? ,status=? ,temp1=? ,temp2=? ,temp3=? where id=? ", new Object[] {
								ts_classApplyBean.getClass_id(), ts_classApplyBean.getTeacher_id(), ts_classApplyBean.getUser_id(), ts_classApplyBean.getApply_time(),
								ts_classApplyBean.getStatus(), ts_classApplyBean.getTemp1(), ts_classApplyBean.getTemp2(), ts_classApplyBean.getTemp3(), ts_classApplyBean.getId() });
					} else {
						db.execSQL(
								"insert into ts_class_apply(id, class_id, teacher_id, user_id, apply_time, status, temp1, temp2,temp3) values (?,?,?,?,?,?,?,?,?)",
								new Object[] { ts_classApplyBean.getId(), ts_classApplyBean.getClass_id(), ts_classApplyBean.getTeacher_id(), ts_classApplyBean.getUser_id(),
										ts_classApplyBean.getApply_time(), ts_classApplyBean.getStatus(), ts_classApplyBean.getTemp1(), ts_classApplyBean.getTemp2(),
										ts_classApplyBean.getTemp3() });
					}
				}
			}
			// Marked successful before the callback, but the commit itself happens in
			// endTransaction after onSuccess returns.
			db.setTransactionSuccessful();

			callback.onSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			// The transaction is not marked successful, so endTransaction rolls back every row
			// written in this call.
			callback.onFailure();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Same upsert as saveJoinClasses but without a transaction: each statement commits on its own,
	 * so a failure partway leaves earlier rows written while onFailure is reported.
	 */
	public void saveLeaveClasses(LeaveClassBean leaveClassBean, SyncCallback callback) {
		db = app.getWritableDatabase();
		try {
			if (leaveClassBean != null) {
				List<LeaveClassBean.TsClassApplyBean> ts_class_apply = leaveClassBean.getTs_class_apply();
				for (int i = 0; i < ts_class_apply.size(); i++) {
					LeaveClassBean.TsClassApplyBean ts_classApplyBean = ts_class_apply.get(i);
					if (existsInAppDb("ts_class_apply", "id", String.valueOf(ts_classApplyBean.getId()))) {
						db.execSQL("update ts_class_apply SET class_id=? ,teacher_id=? ,user_id=? ,apply_time=? ,status=? ,temp1=? ,temp2=? ,temp3=? where id=? ", new Object[] {
								ts_classApplyBean.getClass_id(), ts_classApplyBean.getTeacher_id(), ts_classApplyBean.getUser_id(), ts_classApplyBean.getApply_time(),
								ts_classApplyBean.getStatus(), ts_classApplyBean.getTemp1(), ts_classApplyBean.getTemp2(), ts_classApplyBean.getTemp3(), ts_classApplyBean.getId() });
					} else {
						db.execSQL(
								"insert into ts_class_apply(id, class_id, teacher_id, user_id, apply_time, status, temp1, temp2,temp3) values (?,?,?,?,?,?,?,?,?)",
								new Object[] { ts_classApplyBean.getId(), ts_classApplyBean.getClass_id(), ts_classApplyBean.getTeacher_id(), ts_classApplyBean.getUser_id(),
										ts_classApplyBean.getApply_time(), ts_classApplyBean.getStatus(), ts_classApplyBean.getTemp1(), ts_classApplyBean.getTemp2(),
										ts_classApplyBean.getTemp3() });
					}
				}
			}
			callback.onSuccess();
		} catch (Exception e) {
			callback.onFailure();
			e.printStackTrace();
		}
	}

	/**
	 * Sets status to 0 on every apply row for this user and teacher pair; matching no rows still
	 * counts as success.
	 */
	public void resetApplyStatus(String userId, String teacherId, SyncCallback callback) {
		db = app.getWritableDatabase();
		try {
			db.execSQL("update ts_class_apply SET status=0 where user_id =? and teacher_id=?", new Object[] { userId, teacherId });
			callback.onSuccess();
		} catch (Exception e) {
			callback.onFailure();
			e.printStackTrace();
		}
	}

	/**
	 * Reads configDb, which is only assigned in saveResources, so that method must have run on
	 * this instance first.
	 */
	public boolean existsInConfigDb(String tableName, String param, String value) {
		boolean isExist = false;
		Cursor xmlCursor = configDb.query(tableName, new String[] { param }, param + "=?", new String[] { value }, null, null, null);
		try {
			while (xmlCursor.moveToNext()) {
				isExist = true;
				xmlCursor.close();
				break;
			}
			xmlCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xmlCursor != null) {
				xmlCursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Stores the user's resource update time, adds new resources and upserts changed ones in one
	 * transaction; a null bean writes nothing and triggers no callback.
	 */
	public void saveResources(ResourceBean resourceBean, String userId, SyncCallback callback) {
		if (resourceBean != null) {
			configDb = app.getDatabase();

			configDb.beginTransaction();
			try {
				// The key is per user, e.g. user "42" gives "42_resource_update_time".
				Cursor cursor = configDb.query("ts_config", new String[] { "describe" }, "describe = ? ", new String[] { userId + "_resource_update_time" }, null, null, null);
				try {
					// Errors here are caught by the inner catch, so a failed update-time write
					// does not stop the resource writes or the commit.
					if (cursor.moveToNext()) {
						configDb.execSQL("update ts_config SET content=? where describe = ? ",
								new String[] { resourceBean.getResource_update_time(), userId + "_resource_update_time" });
						cursor.close();
					} else {
						configDb.execSQL("insert into ts_config(content,describe) values (?,?)", new Object[] { resourceBean.getResource_update_time(), userId + "_resource_update_time" });
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				List<ResourceBean.insertBean> insert = resourceBean.getInsert();
				if (insert != null) {
					for (int i = 0; i < insert.size(); i++) {
						ResourceBean.insertBean insertBean = insert.get(i);
						// Insert entries only add ids not yet present; an existing row is left
						// unchanged.
						if (!existsInConfigDb("ts_resource", "id", String.valueOf(insertBean.getId()))) {
							configDb.execSQL(
									"insert into ts_resource(id,package_type,school_type,real_grade_id,version_id, grade_id, unit_id, zip_size,unzip_size,url,type,create_time,download_status,zip_status) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { insertBean.getId(), insertBean.getPackage_type(), insertBean.getSchool_type(), insertBean.getReal_grade_id(),
											insertBean.getVersion_id(), insertBean.getGrade_id(), insertBean.getUnit_id(), insertBean.getZip_size(), insertBean.getUnzip_size(),
											insertBean.getUrl(), insertBean.getType(), insertBean.getCreate_time(), insertBean.getDownload_status(), insertBean.getZip_status() });
						}
					}
				}

				List<ResourceBean.updateBean> update = resourceBean.getUpdate();
				if (update != null) {
					for (int i = 0; i < update.size(); i++) {
						ResourceBean.updateBean updateBean = update.get(i);
						if (existsInConfigDb("ts_resource", "id", String.valueOf(updateBean.getId()))) {
							// Updates leave download_status and zip_status as they are; only the
							// insert branch sets them.
							configDb.execSQL(
									"update ts_resource SET package_type=? ,school_type=? ,real_grade_id=? ,version_id=? ,grade_id=? ,unit_id=? ,zip_size=? ,unzip_size=? ,url=? ,type=? ,create_time=? where id=? ",
									new Object[] { updateBean.getPackage_type(), updateBean.getSchool_type(), updateBean.getReal_grade_id(), updateBean.getVersion_id(), updateBean.getGrade_id(),
											updateBean.getUnit_id(), updateBean.getZip_size(), updateBean.getUnzip_size(), updateBean.getUrl(), updateBean.getType(), updateBean.getCreate_time(),
											updateBean.getId() });
						} else {
							configDb.execSQL(
									"insert into ts_resource(id, package_type, school_type, real_grade_id, version_id, grade_id, unit_id, zip_size,unzip_size,url,type,create_time,download_status,zip_status) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[] { updateBean.getId(), updateBean.getPackage_type(), updateBean.getSchool_type(), updateBean.getReal_grade_id(), updateBean.getVersion_id(),
											updateBean.getGrade_id(), updateBean.getUnit_id(), updateBean.getZip_size(), updateBean.getUnzip_size(), updateBean.getUrl(),
											updateBean.getType(), updateBean.getCreate_time(), updateBean.getDownload_status(), updateBean.getZip_status() });
						}
					}
				}
				// Reached only if every resource write succeeded, so any thrown error rolls back
				// the update time and all resource rows together.
				configDb.setTransactionSuccessful();

				callback.onSuccess();
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailure();
			} finally {
				configDb.endTransaction();
			}
		}
	}

	/**
	 * Upserts the test-record rows in one transaction; a null bean or an empty list reports
	 * failure and returns, and the finally block then ends the transaction without committing.
	 */
	public void saveTestRecords(TestsRecordByPracticeidsBean testRecordByPracticeidsBean, SyncCallback callback) {
		db = MyApplication.getInstance().getWritableDatabase();

		db.beginTransaction();
		try {
			if (testRecordByPracticeidsBean != null) {
				List<Map<String, Object>> ts_test_record_list = testRecordByPracticeidsBean.getTs_test_record();
				if (ts_test_record_list != null && ts_test_record_list.size() > 0) {
					// upsertRows writes through db, the same connection that holds the transaction
					// begun above.
					upsertRows("ts_test_record", ts_test_record_list);
				} else {
					callback.onFailure();
					return;
				}
			} else {
				callback.onFailure();
				return;
			}
			db.setTransactionSuccessful();

			callback.onSuccess();
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure();
		} finally {
			db.endTransaction();
		}
	}
}
