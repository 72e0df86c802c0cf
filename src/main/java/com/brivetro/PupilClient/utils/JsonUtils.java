/*
 * Builds, sends and decodes the app's server requests, reporting each result through a small
 * callback interface declared next to the method that uses it. Payload builders turn arguments and
 * MyApplication state (student id, book version, grade, unit) into a JSON string, and
 * buildRequestMap wraps every such string into one shared form map holding an MD5 digest, an
 * encrypted copy and fixed flags. Replies share an envelope of status and info: status "1" usually
 * carries info encrypted, which is decrypted and often parsed into a Gson bean, while status "0"
 * carries an error text that is passed on. Requests go either through HttpUtils, whose cancelable
 * handle many methods keep in the shared static pendingRequest, or through RetrofitClient with
 * RxJava observers. Instance methods read the context set by the Context constructor, while login,
 * submitLog and the shared builders are static.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.AllAdvertisingInUseBean;
import com.brivetro.PupilClient.entity.AppAuthBean;
import com.brivetro.PupilClient.entity.CiHuiDetailBean;
import com.brivetro.PupilClient.entity.CiHuiListBean;
import com.brivetro.PupilClient.entity.ClassOutsideBean;
import com.brivetro.PupilClient.entity.CompositionStatusBean;
import com.brivetro.PupilClient.entity.ExclusiveGroupBean;
import com.brivetro.PupilClient.entity.JoinClassBean;
import com.brivetro.PupilClient.entity.LeaveClassBean;
import com.brivetro.PupilClient.entity.PracticeMainTypeByIdAndTypeBean;
import com.brivetro.PupilClient.entity.ReadOverDataBean;
import com.brivetro.PupilClient.entity.RegisterSuccessInfoBean;
import com.brivetro.PupilClient.entity.SixInterfacesKyfBean;
import com.brivetro.PupilClient.entity.SpeakResultBean;
import com.brivetro.PupilClient.entity.StaticClassesBean;
import com.brivetro.PupilClient.entity.TestWorkTimeBean;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserBuyInfo;
import com.brivetro.PupilClient.entity.UserClassApplyQrcodeBean;
import com.brivetro.PupilClient.entity.UserLineInfoBean;
import com.brivetro.PupilClient.entity.UserLineStatusBean;
import com.brivetro.PupilClient.entity.UserUnitLevelsBean;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.callback.ProgressRequestCallback;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Mixes static entry points (login, submitLog, cancelRequest and the shared builders) with
 * instance methods that need the context field; both kinds write the same static pendingRequest.
 */
public class JsonUtils {
    /**
     * Set only by the public constructor; instance methods pass it to NetworkUtils, RxSchedulers
     * and resource lookups, so instances must be made with a Context for those calls to have one.
     */
    protected Context context;
    /**
     * Holds the handle of the most recent HttpUtils request that chose to store it. Each storing
     * call overwrites it, so cancelRequest reaches only the latest one, and calls that never
     * assign it (cancelOutsideClassApply, fetchStaticClasses, joinOutsideClass and others) cannot
     * be cancelled through it.
     */
    private static Callback.Cancelable pendingRequest; // 取消不必要的请求

    /**
     * Logs in and reports either the trimmed decrypted account JSON plus token, or a numeric error
     * type with a message. Types: 17 offline, 262 transport failure or reply without status, 260
     * reply not JSON, 259 status "0" with the server's info, 261 decryption failure, 257 decrypted
     * info not JSON, 258 decrypted info blank, 256 empty reply body; refused logins use 272 or the
     * uid itself, as set out in the branches below.
     */
    public static void login(final Context context,
                             String username,
                             String password, boolean isPasswordEncrypted,
                             final LoginResultCallback callback) {
        // A one-element array lets the anonymous callback record the raw reply; a plain local
        // would have to be effectively final and could not be assigned from inside the inner
        // class.
        final String[] results = new String[1];
        // the password is kept out of the submitted log
        String params_str = username + "#" + "***" + "#" + isPasswordEncrypted;
        // Checked before the parameters are built, so an offline attempt never hashes the password
        // or sends anything; the caller gets type 17 with an empty message.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(17, "");
            return;
        }

