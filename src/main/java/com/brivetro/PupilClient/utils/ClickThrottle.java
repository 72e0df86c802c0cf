/*
 * Process-wide click gate that returns true only if 1000 ms have passed since the previous call;
 * every call, even a refused one, restarts that wait.
 */
package com.brivetro.PupilClient.utils;

public class ClickThrottle {
    private static long INTERVAL_MS = 1000;
    private static long lastClickTime = 0;

    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean canClick = (currentTime - lastClickTime) >= INTERVAL_MS;
        lastClickTime = currentTime;
        return canClick;
    }
}
