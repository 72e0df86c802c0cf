/*
 * Pulls incremental data for a numeric level from the server and writes it into the local SQLite
 * database. A public syncType method checks the network and starts background threads.
 * requestUpdateData then reads the last sync times for that level from ts_config and posts them,
 * and handleSyncResponse interprets the reply. A status "1" reply is decrypted into an
 * UpdateDataBean. applyUpdateData applies that bean's insert, update and delete maps to the
 * matching local tables, in one transaction together with the new sync times. While the server
 * reports UpdateEnded "0", another request follows with the times just saved. Results reach a
 * ResultCallback, except HTTP failures, which go to errorListener.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.UpdateDataBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 数据更新
 */

public class DataSyncManager extends BaseRequest {

    private static final String LOG_TAG = "com.brivetro.PupilClient.g.y";

    public DataSyncManager(Context context) {
        super(context);
    }

    /**
     * Receives the outcome of one sync chain. onMessage carries a readable error text. onStatus
     * gets 0 when a reply's ForceUpdate is "1", 1 when a status "0" reply has ForceUpdate "2", and
     * 2 once a batch has been written and the server reports no batches remain.
     */
    public interface ResultCallback {
        void onMessage(String message);
        void onStatus(int status);
    }

    /**
     * Callback for the syncType methods. Their adapters pass messages through unchanged and turn
     * every onStatus value, including the finished code 2, into onUpdateRequired.
     */
    public interface UpdateCallback {
        void onMessage(String message);
        void onUpdateRequired();
    }

    /**
     * Reports the result of applyUpdateData. onSuccess runs after the transaction is marked
     * successful but before it is ended. onFailure runs after an exception, when the batch rolls
     * back.
     */
    private interface TransactionCallback {
        void onSuccess();
        void onFailure();
    }

