/*
 * Holds the error strings shared by the network layer and builds the outer form fields for
 * ApiService calls. getPublicParametersMap takes the real request as a JSON string and encrypts it
 * with CryptoUtils under MyApplication.appName. It then adds an MD5 of the plaintext and fixed
 * client metadata, giving a map shaped for an ApiService @FieldMap. The static overload differs
 * from the instance one only in picking appName from a school level. The remaining helpers turn
 * string arrays and maps into Gson trees.
 */
package com.brivetro.PupilClient.remote.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.Md5Utils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求错误信息及公共请求参数
 */
public class RequestHelper {
    /**
     * The trailing code tells apart messages whose text is identical. 0x0101 comes from
     * isNetworkConnected, 0x0102 and 0x0103 come from BaseObserver.onError, and 0x0107 comes from
     * a failed Gson parse there.
     */
    public static String ERROR_0x0101 = "网络连接不可用，请检查您的网络！0x0101";
    public static String ERROR_0x0102 = "网络连接不可用，请检查您的网络！0x0102";
    public static String ERROR_0x0103 = "网络连接不可用，请检查您的网络！0x0103";
    public static String ERROR_0x0104 = "返回数据为空！0x0104";
    public static String ERROR_0x0105 = "无法同步练习数据，请检查您的网络连接 0x0105";
    public static String ERROR_0x0106 = "服务器返回数据出错 0x0106";
    public static String ERROR_0x0107 = "服务器返回数据出错 0x0107";



    /**
     * 网络是否可用
     *
     * @param showError 网络不可用，是否弹出错误提示
     */
    public boolean isNetworkConnected(Context context, boolean showError) {
        if (context == null) {
            return false;
        }
        boolean isConnected = NetworkUtils.isNetworkAvailable(context);
        if (showError && !isConnected) {
            // A failing Toast is swallowed, so the connectivity result is still returned.
            try {
                Toast.makeText(context, ERROR_0x0101, Toast.LENGTH_SHORT).show();
            } catch (Exception exc) {
            }
        }
        return isConnected;
    }

    /**
     * 公共请求参数
     */
    public Map<String, Object> getPublicParametersMap(String requestParameters) {
        // A null or empty request string yields null instead of a map.
        if (TextUtils.isEmpty(requestParameters)) {
            return null;
        }
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        // The MD5 is taken over the plaintext request, while the json field carries the encrypted
        // form.
        String requestParametersMD5 = Md5Utils.md5(requestParameters);
        String appVersionName="";
        String json=null;
        try {
            json=CryptoUtils.encrypt(MyApplication.appName,requestParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
             // If the version lookup throws, productVersion is sent as an empty string.
             appVersionName= MyApplication.getInstance().getAppVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameterMap.put("json", json);
        // jsonLength counts the characters of the encrypted string, not of the plaintext.
        parameterMap.put("jsonLength", json.length());
        parameterMap.put("md5", requestParametersMD5);
        parameterMap.put("fileNum", 0);
        parameterMap.put("createTime", 0);
        parameterMap.put("NotForceUpdate", "0");
        parameterMap.put("SpecialVersion", "0");
        parameterMap.put("productVersion", appVersionName);
        parameterMap.put("origin", "Android");
        parameterMap.put("requestType", "GET");
        // The instance overload always sends the junior appName.
        parameterMap.put("appName", "tsStudyingJunior");
        return parameterMap;
    }
    /**
     * 公共请求参数
     *
     * @param level 1 小学，2 初中，3 高中
     */
    public static Map<String, Object> getPublicParametersMap(int level, String requestParameters) {
        if (TextUtils.isEmpty(requestParameters)) {
            return null;
        }
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        String requestParametersMD5 = Md5Utils.md5(requestParameters);
        String appVersionName="";
        String json=null;
        try {
            json=CryptoUtils.encrypt(MyApplication.appName,requestParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appVersionName= MyApplication.getInstance().getAppVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameterMap.put("json", json);
        parameterMap.put("jsonLength", json.length());
        parameterMap.put("md5", requestParametersMD5);
        parameterMap.put("fileNum", 0);
        parameterMap.put("createTime", 0);
        parameterMap.put("NotForceUpdate", "0");
        parameterMap.put("SpecialVersion", "0");
        parameterMap.put("productVersion", appVersionName);
        parameterMap.put("origin", "Android");
        parameterMap.put("requestType", "GET");
        // Level 1, 2 and 3 select the primary, junior and senior appName. Any other level leaves
        // appName out of the map entirely.
        if(level==1){
            parameterMap.put("appName", "tsStudyingPrimary");
        }else if(level==2){
            parameterMap.put("appName", "tsStudyingJunior");
        }else if(level==3){
            parameterMap.put("appName", "tsStudyingSenior");
        }
        return parameterMap;
    }

    /**
     * A null or empty array yields an empty JsonArray; Gson adds null elements as JSON null.
     */
    protected static JsonArray arrayToJson(String[] array) {
        JsonArray jsonArray = new JsonArray();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                jsonArray.add(array[i]);
            }
        }
        return jsonArray;
    }

    /**
     * A null map yields {}; addProperty stores a null value as JSON null.
     */
    protected static JsonObject mapToJson(Map<String, String> map) {
        JsonObject json = new JsonObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.addProperty(entry.getKey(), entry.getValue());
            }
        }

        return json;
    }

    /**
     * Builds the same object as mapToJson but is public; key and value are read without further
     * use.
     */
    public static JsonObject mapToJsonForConfig(Map<String, String> map) {
        JsonObject json = new JsonObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                json.addProperty(entry.getKey(), value);
            }
        }

        return json;
    }
}