        // The password is hashed here unless the caller says it is already encrypted, and the
        // payload is then wrapped by buildRequestMap like every other request.
        Map<String, Object> map = buildLoginParams(
                username, password, isPasswordEncrypted
        );
        HttpUtils.post2(UrlString.LOGIN(), map, new ProgressRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "onSuccess: " + result);
                // Kept so the submitLog branch can send the reply along; that branch is only
                // reached when this value is null or empty.
                results[0] = result;
                // A null or zero-length body skips parsing entirely and goes to the submitLog
                // branch, whose two outcomes both end in error 256.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not a JSON object ends here in the catch, reporting 260
                        // with the network string resource and returning before any state is
                        // touched.
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(260, "" + context.getResources().getString(R.string.net_not_very_good));
                        }
                        return;
                    }
                    //请求成功后，做出对应的业务处理
                    String status = jsonObject.optString("status");
                    // optString yields an empty string when status is absent, which routes to the
                    // 262 branch; a status that is present but neither "1" nor "0" passes both
                    // tests and no callback is made.
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equals("1")) {

                            // On success the account data sits inside info, encrypted; it must be
                            // decrypted before it can be parsed.
                            String info = jsonObject.optString("info");
                            try {
                                // MyApplication.appName is passed to decrypt here, as it is to
                                // encrypt in buildRequestMap; an exception reports 261 and stops
                                // the handler.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onError(261, "" + context.getResources().getString(R.string.net_not_very_good));
                                }
                                e.printStackTrace();
                                return;
                            }
                            // info is trimmed before the emptiness test, so decrypted text made
                            // only of whitespace counts as blank and yields 258.
                            if (!TextUtils.isEmpty(info.trim())) {

                                JSONObject jObj = null;
                                try {
                                    // The trimmed plaintext must be a JSON object; anything else
                                    // reports 257.
                                    jObj = new JSONObject(info.trim());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (callback != null) {
                                        callback.onError(257, "" + context.getResources().getString(R.string.net_not_very_good));
                                    }
                                    return;
                                }

                                //保存APP授权内容信息
                                String token = "";
                                // A reply without app_auth gives an empty string here, which Gson
                                // turns into null, so the stored auth bean is then left unchanged.
                                String authStr = jObj.optString("app_auth");

                                Gson gson = new Gson();
                                AppAuthBean appAuthBean = gson.fromJson(authStr, AppAuthBean.class);
                                // The auth bean is saved before uid is examined, so a reply that
                                // carries app_auth updates MyApplication even when the login
                                // itself is refused.
                                if (appAuthBean != null)
                                    MyApplication.getInstance().setAuthBean(appAuthBean);
                                // uid arrives as a string and is parsed to an int; its value picks
                                // one of the branches below, with any positive value treated as a
                                // successful login.
                                int uid = Integer.valueOf(jObj.optString("uid"));
                                //判断uid来确定登陆状态
                                if (uid > 0) {
                                    // The token is stored as MyApplication's app key before the
                                    // caller hears of success, so code run from onSuccess already
                                    // sees the new key.
                                    token = jObj.optString("token");
                                    MyApplication.getInstance().setAppKey(token);
                                    if (callback != null) {
                                        // The caller receives the trimmed plaintext, not the raw
                                        // encrypted info, along with the same token just stored.
                                        callback.onSuccess(info.trim(), token);
                                    }
                                } else if (uid == 0) {
                                    // uid 0 is reported as 272 with an empty message, leaving the
                                    // caller to decide what to show.
                                    if (callback != null) {
                                        callback.onError(272, "");
                                    }
                                } else if (uid == -1) {//用户不存在
                                    // For -1, -3 and -9 the uid itself is the error type, so
                                    // callers can tell these cases apart; 0, -2, -4, -5 and
                                    // unlisted values all share 272 and differ only in their
                                    // message.
                                    if (callback != null) {
                                        callback.onError(uid, "用户不存在！请先注册");
                                    }
                                } else if (uid == -2) {//用户被禁用
                                    if (callback != null) {
                                        callback.onError(272, "用户被禁用！请联系客服。\n" + context.getResources().getString(R.string.net_not_very_good));
                                    }
                                } else if (uid == -3) {
                                    if (callback != null) {
                                        callback.onError(uid, "" + context.getResources().getString(R.string.net_not_very_good));
                                    }
                                } else if (uid == -4) {
                                    if (callback != null) {
                                        callback.onError(272, "登录失败，请使用正确的学生账号登录");
                                    }
                                } else if (uid == -5) {
                                    if (callback != null) {
                                        callback.onError(272, "登录失败！账号已在电脑同步训练登录");
                                    }
                                } else if (uid == -9) {
                                    if (callback != null) {
                                        callback.onError(uid, "账号不存在，账号已被注销");
                                    }
                                } else if (uid == -101) {
                                    // -101 is passed through as its own type with an empty
                                    // message.
                                    if (callback != null) {
                                        callback.onError(-101, "");
                                    }
                                } else {
                                    // Any uid not listed above, for example -6 or -100, falls here
                                    // and reports 272 with the network string resource.
                                    if (callback != null) {
                                        callback.onError(272, "" + context.getResources().getString(R.string.net_not_very_good));
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(258, "" + context.getResources().getString(R.string.net_not_very_good));
                                }
                            }
                        } else if (status.equals("0")) {
                            //请求失败
                            String info = jsonObject.optString("info");
                            // For status "0" the server's info is forwarded as the message without
                            // decryption, under type 259.
                            if (callback != null) {
                                callback.onError(259, "" + info);
                            }
                        }
                    } else {
                        // Reached when the reply parsed but status was missing or empty.
                        if (callback != null) {
                            callback.onError(262, "");
                        }
                    }
                } else {
                    // An empty body triggers an upload of the masked parameters and the empty
                    // reply under the label login; whether that upload fails or gets a reply, the
                    // login reports 256.
                    submitLog(context, params_str, results[0], "login", new LoginCallback() {
                        @Override
                        public void onFailure() {
                            if (callback != null) {
                                callback.onError(256, "");
                            }
                        }

                        @Override
                        public void onRetry() {
                            if (callback != null) {
                                callback.onError(256, "");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Transport failures share type 262 with replies lacking a status, but carry a
                // fixed message instead of an empty one.
                if (callback != null) {
                    callback.onError(262, "无法登录，请检查您的网络连接。0x0106");
                }
            }
        });
    }

    /**
     * Builds the login request map. When isPasswordEncrypted is false the plaintext password is
     * replaced by its MD5 digest in lower case before it goes into the payload; when true the
     * given value is sent as is, so callers that saved a digest can pass it back with the flag
     * set.
     */
    public static Map<String, Object> buildLoginParams(String username,
                                                       String password,
                                                       boolean isPasswordEncrypted) {

        // Lowercasing keeps the hex letters in one case whatever case Md5Utils.md5 returns, so the
        // same password always produces the same digest text.
        if (!isPasswordEncrypted)
            password = Md5Utils.md5(password).toLowerCase();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            // Screen type "2" is sent as "1"; any other value is passed unchanged, so "3" stays
            // "3".
            String screen_type = MyApplication.getInstance().getScreenType();
            jsonObject.put("", "2".equals(screen_type) ? "1" : screen_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is produced even if a put threw, so buildRequestMap receives whatever
        // fields were collected before the failure.
        return buildRequestMap(jsonObject.toString());
    }

    /**
     * Wraps a plaintext JSON payload into the form fields every request here sends: the encrypted
     * payload under json, its length, an MD5 of the plaintext, the app version and a set of fixed
     * fields. For the payload {"userId":5} the json field holds CryptoUtils.encrypt's output for
     * that text and jsonLength that output's length, not 12. A null or empty payload returns null
     * instead of a map.
     */
    public static Map<String, Object> buildRequestMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String encryptJson = null;
        Map<String, Object> map = new HashMap<>();
        // The digest is taken over the plaintext before encryption, so it identifies the payload
        // content rather than its encrypted form.
        String encrypt = Md5Utils.md5(json);
        try {
            // The same MyApplication.appName argument is used by the decrypt calls in the reply
            // handlers, so both directions change together if it changes.
            encryptJson = CryptoUtils.encrypt(MyApplication.appName, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts as an empty string so productVersion is still filled if the version lookup
        // throws.
        String versionName = "";
        try {
            versionName = MyApplication.getInstance().getAppVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both the encrypted payload and its character count are sent; jsonLength is computed from
        // the encrypted text, not the plaintext.
        map.put("json", encryptJson);
        map.put("jsonLength", encryptJson.length());
        map.put("", encrypt);
        // The fields from here to appName do not depend on the payload and are the same for every
        // request built through this method.
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("NotForceUpdate", "0");
        map.put("SpecialVersion", "0");
        map.put("productVersion", versionName);
        map.put("origin", "Android");
        map.put("requestType", "GET");
        map.put("appName", "tsStudyingPrimary");
        return map;
    }

    /**
     * Uploads a log entry describing a request and its reply, then reports through LoginCallback:
     * onFailure when offline or when the upload fails in transport, onRetry as soon as the upload
     * gets any reply. The reply body is not inspected.
     */
    public static void submitLog(Context context, String params_str, String result_str, String url, final LoginCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure();
            return;
        }
        // The masked request string, the raw reply and the call label are packed by
        // buildSubmitLogParams, which adds the current student id.
        Map<String, Object> map = buildSubmitLogParams(params_str, result_str, url);
        // Stored in pendingRequest, so a later cancelRequest can abort the log upload; any handle
        // stored there before is replaced and can no longer be cancelled through the field.
        pendingRequest = HttpUtils.post2(UrlString.GET_SUBMITLOG_MENUS(), map, new CommonRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Any delivered reply counts as success here; its content is ignored.
                callback.onRetry();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                // Transport errors are printed and then mapped to onFailure; no message is passed
                // on.
                callback.onFailure();
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Cancels only the request most recently stored in pendingRequest. The field is not cleared
     * afterwards, so calling this again targets the same handle, and requests that never stored
     * their handle are not touched.
     */
    public static void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    /**
     * Looks up the app version name and discards the result; an exception from the lookup is
     * printed and construction continues.
     */
    private JsonUtils() {
        try {
            MyApplication.getInstance().getAppVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor instance methods rely on: it runs the private constructor first, then keeps
     * the context used for network checks, schedulers and string resources.
     */
    public JsonUtils(Context context) {
        this();
        this.context = context;
    }

    /**
     * onSuccess receives the trimmed decrypted account JSON and the token, which login has already
     * stored as the app key; onError receives one of the numeric types described on login and a
     * message that may be empty.
     */
    public interface LoginResultCallback {
        void onSuccess(String info, String appkey);

        void onError(int type, String err_msg);
    }

    /**
     * Outcome of submitLog: onRetry after the log upload got a reply of any kind, onFailure when
     * offline or when the upload failed in transport.
     */
    public interface LoginCallback {
        void onFailure();
        void onRetry();
    }

    /**
     * Builds the log payload from the current student id, the masked request string, the raw
     * reply, the label of the call (login passes "login"), an empty group and origin Android, then
     * wraps it with buildRequestMap. A null result_str is added by Gson's addProperty as JSON null
     * rather than omitted.
     */
    public static Map<String, Object> buildSubmitLogParams(String params_str, String result_str,
                                                           String url) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("userId", MyApplication.getStudentId());
        jsonObject.addProperty("params_str", params_str);
        jsonObject.addProperty("result_str", result_str);
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("group", "");
        jsonObject.addProperty("origin", "Android");

        String json = jsonObject.toString();
        return buildRequestMap(json);
    }

    /**
     * Copies a string map into a Gson object, one string property per entry. A null map yields an
     * empty object, and a null value becomes JSON null; for example a=1 and b=null give properties
     * a:"1" and b:null.
     */
    public static JsonObject toGsonObject(Map<String, String> map) {
        JsonObject jsonObject = new JsonObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return jsonObject;
    }

    /**
     * Produces the same object as toGsonObject; the key and value locals do not change what is
     * added.
     */
    public static JsonObject toGsonObjectWithValues(Map<String, String> map) {
        JsonObject jsonObject = new JsonObject();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                jsonObject.addProperty(entry.getKey(), value);
            }
        }
        return jsonObject;
    }

    /**
     * Sends the student id under both userId and user_id, as a JSON number; fetchUserOnlineInfo
     * uses it.
     */
    public Map<String, Object> buildLineInfoParams() {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("userId", MyApplication.getStudentId());
            dataObj.put("user_id", MyApplication.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataJson = dataObj.toString();

        return buildRequestMap(dataJson);
    }

    /**
     * Payload for verifying a phone registration code: the mobile number and the code, both as
     * given.
     */
    private Map<String, Object> buildVerifyCodeParams(String mobile, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * Registration payload. countyId is sent under zone_id, bookVersionId and versionAliasId under
     * their snake-case names, and school_type is fixed at 1.
     */
    private Map<String, Object> buildRegisterParams(String mobile,
                                                    String name,
                                                    int provinceId,
                                                    int cityId,
                                                    int countyId,
                                                    String schoolCode,
                                                    String schoolName,
                                                    int gradeId,
                                                    String classCode,
                                                    String className,
                                                    String wxCode,
                                                    int bookVersionId,
                                                    int versionAliasId) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("name", name);

            json.put("province_id", provinceId);
            json.put("city_id", cityId);
            json.put("zone_id", countyId);

            // school, school_name, class_id and class_name are sent as the constant "0" here,
            // whatever the school and class arguments hold.
            json.put("school", "0");
            json.put("school_name", "0");
            json.put("grade_id", gradeId);
            json.put("class_id", "0");
            json.put("class_name", "0");
            json.put("", wxCode);
            json.put("school_type", 1);
            json.put("book_version_id", bookVersionId);
            json.put("version_alias_id", versionAliasId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * The first argument is sent under userId; fetchRegPhoneCode passes its reg_key in that
     * position.
     */
    private Map<String, Object> buildMobileParams(String grade_id, String mobile) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", grade_id);
            json.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * Ad query payload: the student id as a string under both userId and user_id, plus mobi_type,
     * ad_type and column from the arguments; fetchAdvertisingInUse fixes mobi_type to "2".
     */
    private static Map<String, Object> buildAdvertisingParams(String mobitype, String adType, String postion) {

        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId() + "");
            json.put("user_id", MyApplication.getStudentId() + "");
            json.put("mobi_type", mobitype);
            json.put("ad_type", adType);
            json.put("column", postion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buildRequestMap(json.toString());
    }

    /**
     * Payload for fetchTestWorkTime, built from the student id as a string under both id keys and
     * the caller's userId argument.
     */
    private static Map<String, Object> buildUserDataParams(
    		String userId
    ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getStudentId() + "");
            jsonObject.put("user_id", MyApplication.getStudentId() + "");
            jsonObject.put("", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(jsonObject.toString());
    }

    /**
     * Payload for fetchReadOverData; the uid field carries the logged-in student id as a string,
     * like userId.
     */
    public Map<String, Object> buildUidParams(String from, String uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId() + "");
            json.put("uid", MyApplication.getStudentId() + "");
            json.put("", from);
            json.put("", uid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * Word-list query: the student id under both id keys, followed by the version, grade and unit
     * strings as given.
     */
    private Map<String, Object> buildCiHuiListParams(String version_id, String grade_id, String unit_id) {
        JSONObject json = new JSONObject();
        try {

            json.put("userId", MyApplication.getStudentId());
            json.put("user_id", MyApplication.getStudentId());
            json.put("version_id", version_id);
            json.put("grade_id", grade_id);
            json.put("unit_id", unit_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * Status query: the student id under both id keys and the caller's types string, sent
     * unchanged.
     */
    public Map<String, Object> buildUserStatusParams(String types) {

        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("user_id", MyApplication.getStudentId());
            json.put("types", types);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * Payload for fetchUserBuyInfo: the student id and an empty group; the JSON text is logged
     * before wrapping.
     */
    private Map<String, Object> buildUserGroupParams() {
        JsonObject jsonObject = new JsonObject();
        String group = "";
        try {
            jsonObject.addProperty("userId", MyApplication.getStudentId());
            jsonObject.addProperty("group", group);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        Log.i("StuHttpManager", "" + json);
        return buildRequestMap(json);
    }

    /**
     * Payload for fetchUserClassApplyQrcode: the student id and a constant temp field of "123".
     */
    public Map<String, Object> buildExclusiveGroupParams() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", MyApplication.getStudentId());
        jsonObject.addProperty("temp", "123");
        String json = jsonObject.toString();
        return buildRequestMap(json);
    }

    /**
     * Used by cancelOutsideClassApply; buildApplyParams below builds an identical payload of
     * student id and apply_id.
     */
    public Map<String, Object> buildApplyIdParams(String applyId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("apply_id", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * leaveOutsideClass passes its teacher_code here, so that value travels as apply_id.
     */
    public Map<String, Object> buildApplyParams(String applyId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("apply_id", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * joinOutsideClass sends its teacher_code through this builder under teacher_id.
     */
    public Map<String, Object> buildTeacherIdParams(String teacherId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("teacher_id", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());

    }

    /**
     * Same shape as buildTeacherIdParams; fetchOutsideTeacherInfo passes its teacher_code as the
     * userId argument, which goes out under teacher_id.
     */
    public Map<String, Object> buildOutsideTeacherParams(String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("teacher_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());

    }

    /**
     * Student id under both id keys; used by fetchOutsideClassApply.
     */
    public Map<String, Object> buildOutsideClassApplyParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("user_id", MyApplication.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * Unlike most builders here, the user id comes from the caller rather than MyApplication;
     * queryTeacher passes its uid argument as teacherId.
     */
    public Map<String, Object> buildTeacherQueryParams(String userId, String teacherId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("teacherId", teacherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());

    }

    /**
     * Practice type query: the caller's userId and pid, with the int type sent under ptype.
     */
    public Map<String, Object> buildPracticeTypeParams(String userId, String pid, int type) {

        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("pid", pid);
            json.put("ptype", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());

    }

    /**
     * Nests the application fields one level down, under key "0" of ts_class_apply. With userId
     * "12" and a map holding class_id=7 the JSON is
     * {"userId":"12","ts_class_apply":{"0":{"class_id":"7"}},"group":""}; a null map gives an
     * empty inner object.
     */
    public Map<String, Object> buildJoinClassParams(
    		String userId, Map<String, String> map
    ) {

        JsonObject jsonObject = new JsonObject();

        JsonObject obj = toGsonObject(map);

        JsonObject classApply = new JsonObject();

        classApply.add("0", obj);

        jsonObject.addProperty("userId", userId);
        jsonObject.add("ts_class_apply", classApply);
        String group = "";

        jsonObject.addProperty("group", group);

        String json = jsonObject.toString();
        return buildRequestMap(json);
    }

    /**
     * Builds the same nested shape as buildJoinClassParams; only the endpoint that leaveClass
     * posts it to differs.
     */
    public Map<String, Object> buildLeaveClassParams(
    		String userId, Map<String, String> map
    ) {

        JsonObject jsonObject = new JsonObject();

        JsonObject obj = toGsonObject(map);

        JsonObject classApply = new JsonObject();

        classApply.add("0", obj);

        jsonObject.addProperty("userId", userId);
        jsonObject.add("ts_class_apply", classApply);
        jsonObject.addProperty("group", "");

        String json = jsonObject.toString();
        return buildRequestMap(json);
    }

    /**
     * Sends empty strings for userId and user_id instead of the student id.
     */
    public Map<String, Object> buildStaticClassesParams(
    		
    ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", "");
            jsonObject.put("user_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return buildRequestMap(jsonObject.toString());
    }

    /**
     * Unit-level query built from the book version, grade and unit held by MyApplication, with the
     * student id as a string; the JSON text is logged before wrapping.
     */
    public Map<String, Object> buildUserUnitLevelsParams() {

        JsonObject jsonObject = new JsonObject();

        int userId = MyApplication.getStudentId();

        try {
            jsonObject.addProperty("versionId", MyApplication.getInstance().getVersionId());
            jsonObject.addProperty("gradeId", MyApplication.getInstance().getGradeId());
            jsonObject.addProperty("unit", MyApplication.getInstance().getUnitId());
            jsonObject.addProperty("userId", userId + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        Log.d("StuHttpManager", "getUserUnitLevelsMap: " + json);
        return buildRequestMap(json);
    }

    /**
     * Student id under both id keys; used by checkBoundWeixin.
     */
    public Map<String, Object> buildTestisBoundParams() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getStudentId());
            jsonObject.put("user_id", MyApplication.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return buildRequestMap(jsonObject.toString());

    }

    /**
     * Student id under both id keys; used by checkFamilyChild.
     */
    public Map<String, Object> buildFamilyChildParams() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getStudentId());
            jsonObject.put("user_id", MyApplication.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return buildRequestMap(jsonObject.toString());

    }

    /**
     * Avatar change payload: the student id and the chosen capId as cap_id.
     */
    public Map<String, Object> buildCapIdParams(int capId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("cap_id", capId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }


    /**
     * Item test list query: bookId goes out as index and order as sort, version, grade and unit
     * come from MyApplication, and paging is fixed to page 1 with 50 entries, so entries past the
     * fiftieth are never requested by this builder.
     */
    public Map<String, Object> buildItemTestListParams(int bookId, int order) {
        JsonObject jsonObject = new JsonObject();
        int userId = MyApplication.getStudentId();
        try {
            jsonObject.addProperty("index", bookId);
            jsonObject.addProperty("version", MyApplication.getInstance().getVersionId());
            jsonObject.addProperty("grade", MyApplication.getInstance().getGradeId());
            jsonObject.addProperty("unit", MyApplication.getInstance().getUnitId());
            jsonObject.addProperty("sort", order);
            jsonObject.addProperty("page", 1);
            jsonObject.addProperty("page_size", 50);
            jsonObject.addProperty("userId", userId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        Log.d("StuHttpManager", "getItemTestListMap: " + json);
        return buildRequestMap(json);
    }

    /**
     * Payload for fetchCompositionStatus, which passes its r_sbid argument as practice_record_id.
     */
    public Map<String, Object> buildPracticeRecordParams(String str) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("userId", MyApplication.getStudentId());
        jsonObject.addProperty("practice_record_id", str);

        return buildRequestMap(jsonObject.toString());
    }

    /**
     * Assembles the practice upload payload: the practice record as a one-element array under
     * ts_practice_record, each test record as its own object in ts_test_record, and each level
     * collection only when it holds data. With two test records, an empty test_levels and
     * mt_levels holding unit=3, the JSON has two objects in ts_test_record, no test_levels key and
     * mt_levels [{"unit":"3"}]. Both upload methods call this, passing null for the collections
     * they do not send.
     */
    public Map<String, Object> buildUploadPracticeParams(
    		
    		String userId,
            Map<String, String> practiceRecord,
            List<Map<String, String>> testRecords,
            JsonArray test_levels,
            JsonArray knowledge_levels,
            JsonArray word_part_levels,
            JsonObject br_levels,
            Map<String, String> mt_levels

    ) {

        JsonObject jsonObject = new JsonObject();

        // Values are copied as strings, so numbers stored in the map reach the server as quoted
        // text.
        JsonObject practiceRecordObject = toGsonObjectWithValues(practiceRecord);

        // If a step inside this try throws, for example on a null testRecords, the exception is
        // printed and the request is built from the fields added before it.
        try {
            JsonArray practiceRecordArray = new JsonArray();
            // The single practice record is wrapped in an array; buildInsertPracticeParams sends
            // it as a bare object instead.
            practiceRecordArray.add(practiceRecordObject);

            JsonArray testRecordArray = new JsonArray();
            for (int i = 0; i < testRecords.size(); i++) {
                JsonObject jo = toGsonObject(testRecords.get(i));
                testRecordArray.add(jo);
            }

            jsonObject.addProperty("userId", userId);
            jsonObject.add("ts_practice_record", practiceRecordArray);
            jsonObject.add("ts_test_record", testRecordArray);
            // Null or empty arrays are left out entirely instead of being sent as [].
            if (knowledge_levels != null && knowledge_levels.size() > 0)
                jsonObject.add("knowledge_levels", knowledge_levels);
            if (test_levels != null && test_levels.size() > 0)
                jsonObject.add("test_levels", test_levels);
            if (word_part_levels != null && word_part_levels.size() > 0)
                jsonObject.add("word_part_levels", word_part_levels);
            // br_levels is left out when null or JSON null, but an empty object {} is still sent.
            if (br_levels != null && !br_levels.isJsonNull()) {
                jsonObject.add("br_levels", br_levels);
            }
            // mt_levels is turned into Gson text and parsed back into a JsonElement so it can be
            // placed in a one-element array, the same wrapping used for the practice record.
            if (mt_levels != null && !mt_levels.isEmpty() && mt_levels.size() > 0) {
                Gson gson = new Gson();
                String jsonStr = gson.toJson(mt_levels);
                JsonParser jsonparser = new JsonParser();
                JsonArray mtLevels = new JsonArray();
                mtLevels.add(jsonparser.parse(jsonStr));
                jsonObject.add("mt_levels", mtLevels);
            }
            jsonObject.addProperty("group", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full plaintext payload, including every test record, is logged before it is
        // encrypted.
        String json = jsonObject.toString();
        Log.d("StuHttpManager", "GetUploadPracticeRecordMap: " + json);
        return buildRequestMap(json);
    }

    /**
     * Revoke payload: the student id and the caller's apply id.
     */
    public Map<String, Object> buildRevokeJoinParams(String applyId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(json.toString());
    }

    /**
     * Like buildUploadPracticeParams but without any level data, and ts_practice_record is a
     * single object here, not an array, so the two endpoints receive different shapes for the same
     * record.
     */
    public Map<String, Object> buildInsertPracticeParams(
    		String userId,
            Map<String, String> practiceRecord,
            List<Map<String, String>> testRecords

    ) {

        JsonObject jsonObject = new JsonObject();

        JsonObject practiceRecordObject = toGsonObjectWithValues(practiceRecord);

        try {

            JsonArray testRecordArray = new JsonArray();
            // A null testRecords throws inside this try; the exception is printed and the payload
            // keeps only what was added before.
            for (int i = 0; i < testRecords.size(); i++) {
                JsonObject jo = toGsonObject(testRecords.get(i));
                testRecordArray.add(jo);
            }

            jsonObject.addProperty("userId", userId);
            jsonObject.add("ts_practice_record", practiceRecordObject);
            jsonObject.add("ts_test_record", testRecordArray);

            jsonObject.addProperty("group", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRequestMap(jsonObject.toString());
    }

    /**
     * Default book change payload; origin Android appears inside the JSON as well as in the form
     * field buildRequestMap adds, and aliasId is sent as version_alias_id.
     */
    public Map<String, Object> buildChangeBookParams(
    		String userId,
            String version, String grade, String unit, int aliasId
    ) {

        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", userId);

            jsonObject.addProperty("version", version);
            jsonObject.addProperty("grade", grade);
            jsonObject.addProperty("unit", unit);
            jsonObject.addProperty("origin", "Android");
            jsonObject.addProperty("version_alias_id", aliasId);
            String group = "";
            jsonObject.addProperty("group", group);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRequestMap(jsonObject.toString());
    }

    /**
     * Word detail query: mode_id goes out as knowledge_type and ci_id as knowledge_id, with the
     * student id under both id keys; the JSON text is logged before wrapping.
     */
    private Map<String, Object> buildCiHuiDetailParams(String version_id,
                                                       String grade_id,
                                                       String unit_id,
                                                       String mode_id,
                                                       String ci_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("user_id", MyApplication.getStudentId());
            json.put("version_id", version_id);
            json.put("grade_id", grade_id);
            json.put("unit_id", unit_id);
            json.put("knowledge_type", mode_id);
            json.put("knowledge_id", ci_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = json.toString();
        Log.d("StuHttpManager", "GetCiHuiDetailMap: " + jsonStr);

        return buildRequestMap(jsonStr);
    }

    /**
     * Cancels an outside-class application by apply id. Error types follow the scheme used by the
     * int-typed callbacks here: 0 offline or transport failure, 1 status "0" with the server's
     * info, 2 reply not parsable, 3 empty body. The handle is not kept in pendingRequest, so
     * cancelRequest does not reach this call.
     */
    public void cancelOutsideClassApply(String apply_id, final CancelOutsideCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
        
        Map<String, Object> map = buildApplyIdParams(apply_id);
        HttpUtils.post2(UrlString.CANCEL_OUTSIDE_CLASS_APPLY(), map, new CommonRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                // The body is trimmed before parsing, so surrounding whitespace or line breaks do
                // not stop the JSON parse.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        // A missing status, or one other than "1" and "0", ends here without
                        // calling the callback.
                        if (!TextUtils.isEmpty(status)) {

                            // Success carries no data; info is not read or decrypted on this path.
                            if ("1".equals(status)) {
                                Log.i("StuHttpManager", "" + "");
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(1, info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or reading the reply becomes type 2 with an
                        // empty message.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError(0, "");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });
    }

    public interface CancelOutsideCallback {
        void onSuccess();

        void onError(int type, String err_msg);
    }

    /**
     * Fetches one word's detail through Retrofit rather than HttpUtils: the call is composed with
     * the schedulers RxSchedulers provides for the context and subscribed with a BaseObserver,
     * which delivers either a parsed CiHuiDetailBean or a failure message. Decryption and status
     * handling are left to BaseObserver and the API service.
     */
    public void fetchCiHuiDetail(
            String version_id,
            String grade_id,
            String unit_id,
            String mode_id,
            String ci_id,
            final CiHuiDetailCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        RetrofitClient.getApiService().getCiHuiDetail(buildCiHuiDetailParams(version_id, grade_id, unit_id, mode_id, ci_id))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<CiHuiDetailBean>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // The Disposable is registered with DisposableManager by name instead of
                        // being kept in pendingRequest, so cancelRequest has no effect on this
                        // call; the name used is getCiHuiLists.
                        DisposableManager.getInstance().add("getCiHuiLists", d);
                    }

                    @Override
                    protected void onSuccess(CiHuiDetailBean data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });
    }

    public interface CiHuiDetailCallback {
        void onSuccess(CiHuiDetailBean bean);

        void onError(String err_msg);
    }

    /**
     * Checks a phone registration code. Any status other than "1", including a missing one,
     * reports the server's info as the error, which may be empty; info is never decrypted on this
     * path, and an unparsable reply or transport failure reports an empty message.
     */
    public void verifyPhoneRegisterCode(String mobile, String code, final VerifyCodeCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }

        // The mobile number and code are sent as given, with no local format check.
        Map<String, Object> map = buildVerifyCodeParams(mobile, code);

        HttpUtils.post2(UrlString.VERIFY_PHONE_REGISTER_CODE(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject jObj = null;
                try {
                    // There is no emptiness check before parsing here, unlike most handlers in
                    // this class.
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");
                // Only the exact string "1" counts as success.
                if ("1".equals(status)) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }
        });
    }

    public interface VerifyCodeCallback {
        void onSuccess();

        void onError(String err);
    }

    /**
     * Fetches the word list for a version, grade and unit through Retrofit; BaseObserver delivers
     * a CiHuiListBean or a failure message.
     */
    public void fetchCiHuiList(
            String version_id,
            String grade_id,
            String unit_id,
            final CiHuiListCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        RetrofitClient.getApiService().getCiHuiLists(buildCiHuiListParams(version_id, grade_id, unit_id))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<CiHuiListBean>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // Registered in DisposableManager under getCiHuiLists, outside
                        // pendingRequest, so cancelRequest does not stop it.
                        DisposableManager.getInstance().add("getCiHuiLists", d);
                    }

                    @Override
                    protected void onSuccess(CiHuiListBean data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });

    }

    public interface CiHuiListCallback {
        void onSuccess(CiHuiListBean bean);

        void onError(String err_msg);
    }

    /**
     * Changes the avatar to capId. On status "1" the callback receives the constant string
     * "payStatus" rather than any server data; on status "0" it receives the server's info; an
     * empty body, parse error or transport failure give an empty message.
     */
    public void changeAvatar(int capId, final AvatarCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        Map<String, Object> map = buildCapIdParams(capId);
        // Stored in pendingRequest, replacing any earlier handle there.
        pendingRequest = HttpUtils.post2(UrlString.GET_CHANGE_AVATAR(), map, new CommonRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        String info = jObj.optString("info");
                        // A missing status, or one other than "1" and "0", leaves the callback
                        // uncalled.
                        if (!TextUtils.isEmpty(status)) {

                            if ("1".equals(status)) {
                                if (callback != null) {
                                    callback.onSuccess("payStatus");
                                }
                            } else if ("0".equals(status)) {
                                if (callback != null) {
                                    callback.onError(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });
    }

    public interface AvatarCallback {
        void onSuccess(String status);

        void onError(String msg);
    }

    /**
     * Asks whether the wx template setting is needed. Status "1" maps to onSuccess(true) and
     * status "0" to onSuccess(false), so here "0" is an answer, not an error; a missing status,
     * unparsable or empty reply, or transport failure report onError with an empty message.
     */
    public void checkWxTemplateSetting(final WxTemplateCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        Map<String, Object> map = buildWxTemplateParams();
        // Stored in pendingRequest, so cancelRequest can abort this check.
        pendingRequest = HttpUtils.post2(UrlString.NEED_WX_TEMPLATE_SETTING(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.d("StuHttpManager", "onSuccess() called with: result = [" + result + "]");
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        // Unlike several handlers here, a missing status is reported as an error
                        // instead of being ignored.
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else if ("0".equals(status)) {
                                if (callback != null) {
                                    callback.onSuccess(false);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public interface WxTemplateCallback {
        void onSuccess(boolean isNeed);

        void onError(String msg);
    }

    /**
     * Sends a constant aaa field together with the student id as a string.
     */
    public Map<String, Object> buildWxTemplateParams() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aaa", "aaa");
            jsonObject.put("userId", MyApplication.getStudentId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequestMap(jsonObject.toString());
    }

    /**
     * Gson version of the two-key student id payload, with the id as a JSON number; used by
     * fetchUserClassAndKefuQrcode.
     */
    public Map<String, Object> buildUserIdGsonParams() {

        JsonObject json = new JsonObject();

        json.addProperty("userId", MyApplication.getStudentId());
        json.addProperty("user_id", MyApplication.getStudentId());

        String gsonStr = json.toString();

        return buildRequestMap(gsonStr);
    }

    /**
     * Fetches the user's online info through Retrofit with the payload from buildLineInfoParams;
     * BaseObserver delivers a UserLineInfoBean or a failure message.
     */
    public void fetchUserOnlineInfo(final UserOnlineInfoCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        RetrofitClient.getApiService().getUserOnlineInfo(buildLineInfoParams())
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<UserLineInfoBean>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // Registered by name in DisposableManager rather than pendingRequest.
                        DisposableManager.getInstance().add("getUserOnlineInfo", d);
                    }

                    @Override
                    protected void onSuccess(UserLineInfoBean data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });
    }

    public interface UserOnlineInfoCallback {
        void onSuccess(UserLineInfoBean bean);

        void onError(String err);
    }

    /**
     * Fetches read-over data. Here info is decrypted before status is examined, so the error path
     * also passes the decrypted text; if decryption throws, the raw info is used instead. On
     * status "1" an empty info gives no callback.
     */
    public void fetchReadOverData(String from, String uid, final ReadOverCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        Map<String, Object> map = buildUidParams(from, uid);
        // The handle is not stored, so cancelRequest does not reach this request.
        HttpUtils.post2(UrlString.GET_DATA_BY_UID_AND_HID_AND_CID(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");
                // A decryption failure is only printed; info keeps its previous value and the
                // status check below still runs.
                try {
                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("1".equals(status)) {
                    // An empty info on status "1" ends without a callback.
                    if (callback != null && !TextUtils.isEmpty(info)) {
                        Log.e("msg", "info = " + info);
                        info = info.trim();
                        // Gson maps the trimmed plaintext onto ReadOverDataBean; fields missing
                        // from the JSON keep their defaults.
                        ReadOverDataBean bean = new Gson().fromJson(info, ReadOverDataBean.class);
                        callback.onSuccess(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            }
        });
    }

    public interface ReadOverCallback {
        void onSuccess(ReadOverDataBean bean);

        void onError(String err);
    }

    /**
     * Fetches test work time through HttpUtils.postWithHeaders rather than post2, with the payload
     * from buildUserDataParams. info is decrypted only on status "1", so the error path passes the
     * server text unchanged.
     */
    public void fetchTestWorkTime(String result, final TestWorkTimeCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        Map<String, Object> map = buildUserDataParams(result);
        HttpUtils.postWithHeaders(UrlString.GET_TEST_WORK_TIME(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onError("");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "results = " + result);
                JSONObject jObj = null;
                try {
                    // A reply that is not JSON reports an empty message and stops.
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");
                if ("1".equals(status)) {
                    try {
                        // A decryption failure is printed and the flow continues with the
                        // undecrypted info, which Gson then tries to parse.
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty info on status "1" ends without a callback.
                    if (callback != null && !TextUtils.isEmpty(info)) {
                        info = info.trim();
                        Log.v("TestWorkTimeBean", "info = " + info);
                        TestWorkTimeBean bean = new Gson().fromJson(info, TestWorkTimeBean.class);
                        callback.onSuccess(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            }
        });
    }
    public interface TestWorkTimeCallback {
        void onSuccess(TestWorkTimeBean bean);
        void onError(String message);
    }

    public interface StringCallback {
        void onSuccess(String msg);
    }

    public interface IntErrorCallback {
        void onError(int type, String err);
    }

    /**
     * Asks whether a family child link exists. On status "1" the decrypted info is parsed and its
     * res field must be the string "true" for onSuccess(true); any other res, including a missing
     * one, gives onSuccess(false). Errors use types 0 to 3 as in cancelOutsideClassApply.
     */
    public void checkFamilyChild(final FamilyChildCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
        Map<String, Object> map = buildFamilyChildParams();
        // Stored in pendingRequest, replacing any earlier handle.
        pendingRequest = HttpUtils.post2(UrlString.GET_TESTIS_FAMILY_CHILD(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String data = jObj.optString("info");
                                // Decryption is not separately guarded here; an exception goes to
                                // the catch below and reports type 2.
                                data = CryptoUtils.decrypt(MyApplication.appName, data);
                                // Empty decrypted data ends without a callback.
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject dataObj = new JSONObject(data.trim());
                                    String res = dataObj.optString("res");
                                    // Compared as the string "true"; checkBoundWeixin compares its
                                    // res to "1" instead.
                                    if ("true".equals(res)) {
                                        if (callback != null) {
                                            callback.onSuccess(true);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onSuccess(false);
                                        }
                                    }
                                }
                            } else if ("0".equals(status)) {
                                // Status "0" reports type 1 with an empty message; the server's
                                // info is not forwarded here.
                                if (callback != null) {
                                    callback.onError(1, "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError(0, "");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });
    }

    public interface FamilyChildCallback {
        void onSuccess(boolean isBound);

        void onError(int type, String err_msg);
    }

    /**
     * Submits a class application built by buildJoinClassParams and reports the decrypted
     * JoinClassBean. An empty body, a missing status or a status other than "1" and "0" produce no
     * callback; decryption or Gson failures are caught and reported with an empty message.
     */
    public void joinClass(String userId, Map<String, String> map, final JoinClassCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        Map<String, Object> params = buildJoinClassParams(userId, map);

        // Stored in pendingRequest, so cancelRequest can abort the application while it is in
        // flight.
        pendingRequest = HttpUtils.post2(UrlString.JOIN_CLASS(), params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {

                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                // Decryption errors are not guarded separately; they reach the
                                // outer catch.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                // An empty decrypted info is reported as an error, unlike the
                                // read-style methods that end silently.
                                if (!TextUtils.isEmpty(info)) {
                                    info = info.trim();
                                    Log.i("StuHttpManager", "" + info);
                                    if (callback != null) {
                                        callback.onSuccess(new Gson().fromJson(info, JoinClassBean.class));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError("");
                                    }
                                }
                            } else if ("0".equals(status)) {
                                // Status "0" forwards the server's info, undecrypted, as the error
                                // text.
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }

    public interface JoinClassCallback {
        void onSuccess(JoinClassBean bean);

        void onError(String error);
    }

    /**
     * Mirrors joinClass against the leave endpoint, decoding a LeaveClassBean; the same
     * no-callback cases apply for an empty body or unknown status.
     */
    public void leaveClass(String userId, Map<String, String> map, final LeaveClassCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }

        Map<String, Object> params = buildLeaveClassParams(userId, map);

        // Stored in pendingRequest, replacing any earlier handle.
        pendingRequest = HttpUtils.post2(UrlString.LEAVE_CLASS(), params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {

                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                // Decryption errors reach the outer catch and report an empty
                                // message.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                if (!TextUtils.isEmpty(info)) {
                                    info = info.trim();
                                    Log.i("StuHttpManager", "" + info);
                                    if (callback != null) {
                                        callback.onSuccess(new Gson().fromJson(info, LeaveClassBean.class));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError("");
                                    }
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public interface LeaveClassCallback {
        void onSuccess(LeaveClassBean bean);

        void onError(String error);
    }

    /**
     * Fetches a practice type by pid and type. Only JSONException is caught around the reply
     * parse, so decryption has its own try that reports the network string and returns; on status
     * "1" an empty info gives no callback.
     */
    public void fetchPracticeMainType(String userId, String pid, int type, final PracticeMainTypeCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        
        Map<String, Object> map = buildPracticeTypeParams(userId, pid, type);
        // Stored in pendingRequest, replacing any earlier handle.
        pendingRequest = HttpUtils.post2(UrlString.GET_PRACTICE_MAICTYPE_BY_ID_AND_TYPE(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                // Decryption failure reports the network string resource and stops
                                // before Gson runs.
                                try {
                                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                                } catch (Exception e) {
                                    if (callback != null)
                                        callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
                                    e.printStackTrace();
                                    return;
                                }
                                // An empty decrypted info ends without a callback.
                                if (!TextUtils.isEmpty(info)) {
                                    info = info.trim();
                                    Log.i("TAG", "" + info);
                                    if (callback != null)
                                        callback.onSuccess(new Gson().fromJson(info, PracticeMainTypeByIdAndTypeBean.class));
                                }
                            } else if ("0".equals(status)) {
                                // Status "0" forwards the server's info as the error.
                                if (callback != null) {
                                    String info = jObj.optString("info");
                                    callback.onError(info);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // An unparsable reply reports the network string resource rather than an
                        // empty message.
                        if (callback != null) {
                            callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
                        }
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                // Transport failures report a fixed message rather than an empty one.
                if (callback != null)
                    callback.onError("无法同步练习数据，请检查您的网络连接。0x0402");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public interface PracticeMainTypeCallback {
        void onSuccess(PracticeMainTypeByIdAndTypeBean bean);

        void onError(String err_msg);
    }

    /**
     * Same flow as checkFamilyChild, but res must equal the string "1" rather than "true" for
     * onSuccess(true); errors use types 0 to 3.
     */
    public void checkBoundWeixin(final WeixinBoundCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
        Map<String, Object> map = buildTestisBoundParams();
        // Stored in pendingRequest, replacing any earlier handle.
        pendingRequest = HttpUtils.post2(UrlString.GET_TESTIS_BOUND_WEIXIN(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String data = jObj.optString("info");
                                data = CryptoUtils.decrypt(MyApplication.appName, data);
                                if (!TextUtils.isEmpty(data)) {
                                    data = data.trim();
                                    JSONObject dataObj = new JSONObject(data);
                                    String res = dataObj.optString("res");
                                    // Any res other than "1", including a missing one, gives
                                    // onSuccess(false).
                                    if ("1".equals(res)) {
                                        if (callback != null) {
                                            callback.onSuccess(true);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onSuccess(false);
                                        }
                                    }
                                }
                            } else if ("0".equals(status)) {
                                if (callback != null) {
                                    callback.onError(1, "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError(0, "");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public interface WeixinBoundCallback {
        void onSuccess(boolean isBound);

        void onError(int type, String err_msg);
    }

    /**
     * Applies to join an outside class by teacher code. Success carries no data, errors use types
     * 0 to 3, and the handle is not stored in pendingRequest.
     */
    public void joinOutsideClass(String teacher_code, final JoinOutsideCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
        
        Map<String, Object> map = buildTeacherIdParams(teacher_code);
        HttpUtils.post2(UrlString.JOIN_OUTSIDE_CLASS(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError(0, "");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {

                            // The reply's info is not read on success.
                            if ("1".equals(status)) {
                                Log.i("StuHttpManager", "" + "");
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(1, info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public interface JoinOutsideCallback {
        void onSuccess();

        void onError(int type, String err_msg);
    }

    /**
     * Fetches user status for the given types through Retrofit; BaseObserver delivers a
     * UserLineStatusBean or a failure message.
     */
    public void fetchUserStatus(String types, final UserStatusCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        RetrofitClient.getApiService().getUserStatus(buildUserStatusParams(types))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<UserLineStatusBean>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // Registered under getUserStatus in DisposableManager rather than
                        // pendingRequest.
                        DisposableManager.getInstance().add("getUserStatus", d);
                    }

                    @Override
                    protected void onSuccess(UserLineStatusBean data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });
    }

    public interface UserStatusCallback {
        void onSuccess(UserLineStatusBean statusBean);

        void onError(String err);
    }

    /**
     * Fetches static class data with a payload that carries no student id. Like fetchReadOverData,
     * info is decrypted before status is checked, so the error path also passes decrypted text
     * when decryption succeeds.
     */
    public void fetchStaticClasses(final StaticClassesCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }

        Map<String, Object> map = buildStaticClassesParams();
        // The handle is not stored, so cancelRequest does not reach this request.
        HttpUtils.post2(UrlString.GET_STATIC_CLASSES(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");
                try {
                    // A decryption failure is only printed and the raw info is used below.
                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty info on status "1" ends without a callback.
                if ("1".equals(status)) {
                    if (callback != null && !TextUtils.isEmpty(info)) {
                        info = info.trim();
                        StaticClassesBean bean = new Gson().fromJson(info, StaticClassesBean.class);
                        callback.onSuccess(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            }
        });
    }

    public interface StaticClassesCallback {
        void onSuccess(StaticClassesBean bean);

        void onError(String err);
    }

    /**
     * Result of fetchOutsideClassApply; onSuccess can receive null when the decrypted info has no
     * applys field, since Gson maps an empty string to null.
     */
    public interface OutsideClassCallback {
        void onSuccess(ClassOutsideBean bean);

        void onError(int type, String err_msg);
    }

    /**
     * Leaves an outside class. teacher_code is sent as apply_id through buildApplyParams; errors
     * use types 0 to 3 and the handle is not stored.
     */
    public void leaveOutsideClass(String teacher_code, final LeaveOutsideCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }

        Map<String, Object> map = buildApplyParams(teacher_code);
        HttpUtils.post2(UrlString.LEAVE_OUTSIDE_CLASS(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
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
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            // Success carries no data; the reply's info is only read on status
                            // "0".
                            if ("1".equals(status)) {
                                Log.i("StuHttpManager", "onSuccess:" + "退出校外班级:" + "");
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(1, info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }
        });
    }

    public interface LeaveOutsideCallback {
        void onSuccess();

        void onError(int type, String err_msg);
    }

    /**
     * Fetches the ads in use for adType and position with mobi_type fixed to "2", through
     * HttpUtils.postWithHeaders. info is decrypted only on status "1" and parsed into
     * AllAdvertisingInUseBean; other statuses forward the server text unchanged.
     */
    public void fetchAdvertisingInUse(String adType, String position, final AdvertisingCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        // The arguments are passed to buildAdvertisingParams in the order mobi_type, ad_type,
        // column.
        Map<String, Object> map = buildAdvertisingParams("2", adType, position);
        HttpUtils.postWithHeaders(UrlString.GET_ALL_ADVERTISING_IN_USE(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onError("");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "results = " + result);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");
                // A decryption failure is printed and the undecrypted text is still handed to
                // Gson.
                if ("1".equals(status)) {
                    try {
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty info on status "1" ends without a callback.
                    if (callback != null && !TextUtils.isEmpty(info)) {
                        info = info.trim();
                        Log.v("TestWorkTimeBean", "info = " + info);
                        AllAdvertisingInUseBean bean = new Gson().fromJson(info, AllAdvertisingInUseBean.class);
                        callback.onSuccess(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            }
        });
    }

    public interface AdvertisingCallback {
        void onSuccess(AllAdvertisingInUseBean allAds);

        void onError(String message);
    }

    /**
     * Queries a teacher by uid. On status "1" the decrypted, trimmed info is passed on as a raw
     * string without parsing; an empty info gives no callback, and a missing or unknown status
     * gives none either.
     */
    public void queryTeacher(String userId, String uid, final TeacherCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }

        Map<String, Object> map = buildTeacherQueryParams(userId, uid);

        // Stored in pendingRequest, replacing any earlier handle.
        pendingRequest = HttpUtils.post2(UrlString.QUERY_TEACHER(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                // Decryption errors are not guarded separately and reach the outer
                                // catch, which reports an empty message.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                if (!TextUtils.isEmpty(info)) {
                                    info = info.trim();
                                    Log.i("StuHttpManager", "" + info);
                                    if (callback != null)
                                        callback.onSuccess(info);
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onError("");
                    }
                } else {
                    if (callback != null)
                        callback.onError("");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                callback.onError("");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public interface TeacherCallback {
        void onSuccess(String data);

        void onError(String error);
    }

    /**
     * Fetches the student's outside-class applications and decodes them in two stages: the
     * decrypted info is parsed as a JSON object, then only its applys field is handed to Gson as a
     * ClassOutsideBean. Errors use types 0 to 3 and the handle is not stored.
     */
    public void fetchOutsideClassApply(final OutsideClassCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }

        Map<String, Object> map = buildOutsideClassApplyParams();

        HttpUtils.post2(UrlString.GET_OUTSIDE_CLASS_APPLY(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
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
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {

                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                // Decryption errors are not guarded separately and report type 2
                                // through the outer catch.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                if (!TextUtils.isEmpty(info)) {
                                    // If info is not a JSON object the constructor throws and type
                                    // 2 is reported; a missing applys becomes an empty string,
                                    // which Gson turns into null.
                                    String data = new JSONObject(info).optString("applys");
                                    Gson gson = new Gson();
                                    ClassOutsideBean bean = gson.fromJson(data, ClassOutsideBean.class);
                                    Log.i("StuHttpManager", "" + data);
                                    if (callback != null) {
                                        callback.onSuccess(bean);
                                    }
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(1, info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }
        });
    }

    public interface RecordCallback {
        void onSuccess(String data, String st);

        void onError(int type, String err_msg);
    }

    /**
     * Fetches the data behind ExclusiveGroupBean. The info field is read once and serves as the
     * error text on status "0" and as the ciphertext on status "1"; a missing status, empty body,
     * empty decrypted data, exception or transport failure all report an empty message.
     */
    public void fetchUserClassAndKefuQrcode(final ExclusiveGroupCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        Map<String, Object> map = buildUserIdGsonParams();
        // Stored in pendingRequest, replacing any earlier handle.
        pendingRequest = HttpUtils.post2(UrlString.GET_USERCLASS_AND_KEFU_QRCODE(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObj = null;
                    result = result.trim();
                    try {
                        jsonObj = new JSONObject(result);

                        String status = jsonObj.optString("status");
                        // Read before the status test because both branches below use it.
                        String errorMsg = jsonObj.optString("info");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {

                                // Decryption errors are not guarded separately; they reach the
                                // outer catch and report an empty message.
                                String data = CryptoUtils.decrypt(MyApplication.appName, errorMsg);
                                Log.i("StuHttpManager", "onSuccess: " + data);
                                // Empty decrypted data is reported as an error rather than
                                // ignored.
                                if (!TextUtils.isEmpty(data)) {
                                    Gson gson = new Gson();
                                    ExclusiveGroupBean bean = gson.fromJson(data.trim(), ExclusiveGroupBean.class);
                                    if (callback != null) {
                                        callback.onSuccess(bean);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError("");
                                    }
                                }
                            } else if ("0".equals(status)) {
                                if (callback != null) {
                                    callback.onError(errorMsg);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public interface ExclusiveGroupCallback {
        void onSuccess(ExclusiveGroupBean bean);

        void onError(String error);
    }

    /**
     * Fetches the class-apply QR data with the payload from buildExclusiveGroupParams, so the
     * request carries the student id and the constant temp field. The reply is decoded into
     * UserClassApplyQrcodeBean, and the handle is not stored.
     */
    public void fetchUserClassApplyQrcode(final ClassApplyQrcodeCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        Map<String, Object> map = buildExclusiveGroupParams();
        HttpUtils.post2(UrlString.GET_USER_CLASS_APPLY_QRCODE(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "apply result = " + result);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");

                // info is decrypted only on status "1"; other statuses forward the server text
                // unchanged.
                if ("1".equals(status)) {
                    try {
                        // A decryption failure is printed and the undecrypted text is still handed
                        // to Gson.
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty info on status "1" ends without a callback.
                    if (callback != null && !TextUtils.isEmpty(info)) {
                        Log.e("msg", "apply info = " + info);
                        info = info.trim();
                        UserClassApplyQrcodeBean bean = new Gson().fromJson(info, UserClassApplyQrcodeBean.class);
                        callback.onSuccess(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            }
        });
    }

    public interface ClassApplyQrcodeCallback {
        void onSuccess(UserClassApplyQrcodeBean bean);

        void onError(String error);
    }

    /**
     * Fetches purchase info with three outcomes: onSuccess with the decoded UserBuyInfo, onFailed
     * with the server's info for status "0", and onError for a parse exception (fixed message) or
     * transport failure (empty message). An empty body, a missing or unknown status, or an empty
     * decrypted info produce no callback.
     */
    public void fetchUserBuyInfo(final UserBuyInfoCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        Map<String, Object> map = buildUserGroupParams();
        // Stored in pendingRequest, replacing any earlier handle.
        pendingRequest = HttpUtils.post2(UrlString.GET_USER_BUY_INFO(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "result::" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                // Decryption errors are not guarded separately and end in the
                                // catch with the fixed parse-failure message.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                Log.i("StuHttpManager", "info::" + info);
                                if (!TextUtils.isEmpty(info)) {
                                    if (callback != null) {
                                        callback.onSuccess(new Gson().fromJson(info.trim(), UserBuyInfo.class));
                                    }
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                Log.i("StuHttpManager", "Info::" + info);
                                if (callback != null) {
                                    // Status "0" goes to onFailed, not onError, so callers can
                                    // tell a server refusal from a local or transport problem.
                                    callback.onFailed(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("数据解析发生异常，请稍后重试");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * onFailed carries a refusal reported by the server; onError carries a parse or transport
     * problem.
     */
    public interface UserBuyInfoCallback {
        void onSuccess(UserBuyInfo buyInfo);

        void onFailed(String info);

        void onError(String error);
    }

    public interface SpeakCallback {
        void onResult(boolean postSuccess, SpeakResultBean speakResultBean);

        void onError(int type, String err_msg);
    }

    /**
     * Fetches a composition's status for r_sbid, sent as practice_record_id. info is decrypted
     * only on status "1" and parsed into CompositionStatusBean; an empty decrypted info gives no
     * callback and other statuses forward the server text.
     */
    public void fetchCompositionStatus(String r_sbid, final CompositionStatusCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        Map<String, Object> map = buildPracticeRecordParams(r_sbid);
        // The handle is not stored, so cancelRequest does not reach this request.
        HttpUtils.post2(UrlString.GET_COMPOSITION_STATUS(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");
                if ("1".equals(status)) {
                    try {
                        // A decryption failure is printed and the undecrypted text is still handed
                        // to Gson.
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null && !TextUtils.isEmpty(info)) {
                        Log.e("msg", "info = " + info);
                        info = info.trim();
                        CompositionStatusBean bean = new Gson().fromJson(info, CompositionStatusBean.class);
                        callback.onSuccess(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            }
        });
    }

    public interface CompositionStatusCallback {
        void onSuccess(CompositionStatusBean bean);

        void onError(String error);
    }

    /**
     * Changes the default book and treats every reply that arrives as success: status "1", status
     * "0" (only logged) and an empty body all call onSuccess, while a parse exception is printed
     * with no callback. Only a transport error reaches onError, with a fixed timeout message.
     */
    public void changeDefaultBook(String userId, String version, String grade, String unit, int aliasId,
                                  final ChangeBookCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        Map<String, Object> map = buildChangeBookParams(userId, version, grade, unit, aliasId);
        // Stored in pendingRequest, so cancelRequest can abort the change while it is in flight.
        pendingRequest = HttpUtils.post2(UrlString.CHANGE_DEFAULT_BOOK(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if ("0".equals(status)) {
                                // The server's info for status "0" is written to the log only; the
                                // caller still gets onSuccess.
                                Log.i("StuHttpManager", "onSuccess: status=0::" + jObj.optString("info"));
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An unparsable reply only prints the exception; neither callback method
                        // runs.
                        e.printStackTrace();
                    }
                } else {
                    // An empty body is also reported as success.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    // The only path to onError; the message is fixed regardless of the actual
                    // failure.
                    callback.onError("网络连接超时");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public interface ChangeBookCallback {
        void onSuccess();

        void onError(String error);
    }

    public interface RegisterCallback {
        void onSuccess(RegisterSuccessInfoBean bean);

        void onError(String err_msg);
    }

    /**
     * Error types from fetchRegPhoneCode: 1 offline or unparsable reply, 3 status other than "1"
     * with the server's info, 4 transport failure.
     */
    public interface RegPhoneCodeCallback {
        void onSuccess();

        void onError(int type, String err_msg);
    }

    /**
     * Registers a new phone account. On status "1" the decrypted info becomes a
     * RegisterSuccessInfoBean, and an empty decrypted info gives no callback; any other status
     * reports the undecrypted server info as the error.
     */
    public void registerNewPhone(String mobile,
                                 String name,
                                 int provinceId,
                                 int cityId,
                                 int countyId,
                                 String schoolCode,
                                 String schoolName,
                                 int gradeId,
                                 String classCode,
                                 String className,
                                 String wxCode,
                                 int bookVersionId,
                                 int versionAliasId,
                                 final RegisterCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        // All arguments go to buildRegisterParams, which sends fixed "0" values in place of the
        // school and class fields.
        Map<String, Object> map = buildRegisterParams(mobile, name, provinceId, cityId,
                countyId, schoolCode, schoolName, gradeId, classCode, className, wxCode, bookVersionId, versionAliasId);
        // The handle is not stored, so cancelRequest does not reach the registration request.
        HttpUtils.post2(UrlString.NEW_PHONE_REGISTER(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError("");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");
                if ("1".equals(status)) {
                    try {
                        // A decryption failure is printed and the undecrypted text is still logged
                        // and handed to Gson.
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("msg", "info = " + info);
                    if (!TextUtils.isEmpty(info)) {
                        info = info.trim();
                        if (callback != null) {
                            RegisterSuccessInfoBean bean = new Gson().fromJson(info, RegisterSuccessInfoBean.class);
                            callback.onSuccess(bean);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(info);
                    }
                }
            }
        });
    }

    /**
     * Requests a phone verification code for registration, sending reg_key under userId and the
     * mobile number. Success carries no data; error types are 1, 3 and 4 as listed on
     * RegPhoneCodeCallback.
     */
    public void fetchRegPhoneCode(String reg_key, String mobile, final RegPhoneCodeCallback
            callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError(1, "");
            return;
        }
        Map<String, Object> map = buildMobileParams(reg_key, mobile);
        HttpUtils.post2(UrlString.GET_REG_PHONE_CODE(), map, new CommonRequestCallback<String>() {//注册-手机号码-获取验证码

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError(4, "");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        // An unparsable reply shares type 1 with the offline case.
                        callback.onError(1, "");
                    }
                    return;
                }
                String status = jObj.optString("status");
                String info = jObj.optString("info");
                // Any status other than "1", including a missing one, reports type 3 with the
                // server's info.
                if ("1".equals(status)) {
                    callback.onSuccess();
                } else {
                    if (callback != null) {
                        callback.onError(3, info);
                    }
                }
            }
        });
    }
    public interface UserUnitLevelsCallback {
        void onSuccess(UserUnitLevelsBean data);

        void onError(String err_msg);
    }

    /**
     * Fetches the unit levels for the book version, grade and unit held by MyApplication, through
     * Retrofit; BaseObserver delivers a UserUnitLevelsBean or a failure message.
     */
    public void fetchUserUnitLevels(final UserUnitLevelsCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        RetrofitClient.getApiService().getUserUnitLevels(buildUserUnitLevelsParams())
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<UserUnitLevelsBean>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // Registered under getUserUnitLevels in DisposableManager rather than
                        // pendingRequest.
                        DisposableManager.getInstance().add("getUserUnitLevels", d);
                    }

                    @Override
                    protected void onSuccess(UserUnitLevelsBean data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });

    }

    /**
     * Fetches the first 50 item tests for bookId in the given order through Retrofit; BaseObserver
     * delivers a SixInterfacesKyfBean or a failure message.
     */
    public void fetchItemTestList(int bookId, int order, final SixInterfacesCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onError("");
            return;
        }
        RetrofitClient.getApiService().getItemTestList(buildItemTestListParams(bookId, order))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<SixInterfacesKyfBean>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // Registered under getItemTestList in DisposableManager rather than
                        // pendingRequest.
                        DisposableManager.getInstance().add("getItemTestList", d);
                    }

                    @Override
                    protected void onSuccess(SixInterfacesKyfBean data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                });

    }

    public interface SixInterfacesCallback {
        void onSuccess(SixInterfacesKyfBean data);

        void onError(String err_msg);
    }

    /**
     * Returns an outside teacher's info as a plain string. The decrypted info is trimmed and every
     * double quote removed, so a JSON string literal "\"abc\"" arrives as abc; errors use types 0
     * to 3 and the handle is not stored.
     */
    public void fetchOutsideTeacherInfo(String teacher_code, final OutsideTeacherCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
        
        Map<String, Object> map = buildOutsideTeacherParams(teacher_code);
        HttpUtils.post2(UrlString.GET_OUTSIDE_TEACHER_INFO(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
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
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {

                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                // Decryption errors are not guarded separately and report type 2
                                // through the outer catch.
                                info = CryptoUtils.decrypt(MyApplication.appName, info);
                                if (!TextUtils.isEmpty(info)) {
                                    // All double quotes are removed, not only the outer pair, so
                                    // quotes inside the text disappear as well.
                                    String data = info.trim().replace("\"", "");
                                    Log.i("StuHttpManager", "" + data);
                                    if (callback != null) {
                                        callback.onSuccess(data);
                                    }
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(1, info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }
        });
    }

    public interface OutsideTeacherCallback {
        void onSuccess(String data);

        void onError(int type, String err_msg);
    }

    /**
     * Revokes a class application by apply id. Errors use types 0 to 3 as in
     * cancelOutsideClassApply, and unlike that method the handle is kept in pendingRequest.
     */
    public void revokeJoinClass(String apply_id, final RevokeJoinCallback callback) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
       
        Map<String, Object> map = buildRevokeJoinParams(apply_id);
        pendingRequest = HttpUtils.post2(UrlString.GET_REVOKE_JOIN_CLASS(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("StuHttpManager", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {

                            // Success carries no data; info is only read on status "0".
                            if ("1".equals(status)) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(1, info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(2, "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(3, "");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onError(0, "");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }

    public interface RevokeJoinCallback {
        void onSuccess();

        void onError(int type, String err_msg);
    }

    /**
     * Uploads a finished practice with its test records and level data. Checks run in order:
     * connectivity, then a non-empty test list, then cleanup of the practice record's config, then
     * the payload, which leaves mt_levels out because null is passed for it. The handle is stored
     * in pendingRequest, so cancelRequest can abort the upload.
     */
    public void uploadPracticeRecord(
    		Map<String, String> practiceRecord,
            List<Map<String, String>> testRecords,
            JsonArray test_levels,
            JsonArray knowledge_levels,
            JsonArray word_part_levels,
            JsonObject br_levels,
            final UploadRecordCallback callback
    ) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        // A practice with no test records is rejected before anything is sent; the record's
        // localid is logged so the local entry can be traced, and the caller gets the network
        // string resource.
        if (testRecords == null || testRecords.size() == 0) {
            Log.i("StuHttpManager", "");
            if (practiceRecord != null) {
                Log.i("StuHttpManager", "ts_practice_record_localid:" + practiceRecord.get("localid"));
            }
            if (callback != null) {
                callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
            }
            return;
        }

        try {
            // config values that are empty, "[]" or the text "null" are replaced by an empty
            // string before serialising, so config "[]" is sent as "".
            String config = practiceRecord.get("config");
            if (TextUtils.isEmpty(config) || config.equals("[]") || config.equals(null) || config.equals("null")) {
                practiceRecord.put("config", "");
            }
        } catch (Exception e) {
            // If reading config throws, config is likewise set to an empty string.
            practiceRecord.put("config", "");
        }
        try {
            for (int i = 0; i < testRecords.size(); i++) {

                if (testRecords.get(i).get("") == null || testRecords.get(i).get("") == ("null")) {
                    testRecords.get(i).put("", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }

        // The student id is converted to a string here, so userId is sent as text in this payload.
        Map<String, Object> map = buildUploadPracticeParams(
        		String.valueOf(MyApplication.getStudentId()),
        		practiceRecord,
                testRecords,
                test_levels,
                knowledge_levels,
                word_part_levels,
                br_levels,
                null
        );

        // Stored in pendingRequest; uploadPracticeRecordWithType does not store its handle.
        pendingRequest = HttpUtils.post2(UrlString.UPLOAD_PRACTICE_RECORD(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Reply handling: status "1" decrypts info into UploadPracticeRecordBean, with a
                // decryption failure, unparsable reply or empty body reporting the network string
                // resource; status "0" forwards the server's info; a missing status or empty
                // decrypted info reports an empty message.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                try {
                                    // A decryption failure reports the network string resource and
                                    // returns before Gson runs.
                                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                                } catch (Exception e) {
                                    if (callback != null)
                                        callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
                                    e.printStackTrace();
                                    return;
                                }
                                if (!TextUtils.isEmpty(info)) {
                                    info = info.trim();
                                    Log.i("TAG", "" + info);
                                    if (callback != null)
                                        callback.onSuccess(new Gson().fromJson(info, UploadPracticeRecordBean.class));
                                } else {
                                    if (callback != null)
                                        callback.onError("");
                                }
                            } else if ("0".equals(status)) {
                                // The server's info for status "0" is forwarded undecrypted.
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(info);
                                }
                            }
                        } else {
                            if (callback != null)
                                callback.onError("");
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null) {
                        callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                // Transport failures report a fixed message rather than an empty one.
                if (callback != null)
                    callback.onError("无法同步练习数据，请检查您的网络连接。0x0405");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Variant of uploadPracticeRecord that also sends mt_levels and places test_levels according
     * to type; knowledge_levels is never sent from this method. Pre-checks, cleanup and reply
     * handling match uploadPracticeRecord.
     */
    public void uploadPracticeRecordWithType(
    		Map<String, String> practiceRecord,
            List<Map<String, String>> testRecords,
            JsonArray test_levels,
            JsonObject br_levels,
            Map<String, String> mt_levels,
            int type,
            final UploadRecordCallback callback
    ) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        // An empty or null test list is rejected before sending, exactly as in
        // uploadPracticeRecord.
        if (testRecords == null || testRecords.size() == 0) {
            Log.i("StuHttpManager", "");
            if (practiceRecord != null) {
                Log.i("StuHttpManager", "ts_practice_record_localid:" + practiceRecord.get("localid"));
            }
            if (callback != null) {
                callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
            }
            return;
        }

        // The same config cleanup as uploadPracticeRecord: empty, "[]" or "null" become "".
        try {
            String config = practiceRecord.get("config");
            if (TextUtils.isEmpty(config) || config.equals("[]") || config.equals(null) || config.equals("null")) {
                practiceRecord.put("config", "");
            }
        } catch (Exception e) {
            practiceRecord.put("config", "");
        }
        try {
            for (int i = 0; i < testRecords.size(); i++) {

                if (testRecords.get(i).get("") == null || testRecords.get(i).get("") == ("null")) {
                    testRecords.get(i).put("", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("");
            }
        }

        // This map is replaced in both branches below.
        Map<String, Object> map = new HashMap<>();

        // type 1 sends the levels as word_part_levels, any other type as test_levels
        if (type == 1) {
            map = buildUploadPracticeParams(
            		String.valueOf(MyApplication.getStudentId()),
            		practiceRecord,
                    testRecords,
                    null,
                    null,
                    test_levels,
                    br_levels,
                    mt_levels
            );
        } else {
            map = buildUploadPracticeParams(
            		String.valueOf(MyApplication.getStudentId()),
            		practiceRecord,
                    testRecords,
                    test_levels,
                    null,
                    null,
                    br_levels,
                    mt_levels
            );
        }

        // Not kept as pendingRequest: the spoken exercise's stop (cancelRequest), which the submit runs next, would cancel it.
        HttpUtils.post2(UrlString.UPLOAD_PRACTICE_RECORD(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Reply handling matches uploadPracticeRecord, outcome for outcome.
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = null;
                    result = result.trim();
                    try {
                        jObj = new JSONObject(result);
                        String status = jObj.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jObj.optString("info");
                                try {
                                    // A decryption failure reports the network string resource and
                                    // returns before Gson runs.
                                    info = CryptoUtils.decrypt(MyApplication.appName, info);
                                } catch (Exception e) {
                                    if (callback != null)
                                        callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
                                    e.printStackTrace();
                                    return;
                                }
                                if (!TextUtils.isEmpty(info)) {
                                    info = info.trim();
                                    Log.i("TAG", "" + info);
                                    if (callback != null)
                                        callback.onSuccess(new Gson().fromJson(info, UploadPracticeRecordBean.class));
                                } else {
                                    if (callback != null)
                                        callback.onError("");
                                }
                            } else if ("0".equals(status)) {
                                String info = jObj.optString("info");
                                if (callback != null) {
                                    callback.onError(info);
                                }
                            }
                        } else {
                            if (callback != null)
                                callback.onError("");
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null) {
                        callback.onError("" + context.getResources().getString(R.string.net_not_very_good));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                // Transport failures report the same fixed message as uploadPracticeRecord.
                if (callback != null)
                    callback.onError("无法同步练习数据，请检查您的网络连接。0x0405");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * onError messages are empty, the server's info, the network string resource or a fixed
     * transport message; onSuccess receives the decoded upload result.
     */
    public interface UploadRecordCallback {
        void onSuccess(UploadPracticeRecordBean uploadPracticeRecordBean);

        void onError(String error);
    }

    /**
     * Fire-and-forget copy of a practice record and its test records: it runs the same checks and
     * config cleanup as the upload methods but returns silently on every failure, and its reply
     * handlers only call the base class, so the caller never learns the outcome.
     */
    public void insertPracticeAllTests(
    		Map<String, String> practiceRecord, List<Map<String, String>> testRecords
    ) {

        // Offline calls simply return; nothing is queued for later.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // An empty or null test list returns after logging the record's localid.
        if (testRecords == null || testRecords.size() == 0) {
            Log.i("StuHttpManager", "");
            if (practiceRecord != null) {
                Log.i("StuHttpManager", "ts_practice_record_localid:" + practiceRecord.get("localid"));
            }
            return;
        }
        try {
            // The same config cleanup as the upload methods: empty, "[]" or "null" become "".
            String config = practiceRecord.get("config");
            if (TextUtils.isEmpty(config) || config.equals("[]") || config.equals(("null")) || config.equals(null)) {
                practiceRecord.put("config", "");
            }
        } catch (Exception e) {
            practiceRecord.put("config", "");
        }
        try {
            for (int i = 0; i < testRecords.size(); i++) {

                if (testRecords.get(i).get("") == null || testRecords.get(i).get("") == ("null")) {
                    testRecords.get(i).put("", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The practice record goes out as a single object, not an array, through
        // buildInsertPracticeParams.
        Map<String, Object> map = buildInsertPracticeParams(
        		String.valueOf(MyApplication.getStudentId()),
        		practiceRecord,
                testRecords
        );

        // Stored in pendingRequest, so starting this replaces the handle of any earlier stored
        // request and a following cancelRequest aborts this one instead.
        pendingRequest = HttpUtils.post2(UrlString.INSERT_PRACTICE_ALL_TESTS(), map, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

}
