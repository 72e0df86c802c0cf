/*
 * Sends four message requests to the server: fetch message types, fetch messages, remove a message
 * and mark a message read. Each result goes back through a matching callback interface. Each
 * public method checks the network, then builds a parameter map from a small JSON object holding
 * the current student id. The map carries the MD5 of that JSON and the JSON encrypted with
 * MyApplication.cryptoKey, and the method posts it with HttpUtils.post2. In the response, "status"
 * "1" means "info" is decrypted with the same key and either parsed into beans or passed on as
 * text, while "0" gives a failure. The builders read productVersion and config, which the
 * constructor sets.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.MessageDetailBean;
import com.brivetro.PupilClient.entity.MessageTypeBean;
import com.brivetro.PupilClient.entity.TsConfig;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MessageHttpUtils {

    /**
     * Static, so every instance shares one slot, and each request overwrites it with its own
     * Cancelable.
     */
    private static Callback.Cancelable requestHandle;
    /**
     * Sent as "productVersion" in every request; stays null if the version lookup in the
     * constructor throws.
     */
    private String productVersion;
    private Context context;
    /**
     * Loaded once per instance; its version is sent as "recordVersion" in every request.
     */
    private TsConfig config;

    public MessageHttpUtils(Context context) {
        // A failed version lookup is only printed, so construction still completes and requests go
        // out without a version.
        try {
            productVersion = MyApplication.getInstance().getAppVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.context = context;

        // Config is read synchronously here, so later requests reuse this snapshot rather than
        // rereading it.
        TsConfigReader configReader = new TsConfigReader(context);
        config = configReader.loadConfig();
    }

    /**
     * 加载消息类型
     *
     * @param callback 回调
     */
    public void loadMessageTypes(final MessageTypeListCallback callback) {
        // With no network, failure is reported synchronously on the caller's thread, and no
        // parameters are built or request sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) callback.onFailure("\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u30020x0208");
            return;
        }

        // The student id is read at call time, so a change of logged-in student applies to the
        // next request from the same instance.
        String userId = String.valueOf(MyApplication.getStudentId());

        Map<String, Object> params = buildMessageTypeParams(userId);
        // post2 returns at once; the callback below runs later, when the response or error
        // arrives.
        requestHandle = HttpUtils.post2(UrlString.GET_MESSAGE_TYPE_LIST(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                // Transport errors give a message different from the offline one above, so the two
                // cases can be told apart.
                if (callback != null) {
                    callback.onFailure("\u65e0\u6cd5\u540c\u6b65\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u30020x0405");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // An empty body skips parsing and goes to the else branch, which reports failure.
                if (!TextUtils.isEmpty(s)) {
                    String data = s.trim();
                    try {
                        JSONObject jo = new JSONObject(data);
                        String status = jo.optString("status");
                        // A missing status, or any value other than "1" or "0", falls through
                        // every branch, so the callback is never invoked.
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jo.optString("info");
                                // The payload in "info" is decrypted with the same key that
                                // encrypted the request JSON.
                                String str = CryptoUtils.decrypt(MyApplication.cryptoKey, info);
                                // If decryption yields an empty string, no callback is invoked.
                                if (!TextUtils.isEmpty(str)) {
                                    str = str.trim();
                                    Log.i("MessagesHttpUtils", "onSuccess: " + str);
                                    JSONObject jsonObject = new JSONObject(str);
                                    // The text is parsed twice: org.json checks that "types" is an
                                    // array, then Gson's parser walks it. If the key is missing or
                                    // not an array, nothing is reported.
                                    if (jsonObject.optJSONArray("types") instanceof JSONArray) {
                                        List<MessageTypeBean> list = new ArrayList<>();
                                        JsonArray jsonArray = new JsonParser().parse(str).getAsJsonObject().getAsJsonArray("types");

                                        // Elements are only converted when someone will receive
                                        // them.
                                        if (callback != null) {
                                            for (JsonElement element : jsonArray) {
                                                // A new Gson maps each element to a MessageTypeBean,
                                                // so an empty "types" array produces an empty list
                                                // passed to onSuccess.
                                                list.add(new Gson().fromJson(element, MessageTypeBean.class));
                                            }

                                            callback.onSuccess(list);
                                        }
                                    }
                                }
                            } else if ("0".equals(status)) {
                                // The server's "info" text is only printed; the caller always gets
                                // the fixed message instead.
                                String info = jo.optString("info");
                                //获取数据失败
                                System.out.println("Info--->"+info);
                                callback.onFailure("\u670d\u52a1\u5668\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing, decryption or bean mapping ends here without
                        // notifying the callback.
                        e.printStackTrace();
                    }
                } else {
                    //返回数据异常
                    if (callback != null)
                        callback.onFailure("\u8bf7\u6c42\u5931\u8d25\uff0c\u6570\u636e\u53c2\u6570\u5f02\u5e38");
                }
            }
        });
    }

    /**
     * Builds the request envelope for the type list. For userId "42", the inner JSON is
     * {"userId":"42","group":"S","origin":"Android"}. That JSON is hashed in plaintext and sent
     * encrypted, with the other envelope fields set to fixed values or to config and app versions.
     */
    private Map<String, Object> buildMessageTypeParams(String userId) {
        //JSON格式数据
        JsonObject jsonObject = new JsonObject();
        String encryptedJson = null;
        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("group", "S");
            jsonObject.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null here would leave post2 with no parameter map.
            return null;
        }
        // Gson's JsonObject keeps insertion order, so reordering the addProperty calls changes
        // this string and therefore the MD5 sent.
        String json = jsonObject.toString().trim();
        Log.i("MessagesHttpUtils", "getAllMessageTypeMap: " + json);
        //获取json内容的MD5值
        String md5 = Md5Utils.getMD5(json);
        //json内容加密
        try {
            // The same key is used later to decrypt the "info" field of the response.
            encryptedJson = CryptoUtils.encrypt(MyApplication.cryptoKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every builder in this class fills these same envelope keys with the same fixed values;
        // only the encrypted inner JSON differs.
        Map<String, Object> map = new HashMap<>();
        map.put("json", encryptedJson);
        // This is the length in characters of the encrypted text, not of the plaintext JSON that
        // was hashed.
        map.put("jsonLength", encryptedJson.length());
        map.put("md5", md5);
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("origin", "Android");
        map.put("NotForceUpdate", "0");
        map.put("SpecialVersion", "0");
        // Comes from the TsConfig loaded in the constructor.
        map.put("recordVersion", config.getVersion());
        map.put("productVersion", productVersion);
        map.put("requestType", "SET");

        return map;
    }

    /**
     * 加载消息列表
     *
     * @param lastUpdateTime 最近限定时间
     * @param callback       回调
     */
    public void loadMessages(final String lastUpdateTime, final MessageListCallback callback) {
        // Same offline handling as loadMessageTypes: synchronous failure and no request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) callback.onFailure("\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u30020x0208");
            return;
        }

        String userId = String.valueOf(MyApplication.getStudentId());

        // lastUpdateTime is not sent as its own parameter; it travels inside the encrypted JSON.
        Map<String, Object> params = buildMessageListParams(userId, lastUpdateTime);
        // The response is handled exactly as for the type list, except that the "messages" array
        // is read and each element becomes a MessageDetailBean.
        requestHandle = HttpUtils.post2(UrlString.GET_MESSAGE_LIST(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onFailure("\u65e0\u6cd5\u540c\u6b65\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u30020x0405");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!TextUtils.isEmpty(s)) {
                    String data = s.trim();
                    try {
                        JSONObject jo = new JSONObject(data);
                        String status = jo.optString("status");
                        // As with the type list, a status other than "1" or "0" leaves the
                        // callback uninvoked.
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jo.optString("info");
                                String str = CryptoUtils.decrypt(MyApplication.cryptoKey, info);
                                if (!TextUtils.isEmpty(str)) {
                                    str = str.trim();
                                    Log.i("MessagesHttpUtils", "onSuccess: " + str);
                                    JSONObject jsonObject = new JSONObject(str);
                                    // A missing or non-array "messages" key means neither
                                    // onSuccess nor onFailure is called.
                                    if (jsonObject.optJSONArray("messages") instanceof JSONArray) {
                                        List<MessageDetailBean> list = new ArrayList<>();
                                        JsonArray jsonArray = new JsonParser().parse(str).getAsJsonObject().getAsJsonArray("messages");

                                        if (callback != null) {
                                            for (JsonElement element : jsonArray) {
                                                // Each message is mapped by a fresh Gson into a
                                                // MessageDetailBean, and list order follows the
                                                // server array.
                                                list.add(new Gson().fromJson(element, MessageDetailBean.class));
                                            }

                                            callback.onSuccess(list);
                                        }
                                    }
                                }
                            } else if ("0".equals(status)) {
                                String info = jo.optString("info");
                                //获取数据失败
                                System.out.println("Info--->"+info);
                                callback.onFailure("\u670d\u52a1\u5668\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are swallowed here, so a malformed payload produces no
                        // callback.
                        e.printStackTrace();
                    }
                } else {
                    //返回数据异常
                    if (callback != null) callback.onFailure("\u8bf7\u6c42\u5931\u8d25\uff0c\u6570\u636e\u53c2\u6570\u5f02\u5e38");
                }
            }
        });
    }

    /**
     * Same envelope as buildMessageTypeParams, with "lastupdatetime" (all lower case) added to the
     * inner JSON between userId and group. This changes both the encrypted text and the MD5.
     */
    private Map<String, Object> buildMessageListParams(String userId, String lastUpdateTime) {
        //JSON格式数据
        JsonObject jsonObject = new JsonObject();
        String encryptedJson = null;
        try {
            jsonObject.addProperty("userId", userId);
            // The key spelling differs from the parameter name; the server sees "lastupdatetime".
            jsonObject.addProperty("lastupdatetime", lastUpdateTime);
            jsonObject.addProperty("group", "S");
            jsonObject.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String json = jsonObject.toString().trim();
        Log.i("MessagesHttpUtils", "getMessageListMap: " + json);
        //获取json内容的MD5值
        String md5 = Md5Utils.getMD5(json);
        //json内容加密
        try {
            encryptedJson = CryptoUtils.encrypt(MyApplication.cryptoKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("json", encryptedJson);
        map.put("jsonLength", encryptedJson.length());
        map.put("md5", md5);
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("origin", "Android");
        map.put("NotForceUpdate", "0");
        map.put("SpecialVersion", "0");
        map.put("recordVersion", config.getVersion());
        map.put("productVersion", productVersion);
        map.put("requestType", "SET");

        return map;
    }

    /**
     * 删除公告
     *
     * @param messageId 公告id
     * @param callback  回调
     */
    public void removeMessage(int messageId, final RemoveMessageCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) callback.onFailure("\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u30020x0208");
            return;
        }

        // The student id comes from application state, so only messages for the current student
        // are targeted.
        String userId = String.valueOf(MyApplication.getStudentId());

        // The message id is placed inside the encrypted JSON rather than in the outer map.
        Map<String, Object> params = buildRemoveMessageParams(userId, messageId);
        requestHandle = HttpUtils.post2(UrlString.REMOVE_MESSAGE(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onFailure("\u65e0\u6cd5\u540c\u6b65\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u30020x0405");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!TextUtils.isEmpty(s)) {
                    String data = s.trim();
                    try {
                        JSONObject jo = new JSONObject(data);
                        String status = jo.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jo.optString("info");
                                // The decrypted reply is not parsed or trimmed; it is handed to
                                // the caller as raw text.
                                String str = CryptoUtils.decrypt(MyApplication.cryptoKey, info);
                                if (!TextUtils.isEmpty(str)) {
                                    Log.i("MessagesHttpUtils", "onSuccess: " + str);

                                    callback.onSuccess(str);
                                }
                            } else if ("0".equals(status)) {
                                String info = jo.optString("info");
                                //获取数据失败
                                System.out.println("Info--->"+info);
                                callback.onFailure("\u670d\u52a1\u5668\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //返回数据异常
                    if (callback != null) callback.onFailure("\u8bf7\u6c42\u5931\u8d25\uff0c\u6570\u636e\u53c2\u6570\u5f02\u5e38");
                }
            }
        });
    }

    /**
     * Inner JSON holds userId, message_id, group and origin. For messageId 17 it is
     * {"userId":"42","message_id":"17","group":"S","origin":"Android"} when the student id is 42.
     */
    private Map<String, Object> buildRemoveMessageParams(String userId, int messageId) {
        //JSON格式数据
        JsonObject jsonObject = new JsonObject();
        String encryptedJson = null;
        try {
            jsonObject.addProperty("userId", userId);
            // Concatenating with "" makes message_id a JSON string ("17"), not a number (17).
            jsonObject.addProperty("message_id", "" + messageId);
            jsonObject.addProperty("group", "S");
            jsonObject.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String json = jsonObject.toString().trim();
        Log.i("MessagesHttpUtils", "getAllMessageTypeMap: " + json);
        //获取json内容的MD5值
        String md5 = Md5Utils.getMD5(json);
        //json内容加密
        try {
            encryptedJson = CryptoUtils.encrypt(MyApplication.cryptoKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("json", encryptedJson);
        map.put("jsonLength", encryptedJson.length());
        map.put("md5", md5);
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("origin", "Android");
        map.put("NotForceUpdate", "0");
        map.put("SpecialVersion", "0");
        map.put("recordVersion", config.getVersion());
        map.put("productVersion", productVersion);
        map.put("requestType", "SET");

        return map;
    }

    /**
     * 标记公告为已读状态
     *
     * @param messageId 公告id
     * @param callback  回调
     */
    public void markMessageRead(int messageId, final ReadMessageCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) callback.onFailure("\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u30020x0208");
            return;
        }

        // As in the other requests, the id is read per call from MyApplication.
        String userId = String.valueOf(MyApplication.getStudentId());

        Map<String, Object> params = buildReadMessageParams(userId, messageId);
        // Only the endpoint differs from removeMessage; parameters and response handling follow
        // the same pattern.
        requestHandle = HttpUtils.post2(UrlString.READ_MESSAGE(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onFailure("\u65e0\u6cd5\u540c\u6b65\u6570\u636e\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\u30020x0405");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!TextUtils.isEmpty(s)) {
                    String data = s.trim();
                    try {
                        JSONObject jo = new JSONObject(data);
                        String status = jo.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String info = jo.optString("info");
                                // The decrypted reply is passed on as raw, untrimmed text, as in
                                // removeMessage.
                                String str = CryptoUtils.decrypt(MyApplication.cryptoKey, info);
                                if (!TextUtils.isEmpty(str)) {
                                    Log.i("MessagesHttpUtils", "onSuccess: " + str);

                                    if (callback != null) callback.onSuccess(str);
                                }
                            } else if ("0".equals(status)) {
                                String info = jo.optString("info");
                                //获取数据失败
                                System.out.println("Info--->"+info);
                                // For status "0" the caller receives a fixed message, and the
                                // server's info is only printed.
                                if (callback != null) callback.onFailure("\u670d\u52a1\u5668\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //返回数据异常
                    if (callback != null) callback.onFailure("\u8bf7\u6c42\u5931\u8d25\uff0c\u6570\u636e\u53c2\u6570\u5f02\u5e38");
                }
            }
        });
    }

    /**
     * Produces the same inner JSON and envelope as buildRemoveMessageParams for equal arguments;
     * the two differ only in their log text and in which endpoint receives the result.
     */
    private Map<String, Object> buildReadMessageParams(String userId, int messageId) {
        //JSON格式数据
        JsonObject jsonObject = new JsonObject();
        String encryptedJson = null;
        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("message_id", "" + messageId);
            jsonObject.addProperty("group", "S");
            jsonObject.addProperty("origin", "Android");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String json = jsonObject.toString().trim();
        Log.i("MessagesHttpUtils", "getAllMessageTypeMap: " + json);
        //获取json内容的MD5值
        String md5 = Md5Utils.getMD5(json);
        //json内容加密
        try {
            encryptedJson = CryptoUtils.encrypt(MyApplication.cryptoKey, json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("json", encryptedJson);
        map.put("jsonLength", encryptedJson.length());
        map.put("md5", md5);
        map.put("fileNum", 0);
        map.put("createTime", 0);
        map.put("origin", "Android");
        map.put("NotForceUpdate", "0");
        map.put("SpecialVersion", "0");
        map.put("recordVersion", config.getVersion());
        map.put("productVersion", productVersion);
        map.put("requestType", "SET");

        return map;
    }

    /**
     * 消息类型列表回调
     */
    public interface MessageTypeListCallback {

        /**
         * Receives beans from the response's "types" array, possibly an empty list, on the HTTP
         * callback path.
         */
        void onSuccess(List<MessageTypeBean> messageTypeList);

        /**
         * Also called synchronously when offline. It is not called when the status is unrecognised
         * or parsing throws.
         */
        void onFailure(final String message);
    }

    /**
     * 公告列表回调
     */
    public interface MessageListCallback {

        /**
         * Receives one MessageDetailBean per element of the "messages" array, in server order.
         */
        void onSuccess(List<MessageDetailBean> messageList);

        /**
         * Receives one of the fixed messages for offline, transport error, status "0" or empty
         * body.
         */
        void onFailure(String message);
    }

    /**
     * 删除公告回调
     */
    public interface RemoveMessageCallback {

        /**
         * Receives the decrypted server reply as unparsed text.
         */
        void onSuccess(String msg);

        /**
         * Receives a fixed user-facing message; the server's own info text is never passed here.
         */
        void onFailure(String message);
    }

    /**
     * 标记公告已读回调
     */
    public interface ReadMessageCallback {

        /**
         * Receives the decrypted server reply as unparsed, untrimmed text.
         */
        void onSuccess(String msg);

        /**
         * Receives a fixed message; the server's info text is only printed, never delivered.
         */
        void onFailure(String message);
    }

}
