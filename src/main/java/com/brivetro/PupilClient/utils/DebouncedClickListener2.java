/*
 * Abstract click listener that sends a click to onClickAccepted when more than CLICK_INTERVAL ms
 * have passed since the previous click, and to onRapidClick otherwise; lastClickTime starts at 0,
 * so the first click is accepted.
 */
package com.brivetro.PupilClient.utils;

import android.view.View;

/**
 * 防止连续快速点击的工具类
 */
public abstract class DebouncedClickListener2 implements View.OnClickListener {

    private long lastClickTime = 0;
    private long CLICK_INTERVAL = 1000; // 点击间隔，单位毫秒

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            // 执行点击逻辑
            onClickAccepted();
        } else {
            // 快速重复点击
            onRapidClick();
        }
        // Also updated on rapid clicks, so with taps every 600 ms every tap after the first stays
        // rapid.
        lastClickTime = currentTime;
    }

    /**
     * 当点击被接受时的回调
     */
    protected abstract void onClickAccepted();

    /**
     * 当检测到快速连续点击时的回调
     */
    protected abstract void onRapidClick();
}
