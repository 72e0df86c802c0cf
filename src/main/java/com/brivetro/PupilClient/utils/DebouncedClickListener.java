package com.brivetro.PupilClient.utils;

import android.view.View;

/**
 * A click more than 1000 ms after the previous click goes to onDebouncedClick. A quicker click
 * goes to onRapidClick.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long minIntervalMillis = 1000L;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        if ((currentTime - lastClickTime) > minIntervalMillis) {
            onDebouncedClick();
        }else {
            onRapidClick();
        }
        // Every click resets the timer, including rapid ones. Tapping every 500 ms therefore never
        // reaches onDebouncedClick after the first tap.
        lastClickTime = currentTime;

    }

    protected abstract void onRapidClick();

    protected abstract void onDebouncedClick();

}
