/*
 * TextView that shows a minute and a second joined by a colon, exactly as passed, with no padding
 * or number formatting.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 计时显示，"分:秒"。
 */
public class TimeView extends TextView {

    public TimeView(Context context) {
        super(context);
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(String minute, String second) {
        setText(minute + ":" + second);
    }
}
