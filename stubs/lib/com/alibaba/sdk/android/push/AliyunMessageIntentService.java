// Stand-in for Alibaba Cloud push SDK's com.alibaba.sdk.android.push.AliyunMessageIntentService (not
// served by Maven Central). The SDK hands each push to the service registered with
// CloudPushService.setPushIntentService as an intent, and the service calls one on* hook. Here
// deliverMessage / deliverNotification build that intent and run it through the registered
// service on the calling thread (no push network exists; a test or a local sender calls them).
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {

    static final String EXTRA_TYPE = "push_type";
    static final String TYPE_MESSAGE = "message";
    static final String TYPE_NOTIFICATION = "notification";
    static final String EXTRA_TITLE = "push_title";
    static final String EXTRA_CONTENT = "push_content";
    static final String EXTRA_EXTRAS = "push_extras";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    /** A pass-through message: reaches onMessage. False when push is not initialised and registered. */
    public static boolean deliverMessage(Context context, String title, String content) {
        Intent intent = new Intent().putExtra(EXTRA_TYPE, TYPE_MESSAGE)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONTENT, content);
        return deliver(context, intent);
    }

    /** A notification: reaches onNotification with its extras. False when push is not registered. */
    public static boolean deliverNotification(Context context, String title, String summary, Map<String, String> extras) {
        Bundle bundle = new Bundle();
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        Intent intent = new Intent().putExtra(EXTRA_TYPE, TYPE_NOTIFICATION)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CONTENT, summary).putExtra(EXTRA_EXTRAS, bundle);
        return deliver(context, intent);
    }

    private static boolean deliver(Context context, Intent intent) {
        CloudPushService push = PushServiceFactory.getCloudPushService();
        if (push == null || !push.isRegistered() || push.getPushIntentService() == null) {
            return false;
        }
        intent.setClass(push.getContext(), push.getPushIntentService());
        AliyunMessageIntentService service;
        try {
            // Only attachBaseContext is called on the reflectively created instance, so a
            // subclass's onCreate never runs and onHandleIntent runs on the caller's thread.
            // Android, for a started IntentService, calls onCreate and handles intents on a worker
            // thread.
            service = push.getPushIntentService().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + push.getPushIntentService(), e);
        }
        service.attachBaseContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        service.onHandleIntent(intent);
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        // Only message and notification intents reach a hook here. This stub never calls
        // onNotificationOpened, onNotificationClickedWithNoAction, onNotificationReceivedInApp or
        // onNotificationRemoved, which the SDK calls on those events.
        if (TYPE_MESSAGE.equals(intent.getStringExtra(EXTRA_TYPE))) {
            onMessage(this, new CPushMessage(title, content));
        } else if (TYPE_NOTIFICATION.equals(intent.getStringExtra(EXTRA_TYPE))) {
            Map<String, String> extras = new HashMap<>();
            Bundle bundle = intent.getBundleExtra(EXTRA_EXTRAS);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extras.put(key, bundle.getString(key));
                }
            }
            onNotification(this, title, content, extras);
        }
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extras);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extras);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extras);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extras, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
