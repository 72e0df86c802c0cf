// Stand-in for Alibaba Cloud push SDK's com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
// (not served by Maven Central): init(Context) makes the one CloudPushService, which
// getCloudPushService returns.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {

    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new CloudPushService(context);
        }
    }

    /** Null before init, as the SDK's is. */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
