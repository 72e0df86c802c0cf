/*
 * Receives push messages through the Aliyun push SDK's intent service and turns each message's
 * JSON content into a local notification, but only after the device clock has passed a fixed
 * cutoff. The other callbacks only log what the SDK reports.
 */
package com.brivetro.PupilClient.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivetro.PupilClient.entity.NotificationRootBean;
import com.brivetro.PupilClient.utils.LocalNotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService {


    /**
     * Formats the current time and compares it with a fixed timestamp as strings; this orders
     * correctly because the zero-padded yyyy-MM-dd HH:mm:ss pattern with 24-hour hours sorts the
     * same way as time does. The device's default time zone is used.
     */
    private boolean isAfterCutoffDate() {
        Date currentTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sfm1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String dateString = sfm1.format(currentTime);
        return dateString.compareTo("2019-02-03 12:00:00") >= 0;
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i("receiver", "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        handleMessage(context, cPushMessage);
    }

    /**
     * Before the cutoff, the message is dropped without a notification.
     */
    protected void handleMessage(Context context, CPushMessage cPushMessage) {
        String title = cPushMessage.getTitle();
        String content = cPushMessage.getContent();
        if (isAfterCutoffDate()) {
            // Null serialization, complex map keys and pretty printing affect only output; for
            // parsing, the date format is what matters, for any Date fields in the content.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            gsonBuilder.enableComplexMapKeySerialization();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            NotificationRootBean notifyBean = gson.fromJson(content, NotificationRootBean.class);
            LocalNotificationHelper helper = new LocalNotificationHelper(context);
            helper.showNotification(context, title, notifyBean);
        }
    }

    /**
     * The SDK shows these notifications itself; this app only logs them.
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extras) {
        Log.i("receiver", "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extras) {
        Log.i("receiver", "onNotificationOpened ：  : " + title + " : " + summary + " : " + extras);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extras) {
        Log.i("receiver", "onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extras);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extras, int openType, String openActivity, String openUrl) {
        Log.i("receiver", "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extras + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i("receiver", "onNotificationRemoved ： " + messageId);
    }
}
