/*
 * Fetches the self-study data for the student's current version, grade and unit: the per-type
 * counts and proficiency, the practice items, and the knowledge records. Each public fetch builds
 * the same JSON parameter set and calls the private post. That method checks connectivity, sends
 * the request and unwraps the status and info envelope. It then decrypts info and hands the plain
 * JSON to a Reply, which parses it with Gson into the entity for the caller's callback. Every
 * failure path ends in the caller's onFailure with an error constant or the server's message.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.GeneralKnowledges;
import com.brivetro.PupilClient.entity.GeneralLists;
import com.brivetro.PupilClient.entity.GeneralPractices;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.remote.base.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 自主学习（单元词汇、单元单词、单元句子）接口：当前版本、年级、单元下的
 * 各类数量与熟练度（getGeneralLists）、练习条目（getGeneralPractices）、知识点记录（getGeneralKnowledges）。
 * 练习类型：1 单元词汇，2 单元单词，3 单元句子。
 */
public class PracticeApi extends RequestHelper {

    /**
     * Used only for the connectivity check before each request.
     */
    private Context context;

    public PracticeApi(Context context) {
        this.context = context;
    }

    public interface ListCallback {
        void onSuccess(GeneralLists generalLists);

        void onFailure(String errorMessage);
    }

    /**
     * 练习条目回调 onSuccess，知识点记录回调 onLoaded。
     */
    public interface PracticeCallback {
        default void onSuccess(GeneralPractices generalPractices) {
        }

        default void onLoaded(GeneralKnowledges generalKnowledges) {
        }

        void onFailure(String errorMessage);
    }

    /**
     * Reads the unit selection from MyApplication at call time, so each request reflects the
     * current version, grade and unit rather than the values when this object was built.
     */
    private Map<String, Object> buildParams(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The student id is sent as a string, while the other ids go in as MyApplication
            // returns them.
            jsonObject.put("userId", "" + MyApplication.getStudentId());
            jsonObject.put("version_id", MyApplication.getVersionId());
            jsonObject.put("grade_id", MyApplication.getGradeId());
            jsonObject.put("unit_id", MyApplication.getUnitId());
            // A null type leaves the key out entirely; the lists request relies on this to ask for
            // all three types at once.
            if (type != null) {
                jsonObject.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is wrapped by the inherited helper into the map that the HTTP layer posts.
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * 单元各类数据：data 依次为词汇、单词、句子
     */
    public void fetchGeneralLists(final ListCallback callback) {
        post(UrlString.GET_GENERAL_LISTS(), buildParams(null), new Reply() {
            @Override
            public void onInfo(String info) {
                callback.onSuccess(new Gson().fromJson(info, GeneralLists.class));
            }

            @Override
            public void onFailure(String errorMessage) {
                callback.onFailure(errorMessage);
            }
        });
    }

    /**
     * 按练习类型获取练习条目
     */
    public void fetchPractices(String type, final PracticeCallback callback) {
        post(UrlString.GET_GENERAL_PRACTICES(), buildParams(type), new Reply() {
            @Override
            public void onInfo(String info) {
                callback.onSuccess(new Gson().fromJson(info, GeneralPractices.class));
            }

            @Override
            public void onFailure(String errorMessage) {
                callback.onFailure(errorMessage);
            }
        });
    }

    /**
     * 详情页按其编号（1 单词，2 词汇，3 句子）获取练习条目
     */
    public void requestPractices(String style, final PracticeCallback callback) {
        // Swaps the detail page's numbering into practice types: "1" becomes "2" and "2" becomes
        // "1". "3" and any other value pass through unchanged, so "3" stays sentences.
        String type = style;
        if ("1".equals(style)) {
            type = "2";
        } else if ("2".equals(style)) {
            type = "1";
        }
        fetchPractices(type, callback);
    }

    /**
     * 按练习类型获取知识点记录
     */
    public void fetchPracticeTests(String type, final PracticeCallback callback) {
        post(UrlString.GET_GENERAL_KNOWLEDGES(), buildParams(type), new Reply() {
            @Override
            public void onInfo(String info) {
                // Knowledge records arrive through onLoaded, not onSuccess, so callers of this
                // method must override onLoaded.
                callback.onLoaded(new Gson().fromJson(info, GeneralKnowledges.class));
            }

            @Override
            public void onFailure(String errorMessage) {
                callback.onFailure(errorMessage);
            }
        });
    }

    /**
     * Receives the decrypted info text, or an error message, from post for the fetch methods.
     */
    private interface Reply {
        void onInfo(String info);

        void onFailure(String errorMessage);
    }

    private void post(String url, Map<String, Object> map, final Reply reply) {
        // With no network, the reply fails at once with ERROR_0x0101 and no request is sent.
        if (!isNetworkConnected(context, false)) {
            reply.onFailure(ERROR_0x0101);
            return;
        }
        HttpUtils.post2(url, map, new CommonRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // An empty or null body is reported as ERROR_0x0104 before any parsing.
                if (TextUtils.isEmpty(result)) {
                    reply.onFailure(ERROR_0x0104);
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(result.trim());
                    String status = jObj.optString("status");
                    String info = jObj.optString("info");
                    // Only status "1" counts as success; info is then decrypted with
                    // MyApplication.appName as the key.
                    if ("1".equals(status)) {
                        info = CryptoUtils.decrypt(MyApplication.appName, info);
                        Log.i("PracticeApi", "" + info);
                        // onInfo runs inside this try, so a Gson parse failure, or an exception
                        // thrown by the caller's onSuccess, is also reported as ERROR_0x0106.
                        reply.onInfo(info.trim());
                    } else {
                        // For any other status, the raw info string is passed to the caller as the
                        // error message.
                        reply.onFailure(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reply.onFailure(ERROR_0x0106);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                // Transport errors from the HTTP layer all map to ERROR_0x0105.
                reply.onFailure(ERROR_0x0105);
            }
        });
    }
}
