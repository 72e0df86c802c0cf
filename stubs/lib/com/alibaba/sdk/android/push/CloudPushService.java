// Stand-in for Alibaba Cloud push SDK's com.alibaba.sdk.android.push.CloudPushService (not served by
// Maven Central). There is no push network: register makes and keeps a device id, bindAccount and
// addAlias keep the account and aliases, each answering on the main looper. Messages reach the
// service set by setPushIntentService through AliyunMessageIntentService.deliverMessage /
// deliverNotification, once registered.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Class<? extends AliyunMessageIntentService> intentService;
    private boolean registered;
    private String account;
    private final Set<String> aliases = new LinkedHashSet<>();

    public CloudPushService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> service) {
        this.intentService = service;
    }

    /**
     * In this stub, register succeeds at once with no network exchange and ignores its context
     * argument, while the SDK's register contacts the push servers and can answer with onFailed.
     */
    public void register(Context context, final CommonCallback callback) {
        registered = true;
        final String deviceId = getDeviceId();
        answer(callback, deviceId);
    }

    /** A device id made once and kept in the app's preferences. */
    public String getDeviceId() {
        SharedPreferences sp = context.getSharedPreferences("cloud_push_standin", Context.MODE_PRIVATE);
        String id = sp.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.isEmpty()) {
            fail(callback, "account is empty");
            return;
        }
        // The account is only kept in memory here, and no server binding takes place as it does in
        // the SDK.
        this.account = account;
        answer(callback, account);
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (alias == null || alias.isEmpty()) {
            fail(callback, "alias is empty");
            return;
        }
        aliases.add(alias);
        answer(callback, alias);
    }

    boolean isRegistered() {
        return registered;
    }

    Class<? extends AliyunMessageIntentService> getPushIntentService() {
        return intentService;
    }

    Context getContext() {
        return context;
    }

    private void answer(final CommonCallback callback, final String response) {
        if (callback != null) {
            main.post(() -> callback.onSuccess(response));
        }
    }

    private void fail(final CommonCallback callback, final String message) {
        if (callback != null) {
            main.post(() -> callback.onFailed("-1", message));
        }
    }
}
