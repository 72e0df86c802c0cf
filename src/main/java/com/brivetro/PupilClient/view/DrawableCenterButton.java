/*
 * Centres a button's text together with its left and right compound drawables by recomputing equal
 * left and right padding on every layout pass.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableCenterButton extends Button{
    public DrawableCenterButton(Context context) {
        super(context);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 获取 Drawable 的组合
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];

        // 获取文字和 Drawable 的总宽高
        String text = getText().toString();
        Paint textPaint = getPaint();
        // Measures the whole text as one unwrapped line.
        float textWidth = textPaint.measureText(text, 0, text.length());
        float textHeight = getLineHeight() * getLineCount();

        int drawablePadding = 0;
        int drawableWidth = 0;
        // The compound padding is counted once for each side that has a drawable.
        if (drawableLeft != null) {
            drawableWidth += drawableLeft.getIntrinsicWidth();
            drawablePadding += getCompoundDrawablePadding();
        }
        if (drawableRight != null) {
            drawableWidth += drawableRight.getIntrinsicWidth();
            drawablePadding += getCompoundDrawablePadding();
        }

        int drawableHeight = 0;
        int drawableVerticalPadding = 0;
        // The top and bottom sums feed only the vertical offset computed below.
        if (drawableTop != null) {
            drawableHeight += drawableTop.getIntrinsicHeight();
            drawableVerticalPadding += getCompoundDrawablePadding();
        }
        if (drawableBottom != null) {
            drawableHeight += drawableBottom.getIntrinsicHeight();
            drawableVerticalPadding += getCompoundDrawablePadding();
        }

        float totalWidth = textWidth + drawableWidth + drawablePadding;
        int paddingBottom = 0;
        // For example, a width of 300, text of 100 and a 24 px left drawable with 8 px padding
        // total 132, so 84 goes on each side. Content wider than the button gets no side padding
        // and wraps within the button.
        int paddingLeft = Math.max(0, (int) ((getWidth() - totalWidth) / 2));
        // 垂直偏移量只计算，不用于设置内边距
        int paddingTop = (int) (getHeight() - (textHeight + drawableHeight + drawableVerticalPadding)) / 2;
        int paddingRight = paddingLeft;
        // Top and bottom padding are set to 0, replacing any padding from XML or style; only the
        // horizontal padding follows the content.
        setPadding(paddingLeft, 0, paddingRight, paddingBottom);
    }
}
