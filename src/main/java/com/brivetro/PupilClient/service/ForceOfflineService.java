/*
 * Runs three self-rescheduling polling loops on one Handler while a client is bound: a connection
 * test that can raise the force-offline callback, an upload of pending practice records, and a
 * message-list fetch that stores messages and raises alerts. Each Runnable posts its next round
 * from its request's success or error callback, so a round starts only after the previous reply
 * arrives. The binder's startPolling starts the connection and message loops, and onDestroy
 * removes pending rounds of all three. Both listeners are called without null checks, so they must
 * be set before replies arrive.
 */
package com.brivetro.PupilClient.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.MessageDetailBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.updataIntervalsBean;
import com.brivetro.PupilClient.request.BaseRequest;
import com.brivetro.PupilClient.request.ConnectionTestRequest;
import com.brivetro.PupilClient.request.PracticeRecordUploader;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.ActivityStack;
import com.brivetro.PupilClient.utils.Md5Utils;
import com.brivetro.PupilClient.utils.MessageStore;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.RoleChecker;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForceOfflineService extends Service {

    private static final String TAG = ForceOfflineService.class.getName();
    /**
     * Created again on every fetchMessages call; the success callback uses it to persist
     * receive_time.
     */
    private SharedPrefsHelper sharedPrefs;
    /**
     * Built on the thread that creates the service, so every task and every re-post runs on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    private ForceOfflineBinder binder = new ForceOfflineBinder();
    private ForceOfflineListener forceOfflineListener;
    private AlertListener alertListener;
    /**
     * One uploader reused every round; its listeners are replaced before each upload.
     */
    private PracticeRecordUploader offlineChecker = new PracticeRecordUploader(this);
    /**
     * Seconds between message fetches, replaced by the server's update_interval after each
     * decrypted reply; "120" gives a delay of 120 * 1000 = 120000 ms.
     */
    private String updateIntervalSec = "120";
    /**
     * Seconds between connection tests; "1800" gives 1800 * 1000 = 1800000 ms, or 30 minutes,
     * until a reply supplies getUpdateInterval.
     */
    private String pollIntervalSec = "1800";
    /**
     * Latest receive_time from the server; it is also saved in shared prefs so the next fetch asks
     * only for messages after it.
     */
    private String receiveTime = null;
    private Runnable messagePollTask = new Runnable() {

        @Override
        public void run() {

            // Listeners are set on every run, replacing the previous pair on the shared
            // messageRequester, so only the current round's callbacks fire.
            messageRequester.setSuccessListener(new BaseRequest.SuccessCallback() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        Gson gsonH = new Gson();
                        updataIntervalsBean sieBean = gsonH.fromJson(result, updataIntervalsBean.class);
                        // A null or empty reply keeps the previous interval.
                        if (sieBean != null) {
                            pollIntervalSec = "";
                            pollIntervalSec = sieBean.getUpdateInterval();
                        }
                    }
                    handler.postDelayed(messagePollTask, Integer.parseInt(pollIntervalSec) * 1000);
                }
            });
            messageRequester.setErrorListener(new BaseRequest.ErrorCallback() {
                @Override
                public void onError(int status, String info) {
                    // Force-offline handling is skipped in debug mode and while the login screen
                    // is on top.
                    boolean isDebugging = MyApplication.getInstance().isDebugMode();
                    String currentTopActivity ;
                    // With no activity on the stack, this returns before re-posting, so the
                    // connection loop stops until startPolling posts it again.
                    if (ActivityStack.getInstance().getTopActivity() == null) {
                        return;
                    } else {
                        currentTopActivity = ActivityStack.getInstance().getTopActivity().getClass().getName();
                    }
                    String loginActivity = LoginActivity.class.getName();
                    if (!isDebugging && !loginActivity.equals(currentTopActivity)) {
                        if (status == 4355) {//账号被挤下线状态码
                            Log.i(TAG, "onHttpError: status=" + status + "::info=" + info);
                            // Setting debug mode makes later errors skip this branch while the
                            // flag stays set, so repeated error replies don't raise the listener
                            // again.
                            MyApplication.getInstance().setDebugMode(true);
                            forceOfflineListener.onForceOffline("0");
                        }
                    }
                    // Every error that gets this far, matching code or not, schedules the next
                    // test with the current interval.
                    handler.postDelayed(messagePollTask, Integer.parseInt(pollIntervalSec) * 1000);


                }
            });
            messageRequester.requestTest();
        }
    };
    /**
     * Pending-record upload loop; it re-posts itself after 60 * 1000 = 60000 ms whether the upload
     * succeeds or fails.
     */
    private Runnable offlineCheckTask = new Runnable() {
        @Override
        public void run() {
            offlineChecker.setSuccessListener(new BaseRequest.SuccessCallback() {
                @Override
                public void onSuccess(String result) {
                    handler.postDelayed(offlineCheckTask, 60 * 1000);
                }
            });
            offlineChecker.setErrorListener(new BaseRequest.ErrorCallback() {
                @Override
                public void onError(int status, String info) {
                    handler.postDelayed(offlineCheckTask, 60 * 1000);
                }
            });
            offlineChecker.uploadPendingRecords();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes rounds still waiting in the Handler queue for all three loops.
        handler.removeCallbacks(messagePollTask);
        handler.removeCallbacks(offlineCheckTask);
        handler.removeCallbacks(fetchMessagesTask);
    }

    public void setForceOfflineListener(ForceOfflineListener forceOfflineListener) {
        this.forceOfflineListener = forceOfflineListener;
    }

    public void setAlertListener(AlertListener alertListener) {
        this.alertListener = alertListener;
    }

    /**
     * The connection-test loop calls this with "0".
     */
    public interface ForceOfflineListener {
        void onForceOffline(String userId);
    }

    /**
     * msgType mirrors the message's alert category (1 or 2); trUrl is empty for category 1.
     */
    public interface AlertListener {
        void onAlert(int msgType, int messageId, String trUrl, String url);
    }

    public class ForceOfflineBinder extends Binder {

        /**
         * Both loops first run 10 s after the call; each call posts another copy of both tasks.
         */
        public void startPolling() {
            handler.postDelayed(messagePollTask, 10 * 1000);
            handler.postDelayed(fetchMessagesTask, 10 * 1000);
        }

        /**
         * One-off fetch with doNotRepeat set, so it adds no extra round to the periodic loop.
         */
        public void fetchMessagesNow() {
            fetchMessages(true);
        }

        public ForceOfflineService getService() {
            return ForceOfflineService.this;
        }
    }

    private Runnable fetchMessagesTask = new Runnable() {
        @Override
        public void run() {
            fetchMessages(false);
        }
    };
    /**
     * Declared after messagePollTask, but that task reads this field only when it runs, by which
     * point all field initializers have finished.
     */
    private ConnectionTestRequest messageRequester = new ConnectionTestRequest(this);

    /**
     * doNotRepeat is false for the periodic task and true for a manual fetch; only the periodic
     * form posts its next round.
     */
    private void fetchMessages(final boolean doNotRepeat) {
        if (!NetworkUtils.isNetworkAvailable(this)) {

            if (!doNotRepeat) {
                // No network: try again in 2 * 60 * 1000 = 120000 ms without sending a request.
                handler.postDelayed(fetchMessagesTask, 2 * 60 * 1000);
            }
            return;
        }
        final String url;
        // The saved time uses slashes and the request uses dashes; parse with the first pattern
        // and format with the second to convert.
        final SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        sharedPrefs =new SharedPrefsHelper(this);
        String $receiveTime = "";
        // If reading the preference throws, the value stays empty and the one-year fallback below
        // applies.
        try {
            $receiveTime = sharedPrefs.getString2("receive_time");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty($receiveTime)) {
            try {
                // If parsing fails, the slash-formatted value is sent unchanged.
                $receiveTime = requestFormat.format(storedFormat.parse($receiveTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Nothing saved yet: ask for every message from one year before now.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, -1);
            $receiveTime = requestFormat.format(calendar.getTime());
        }
        url = UrlString.GET_MESSAGE_LIST();
            Map<String, Object> hashMap = getMessageListMap(String.valueOf(MyApplication.getStudentId()), $receiveTime);
            HttpUtils.post2(url, hashMap, new CommonRequestCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    ex.printStackTrace();
                    if (!doNotRepeat) {
                        // After a transport error, the periodic loop retries after the current
                        // interval.
                        handler.postDelayed(fetchMessagesTask, Integer.valueOf(updateIntervalSec) * 1000);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        result = result.trim();
                        try {
                            JSONObject json = new JSONObject(result);
                            String status = json.optString("status");
                            if (!TextUtils.isEmpty(status)) {
                                // Status "1" means info holds an encrypted payload, decrypted with
                                // the app name as key.
                                if ("1".equals(status)) {
                                    String info = json.optString("info");
                                    String infoJson = CryptoUtils.decrypt(MyApplication.appName, info);
                                    if (!TextUtils.isEmpty(infoJson)) {
                                        Log.i(TAG, "onSuccess: "+infoJson);

                                        JSONObject infoObj = new JSONObject(infoJson);
                                        // Both values come from the server; saving receive_time
                                        // makes the next request start from it.
                                        updateIntervalSec = infoObj.optString("update_interval");
                                        receiveTime = infoObj.optString("receive_time");
                                        sharedPrefs.putString2("receive_time",receiveTime);

                                        // optJSONArray returns null when messages is missing or
                                        // not an array, so this check skips message handling in
                                        // that case.
                                        if (infoObj.optJSONArray("messages") instanceof JSONArray) {
                                            //处理未读消息
                                            String trimmedInfo = infoJson.trim();
                                            MessageStore messageStore = new MessageStore();

                                            // The payload is parsed a second time with Gson so
                                            // that each element can be mapped straight to
                                            // MessageDetailBean.
                                            JsonParser jsonParser = new JsonParser();
                                            JsonObject jsonObject = jsonParser.parse(trimmedInfo).getAsJsonObject();
                                            JsonArray jsonArray = jsonObject.getAsJsonArray("messages");
                                            if (jsonArray.size() > 0) {
                                                for (JsonElement jsonElement : jsonArray) {
                                                    Gson gson = new Gson();

                                                    MessageDetailBean messageBean = gson.fromJson(jsonElement, MessageDetailBean.class);
                                                    // Messages of type 10 are passed over with continue
                                                    // and never saved.
                                                    if (10 == messageBean.getMessageType()) {
                                                        int offlineType = messageBean.getEventType();
                                                        switch (offlineType) {
                                                            case 0:
                                                                break;
                                                        }
                                                        continue;
                                                    } else if (1 == messageBean.getAlertType()) {
                                                        if (messageBean.getHaveRead() == 0) {
                                                            if (messageBean.getAlertCategory() != 0) {
                                                                if ("1".equals(messageBean.getAlertCategory().toString())) {
                                                                    // eventData holds a JSON object; category 1 reads
                                                                    // only url, category 2 also reads alert_url.
                                                                    JSONObject obj = new JSONObject(messageBean.getEventData());
                                                                    int messageId = messageBean.getMessageId();
                                                                    String url = obj.optString("url");
                                                                    alertListener.onAlert(1, messageId, "", url);
                                                                    messageBean.setAlertType(2);
                                                                } else if ("2".equals(messageBean.getAlertCategory().toString())) {
                                                                    JSONObject obj = new JSONObject(messageBean.getEventData());
                                                                    int messageId = messageBean.getMessageId();
                                                                    String TrUrl = obj.optString("alert_url");
                                                                    String url = obj.optString("url");
                                                                    alertListener.onAlert(2, messageId, TrUrl, url);
                                                                    messageBean.setAlertType(2);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Every message that is not type 10 is saved, alert
                                                    // or not.
                                                    messageStore.saveMessage(messageBean);
                                                }
                                            }
                                            // The flag follows the store's unread count: true when
                                            // at least one message is unread.
                                            int unreadCount = messageStore.getUnreadCount();
                                            if (unreadCount > 0) {
                                                RoleChecker.setLoaded(true);
                                            } else {
                                                RoleChecker.setLoaded(false);
                                            }

                                        }
                                    }
                                    // Only status "1" and "0" post the next round; any other
                                    // status ends the periodic loop.
                                    if (!doNotRepeat) {
                                        handler.postDelayed(fetchMessagesTask, Integer.parseInt(updateIntervalSec) * 1000);
                                    }

                                } else if ("0".equals(status)) {
                                    String info = json.optString("info");
                                    System.out.println("Info--->" + info);
                                    if (!doNotRepeat) {
                                        handler.postDelayed(fetchMessagesTask, Integer.parseInt(updateIntervalSec) * 1000);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }


    /**
     * Builds the request fields: userId, lastupdatetime, group "S" and origin go into a JSON text
     * that is hashed and encrypted, and the encrypted text is sent with its length and fixed
     * flags.
     */
    private Map<String, Object> getMessageListMap(String userId, String lastUpdateTime) {
        JsonObject jsonObject = new JsonObject();
        String json = null;
        String md5 = null;
        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("lastupdatetime", lastUpdateTime);
            jsonObject.addProperty("group", "S");
            jsonObject.addProperty("origin", "Android");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String plainJson = jsonObject.toString().trim();
        Log.i(TAG, "getMessageListMap: "+plainJson);
        // The hash is taken over the plain text, not over the encrypted value sent as json.
        md5 = Md5Utils.md5(plainJson);
        try {
            json = CryptoUtils.encrypt(MyApplication.appName, plainJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<>();

        params.put("json", json);
        // jsonLength is the length of the encrypted string, not of the plain JSON.
        params.put("jsonLength", json.length());
        params.put("md5", md5);
        params.put("fileNum", 0);
        params.put("createTime", 0);
        params.put("origin", "Android");
        params.put("NotForceUpdate", "0");
        params.put("SpecialVersion", "0");
        params.put("requestType", "SET");
        return params;
    }
}
