/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. The
 * extra method names only delegate to isNetworkAvailable or isWifi.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class NetworkUtils {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 当前连接的是否为 wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi counts only when the active network is both connected and of type Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A null context, or a missing ConnectivityManager, is treated as no network, so every
        // check returns false.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
