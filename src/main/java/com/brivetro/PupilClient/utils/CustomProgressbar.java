/*
 * ProgressBar subclass offering only the constructor XML layout inflation calls.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomProgressbar extends ProgressBar {
    public CustomProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
