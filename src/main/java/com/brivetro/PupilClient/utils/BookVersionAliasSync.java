/*
 * Downloads incremental changes for the book version alias table from the server and merges them
 * into the local SQLite table ts_book_version_alias. sync starts the chain. requestVersionAliases
 * reads the newest local updated_at through getLastUpdateTime, signs it into the POST body with
 * buildSyncParams, and on a status "1" reply decrypts the info field into a SyncVersionAliasBean.
 * saveVersionAliases then asks queryExistingIds which ids are already stored and inserts or
 * updates each row in one transaction. Failures return as a SyncListener code and message, and
 * sync hands them to its SyncCallback.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.SyncVersionAliasBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

 public class BookVersionAliasSync {

    private static final String LOG_TAG = "";

    /**
     * 从网络获取同步数据
     * @param context
     * @param callback
     */
    public void sync(Context context, final SyncCallback callback) {
        // Data is written before onSuccess is called, so the database write is already over when
        // the caller hears of it. A null callback is allowed, and the data is still saved.
        requestVersionAliases(context, new SyncListener() {
            @Override
            public void onDataReceived(SyncVersionAliasBean bean) {
                saveVersionAliases(bean);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailed(errorCode, message);
                }
            }
        });
    }

    /**
     * Reports the result of the request and the save together; onFailed passes on the SyncListener
     * code and the message, which may be empty.
     */
    public interface SyncCallback {
        void onSuccess();
        void onFailed(int errorCode, String message);
    }

    private void requestVersionAliases(Context context, final SyncListener listener) {
        // With no network, no request is sent and the listener gets LOCAL_ERROR at once, on the
        // calling thread.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailed(SyncListener.LOCAL_ERROR, "");
            }
            return;
        }
        String url = UrlString.SYNC_VERSION_ALIAS();

        // The newest stored updated_at tells the server where to resume; with an empty table it is
        // null, and the first sync sends a null update_date.
        String lastUpdate = getLastUpdateTime("ts_book_version_alias");
        Map<String, Object> logParams = buildSyncParams(lastUpdate);

        HttpUtils.post2(url,
                logParams,
                new CommonRequestCallback<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Every transport error is reported as NETWORK_CONNECT_TIME_OUT with the
                        // same timeout message, whatever its cause.
                        super.onError(ex, isOnCallback);
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(SyncListener.NETWORK_CONNECT_TIME_OUT, "网络连接超时");
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // An empty body counts as REQUEST_FAILED; whitespace around a JSON body is
                        // trimmed before parsing.
                        if (!TextUtils.isEmpty(result)) {
                            String response = result.trim();

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The reply is an envelope: status "1" means info holds the
                                // encrypted payload, and any other status means info holds the
                                // server's error text, which becomes the failure message.
                                String status = jsonObject.optString("status");
                                String info = jsonObject.optString("info");
                                if (!TextUtils.isEmpty(status)) {
                                    if ("1".equals(status)) {
                                        // 解密
                                        String syncStr = CryptoUtils.decrypt(MyApplication.appName,info );
                                        Log.i(LOG_TAG, "onSuccess: " + syncStr);
                                        // An empty decrypted string is reported as DATA_IS_EMPTY
                                        // and is not parsed.
                                        if (!TextUtils.isEmpty(syncStr)) {
                                                // 解析解密之后的数据，交给监听器储存

                                            SyncVersionAliasBean bean = new Gson().fromJson(syncStr.trim(), SyncVersionAliasBean.class);
                                            if (listener != null) {
                                                listener.onDataReceived(bean);
                                            }
                                        } else {
                                            if (listener != null) {
                                                listener.onFailed(SyncListener.DATA_IS_EMPTY, "");
                                            }
                                        }

                                    } else {
                                        // 获取数据失败
                                        if (listener != null) {
                                            listener.onFailed(SyncListener.REQUEST_FAILED, info);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // Malformed JSON and Gson parse errors end here as REQUEST_FAILED
                                // with an empty message, and so does any exception thrown out of
                                // the listener, since that call sits inside the same try.
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onFailed(SyncListener.REQUEST_FAILED, "");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailed(SyncListener.REQUEST_FAILED, "");
                            }
                        }
                    }
                });
    }

    /**
     * Links the HTTP reply to sync: onDataReceived gets the parsed bean, and onFailed gets one of
     * the int codes below.
     */
    public interface SyncListener {
        int NETWORK_CONNECT_TIME_OUT = 3;
        int REQUEST_FAILED = 2;
        int DATA_IS_EMPTY = 3;
        int LOCAL_ERROR = 1;

        void onDataReceived(SyncVersionAliasBean response);

        void onFailed(int errorCode, String message);
    }

    /**
     * 拼接Id参数
     *
     * @param ids
     * @return
     */
    private String joinIds( List<String> ids ){
        // A comma follows every id and the last character is then dropped, so ["5","7"] gives
        // "5,7," and then "5,7"; an empty list gives an empty string.
        StringBuilder bid = new StringBuilder();

        for(int i=0; i < ids.size(); i++){
            bid.append(ids.get(i));
            bid.append(",");
        }

        if(bid.length() > 0){
            return bid.substring(0, bid.length() - 1);
        }else{
            return bid.toString();
        }
    }

    /**
     * 查询idsStr中已存在于表里的Id
     *
     * @param tableName
     * @param idsStr
     * @return
     */
    private List<String> queryExistingIds( String tableName,  String idsStr ){
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        // The -1 limit keeps empty pieces, so there are always as many placeholders as bound
        // arguments; "4,9,12" gives three arguments and "in (?,?,?)".
        String[] idArgs = idsStr.split(",", -1);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String sql = "select id FROM " + tableName+" where id in (" + placeholders + ")";

        List<String> queryResult = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, idArgs);

        try {
            if(cursor.moveToFirst()){
                do{
                    // Ids are read as integers and turned back into decimal strings, so the
                    // caller's contains() check matches only ids sent in that plain form, such as
                    // "12".
                    int nid = cursor.getInt( cursor.getColumnIndex("id") );
                    queryResult.add(String.valueOf(nid));
                }while(cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return queryResult;
    }


    /**
     * 将版本集合保存起来
     * @param response
     */
    public void saveVersionAliases(SyncVersionAliasBean response) {

        // A missing response or version list writes nothing and reports no error.
        if (response == null || response.getVersions() == null) {
            return;
        }
        List<SyncVersionAliasBean.VersionsBean> versions = response.getVersions();

        // Duplicates are dropped only for the existence query; the write loop below still visits
        // every entry.
        List<String> ids = new ArrayList<>();
        // 收集去重后的ids
        for (int i = 0; i < versions.size(); i++) {
            String id = versions.get(i).getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        String bid = joinIds(ids);

        String table = "ts_book_version_alias";
        // 所有本地已存在的id列表
        List<String> queryIDs = queryExistingIds(table, bid);

        final SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        // The existence snapshot is taken before the transaction opens. All writes then commit
        // together, and any exception skips setTransactionSuccessful, so endTransaction rolls
        // every row back.
        db.beginTransaction();

        try {
            for (int i = 0; i < versions.size(); i ++) {
                SyncVersionAliasBean.VersionsBean bean = versions.get(i);
                // An id missing from the snapshot is inserted with all ten columns; a present id
                // has its other nine columns overwritten from the server, created_at included.
                if (!queryIDs.contains(bean.getId())) {
                    // 本地中不存在
                    db.execSQL("insert into ts_book_version_alias(id,province_id,city_id,zone_id,book_version_id,school_type,alias,status,created_at,updated_at) values (?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{bean.getId(),bean.getProvince_id(),bean.getCity_id(),bean.getZone_id(),bean.getBook_version_id(),bean.getSchool_type(),
                                    bean.getAlias(),bean.getStatus(),bean.getCreated_at(),bean.getUpdated_at()});
                } else {
                    db.execSQL("update ts_book_version_alias SET " +
                            "province_id=? ," +
                            "city_id=? ," +
                            "zone_id=? ," +
                            "book_version_id=? ," +
                            "school_type=? ," +
                            "alias=? ," +
                            "status=? ," +
                            "created_at=? ," +
                            "updated_at=? where id=? ",
                            new Object[]{bean.getProvince_id(),bean.getCity_id(),bean.getZone_id(),bean.getBook_version_id(),bean.getSchool_type(),
                                    bean.getAlias(),bean.getStatus(),bean.getCreated_at(),bean.getUpdated_at(),bean.getId()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


     /**
     * 构建同步参数
     *
     * @return Post请求参数
     */
    public Map<String, Object> buildSyncParams(String updateDate) {
        // 签名绑定参数
        JsonObject jsonObject = new JsonObject();
        try {
            // These four fields, as one JSON string, are what BaseRequest.buildSignedParams turns
            // into the POST parameters.
            jsonObject.addProperty("userId", MyApplication.getStudentId());
            jsonObject.addProperty("update_date", updateDate);
            jsonObject.addProperty("origin", "Android");
            jsonObject.addProperty("group", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BaseRequest.buildSignedParams(jsonObject.toString());

    }

    /**
     * 获取数据表的最后更新时间
     *
     * @return 程序记录的上次同步时间
     */
    public String getLastUpdateTime( String table) {
        final SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();

        // 在数据库中查找该表最后的修改时间

        String lastUpdateTime = null;
        // MAX over an empty table still returns one row holding NULL, so moveToNext succeeds and
        // getString gives null. The table name is concatenated into the SQL text.
        final Cursor cursor = db.rawQuery("SELECT MAX(updated_at) FROM " + table, null);
        try {
            if (cursor.moveToNext()) {
                String maxUpdateTime = cursor.getString(0);
                lastUpdateTime = maxUpdateTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lastUpdateTime;
    }






}
