/*
 * Wraps the app's server calls: each public method builds a parameter map, posts it asynchronously
 * through HttpUtils, and reports the outcome only through a callback the caller supplies, so every
 * public method returns before any result exists. Location lookups for cities, zones, schools and
 * classes send plain key/value maps through postWithHeaders and parse the raw body with Gson.
 * Provinces also go through postWithHeaders, but their parameters are built by
 * BaseRequest.buildSignedParams from a JSON object. Order, payment and trial-course calls sign
 * their JSON the same way and go through post2. Their replies carry a "status" field, where "1"
 * means success, and an "info" field that is run through CryptoUtils.decrypt before use; the three
 * payment calls keep their request handle in pendingRequest.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CityListCallback;
import com.brivetro.PupilClient.callback.ClassListCallback;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.callback.ProvinceListCallback;
import com.brivetro.PupilClient.callback.PurchaseCallback;
import com.brivetro.PupilClient.callback.SchoolListCallback;
import com.brivetro.PupilClient.callback.ZoneListCallback;
import com.brivetro.PupilClient.entity.BuyComboBean;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.ClassBean;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.entity.TrailCourseBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.ZoneBean;
import com.brivetro.PupilClient.request.BaseRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 网络请求仓库类，封装网络请求
 */

public class DataRepository {
    private static final String TAG = "com.brivetro.PupilClient.utils.r";
    /**
     * Read only by the network-availability check at the start of submitTrailCourse.
     */
    private Context context;
    /**
     * Holds the Cancelable returned by the latest post2 call from checkOrderPaid, fetchPayParams
     * or fetchAltPayParams; each of those calls overwrites it, so it refers only to the most
     * recent of them.
     */
    private Callback.Cancelable pendingRequest;

