/*
 * Fills its whole area with the words_bg image, scaling the bitmap to the width and height taken
 * from the last measure specs.
 */
package com.brivetro.PupilClient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivetro.PupilClient.R;

public class Fragment_six_item_backedground extends View {
    /**
     * Raw sizes from the measure specs, not the resolved measured dimension; onDraw scales the
     * image to these.
     */
    private int measuredWidth;
    private int measuredHeight;

    public Fragment_six_item_backedground(Context context, AttributeSet attr) {
        super(context, attr);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rf = new RectF();
    };

    @SuppressLint("DrawAllocation")
    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = new Rect(0, 0, this.measuredWidth, this.measuredHeight);

        RectF rf = new RectF(0, 0, this.measuredWidth, this.measuredHeight);
        // The resource is decoded and scaled again on every draw. If the width or height is 0,
        // Bitmap.createScaledBitmap throws IllegalArgumentException.
        Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.words_bg);

        canvas.drawBitmap(Bitmap.createScaledBitmap(srcBitmap, this.measuredWidth, this.measuredHeight, true), 0, 0,
                null);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure has already set the measured dimension; these fields only keep the spec
        // sizes for onDraw.
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

    }
}
