/*
 * Sends two kinds of POST requests to the server and turns the replies into beans for the caller.
 * Each request builds a JSON object of query fields, hashes the plain JSON with Md5Utils, encrypts
 * it with CryptoUtils keyed by MyApplication.appName, and sends it as form parameters next to
 * fixed metadata. buildRequestMap and buildEncryptedMap produce a map for one endpoint, while
 * applyParams writes the same fields straight into RequestParams for the other. On reply, the
 * xUtils callback parses the response and, when status is "1", decrypts "info" and maps it with
 * Gson before passing it to the caller's ResultCallback; error, cancel and finish events are
 * relayed unchanged.
 */
package com.brivetro.PupilClient.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.MainTypeMessage;
import com.brivetro.PupilClient.entity.SixMessageBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PupilApi {
    private String productVersion;
    public PupilApi() {

    }

    /**
     * Typed counterpart of the xUtils callback: onSuccess receives the parsed bean instead of the
     * raw response string.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onError(Throwable ex, boolean isOnCallback);
        void onCancelled(Callback.CancelledException cex);
        void onFinished();
    }

    /**
     * Renames the arguments to the server's field names (id to versionId, grade to gradeId, unit
     * to units, key to indexs, cid to cids); a JSONException is only logged, and the request goes
     * ahead with the fields added so far.
     */
    private Map<String, Object> buildRequestMap(String userId, String id, String grade, String unit, String key, String cid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("versionId",id);
            jsonObject.put("gradeId",grade);
            jsonObject.put("units",unit);
            jsonObject.put("indexs",key);
            jsonObject.put("cids",cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        return buildEncryptedMap(json);
    }

    /**
     * md5 covers the plaintext JSON while json carries the encrypted text, and jsonLength is the
     * length of that encrypted text; fileNum and createTime are always sent as 0.
     */
    private Map<String, Object> buildEncryptedMap(String json) {
        Log.d("comdz","sjson====="+json);
        String md5 = Md5Utils.encode(json);
        String encryptedjson = null;
        try {
            encryptedjson = CryptoUtils.encrypt(MyApplication.appName, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("json", encryptedjson);
        map.put("jsonLength", encryptedjson.length());
        map.put("md5", md5);
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("productVersion", productVersion);
        map.put("origin", "Android");
        map.put("requestType", "Post");
        return map;
    }

    /**
     * Body fields come from buildRequestMap; the parsed reply reaches callback.onSuccess as a
     * SixMessageBean.
     */
    public void fetchBookClassAndGradeRank(String userId, String id, String grade, String unit, String key, String cid,final ResultCallback<SixMessageBean> callback) {
        Map<String, Object> map = buildRequestMap(userId,id,grade,unit,key,cid);
        RequestParams params = new RequestParams(UrlString.GET_BOOKCLASS_AND_GRADERANK());
        // buildRequestMap always returns a new map, so every entry is copied into the form
        // parameters.
        if(map != null){
            for(Map.Entry<String, Object> entry : map.entrySet()){
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // 设置超时时间
        params.setConnectTimeout(30 * 1000);
        // Both values are milliseconds: 30 * 1000 = 30000, that is, 30 seconds.
        params.setCacheMaxAge(30 * 1000); // 缓存有效期
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 解析JSON
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    // Only status "1" leads to onSuccess; any other status, or an exception while
                    // parsing, decrypting or mapping, is only logged, and this branch raises no
                    // onError for the caller.
                    if("1".equals(status)) {
                        String info = jsonObject.optString("info");
                        // trim drops surrounding whitespace from the decrypted text before Gson
                        // reads it.
                        String decrypt = CryptoUtils.decrypt(MyApplication.appName, info).trim();
                        SixMessageBean messageBean = new Gson().fromJson(decrypt, SixMessageBean.class);
                        callback.onSuccess(messageBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex,isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * Adds the same encrypted payload, hash, metadata, timeout and cache age as buildEncryptedMap,
     * but writes them straight into params and returns that same object.
     */
    private RequestParams applyParams(RequestParams params, String json) {
        String md5 = Md5Utils.encode(json);
        String encryptedjson = null;
        try {
            encryptedjson = CryptoUtils.encrypt(MyApplication.appName, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addParameter("json", encryptedjson);
        params.addParameter("jsonLength", encryptedjson.length());
        params.addParameter("md5", md5);
        params.addParameter("fileNum", 0);
        params.addParameter("createTime", 0);
        params.addParameter("productVersion", productVersion);
        params.addParameter("origin", "Android");
        params.addParameter("requestType", "Post");
        params.setConnectTimeout(30 * 1000);
        params.setCacheMaxAge(30 * 1000);
        return params;
    }

    /**
     * ptype and time_block go into the JSON as numbers, while version and grade go in as strings;
     * the reply is mapped to MainTypeMessage.
     */
    public void fetchPracticeMainTypes(String userId, int ptype, String id, String grade, int time_block, final ResultCallback<MainTypeMessage> callback) {
        // 1. 构建json字符串
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("ptype", ptype);   // ← 传 int 类型

            String versionToSend;
            // Example: with ptype 1 and id "12", version is sent as "0"; with ptype 2 and the same
            // id, "12" is sent.
            if (ptype == 1) {
                // ptype 为 1 时固定传“0”
                versionToSend = "0";
            } else {
                // 其他情况传入参 id
                versionToSend = id;
            }
            jsonObject.put("version", versionToSend);  // ← version 传 String 类型

            jsonObject.put("grade", grade);           // ← grade 传 String 类型
            jsonObject.put("time_block", time_block);   // ← time_block 传 int 类型
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();

        // 2. 构建加密参数
        RequestParams params = new RequestParams(UrlString.GET_PRACTICE_MAINTYPE_BY_BOOK_AND_TYPE());
        // The return value can be ignored because params is filled in place.
        applyParams(params, json);

        // 3. 发送POST请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 解析JSON
                try {
                    // Parses the reply the same way as fetchBookClassAndGradeRank: status "1",
                    // then decrypt "info", trim, and map with Gson.
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    if("1".equals(status)) {
                        String info = jsonObject.optString("info");
                        String decrypt = CryptoUtils.decrypt(MyApplication.appName, info).trim();
                        MainTypeMessage smallBooks = new Gson().fromJson(decrypt, MainTypeMessage.class);
                        callback.onSuccess(smallBooks);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex,isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }
}
