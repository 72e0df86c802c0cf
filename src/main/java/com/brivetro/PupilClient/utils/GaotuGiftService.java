/*
 * Loads a student's gift log and claims a gift. Both calls post a map built from the student id
 * through HttpUtils and read a JSON object in the reply. Each call first checks the network
 * through the stored context, and when it is down it reports an empty error without sending
 * anything. A "status" of "1" is success: for the log, "info" is decrypted with the app name and
 * mapped by Gson to GaotuGiftLogBean, while the claim returns no data. A status of "0" forwards
 * "info" as the error text. An empty body, a missing status or any exception while parsing becomes
 * an empty-message error.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.GaotuGiftLogBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.Map;

import org.json.JSONObject;

public class GaotuGiftService {
    /**
     * Used only for the connectivity checks before each request.
     */
    private Context context;

    public GaotuGiftService(Context context) {
        this.context = context;
    }

    /**
     * Builds the log request body as a Gson JsonObject carrying the student id from MyApplication.
     * The JSON string is then wrapped into the request map by JsonUtils.buildRequestMap.
     */
    private Map<String, Object> buildGiftLogParams() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", MyApplication.getStudentId());
        jsonObject.addProperty("", "");
        return JsonUtils.buildRequestMap(jsonObject.toString());
    }

    public void getGaotuGiftLog(final GiftLogCallback callback) {
        // Offline, the callback (when present) gets "" and HttpUtils is never called.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }

        Map<String, Object> map = buildGiftLogParams();


        HttpUtils.request(UrlString.GET_GAO_TU_GIFT_LOG(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every transport error, whatever its cause, is reported with the same fixed
                // timeout message, unlike the empty messages used for other failures.
                super.onError(ex, isOnCallback);
                if (callback != null) {
                    callback.onError("网络连接超时，请稍后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    // The body is trimmed so that whitespace around the JSON text does not make
                    // the parse fail.
                    result = result.trim();
                    try {
                        JSONObject object = new JSONObject(result);
                        String statusStr = object.optString("status");
                        if (!TextUtils.isEmpty(statusStr)) {
                            // Only "1" and "0" are handled. Any other non-empty status produces no
                            // callback at all.
                            if ("1".equals(statusStr)) {
                                String infoStr = object.optString("info");
                                // Decryption runs inside the try block, so if it throws, the catch
                                // below reports an empty error rather than passing the encrypted
                                // text on.
                                infoStr = CryptoUtils.decrypt(MyApplication.appName, infoStr);
                                if (!TextUtils.isEmpty(infoStr)) {
                                    infoStr = infoStr.trim();
                                    if (callback != null) {
                                        Gson gson = new Gson();
                                        // A Gson mapping failure here is also caught by the outer
                                        // catch and becomes onError("").
                                        GaotuGiftLogBean info = gson.fromJson(infoStr, GaotuGiftLogBean.class);
                                        callback.onSuccess(info);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError("");
                                    }
                                }
                            } else if ("0".equals(statusStr)) {
                                // With status "0", the server's info text goes to the caller
                                // unchanged; a missing info gives "".
                                String infoStr = object.optString("info");
                                if (callback != null) {
                                    callback.onError(infoStr);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("");
                            }
                        }
                    } catch (Exception e) {
                        // This catch covers the JSON parse, the decryption and the Gson mapping
                        // alike.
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

        });

    }

    /**
     * Builds the same body as buildGiftLogParams: the student id from MyApplication, wrapped by
     * JsonUtils.buildRequestMap.
     */
    private Map<String, Object> buildReceiveGiftParams() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", MyApplication.getStudentId());
        jsonObject.addProperty("", "");
        return JsonUtils.buildRequestMap(jsonObject.toString());
    }

    public void receiveGaotuGift(final ReceiveGiftCallback callback) {
        // Uses the same offline rule as getGaotuGiftLog: an empty error and no request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }

        Map<String, Object> map = buildReceiveGiftParams();

        HttpUtils.request(UrlString.RECEIVE_GAO_TU_GIFT(), map, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (callback != null) {
                    // Transport failures give the fixed timeout message, matching the log call.
                    callback.onError("网络连接超时，请稍后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    try {
                        JSONObject object = new JSONObject(result);
                        String statusStr = object.optString("status");
                        if (!TextUtils.isEmpty(statusStr)) {
                            // Only the status is checked on success; nothing from info is
                            // decrypted or passed to the caller.
                            if ("1".equals(statusStr)) {
                                callback.onSuccess();
                            } else if ("0".equals(statusStr)) {
                                // With status "0", info is forwarded as the reason the claim was
                                // refused, as the server sent it.
                                String infoStr = object.optString("info");
                                if (callback != null) {
                                    callback.onError(infoStr);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("");
                            }
                        }
                    } catch (Exception e) {
                        // Catches only a malformed reply here, since there is no decryption or
                        // mapping on this path.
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

        });
    }

    /**
     * onError receives "", the fixed timeout text or the server's info, depending on where the
     * request failed.
     */
    public interface GiftLogCallback {
        void onSuccess(GaotuGiftLogBean information);

        void onError(String msg);
    }

    /**
     * onSuccess has no arguments because a successful claim carries no payload.
     */
    public interface ReceiveGiftCallback {
        void onSuccess();

        void onError(String msg);

    }
}
