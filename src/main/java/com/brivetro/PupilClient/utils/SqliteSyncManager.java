/*
 * Applies server-published data changes to the app's local SQLite databases. checkUpdate posts the
 * last applied release id from buildUpdateRequest, decrypts the reply and passes its data beans to
 * syncRecords. For each record, syncRecords picks a database, reads the target table's columns,
 * and inserts or updates each row through saveRecord depending on whether its key already exists.
 * The highest release id seen is kept in maxReleaseId and written to shared preferences only after
 * syncRecords returns, so buildUpdateRequest must run first to seed it. The stored id is keyed by
 * app version name, so a new app version starts again from release 0.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.SQLiteDataBaseRemoteBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SqliteSyncManager extends JsonUtils {
    /**
     * Holds the last applied release id, stored separately for each app version.
     */
    private final SharedPrefsHelper prefStore;
    /**
     * Seeded from the stored id in buildUpdateRequest and raised in syncRecords; its final value
     * is what checkUpdate saves.
     */
    private int maxReleaseId;

    public SqliteSyncManager(Context context) {
        super(context);
        this.prefStore = new SharedPrefsHelper(context);
    }

    /**
     * Writes one row using only the columns in fieldNames for which the record has a non-null
     * value. Fields absent from the table are never written, and columns absent from the record
     * keep their existing or default values. Values are cast to String. For a record {id:"3",
     * name:"a"} with columns [id, name, age], an update becomes "update t set id =?,name =? where
     * id=?" with args [3, a, 3], and an insert becomes "insert into t(id,name) values (?,?)".
     */
    private void saveRecord(boolean isUpdate, Map<String, Object> record, List<String> fieldNames,
                            SQLiteDatabase targetDb, String tableName, String keyField) {
        StringBuilder fieldBuilder = new StringBuilder();
        StringBuilder paramBuilder = new StringBuilder();
        List<String> params = new ArrayList<>();

        for (int i = 0; i < fieldNames.size(); i++) {
            String fieldName = fieldNames.get(i);
            if (TextUtils.isEmpty(fieldName)) continue;
            String value = (String) record.get(fieldName);
            if (value == null) continue;

            params.add(value);
            if (isUpdate) {
                fieldBuilder.append(fieldName + " =?,");
            } else {
                fieldBuilder.append(fieldName + ",");
                paramBuilder.append("?,");
            }
        }

        String columns = fieldBuilder.toString();
        // Drops the trailing comma left by the loop.
        if (columns.length() > 0) columns = columns.substring(0, columns.length() - 1);
        String sql;
        if (isUpdate) {
            sql = "update " + tableName + " set " + columns + " where " + keyField + "=?";
        } else {
            String values = paramBuilder.toString();
            if (values.length() > 0) values = values.substring(0, values.length() - 1);
            sql = "insert into " + tableName + "(" + columns + ") values (" + values + ")";
        }
        // If no column matched, no statement runs at all, so an empty insert or update is never
        // attempted.
        if (params.size() > 0) {
            if (isUpdate) {
                // the key value is bound as the last argument of the update
                params.add((String) record.get(keyField));
            }
            targetDb.execSQL(sql, params.toArray(new String[0]));
        }
    }

    private List<String> queryColumnNames(String tableName, SQLiteDatabase database) {
        List<String> columns = new ArrayList<>();
        if (database != null && !TextUtils.isEmpty(tableName)) {
            try {
                // The lookup in sqlite_master compares names with collate nocase, so a table name
                // from the server matches regardless of case.
                if (!tableExists(tableName, database)) {
                    return columns;
                }
                String sql = "pragma table_info(" + tableName + ")";
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    columns.add(name);
                }
                cursor.close();
            } catch (Exception ignored) {
            }
        }
        return columns;
    }

    private boolean tableExists(String tableName, SQLiteDatabase database) {
        Cursor cursor = database.rawQuery(
                "select name from sqlite_master where type = 'table' and name = ? collate nocase",
                new String[]{tableName});
        try {
            // True when at least one row in sqlite_master matches; the cursor is closed in finally
            // even if moveToFirst throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Compares case-insensitively, so a server key of "ID" matches a column "id"; null entries are
     * skipped.
     */
    private boolean isColumnName(List<String> columns, String name) {
        for (String column : columns) {
            if (column != null && column.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to "0" when nothing has been stored under the current app version's key.
     */
    private String getStoredReleaseId() {
        String releaseId = prefStore.getString2(buildReleaseKey());
        if (TextUtils.isEmpty(releaseId)) {
            releaseId = "0";
        }
        return releaseId;
    }

    private String buildReleaseKey() {
        return "releaseId_" + MyApplication.getInstance().getAppVersionName();
    }

    /**
     * Reports whether any row has keyField equal to keyValue. An empty table or key name, a null
     * database or a failing query all yield false, which makes syncRecords choose an insert.
     */
    private boolean recordExists(String tableName, SQLiteDatabase database, String keyField, String keyValue) {
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(keyField) || database == null) {
            return false;
        }
        String sql = "select * from " + tableName + " where " + keyField + "=?";
        boolean exists = false;
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{keyValue});
            while (cursor.moveToNext()) {
                exists = true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return exists;
    }

    private void saveReleaseId(String releaseId) {
        prefStore.putString2(buildReleaseKey(), releaseId);
    }

    /**
     * Walks releases and their records in the order received. maxReleaseId is raised before a
     * release's records are checked, so it advances even for releases whose records are all
     * skipped. A non-numeric release id throws NumberFormatException, which stops the walk and is
     * caught in checkUpdate without saving the id.
     */
    private void syncRecords(List<SQLiteDataBaseRemoteBean.DataBean> dataBeans) {
        SQLiteDatabase sqLiteDatabase = MyApplication.getInstance().getDatabase();
        SQLiteDatabase readableDatabase = MyApplication.getInstance().getWritableDatabase();
        List<String> records = new ArrayList<>();
        List<Map<String, Object>> dataList = new ArrayList<>();

        if (dataBeans == null || dataBeans.size() <= 0) return;
        for (int i = 0; i < dataBeans.size(); i++) {
            int releaseId = Integer.parseInt(dataBeans.get(i).getReleaseId());
            if (releaseId > maxReleaseId) {
                maxReleaseId = releaseId;
            }
            List<SQLiteDataBaseRemoteBean.DataBean.RecordBean> recordBeans = dataBeans.get(i).getRecord();
            if (recordBeans == null || recordBeans.size() <= 0) continue;
            for (int j = 0; j < recordBeans.size(); j++) {
                String mainKey = recordBeans.get(j).getMainKey();
                String tableName = recordBeans.get(j).getTableName();
                String dbType = recordBeans.get(j).getDbType();
                // Records missing a key, a table name or a database type are skipped.
                if (TextUtils.isEmpty(mainKey) || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(dbType)) continue;

                // "1" and "2" select one of the two local databases
                SQLiteDatabase targetDb = null;
                // Any dbType other than "1" or "2" leaves targetDb null, so queryColumnNames
                // returns an empty list and the record is skipped.
                if (!TextUtils.isEmpty(dbType)) {
                    if (dbType.equals("1")) {
                        targetDb = sqLiteDatabase;
                    } else if (dbType.equals("2")) {
                        targetDb = readableDatabase;
                    }
                }

                records.clear();
                records = queryColumnNames(tableName, targetDb);
                // A record is applied only if its table exists in the chosen database and has the
                // key column.
                if (records.size() <= 0 || !isColumnName(records, mainKey)) continue;

                if (dataList != null) {
                    dataList.clear();
                }
                dataList = recordBeans.get(j).getData();
                if (dataList == null || dataList.size() <= 0) continue;

                // Each row is an upsert: an existing key turns it into an update, otherwise it
                // becomes an insert. The table's full column list filters which fields are
                // written.
                for (int k = 0; k < dataList.size(); k++) {
                    Map<String, Object> map = dataList.get(k);
                    String keyValue = (String) map.get(mainKey);
                    boolean exists = recordExists(tableName, targetDb, mainKey, keyValue);
                    saveRecord(exists, map, records, targetDb, tableName, mainKey);
                }
            }
        }
    }

    /**
     * Resets maxReleaseId to the stored release id and builds the request body with the app
     * version name, a fixed app_id of "1" and that release id. It must be called before
     * syncRecords, which raises maxReleaseId from this starting point.
     */
    public Map<String, Object> buildUpdateRequest() {
        String appVersionName = MyApplication.getInstance().getAppVersionName();
        String storedReleaseId = getStoredReleaseId();
        if (TextUtils.isEmpty(storedReleaseId)) {
            storedReleaseId = "0";
        }
        maxReleaseId = Integer.parseInt(storedReleaseId);

        JSONObject data = new JSONObject();
        try {
            data.put("version_id", appVersionName);
            data.put("app_id", "1");
            data.put("release_id", storedReleaseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(data.toString());
    }

    public void checkUpdate(SyncCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }

        Map<String, Object> requestMap = buildUpdateRequest();
        HttpUtils.post2(UrlString.GET_APP_DATA_UPDATE_RECORD(), requestMap, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isVolley) {
                super.onError(throwable, isVolley);
                if (callback != null) {
                    // Transport errors are reported with a fixed timeout message.
                    callback.onFailure("网络连接超时");
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    response = response.trim();
                    try {
                        JSONObject rootObj = new JSONObject(response);
                        String status = rootObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String encryptedInfo = rootObj.optString("info");
                                String decryptedInfo = CryptoUtils.decrypt(MyApplication.appName, encryptedInfo);
                                if (!TextUtils.isEmpty(decryptedInfo)) {
                                    decryptedInfo = decryptedInfo.trim();
                                    System.out.println("" + decryptedInfo);
                                    SQLiteDataBaseRemoteBean remoteBean = new Gson().fromJson(decryptedInfo, SQLiteDataBaseRemoteBean.class);
                                    // An exception while applying the data skips saving the
                                    // release id, so the next request sends the old id again;
                                    // onComplete still runs from finally.
                                    try {
                                        List<SQLiteDataBaseRemoteBean.DataBean> dataBeans = remoteBean.getData();
                                        syncRecords(dataBeans);
                                        saveReleaseId("" + maxReleaseId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }finally{
                                        if (callback != null) {
                                            callback.onComplete();
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure("数据库动态更新数据，后台返回数据为空");
                                    }
                                }
                            } else if ("0".equals(status)) {
                                String info = rootObj.optString("info");
                                if (callback != null) {
                                    callback.onFailure(info);
                                }
                            } else if (callback != null) {
                                callback.onFailure("");
                            }
                        } else if (callback != null) {
                            callback.onFailure("数据库动态更新数据，后台返回状态出错");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure("数据库动态更新数据，后台返回数据为空");
                }
            }
        });
    }

    public interface SyncCallback {
        void onComplete();
        void onFailure(String msg);
    }
}
