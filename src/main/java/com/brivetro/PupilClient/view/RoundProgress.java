/*
 * Draws a circular progress ring as three layers on a square view: a filled green disc, then a
 * smaller white disc over it that leaves a thin green ring, then an orange stroked arc laid along
 * the middle of that ring. onMeasure makes the height equal to the width, and onDraw recomputes
 * the geometry from that size on each pass before painting with one shared Paint.
 */
package com.brivetro.PupilClient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgress extends View {

    private int progressColor = Color.parseColor("#0ec477");
    private int innerColor = Color.WHITE;
    private int arcColor = Color.parseColor("#efa618");

    private int strokeWidth = 7;

    /**
     * A fixed half turn; since it starts at -90, the arc runs clockwise from 12 o'clock to 6
     * o'clock.
     */
    private float sweepAngle = 180f;

    private Paint paint = new Paint();

    private float centerX;

    private int viewSize;

    private int outerRadius;
    private int innerRadius;

    private float arcInset;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * With viewSize 200, centerX is 100, outerRadius 99 and innerRadius (int)(100 - 7 + 1) = 94.
     * arcInset is 100 - 49.5 - 47 = 3.5, so the arc bounds run from 3.5 to 196.5, a radius of
     * 96.5, halfway between the two discs.
     */
    private void updateGeometry() {
        // Assigning to the float first makes the halving a float division, so an odd size keeps
        // its half pixel.
        centerX = viewSize;
        centerX = centerX / 2;

        // 外层圆的半径
        outerRadius = (int) (99f * centerX / 100.0f);
        // 内层圆的半径
        innerRadius = (int) (centerX - strokeWidth + centerX / 100.0f);

        // 圆心坐标减去内外圆半径的平均值
        arcInset = centerX - (float)outerRadius / 2.0f - (float)innerRadius / 2.0f;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateGeometry();

        paint.setColor(progressColor);
        // The paint still holds STROKE from the previous frame's arc, so the style is reset to
        // FILL before the discs are drawn.
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        canvas.drawCircle(centerX, centerX, outerRadius, paint);

        paint.setColor(innerColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        canvas.drawCircle(centerX, centerX, innerRadius, paint);

        paint.setColor(arcColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        canvas.drawArc(new RectF(arcInset, arcInset, viewSize - arcInset, viewSize - arcInset), -90, sweepAngle, false, paint);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to equal the width so that both discs and the arc fit a square.
        viewSize = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY));
    }
}
