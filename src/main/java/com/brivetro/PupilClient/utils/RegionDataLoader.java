/*
 * Loads province, city, district and school pick lists from the server, one level per request.
 * Each load method builds its parameters with a matching private builder, posts them with
 * HttpUtils.postWithHeaders, and maps the JSON reply with Gson into a list of beans handed to its
 * callback. Each level's request carries only the value given for its parent level, so the caller
 * supplies that value from the previous result. A request error or a parse error goes to
 * onFailure, while a blank reply invokes neither callback method.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.ZoneBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区学校数据加载器
 */
public class RegionDataLoader {

    /**
     * 加载省份回调
     */
    public interface ProvinceCallback {
        /**
         * Receives the list Gson mapped from a reply that is a top-level JSON array.
         */
        void onSuccess(List<ProvinceBean> provinces);
        void onFailure();
    }

    /**
     * 加载市回调
     */
    public interface CityCallback {
        void onSuccess(List<CityBean> cities);
        void onFailure();
    }

    /**
     * 加载区回调
     */
    public interface ZoneCallback {
        void onSuccess(List<ZoneBean> zones);
        void onFailure();
    }

    /**
     * 加载学校回调
     */
    public interface SchoolCallback {
        /**
         * type is "1" when the list came from the reply's key "1", "0" when it came from key "0",
         * and empty when neither key is present.
         */
        void onSuccess(List<SchoolBean> schools, String type);
        void onFailure();
    }

    public RegionDataLoader(Context context) {
        // context 未使用
    }

    /**
     * 构建加载省份的请求参数
     */
    private Map<String, Object> buildProvinceParams() {
        // The province body is the JSON text {"":""} wrapped by
        // SpeechRecognitionApi.buildRequestParams, unlike the plain key maps used for the lower
        // levels.
        JSONObject object = new JSONObject();
        try {
            object.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SpeechRecognitionApi.buildRequestParams(object.toString());
    }

    /**
     * 构建加载市的请求参数
     */
    private Map<String, Object> buildCityParams(String provinceId) {
        // City, zone and school requests send plain maps of one or two keys rather than a wrapped
        // JSON body.
        Map<String, Object> params = new HashMap<>();
        params.put("provinceId", provinceId);
        return params;
    }

    /**
     * 构建加载区的请求参数
     */
    private Map<String, Object> buildZoneParams(String cityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", cityId);
        return params;
    }

    /**
     * 构建加载学校的请求参数
     */
    private Map<String, Object> buildSchoolParams(String zoneId, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("zoneId", zoneId);
        params.put("schoolType", type);
        return params;
    }


    /**
     * 加载省份数据
     */
    public void loadProvinces(final ProvinceCallback callback) {
        Map<String, Object> tempMap = buildProvinceParams();
        HttpUtils.postWithHeaders(UrlString.GET_PROVINCE(), tempMap, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // callback may be null here because every call to it is guarded.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A blank reply skips parsing, and neither onSuccess nor onFailure runs.
                if (!TextUtils.isEmpty(result)) {
                    final String resultstr = result.trim();
                    try {
                        // TypeToken preserves List<ProvinceBean> so Gson builds bean objects
                        // instead of generic maps.
                        Type type = new TypeToken<List<ProvinceBean>>(){}.getType();
                        Gson gson = new Gson();
                        final List<ProvinceBean> provinces = gson.fromJson(resultstr, type);
                        if (callback != null) {
                            callback.onSuccess(provinces);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a reply that is not an array lands here and is
                        // reported as onFailure.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载市数据
     */
    public void loadCities(String provinceName, final CityCallback callback) {
        // The provinceName argument is sent under the key provinceId.
        Map<String, Object> tempMap = buildCityParams(provinceName);
        HttpUtils.postWithHeaders(UrlString.GET_CITY(), tempMap, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // callback is used without a null check, so callers must pass a non-null callback.
                callback.onFailure();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    final String resultstr = result.trim();
                    try {
                        Type type = new TypeToken<List<CityBean>>() {}.getType();
                        Gson gson = new Gson();
                        // The reply must be a top-level JSON array of city objects, otherwise the
                        // catch reports onFailure.
                        List<CityBean> list = gson.fromJson(resultstr, type);
                        callback.onSuccess(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * 加载区数据
     */
    public void loadZones(String cityName, final ZoneCallback callback) {
        // The cityName argument is sent under the key cityId.
        Map<String, Object> tempMap = buildZoneParams(cityName);
        HttpUtils.postWithHeaders(UrlString.GET_ZONE(), tempMap, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onFailure();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    final String resultstr = result.trim();
                    try {
                        Type type = new TypeToken<List<ZoneBean>>() {}.getType();
                        Gson gson = new Gson();
                        // The reply must be a top-level JSON array of zone objects, otherwise the
                        // catch reports onFailure.
                        List<ZoneBean> list = gson.fromJson(resultstr, type);
                        callback.onSuccess(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * 加载学校数据
     */
    public void loadSchools(String zoneName, String schoolType, final SchoolCallback callback) {
        // zoneName is sent as zoneId, and schoolType is passed through unchanged as schoolType.
        Map<String, Object> tempMap = buildSchoolParams(zoneName, schoolType);
        HttpUtils.postWithHeaders(UrlString.GET_SCHOOL(), tempMap, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onFailure();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    final String resultstr = result.trim();
                    // Records which key of the reply object supplied the list, and is reported to
                    // the callback alongside it.
                    String schoolTypes = "0";
                    JSONObject object;
                    // Starts empty so a reply with neither key maps to an empty list instead of
                    // failing.
                    JSONArray array = new JSONArray();

                    try {
                        object = new JSONObject(resultstr);

                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case clears the type to empty.
                        if (object.isNull("0")) {
                            schoolTypes = "";
                        } else {
                            array = object.getJSONArray("0");
                        }

                        // 有 "1" 时优先使用，否则保留 "0" 的结果
                        if (!object.isNull("1")) {
                            // For {"0":[a],"1":[b]} the result is [b] with type "1"; for {"0":[a]}
                            // it is [a] with "0"; for {} it is an empty list with an empty type.
                            schoolTypes = "1";
                            array = object.getJSONArray("1");
                        }
                        Type type = new TypeToken<List<SchoolBean>>() {}.getType();
                        Gson gson = new Gson();
                        // The chosen array is serialized back to text so Gson can map it to
                        // SchoolBean objects.
                        List<SchoolBean> list = gson.fromJson(array.toString(), type);
                        callback.onSuccess(list, schoolTypes);
                    } catch (Exception e) {
                        // A reply that is not a JSON object, or a non-array value under "0" or
                        // "1", throws into here and is reported as onFailure.
                        e.printStackTrace();
                        callback.onFailure();
                    }
                }
            }
        });
    }
}
