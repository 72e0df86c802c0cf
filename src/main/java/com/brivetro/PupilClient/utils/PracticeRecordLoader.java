/*
 * Fetches the current student's practice records for a set of practice IDs from the server and
 * stores them locally through DataSyncDao. loadRecordsByPracticeIds checks connectivity, builds
 * the body with buildRecordParams, posts it, then reads the status/info reply. On status "1" it
 * decrypts info, maps it to TestsRecordByPracticeidsBean and saves it on a new background thread.
 * Results after the request reach the caller's RecordCallback through runOnUiThread on the stored
 * context cast to Activity, so the loader needs an Activity context. Error codes mark where
 * loading stopped: 0 offline, -1 request error, 1 empty reply, 2 parse or decrypt error, 3 server
 * status "0", 4 missing status, 5 local save failure.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.TestsRecordByPracticeidsBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.Map;

import org.json.JSONObject;

/**
 * 练习记录加载器
 */
public class PracticeRecordLoader {

    /**
     * Persists the downloaded records; one instance is created per loader from the same context.
     */
    private DataSyncDao recordStore;
    /**
     * Used for the connectivity check and, cast to Activity, to post each result back to the UI
     * thread.
     */
    private Context context;

    /**
     * 练习记录加载回调
     */
    public interface RecordCallback {
        /**
         * Runs on the UI thread only after the records have been saved locally.
         */
        void onSuccess();
        /**
         * msg is empty except for the timeout text on code -1 and the server's info text on code
         * 3.
         */
        void onError(int errorCode, String msg);
    }

    public PracticeRecordLoader(Context context) {
        this.context = context;
        this.recordStore = new DataSyncDao(context);
    }

    /**
     * 根据练习ID列表请求练习记录
     *
     * @param practiceIds 练习ID数组
     * @param callback 加载回调
     */
    public void loadRecordsByPracticeIds(String[] practiceIds,final RecordCallback callback) {
        // The offline check comes before any request, so code 0 is reported synchronously and
        // nothing is posted.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(0, "");
            }
            return;
        }
        // The student ID is stringified so the body carries it as a JSON string, not a number.
        Map<String, Object> tempMap = buildRecordParams(String.valueOf(MyApplication.getStudentId()), practiceIds);

        HttpUtils.post2(UrlString.GET_TESTS_RESORD_BY_PRACTICEIDS(), tempMap, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // A request error is reported as a timeout message whatever the actual
                            // exception was.
                            callback.onError(-1,"网络连接超时，请稍后重试");
                        }
                    }
                });
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String recordResult) {
                super.onSuccess(recordResult);
                // An empty body is reported as code 1 without attempting to parse it.
                if (!TextUtils.isEmpty(recordResult)) {
                    final String result = recordResult.trim();
                    try {
                        JSONObject json = new JSONObject(result);
                        // optString yields an empty string when status is absent, which routes the
                        // reply to the code 4 branch below.
                        String status = json.optString("status");
                        if (!TextUtils.isEmpty(status)) {
                            if ("1".equals(status)) {
                                String data = json.optString("info");
                                // On status "1" the info field holds an encrypted payload,
                                // decrypted with MyApplication.appName before Gson mapping; a
                                // decrypt or mapping failure is caught below as code 2.
                                data = CryptoUtils.decrypt(MyApplication.appName, data);
                                Log.e("msg", "onSuccess: " + data);
                                Gson gson = new Gson();
                                final TestsRecordByPracticeidsBean testBean = gson.fromJson(data.trim(), TestsRecordByPracticeidsBean.class);
                                // Saving runs on its own thread so the database writes stay off
                                // the thread delivering the response; the save callbacks then post
                                // back to the UI thread.
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordStore.saveTestRecords(testBean, new DataSyncDao.SyncCallback() {
                                            @Override
                                            public void onSuccess() {
                                                ((Activity)context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (callback != null) {
                                                            callback.onSuccess();
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure() {
                                                ((Activity)context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (callback!=null) {
                                                            // A failed local save is code 5 with an empty
                                                            // message.
                                                            callback.onError(5,"");
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                t.start();
                            } else if ("0".equals(status)) {
                                // The server's info text is passed to the caller unchanged as the
                                // code 3 message.
                                final String data = json.optString("info");
                                Log.e("msg", "onSuccess: 0:" + data);
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback!=null) {
                                            callback.onError(3,data);
                                        }
                                    }
                                });
                            }
                        } else {
                            // status 为空
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback!=null) {
                                        callback.onError(4,"");
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Covers JSON parsing, decryption and Gson mapping; exceptions thrown
                        // later inside the save thread do not reach this catch.
                        e.printStackTrace();
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback!=null) {
                                    callback.onError(2,"");
                                }
                            }
                        });
                    }
                } else {
                    // 服务器返回为空
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback!=null) {
                                callback.onError(1,"");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 构建练习记录请求参数
     */
    public Map<String, Object> buildRecordParams(String userId, String[] practiceIds) {
        // Builds {"userId":...,"practice_ids":[...],"group":""} and hands its text to
        // JsonUtils.buildRequestMap; for userId "42" and IDs a, b the text is
        // {"userId":"42","practice_ids":["a","b"],"group":""}.
        JsonObject mMap = new JsonObject();
        JsonArray temp = AccountApi2.toJsonArray(practiceIds);
        try {
            mMap.addProperty("userId", userId);
            mMap.add("practice_ids", temp);
            mMap.addProperty("group", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(mMap.toString());
    }

}
