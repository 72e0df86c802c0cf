/*
 * Splits clicks into valid ones and ones that arrive within one second of the previous click,
 * calling a different abstract handler for each.
 */
package com.brivetro.PupilClient.utils;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener{
    private long lastClickTime;
    private long clickIntervalMs = 1000;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        //    当时间差大于规定时间
        if ((currentTimeMillis - lastClickTime)> clickIntervalMs){
           onValidClick();
        }else {
            onFastClick();
        }

        // Updated on every click, fast ones too; with clicks at 0, 500 and 1400 ms, the first is
        // valid and the next two are fast, since each gap is measured from the click just before.
        lastClickTime = currentTimeMillis;
    }

    /**
     * 有效点击
     */
    protected abstract void onValidClick() ;

    /**
     * 快速点击
     */
    protected abstract void onFastClick();
}
