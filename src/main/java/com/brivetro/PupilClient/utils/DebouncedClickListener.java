package com.brivetro.PupilClient.utils;

import android.view.View;

/**
 * A click more than 1000 ms after the previous click goes to onValidClick. A quicker click
 * goes to onFastClick.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long minIntervalMillis = 1000L;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        if ((currentTime - lastClickTime) > minIntervalMillis) {
            onValidClick();
        }else {
            onFastClick();
        }
        // Every click resets the timer, including rapid ones. Tapping every 500 ms therefore never
        // reaches onValidClick after the first tap.
        lastClickTime = currentTime;

    }

    protected abstract void onFastClick();

    protected abstract void onValidClick();

}
