/*
 * Fetches the textbook versions available for a province, city and zone from the server and hands
 * the result to a DistrictVersionCallback. fetchDistrictVersions checks connectivity, builds the
 * request body through buildDistrictParams and posts it. The response handler parses the JSON
 * envelope, decrypts its info field and maps the plaintext to a DistrictVersionsBean. Each failure
 * path reports a distinct numeric type through onFailure, and when callback is null the outcome is
 * dropped.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.DistrictVersionsBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DistrictVersionLoader {
    private Context context;

    public DistrictVersionLoader(Context context) {
        this.context = context;
    }

    /**
     * Packs the three region ids plus a fixed school_type of "1" into a JSON string, then passes
     * it to JsonUtils.buildRequestMap to get the post parameters.
     */
    private Map<String, Object> buildDistrictParams(String provinceId, String cityId, String zoneId) {
        JsonObject data = new JsonObject();
        try {
            data.addProperty("province_id", provinceId);
            data.addProperty("city_id", cityId);
            data.addProperty("zone_id", zoneId);
            data.addProperty("school_type", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(data.toString());
    }

    public void fetchDistrictVersions(String provinceId, String cityId, String zoneId, DistrictVersionCallback callback) {
        // Without a network the request is never sent and onFailure gets type 0.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFailure(0, "");
            }
            return;
        }

        Map<String, Object> params = buildDistrictParams(provinceId, cityId, zoneId);
        HttpUtils.post2(UrlString.GET_DISTRICT_VERSIONS(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean isVolley) {
                super.onError(throwable, isVolley);
                throwable.printStackTrace();
                if (callback != null) {
                    // Type 4 marks a transport error reported by the HTTP layer.
                    callback.onFailure(4, "");
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.i("TAG", "onSuccess: " + response);
                JSONObject rootObj = null;
                try {
                    rootObj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // Type 1 means the body was not valid JSON.
                        callback.onFailure(1, "");
                    }
                    return;
                }
                String status = rootObj.optString("status");
                String encryptedInfo = rootObj.optString("info");

                // Only status "1" carries data. Any other status reports type 3 with the raw info
                // text as the message, while a decryption or Gson failure reports type 2.
                if ("1".equals(status)) {
                    try {
                        // Decrypt
                        encryptedInfo = CryptoUtils.decrypt(MyApplication.appName, encryptedInfo);
                        Log.i("TAG", "onSuccess: " + encryptedInfo);

                        // Whitespace around the decrypted text is trimmed before Gson parses it.
                        encryptedInfo = encryptedInfo.trim();
                        DistrictVersionsBean districtVersionsBean = new Gson().fromJson(encryptedInfo, DistrictVersionsBean.class);

                        if (callback != null) {
                            callback.onSuccess(districtVersionsBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(2, "");
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure(3, encryptedInfo);
                }
            }
        });
    }

    public interface DistrictVersionCallback {
        void onSuccess(DistrictVersionsBean districtVersionsBean);

        void onFailure(int type, String msg);
    }
}
