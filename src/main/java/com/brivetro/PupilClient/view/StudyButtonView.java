/*
 * Text button styled in code: centred white text on a solid rounded background. The text and all
 * other TextView behaviour work as usual.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 学习卡片上的操作按钮：绿底白字的圆角按钮，文字由 setText 设置。
 */
public class StudyButtonView extends TextView {

    public StudyButtonView(Context context) {
        this(context, null);
    }

    public StudyButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#24C379"));
        // GradientDrawable limits the corner radius to half the shorter side, so any button up to
        // 200 px tall gets fully round ends.
        background.setCornerRadius(100);
        setBackground(background);
    }
}
