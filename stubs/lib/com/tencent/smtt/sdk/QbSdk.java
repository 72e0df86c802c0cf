// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.QbSdk (not served by Maven Central). There is no
// X5 kernel to download or load: initX5Environment reports, on the main looper, the core step done
// and the view init as not successful, as the SDK does when the kernel is missing.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class QbSdk {

    private static boolean downloadWithoutWifi;

    private QbSdk() {
    }

    public static void setDownloadWithoutWifi(boolean allow) {
        // Only stored here; the SDK uses it to allow kernel download off Wi-Fi.
        downloadWithoutWifi = allow;
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }
}