    /* 获取更新的id */
    private String joinIds(List<Map<String, Object>> rows) {
        // Joins each row's id with commas, e.g. ids 3, 7 and 12 give "3,7,12". An empty list gives
        // "", and a missing id is appended as the text "null". queryExistingIds splits this string
        // back into separate ids.
        StringBuilder idSql = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            idSql.append(rows.get(i).get("id"));
            if (i + 1 != rows.size()) {
                idSql.append(",");
            }
        }
        return idSql.toString();
    }

    /* 生成个数个问号 */
    private String buildPlaceholders(int count) {
        // Gives count question marks separated by commas, e.g. 3 gives "?,?,?" and 0 gives "", so
        // there is exactly one placeholder per bind argument.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < count; i++) {
            placeholders.append("?");
            if (i + 1 != count) {
                placeholders.append(",");
            }
        }
        return placeholders.toString();
    }

    /* 得到插入和更新数据库的列名 返回 ["column1,column2","column1=?,column2=?"] */
    private String[] buildColumnClauses(List<String> columns) {
        // Both strings keep the given column order, e.g. [id, name] gives "id,name" and
        // "id=?,name=?". That order must match the values array that upsertRows builds from the
        // same list. An empty list gives two empty strings.
        if (columns == null)
            return null;
        StringBuilder insertColumnSql = new StringBuilder();
        StringBuilder updateColumnSql = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            insertColumnSql.append(columns.get(i));
            updateColumnSql.append(columns.get(i));
            if ((i + 1) != columns.size()) {
                insertColumnSql.append(",");
                updateColumnSql.append("=?,");
            } else {
                updateColumnSql.append("=?");
            }
        }
        return new String[]{insertColumnSql.toString(), updateColumnSql.toString()};
    }

    /*得到数据库所有表*/
    private List<String> getTableNames(){
        // Lists every table in sqlite_master, sorted by name. applyUpdateData walks this list, so
        // server data is applied table by table in alphabetical order, and only under table names
        // that exist locally.
        List<String> tableNames = new ArrayList<>();
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        try {
            while (c.moveToNext()) {
                tableNames.add(c.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (c != null){
                c.close();
            }
        }
        return tableNames;
    }

    // 处理请求返回的状态值
    private void handleSyncResponse(String result, ResultCallback callback) {
        // Branches on the reply's status field. "0" carries a plain JSON info object that can only
        // signal a forced update. "1" carries encrypted data to apply. Any other status, or an
        // empty or unparsable reply, ends in an onMessage text.
        if (TextUtils.isEmpty(result)) {
            if (callback != null) {
                callback.onMessage("返回参数为空");
            }
            return;
        }
        try {
            // The reply is trimmed first, so whitespace around the JSON does not break parsing.
            JSONObject json = new JSONObject(result.trim());
            String status = json.optString("status");
            if (TextUtils.isEmpty(status)) {
                if (callback != null) {
                    callback.onMessage("服务器状态为空");
                }
                return;
            }
            if ("0".equals(status)) {
                String info = json.optString("info");
                if (!TextUtils.isEmpty(info)) {
                    JSONObject infoJson = new JSONObject(info);
                    // Only ForceUpdate "1" or "2" produces a callback; with any other value this
                    // reply ends without notifying the caller.
                    String forceUpdate = infoJson.optString("ForceUpdate");
                    if ("1".equals(forceUpdate)) {
                        if (callback != null) {
                            callback.onStatus(0);
                        }
                    }else if ("2".equals(forceUpdate)){
                        if (callback != null) {
                            callback.onStatus(1);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onMessage("服务器异常，请稍后重试");
                    }
                }
            } else if ("1".equals(status)) {
                String info = json.optString("info");
                try {
                    // Decrypted through CryptoUtils together with MyApplication.appName. If that
                    // throws, the failure message is sent, but the method does not return and goes
                    // on with info as it was.
                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onMessage("解密失败");
                    }
                }
                if (!TextUtils.isEmpty(info)) {
                    Gson gson = new Gson();
                    UpdateDataBean bean = gson.fromJson(info.trim(), UpdateDataBean.class);
                    final String updateEnded = bean.getUpdateEnded();
                    // A forced-update flag is reported before the data is written, and the batch
                    // is still applied afterwards.
                    if ("1".equals(bean.getForceUpdate())) {
                        if (callback != null) {
                            callback.onStatus(0);
                        }
                    }
                    // The level comes from the decoded bean rather than from the request, so the
                    // next round uses the server's level. applyUpdateData saves the times under
                    // "2" when that level is empty.
                    applyUpdateData(bean.getLevel(), bean, new TransactionCallback() {
                        @Override
                        public void onSuccess() {
                            // UpdateEnded "0" means more batches remain. The next request is built
                            // right here, inside onSuccess, so loadUpdateTimes runs on this thread
                            // while the transaction is still open and reads the times just saved.
                            // Any other value ends the chain with status 2.
                            if ("0".equals(updateEnded)) {
                                requestUpdateData(bean.getLevel(), callback);
                            } else {
                                if (callback != null) {
                                    callback.onStatus(2);
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (callback != null) {
                                callback.onMessage("数据库更新错误");
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onMessage("解密数据为空");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onMessage("服务器状态异常");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onMessage("json解析出错");
            }
        }
    }

    //----------------------------------------插入数据库开始--------------------------------------------

    /* 更新或者插入数据库 config表*/
     private void upsertConfig(List<Map<String, Object>> insertData) {
        // ts_config rows are matched by their describe text instead of by id. Each item either
        // updates the content of an existing describe or inserts a new pair. A null describe is
        // looked up as the text "null".
        if (insertData != null) {
            SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
            Log.i(LOG_TAG, "insert::" + "ts_config");
            for (int i = 0; i < insertData.size(); i++) {
                Map<String, Object> itemData = insertData.get(i);
                if (!recordExists("ts_config", "describe", String.valueOf(itemData.get("describe")))) {
                    db.execSQL("insert into ts_config(describe,content) values (?,?)", new Object[]{itemData.get("describe"), itemData.get("content")});
                } else {
                    db.execSQL("update ts_config SET content=? where describe = ? ",new Object[]{itemData.get("content"), itemData.get("describe")});
                }
            }
        }
    }


    //检测某值在当前表中存在不存在
    private boolean recordExists(String table, String columnName, String value) {
        // Returns true as soon as any row holds the value in the column; the value is bound as
        // text. An error while reading the cursor is printed and treated as not found.
        Cursor cursor = MyApplication.getInstance().getWritableDatabase().query(table, new String[]{columnName},  columnName + "=?", new String[]{value}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return false;
    }


    /*更新和插入某一表*/
    private void upsertRows(String tableName, List<Map<String, Object>> rows) {
        // Rows are matched by id. The ids already present are fetched in one query up front, then
        // each row is inserted if its id is absent and updated if it is present. Values come from
        // the row map for every local column except localid. A column the server omits is bound as
        // null, and map keys with no matching column are ignored.
        if (rows == null)
            return;
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        Log.i(LOG_TAG, "insert::" + tableName + ";" + " 数量::" + rows.size());
        String idSql = joinIds(rows);
        List<String> serverIds = queryExistingIds(tableName, idSql);
        List<String> columnNames = getColumnNames(tableName);
        String[] columnSql = buildColumnClauses(columnNames);// 得到插入和更新数据库的列名
        if (columnSql == null)
            return;
        String columnBindSql = buildPlaceholders(columnNames.size());// 生成问号和逗号（?,?,?,?）
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> rowData = rows.get(i);
            Object[] values = new Object[columnNames.size()];
            for (int j = 0; j < columnNames.size(); j++) {
                values[j] = rowData.get(columnNames.get(j));
            }
            // contains compares with equals against the String ids read back, so a row counts as
            // existing only when its map id is a String with the same text, e.g. "7".
            if (!serverIds.contains(rowData.get("id"))) {
                // For columns [id, name] this runs insert into t(id,name) values (?,?) with the
                // row's values in column order.
                db.execSQL("insert into " + tableName + "(" + columnSql[0].toString() + ") values (" + columnBindSql + ")",values);
            } else {
                // The update needs one more bind slot than there are columns. values fill the SET
                // placeholders in column order and the row id goes last. e.g. update t SET
                // id=?,name=? where id=? binds ["7","x","7"].
                Object[] bindArgs = new Object[values.length + 1];
                for (int j = 0; j < values.length; j++)
                    bindArgs[j] = values[j];
                bindArgs[(bindArgs.length - 1)] = rowData.get("id");
                db.execSQL("update " + tableName + " SET " + columnSql[1] + " where id=? ", bindArgs);
            }
        }
    }

    //---------------------------------------插入数据库结束--------------------------------------------------

    /* 发送更新请求 */
    private void postUpdateRequest(String url, Map<String, Object> params, final ResultCallback callback) {
        // Runs the parameters through buildParams from the base class, then posts them. A
        // non-empty reply goes to handleSyncResponse with the caller's callback. An empty reply or
        // a network error goes to onFailure with its code, so it reaches errorListener and not the
        // ResultCallback.
        HttpUtils.post2(url, buildParams(params), new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    handleSyncResponse(result, callback);
                } else {
                    DataSyncManager.this.onFailure(4358, "服务器未返回数据");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                DataSyncManager.this.onFailure(4354, "网络连接失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
               // Cancellation goes to onRequestCancelled, which does nothing here.
               DataSyncManager.this.onRequestCancelled();
            }
        });
    }

    /*保存更新的时间*/
    private void saveUpdateTimes(String level, String startupdateTime, String updateTime, String classUpdateTime, String configUpdateTime, String importantUpdateTime) {
        // Each time is stored under its key with the level appended, e.g. level "4" gives
        // last_update_time_4. important_update_time has no suffix, so all levels share it.
        // loadUpdateTimes reads back these same keys.
        saveConfigValue(startupdateTime, "start_update_time_" + level);
        saveConfigValue(updateTime, "last_update_time_" + level);
        saveConfigValue(classUpdateTime, "class_update_time_" + level);
        saveConfigValue(configUpdateTime, "config_update_time_" + level);
        saveConfigValue(importantUpdateTime, "important_update_time");
    }

    /*更新数据库步骤1*/
    private void requestUpdateData(String level, ResultCallback callback) {
        // Sends the five stored times for this level together with the student id. The array order
        // from loadUpdateTimes (last, class, config, start, important) must match the index picked
        // for each parameter here.
        String[] times = loadUpdateTimes(level);
        Log.i(LOG_TAG, "upDateResource: " + Thread.currentThread());
        Map<String, Object> params = new HashMap<>();
        params.put("userId", String.valueOf(MyApplication.getStudentId()));
        params.put("lastUpdateTime", times[0]);
        params.put("startUpdateTime", times[3]);// 开始更新
        params.put("classUpdateTime", times[1]);// 班级更新
        params.put("configUpdateTime", times[2]);// 更新config
        params.put("importantUpdateTime", times[4]);
        params.put("level", level);
        postUpdateRequest(UrlString.UP_DATA_USER(), params, callback);
    }

    /*查找数据库最后更新内容*/
    private String[] loadUpdateTimes(String level) {
        // Queries each key separately. If several rows share a describe, the loop keeps the last
        // one read, and a missing row leaves "". If a query itself throws, the outer catch returns
        // the array with its unfilled slots still null.
        String mUpdateTime = "";
        String classUpdateTime = "";
        String configUpdateTime = "";
        String startUpdateTime = "";
        String importantUpdateTime = "";
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        String[] berforeTimes = new String[5];
        Cursor cursor;
        try {
            cursor = db.rawQuery("select content FROM ts_config where describe = ?", new String[]{"last_update_time_" + level});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        mUpdateTime = cursor.getString(cursor.getColumnIndex("content"));
                        Log.d(LOG_TAG, "查：：last_update_time_" + level + "::" + mUpdateTime);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            cursor = db.rawQuery("select content FROM ts_config where describe = ?", new String[]{"start_update_time_" + level});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        startUpdateTime = cursor.getString(cursor.getColumnIndex("content"));
                        Log.d(LOG_TAG, "查：：start_update_time_" + level + "::" + startUpdateTime);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            cursor = db.rawQuery("select content FROM ts_config where describe = ?", new String[]{"config_update_time_" + level});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        configUpdateTime = cursor.getString(cursor.getColumnIndex("content"));
                        Log.d(LOG_TAG, "查：：config_update_time_" + level + "::" + configUpdateTime);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            cursor = db.rawQuery("select content FROM ts_config where describe = ?", new String[]{"class_update_time_" + level});
            try {
                if (cursor.moveToFirst()) {
                    do {
                        classUpdateTime = cursor.getString(cursor.getColumnIndex("content"));
                        Log.d(LOG_TAG, "查：：class_update_time_" + level + "::" + classUpdateTime);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Has no level suffix, matching how saveUpdateTimes stores this key.
            cursor = db.rawQuery("select content FROM ts_config where describe = 'important_update_time'", null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        importantUpdateTime = cursor.getString(cursor.getColumnIndex("content"));
                        Log.d(LOG_TAG, "查：：important_update_time::" + importantUpdateTime);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // getString returns null for a NULL content value, so each time is turned into ""
            // before it is sent.
            if (startUpdateTime == null) startUpdateTime = "";
            if (importantUpdateTime == null) importantUpdateTime = "";
            if (classUpdateTime == null) classUpdateTime = "";
            if (configUpdateTime == null) configUpdateTime = "";
            if (mUpdateTime == null) mUpdateTime = "";
            berforeTimes[0] = mUpdateTime;// last_update_time
            berforeTimes[1] = classUpdateTime;// class_update_time
            berforeTimes[2] = configUpdateTime;// config_update_time
            berforeTimes[3] = startUpdateTime;// start_update_time
            berforeTimes[4] = importantUpdateTime;// important_update_time
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return berforeTimes;
    }

    /*更新config表*/
    private void saveConfigValue(String value, String describe) {
        // Updates the content of an existing describe or inserts a new row. Exceptions are printed
        // and swallowed here, so a failed time save inside applyUpdateData never reaches that
        // method's catch and does not trigger onFailure.
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        Cursor cursor;
        try {
            cursor = db.query("ts_config", new String[]{"describe"}, "describe = ? ", new String[]{describe}, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    db.execSQL("update ts_config SET content=? where describe = ? ", new String[]{value, describe});
                    cursor.close();
                } else {
                    db.execSQL("insert into ts_config(content,describe) values (?,?)", new Object[]{value, describe});
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*插入或者更新或者删除数据*/
    private void applyUpdateData(String level, UpdateDataBean bean, final TransactionCallback callback) {
        // Applies one decoded batch in a single transaction. First it upserts the insert lists of
        // all local tables, then the update lists, then it runs the deletes. So a row that is both
        // updated and deleted in one batch ends up deleted. The new sync times are saved in the
        // same transaction, so they persist only if the batch commits.
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        db.beginTransaction();// 手动设置开始事务
        try {
            if (bean != null) {
                List<String> tableNames = getTableNames();// 获取数据库所有表
                // 整理insert
                Map<String, List<Map<String, Object>>> insertMap = bean.getInsert();
                // Tables named ts_config are keyed by describe; every other table is keyed by id.
                if (insertMap != null) {
                    for (int i = 0; i < tableNames.size(); i++) {
                        String tableName = tableNames.get(i);
                        List<Map<String, Object>> insertData = insertMap.get(tableName);
                        if (insertData != null) {
                            if ("ts_config".equals(tableName))
                                upsertConfig(insertData);
                            else
                                upsertRows(tableName, insertData);
                        }
                    }
                }
                // 整理update
                Map<String, List<Map<String, Object>>> updateMap = bean.getUpdate();
                // Tables with no entry in the update or delete map get null here, and the helpers
                // return without doing anything on null.
                if (updateMap != null) {
                    for (int i = 0; i < tableNames.size(); i++) {
                        String tableName = tableNames.get(i);
                        List<Map<String, Object>> update = updateMap.get(tableName);
                        if ("ts_config".equals(tableName))
                            upsertConfig(update);
                        else
                            upsertRows(tableName, update);
                    }
                }
                // 整理delete
                Map<String, List<Map<String, Object>>> deleteMap = bean.getDelete();
                if (deleteMap != null) {
                    for (int i = 0; i < tableNames.size(); i++) {
                        String tableName = tableNames.get(i);
                        List<Map<String, Object>> delete = deleteMap.get(tableName);
                        if ("ts_config".equals(tableName))
                            deleteConfig(delete);
                        else
                            deleteRows(tableName, delete);
                    }
                }
            }
            // An empty level falls back to "2", e.g. level "" stores the time under
            // last_update_time_2.
            saveUpdateTimes(TextUtils.isEmpty(level) ? "2" : level, bean.getStartUpdateTime(), bean.getLastUpdateTime(), bean.getClassUpdateTime(), bean.getConfigUpdateTime(), bean.getImportantUpdateTime());
            // Marked successful before the callback runs. The commit itself happens only in
            // endTransaction, after onSuccess returns. Any exception before this point rolls
            // back every insert, update, delete and saved time of this batch together.
            db.setTransactionSuccessful();// 设置事务处理成功,不设置会自动回滚不提交
            callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        } finally {
            db.endTransaction();
        }
    }

    /* 删除config*/
    private void deleteConfig(List<Map<String, Object>> delete) {
        // Deletes by describe text and skips entries whose describe is missing or empty. The cast
        // throws ClassCastException for a describe that is not a String, and applyUpdateData
        // catches that as a failed batch.
        if (delete != null) {
            SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
            for (int i = 0; i < delete.size(); i++) {
                String describe = (String) delete.get(i).get("describe");
                if (!TextUtils.isEmpty(describe)) {
                    db.delete("ts_config", "describe = ?", new String[]{describe});
                }
            }
        }
    }

    /* 删除某一表中出现的数据*/
    private void deleteRows(String tableName, List<Map<String, Object>> delList) {
        // Deletes all listed ids in one statement, e.g. ids 3 and 7 give delete from t where id in
        // (?,?) with both ids bound.
        if (delList != null) {
            SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
            Object[] ids = new Object[delList.size()];
            for (int i = 0; i < delList.size(); i++) {
                ids[i] = delList.get(i).get("id");
            }
            db.execSQL("delete from " + tableName + " where id in (" + buildPlaceholders(ids.length) + ")", ids);
        }
    }

    /*查询当前插入的id中已存在的id*/
    private List<String> queryExistingIds(String tableName, String idSql) {
        // Splits the joined ids back apart, keeping empty pieces, and binds each one into an IN
        // list, e.g. "3,7" queries id in (?,?) with ["3","7"]. Matching ids are read as integers
        // and returned as decimal text.
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        String[] ids = idSql.split(",", -1);
        String serverIdSql = "select id FROM " + tableName + " where id in (" + buildPlaceholders(ids.length) + ")";
        List<String> serverIds = new ArrayList<>();
        Cursor serverIdCursor = db.rawQuery(serverIdSql, ids);
        try {
            if (serverIdCursor.moveToFirst()) {
                do {
                    int id = serverIdCursor.getInt(serverIdCursor.getColumnIndex("id"));
                    serverIds.add(String.valueOf(id));
                } while (serverIdCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverIds;
    }

    /*得到表的列名（不含localid）*/
    private List<String> getColumnNames(String tableName) {
        ArrayList<String> columnNames = new ArrayList<>();
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        if (db == null || TextUtils.isEmpty(tableName)) {
            return columnNames;
        }
        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ")", null);
        try {
            while (cursor.moveToNext()) {
                String colName = cursor.getString(cursor.getColumnIndex("name"));
                if ("localid".equals(colName))
                    continue;
                columnNames.add(colName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columnNames;
    }


    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void onRequestSuccess(String content) {
    }


    @Override
    public void onFailure(int error_code, String reason) {
        // Forwards HTTP-level failures to errorListener when one is set. With none set the failure
        // is dropped, and the ResultCallback given to the sync is not told.
        if (errorListener != null) {
            errorListener.onError(error_code, reason);
        }
    }

    //------------------------------------以下为数据更新封装，以后更新数据直接调用-----------------------------------------

    public void syncTypeFour(final Context mContext, final UpdateCallback callback) {
        // Without a network, the message is delivered at once on the calling thread and no thread
        // is started. Otherwise the sync runs for level "4" away from the caller's thread.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            callback.onMessage("无法同步练习数据，请检查您的网络连接。0x0208");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncInBackground("4", new ResultCallback() {
                    @Override
                    public void onMessage(String message) {
                        if (callback != null) {
                            callback.onMessage(message);
                        }
                    }

                    @Override
                    public void onStatus(int status) {
                        // The status value is dropped: 0, 1 and 2 all become onUpdateRequired.
                        if (callback != null) {
                            callback.onUpdateRequired();
                        }
                    }
                });
            }
        }).start();
    }

    public void syncTypeTwentyTwo(final Context mContext, final UpdateCallback callback) {
        // Same flow as syncTypeFour, for level "22".
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            callback.onMessage("无法同步练习数据，请检查您的网络连接。0x0208");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncInBackground("22", new ResultCallback() {
                    @Override
                    public void onMessage(String message) {
                        if (callback != null) {
                            callback.onMessage(message);
                        }
                    }

                    @Override
                    public void onStatus(int status) {
                        if (callback != null) {
                            callback.onUpdateRequired();
                        }
                    }
                });
            }
        }).start();
    }

    public void syncTypeFive(final Context mContext, final UpdateCallback callback) {
        // Same flow as syncTypeFour, for level "5".
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            callback.onMessage("无法同步练习数据，请检查您的网络连接。0x0208");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncInBackground("5", new ResultCallback() {
                    @Override
                    public void onMessage(String message) {
                        if (callback != null) {
                            callback.onMessage(message);
                        }
                    }

                    @Override
                    public void onStatus(int status) {
                        if (callback != null) {
                            callback.onUpdateRequired();
                        }
                    }
                });
            }
        }).start();
    }

    public void syncTypeOne(final Context mContext, final UpdateCallback callback) {
        // Same flow as syncTypeFour, for level "1".
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            callback.onMessage("无法同步练习数据，请检查您的网络连接。0x0208");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncInBackground("1", new ResultCallback() {
                    @Override
                    public void onMessage(String message) {
                        if (callback != null) {
                            callback.onMessage(message);
                        }
                    }

                    @Override
                    public void onStatus(int status) {
                        if (callback != null) {
                            callback.onUpdateRequired();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Starts its own thread, so the callers above start one thread that in turn starts this one.
     * The HTTP reply and any database writes run on whatever thread HttpUtils delivers them.
     */
    public void syncInBackground(final String level, final ResultCallback callback) {
        // Returns at once; results arrive only through the callback or errorListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestUpdateData(level, callback);
            }
        }).start();
    }
}
