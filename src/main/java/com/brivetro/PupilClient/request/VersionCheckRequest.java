/*
 * Checks for an app update. checkVersion posts the student id, and post chooses how to wrap the
 * parameters by type, sends them with HttpUtils.post2 and decodes the reply itself. A reply with
 * status 1 has its info field decrypted with MyApplication.cryptoKey and is parsed by Gson into a
 * CheckVersionBean for the listener. Every other outcome reaches the listener's onFailure with a
 * numeric code. For types other than 1, encodeParams turns the map into JSON text, and
 * buildVersionParams encrypts it, adds its MD5 and fixed fields, and names the product by type.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.CheckVersionBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.Md5Utils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 版本校验
 */
public class VersionCheckRequest extends BaseRequest{
    private static final String TAG = VersionCheckRequest.class.getName();
    private VersionCheckListener listener;

    public VersionCheckRequest(Context context) {
        super(context);
    }

    public interface VersionCheckListener{
        void onVersionChecked(CheckVersionBean result);
        void onFailure(int resultCode, String errorMsg);
    }

    /**
     * Null or empty data returns null, which post reports as 4359. appName is set only for types 1
     * to 3; other types omit it. Through post this runs only for types other than 1, because type
     * 1 goes to buildParams.
     */
    public static Map<String, Object> buildVersionParams(int type, String data){
        if (TextUtils.isEmpty(data)){
            return null;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // The MD5 is taken over the plain JSON text, not the encrypted form.
        String md5 = Md5Utils.md5(data);

        String encData = null;
        //注意此处的加密使用appName
        try {
            encData = CryptoUtils.encrypt(MyApplication.getAppName(), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String version = "";
        try {
            // If the version name cannot be read, productVersion is sent as an empty string.
            version = MyApplication.getInstance().getAppVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("json", encData);
        map.put("jsonLength", encData.length());
        map.put("md5", md5);
        // These fields are always sent with the same constant values.
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("NotForceUpdate", "0");
        map.put("SpecialVersion", "0");
        map.put("productVersion", version);
        map.put("origin", "Android"); // 数据源
        map.put("requestType", "GET");
        if (type == 1) {
            map.put("appName", "tsStudyingPrimary");
        }else if (type == 2) {
            map.put("appName", "tsStudyingJunior");
        }else if (type == 3) {
            map.put("appName", "tsStudyingSenior");
        }
        return map;
    }

    /**
     * Each call replaces the listener, so only the latest caller hears the result.
     */
    public void checkVersion(int type, VersionCheckListener listener){
        this.listener = listener;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", MyApplication.getStudentId());
        params.put("origin", "Android");
        post(type, UrlString.CHECK_VERSION(), params);
    }

    public void post(int type, String url, Map<String, Object> params) {

        // When offline, the listener gets 4353 at once and no request is sent.
        if (!NetworkUtils.isNetworkConnected(context)){
            onFailure(4353, "无网络连接");
            return;
        }

        Map<String, Object> paramsToPost = null;

        if (type == 1){
            paramsToPost = buildParams(params);
        }else{
            paramsToPost = encodeParams(type, params);
        }

        // Null comes back for an empty map or empty encoded data, so nothing is sent.
        if (paramsToPost == null){
            onFailure(4359, "上传参数为空");
            return;
        }

        CommonRequestCallback<String> callback = new CommonRequestCallback<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)){
                    try {
                        JSONObject json = new JSONObject(result);
                        String status = json.optString("status");
                        // optString turns a numeric 1 into "1", so both "status":1 and
                        // "status":"1" count as success.
                        if ("1".equals(status)){
                            String dataString = json.optString("info");
                            if (TextUtils.isEmpty(dataString)){
                                onFailure(4358, "无返回参数");
                                return;
                            }
                            // The reply is decrypted with cryptoKey, not with the app name that
                            // encrypts the request. A decryption error falls to the generic catch
                            // and gives 4357.
                            String data = CryptoUtils.decrypt(MyApplication.cryptoKey, dataString.trim());
                            onRequestSuccess(data.trim());
                        }else if ("0".equals(status)){
                            String msg = json.optString("info");
                            onFailure(4355, msg);
                        }else{
                            onFailure(4355, "服务返回参数json解析错误");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        onFailure(4356, "服务返回参数json解析错误");
                    }catch (Exception e){
                        e.printStackTrace();
                        onFailure(4357, "服务返回参数解析错误");
                    }
                }else{
                    onFailure(4358, "服务器未返回数据");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Cancellation goes to onRequestCancelled, which is empty here, so the listener is not
                // told about a cancel.
                onRequestCancelled();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport error is reported as 4354, whatever its kind.
                ex.printStackTrace();
                onFailure(4354, "网络连接失败");
            }
        };

        // The call returns at once, and the outcome arrives later through the callback above.
        HttpUtils.post2(url, paramsToPost, callback);
    }

    /**
     * Codes seen here are 4353 for no network, 4354 for a transport error, 4355 for status 0 or an
     * unknown status, 4356 for bad JSON, 4357 for other parse errors, 4358 for an empty reply and
     * 4359 for empty parameters.
     */
    @Override
    public void onFailure(int resultCode, String errorMsg) {
        if (listener != null){
            listener.onFailure(resultCode, errorMsg);
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        Log.i(TAG, "onHttpSuccess: " + result);
        CheckVersionBean bean = new Gson().fromJson(result, CheckVersionBean.class);
        if (listener != null){
            listener.onVersionChecked(bean);
        }
    }

    @Override
    public void onRequestCancelled() {

    }

    /**
     * 把参数转为json串后生成版本校验的上传参数
     */
    public Map<String, Object> encodeParams(int type, Map<String, Object> map) {
        JsonObject param = new JsonObject();
        // A null or empty map returns null, so post reports 4359 and sends nothing.
        if (map != null && map.size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // Values must be non-null, since getClass is called on each one.
                Object obj = entry.getValue();
                // This matches only when the value's runtime class is HashMap itself or a
                // superclass of it, so a LinkedHashMap or TreeMap value falls through to the
                // string branch.
                if (obj.getClass().isAssignableFrom(HashMap.class)) {
                    JsonObject tmp = toJsonObject((HashMap) obj);
                    param.add(entry.getKey(), tmp);
                } else if (obj.getClass().isAssignableFrom(ArrayList.class)) {
                    JsonArray array = new JsonArray();
                    // Every element of a list value must be a map, because each one is converted
                    // with toJsonObject.
                    ArrayList<Map<String, Object>> transform = (ArrayList<Map<String, Object>>) obj;
                    for (int i = 0; i < transform.size(); i++) {
                        Map<String, Object> objectHashMap = transform.get(i);
                        JsonObject itemJson = toJsonObject((Map) objectHashMap);
                        array.add(itemJson);
                    }
                    param.add(entry.getKey(), array);
                } else if (obj.getClass().isAssignableFrom(JsonObject.class) || obj.getClass().isAssignableFrom(JsonArray.class)) {
                    param.add(entry.getKey(), (JsonElement) obj);
                } else {
                    // Any other value becomes a string, so checkVersion's map becomes
                    // {"userId":"42","origin":"Android"} for student 42, in HashMap order.
                    param.addProperty(entry.getKey(), String.valueOf(obj));
                }
            }
            return buildVersionParams(type, param.toString());
        } else {
            return null;
        }
    }
}