    public DataRepository(Context context) {
        this.context = context;
    }
    /**
     * Keys do not follow the parameter names: schoolId is provinceValue and cityValue joined by a
     * comma, and gradeId is zoneValue; for example ("12", "3", "7") yields schoolId "12,3" and
     * gradeId "7".
     */
    private Map<String, Object> buildClassParams(String provinceValue, String cityValue, String zoneValue) {
        Map map = new HashMap();
        map.put("schoolId", provinceValue + "," + cityValue);
        map.put("gradeId", zoneValue);
        return map;
    }
    //购买课程
    private Map<String, Object> buildTrailCourseParams(String userId,String province_id,String city_id, String zone_id, String school_id, String school_store_state) {
        // Puts the six arguments into a JSON object as string fields and passes its text to
        // BaseRequest.buildSignedParams, whose returned map is what post2 sends; with Android's
        // JSONObject, putting a null value removes that key, so a null argument is simply absent
        // from the JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("province_id",province_id);
            jsonObject.put("city_id",city_id);
            jsonObject.put("zone_id",zone_id);
            jsonObject.put("school_id",school_id);
            jsonObject.put("school_store_state",school_store_state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        Log.i("TAG", "" + content);
        return BaseRequest.buildSignedParams(content);
    }
    //添加试听课程
    private Map<String, Object> buildTrailCourseSubmitParams(String userId,String province_id,String city_id, String zone_id, String course_id, String school_id,String class_id) {
        // Same signing pattern as the course-list builder, but carries course_id and class_id
        // instead of school_store_state.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("province_id",province_id);
            jsonObject.put("city_id",city_id);
            jsonObject.put("zone_id",zone_id);
            jsonObject.put("course_id",course_id);
            jsonObject.put("school_id",school_id);
            jsonObject.put("class_id",class_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        Log.i("TAG", "" + content);
        return BaseRequest.buildSignedParams(content);
    }
    //订单是否已经支付
    private Map<String, Object> buildPayStatusParams(String trade_no, String order_id, String pay_type,String userId) {
        // Parameter order is trade_no, order_id, pay_type, userId, which differs from the order of
        // the keys; checkOrderPaid passes its arguments in this order.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("order_id",order_id);
            jsonObject.put("pay_type",pay_type);
            jsonObject.put("trade_no",trade_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        Log.i("TAG", "" + content);
        return BaseRequest.buildSignedParams(content);
    }
    //支付参数
    private Map<String, Object> buildPayParams(String userId, String order_id, String appid, String pay_type) {
        // Shared by fetchPayParams and fetchAltPayParams, so both send the same four signed
        // fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
            jsonObject.put("order_id",order_id);
            jsonObject.put("appid",appid);
            jsonObject.put("pay_type",pay_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        Log.i("TAG", "" + content);
        return BaseRequest.buildSignedParams(content);
    }
    private Map<String, Object> buildProvinceParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The province request has no real arguments; one entry is added so that a JSON object
            // still passes through the signing step.
            jsonObject.put("","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        return BaseRequest.buildSignedParams(content);
    }
    /**
     * Plain map, not signed; sent as provinceId.
     */
    private Map<String, Object> buildCityParams(String province) {
        Map map = new HashMap();
        map.put("provinceId", province);
        return map;
    }
    /**
     * The schoolState argument is sent under the key schoolType.
     */
    private Map<String, Object> buildSchoolParams(String zoneId, String schoolState) {
        Map map = new HashMap();
        map.put("zoneId", zoneId);
        map.put("schoolType", schoolState);
        return map;
    }
    private Map<String, Object> buildZoneParams(String cityId) {
        Map map = new HashMap();
        map.put("cityId", cityId);
        return map;
    }
    /**
     * Posts the province id and, on a non-empty reply, parses the whole body as a JSON array of
     * CityBean and passes the list to onCitiesLoaded.
     */
    public void loadCities(String provinceId, final CityListCallback callback) {

        Map<String, Object> params = buildCityParams(provinceId);
        HttpUtils.postWithHeaders(UrlString.GET_CITY(),params,new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (callback != null) {
                    // A transport error carries no detail to the caller; it is reported only by
                    // calling onStart.
                    callback.onStart();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // An empty body produces no callback at all, and neither does a body that Gson
                // cannot parse, because the catch below only logs.
                if(!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        // The anonymous TypeToken subclass keeps the generic type List<CityBean>
                        // available at runtime, which Gson needs in order to build a typed list.
                        Type type = new TypeToken<List<CityBean>>() {
                        }.getType();
                        List<CityBean> classEntity = new Gson().fromJson(result, type);
                        if (callback != null) {
                            callback.onCitiesLoaded(classEntity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * onSuccess receives the decrypted "info" text with surrounding whitespace trimmed; onFailure
     * receives the server's info text or "".
     */
    public interface PayParamsCallback {
        void onSuccess(String value);
        void onFailure(String msg);
    }
    /**
     * Same shape as PayParamsCallback, but fetchAltPayParams hands onSuccess the decrypted text
     * without trimming it.
     */
    public interface AltPayParamsCallback {
        void onSuccess(String value);
        void onFailure(String msg);
    }
    /**
     * checkOrderPaid calls at most one of these methods for each reply.
     */
    public interface OrderPayCallback {
        void onPaid();
        void onUnpaid();
        void onFailure(String msg);
    }
    /**
     * Used by submitTrailCourse; onSuccess gets the decrypted reply parsed as a TrailCourseBean.
     */
    public interface TrailCourseCallback {
        void onSuccess(TrailCourseBean body);
        void onFailure(String msg);
    }
    /**
     * Same flow as loadCities: a plain map is posted, the body is parsed as a ClassBean list, and
     * errors surface only as onStart.
     */
    public void loadClasses(String provinceValue, String cityValue, String zoneValue, final ClassListCallback callback) {
        Map<String, Object> params = buildClassParams(provinceValue, cityValue, zoneValue);
        HttpUtils.postWithHeaders(UrlString.GET_CLASS(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (callback != null) {
                    callback.onStart();
                }
            }
            @Override
            public void onFinished() {
                super.onFinished();
            }
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        Type type = new TypeToken<List<ClassBean>>() {
                        }.getType();
                        List<ClassBean> classEntity = new Gson().fromJson(result, type);
                        if (callback != null) {
                            callback.onClassesLoaded(classEntity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void checkOrderPaid(String trade_no,String order_id,String pay_type, final OrderPayCallback callback) {
        // The user id is not passed in; it is taken from MyApplication.getStudentId and converted
        // to text.
        Map<String, Object> params = buildPayStatusParams(trade_no,order_id,pay_type,String.valueOf(MyApplication.getStudentId()));
        pendingRequest = HttpUtils.post2(UrlString.IF_ORDER_PAYED(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Unlike the list loaders, this does not call super and reports a transport error
                // as onFailure("").
                throwable.printStackTrace();
                if(callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e(TAG, "resule::"+ result);
                // Outcome table: status "1" gives onPaid; any other non-empty status reads
                // info.type, where an empty type or "1" gives onUnpaid and any other type gives
                // onFailure(""); a missing status, an empty body or unparsable JSON gives
                // onUnpaid. For example, {"status":"0","info":{"type":"2"}} ends in onFailure("").
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        JSONObject jsonObjectInfo = new JSONObject(result);
                        String status = jsonObjectInfo.optString("status");
                        Log.e(TAG, "status::"+ status);
                        if(!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                if(callback != null) {
                                    callback.onPaid();
                                }
                            } else {
                                // Here "info" is read as a nested object, whereas the payment and
                                // course calls read it as an encrypted string.
                                JSONObject jsonObjectinfo = jsonObjectInfo.optJSONObject("info");
                                String type = jsonObjectinfo.optString("type");
                                if(TextUtils.isEmpty(type)) {
                                    if(callback != null) {
                                        callback.onUnpaid();
                                    }
                                } else {
                                    if("1".equals(type)) {
                                        if(callback != null) {
                                            callback.onUnpaid();
                                        }
                                    }else {
                                        if(callback != null) {
                                            callback.onFailure("");
                                        }
                                    }
                                }
                            }
                        } else {
                            if(callback != null) {
                                callback.onUnpaid();
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "" + System.err);
                        e.printStackTrace();
                        if(callback != null) {
                            callback.onUnpaid();
                        }
                    }
                } else {
                    if(callback != null) {
                        callback.onUnpaid();
                    }
                }
            }
        });
    }
    public void fetchPayParams(String uid, String oid,String appid,String type, final PayParamsCallback callback) {
        Map<String, Object> params = buildPayParams(uid,oid,appid,type);
        // Stored so the request handle is available through pendingRequest until the next payment
        // call replaces it.
        pendingRequest = HttpUtils.post2(UrlString.GET_PAY_PARAMS(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if(callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, "resule::" + result);
                JSONObject jsonObjectInfo = null;
                try {
                    jsonObjectInfo = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String status = jsonObjectInfo.optString("status");
                String info = jsonObjectInfo.optString("info");
                // Status "1" with non-empty info decrypts it and calls onSuccess with the trimmed
                // text; status "1" with empty info gives onFailure(""); any other status passes
                // the raw info to onFailure as the message; a missing status gives onFailure("").
                if(!TextUtils.isEmpty(status)) {
                    if ("1".equals(status)) {
                        if(!TextUtils.isEmpty(info)) {
                            try {
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                Log.i(TAG, "" + info);
                                if(callback != null) {
                                    callback.onSuccess(info.trim());
                                }
                            } catch (Exception e) {
                                // If decryption throws, the exception is only logged and neither
                                // callback method is called.
                                e.printStackTrace();
                            }
                        } else {
                            if(callback != null) {
                                callback.onFailure("");
                            }
                        }
                    } else {
                        if(callback != null) {
                            callback.onFailure(info);
                        }
                    }
                } else {
                    if(callback != null) {
                        callback.onFailure("");
                    }
                }
            }
        });
    }

    /**
     * Sends the same parameters to the same URL as fetchPayParams and follows the same status
     * rules; it differs only in the callback type and in leaving the decrypted text untrimmed.
     */
    public void fetchAltPayParams(String uid, String oid,String appid,String type, final AltPayParamsCallback callback) {
        Map<String, Object> params = buildPayParams(uid,oid,appid,type);
        pendingRequest = HttpUtils.post2(UrlString.GET_PAY_PARAMS(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                if(callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG, "resule::" + result);
                JSONObject jsonObjectInfo = null;
                try {
                    jsonObjectInfo = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String status = jsonObjectInfo.optString("status");
                String info = jsonObjectInfo.optString("info");
                if(!TextUtils.isEmpty(status)) {
                    if ("1".equals(status)) {
                        if(!TextUtils.isEmpty(info)) {
                            try {
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                Log.i(TAG, "" + info);
                                if(callback != null) {
                                    // Not trimmed, unlike fetchPayParams.
                                    callback.onSuccess(info);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if(callback != null) {
                                callback.onFailure("");
                            }
                        }
                    } else {
                        if(callback != null) {
                            callback.onFailure(info);
                        }
                    }
                } else {
                    if(callback != null) {
                        callback.onFailure("");
                    }
                }
            }
        });
    }

    /**
     * Sends the signed placeholder JSON through postWithHeaders and parses the body as a JSON
     * array of ProvinceBean.
     */
    public void loadProvinces(final ProvinceListCallback callback) {
        Map<String, Object> params = buildProvinceParams();
        HttpUtils.postWithHeaders(UrlString.GET_PROVINCE(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if(callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        Type type = new TypeToken<List<ProvinceBean>>() {
                        }.getType();
                        List<ProvinceBean> schoolBeans = new Gson().fromJson(result, type);
                        if(callback != null) {
                            callback.onProvincesLoaded(schoolBeans);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the zone and school type. The reply is an object holding a school list under "0"
     * and/or a grade list under "1", and onSchoolsLoaded receives the chosen list together with
     * the key it came from.
     */
    public void loadSchools(String zoneId, final String schoolState, final SchoolListCallback callback) {

        Map<String, Object> params = buildSchoolParams(zoneId, schoolState);
        HttpUtils.postWithHeaders(UrlString.GET_SCHOOL(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onStart();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    // "" when neither list is present
                    String state = "";
                    JSONArray jsonArrayResult = new JSONArray();
                    try {
                        JSONObject jsonObjectResult = new JSONObject(result);
                        // Key "1" is checked after "0", so when both are present the "1" list
                        // wins. For example, {"0":[a],"1":[b]} yields [b] with state "1", and
                        // {"0":[a]} yields [a] with state "0".
                        Object jsonSchool = jsonObjectResult.opt("0");
                        // opt returns JSONObject.NULL for an explicit JSON null, and isNull is
                        // also true for a missing key, so either case skips this branch.
                        if (jsonSchool != JSONObject.NULL && !jsonObjectResult.isNull("0")) {
                            JSONArray jsonArraySchool = jsonObjectResult.getJSONArray("0");
                            state = "0";
                            jsonArrayResult = jsonArraySchool;
                        }
                        Object jsonGrade = jsonObjectResult.opt("1");
                        if (jsonGrade != JSONObject.NULL && !jsonObjectResult.isNull("1")) {
                            JSONArray jsonArrayGrade = jsonObjectResult.getJSONArray("1");
                            state = "1";
                            jsonArrayResult = jsonArrayGrade;
                        }
                        Type type = new TypeToken<List<SchoolBean>>() {
                        }.getType();
                        // The chosen array is turned back into text so that Gson can map it onto
                        // SchoolBean; when neither key qualifies, this parses the empty array and
                        // yields an empty list.
                        List<SchoolBean> classEntity = new Gson().fromJson(jsonArrayResult.toString(), type);
                        if(callback != null) {
                            callback.onSchoolsLoaded(classEntity, state);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 加载可购买课程列表
     */
    public void loadTrailCourse(String userId, String province_id,String city_id, String zone_id, String school_id, String school_store_state, final PurchaseCallback callback) {
        // Builds signed parameters from the location, school and store-state arguments and posts
        // them with post2; the decrypted "info" is parsed into a BuyComboBean.
        Map<String, Object> params = buildTrailCourseParams(userId,province_id,city_id,zone_id,school_id,school_store_state);
        HttpUtils.post2(UrlString.GET_TRAIL_COURSE(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if(callback != null) {
                    // Code 0 with an empty message marks every failure that has no server message;
                    // code 1 is used only when the server supplies one.
                    callback.onError(0, "");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "resule::"+ result);
                if(!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        JSONObject jsonObjectInfo = new JSONObject(result);
                        String  status = jsonObjectInfo.optString("status");
                        String  info = jsonObjectInfo.optString("info");
                        // Status "1" with info decrypts it, parses it and calls onSuccess; status
                        // "1" with empty info gives onError(0, ""); another status with info gives
                        // onError(1, info); another status without info, a missing status or bad
                        // JSON gives onError(0, "").
                        if(!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                if(!TextUtils.isEmpty(info)) {
                                    try {
                                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                                        Log.i(TAG, info);
                                        BuyComboBean comboBean = new Gson().fromJson(info.trim(), BuyComboBean.class);
                                        // onSuccess is reached only when the parsed combo has at
                                        // least one course; otherwise get(0) throws, the catch
                                        // below only logs, and no callback is called.
                                        BuyComboBean.ComboInfoBean bean =  comboBean.getCourses().get(0);
                                        Log.i(TAG, bean.getName());
                                        if(callback != null) {
                                            callback.onSuccess(comboBean);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if(callback != null) {
                                        callback.onError(0, "");
                                    }
                                }
                            } else {
                                if(!TextUtils.isEmpty(info)) {
                                    if(callback != null) {
                                        callback.onError(1, info);
                                    }
                                } else if(callback != null) {
                                    callback.onError(0, "");
                                }
                            }
                        } else {
                            if(callback != null) {
                                callback.onError(0, "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(callback != null) {
                            callback.onError(0, "");
                        }
                    }
                }
            }
        });
    }
    /**
     * 添加试听课程
     */
    public void submitTrailCourse(String userId, String province_id,String city_id, String zone_id, String course_id, String school_id,String class_id, final TrailCourseCallback callback) {
        // Without a network connection the request is never sent, and the caller gets
        // onFailure("") synchronously, before this method returns.
        if(!NetworkUtils.isNetworkAvailable(context)) {
            if(callback != null) {
                callback.onFailure("");
            }
            return;
        }
        Map<String, Object> params = buildTrailCourseSubmitParams(userId,province_id,city_id,zone_id,course_id,school_id,class_id);
        HttpUtils.post2(UrlString.TRAIL_COURSE_SUBMIT(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if(callback != null) {
                    callback.onFailure("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "resule::" + result);
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        JSONObject jsonObjectInfo = new JSONObject(result);
                        String status = jsonObjectInfo.optString("status");
                        String info = jsonObjectInfo.optString("info");
                        if(!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                try {
                                    // If decryption throws, info keeps the undecrypted text and is
                                    // still tested and parsed below.
                                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                                    Log.i("TAG", "Info::" + info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(info)) {
                                    TrailCourseBean body = new Gson().fromJson(info.trim(), TrailCourseBean.class);

                                    if(callback != null) {
                                        callback.onSuccess(body);
                                    }
                                } else {
                                    if(callback != null) {
                                        callback.onFailure("");
                                    }
                                }
                            } else {
                                if(callback != null) {
                                    // A non-"1" status passes the server's info text, trimmed, as
                                    // the failure message; optString returns "" for a missing key,
                                    // so trim always has a string to work on.
                                    callback.onFailure(info.trim());
                                }
                            }
                        } else {
                            if(callback != null) {
                                callback.onFailure("");
                            }
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only logged; no callback method is called in that
                        // case.
                        e.printStackTrace();
                    }

                }
            }
        });
    }
    /**
     * Posts the city id and parses the whole body as a ZoneBean list for onZonesLoaded; a
     * transport error is reported only through onStart.
     */
    public void loadZones(String cityId, final ZoneListCallback callback) {

        Map<String, Object> params = buildZoneParams(cityId);
        HttpUtils.postWithHeaders(UrlString.GET_ZONE(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onStart();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        Type type = new TypeToken<List<ZoneBean>>() {
                        }.getType();
                        List<ZoneBean> classEntity = new Gson().fromJson(result, type);
                        if(callback != null) {
                            callback.onZonesLoaded(classEntity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
