/*
 * Draws a five-bar recording level indicator above a centred countdown label, and drives both from
 * startWave. onSizeChanged derives every size the drawing needs: bar width and gap, text metrics,
 * travelHeight, barTop and the five bar tops. startWave then runs an infinite linear
 * ObjectAnimator on transY, whose setter redraws, while tickRunnable on the shared handler
 * rewrites timeText once a second. onDraw turns transY into each bar's green top, through snapY
 * for the outer and middle bars and bounceY for the inner pair. stopTimer, also run on detach,
 * ends the animator and every handler callback.
 */
package com.brivetro.PupilClient.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import com.brivetro.PupilClient.utils.DensityUtils;

public class RecordWaveView extends View {

    private Paint bgPaint;

    private Paint wavePaint;

    private TextPaint textPaint;

    private int bgColor = Color.parseColor("#E6E6E6");

    private int waveColor = Color.parseColor("#0EC477");

    private int textColor = Color.parseColor("#999999");

    // 内容宽度
    private int contentWidth;
    // 内容高度
    private int contentHeight;

    /**
     * Left x of the countdown label, which onSizeChanged centres within contentWidth.
     */
    private int textX;
    private int textWidth;
    private int textHeight;
    private String timeText = "0 0 : 0 0";

    // 总的y方向的波动距离
    private float travelHeight;

    // 柱形条的宽度，单位px
    private float barWidth;

    // 柱形条之间的间隙，单位px
    private float barGap;

    // 5根柱形条顶部y坐标位置
    private float amplitudeOuter;
    private float amplitudeInner;
    private float amplitudeMid;
    private float amplitudeInner2;
    private float amplitudeCenter;

    /**
     * Top of the grey track for the outer and middle bars, 40% of travelHeight; the inner bars'
     * tracks start at 0 instead.
     */
    private float barTop;

    private ObjectAnimator transYAnimator;
    /**
     * Animated offset from 0 to travelHeight, which transYAnimator writes through setTransY.
     */
    private float transY;
    private int secondsLeft;
    /**
     * Interval in milliseconds at which frameRunnable reposts itself.
     */
    private long frameDelay = 200;

    /**
     * Field initialisers run after the superclass constructor and before the constructor body, so
     * getContext() is available here and textSize is set before initPaints reads it.
     */
    private int textSize = DensityUtils.dp2px(getContext(), 12);

    private boolean blink = false;

    /**
     * A value of 2 or more picks the lower 0.7/0.2 bar tops in getWaveData; any other value picks
     * 0.8/0.4.
     */
    private int waveInfo = 1;

    public RecordWaveView(Context context) {
        super(context);
        initPaints();
    }

    public RecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RecordWaveView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Sets the resting top of each bar as a fraction of the bar area height, which equals
     * travelHeight; with a 100 px area and waveInfo 1, the outer, middle and right bars rest at 80
     * and the inner pair at 40. It reads textHeight and barGap, so it must run after onSizeChanged
     * sets them, and a later setWaveInfo shows only after the next size change.
     */
    private void getWaveData() {

        if (waveInfo >= 2) {
            amplitudeOuter = (contentHeight - textHeight - barGap) * 0.7f;
            amplitudeInner = (contentHeight - textHeight - barGap) * 0.2f;
            amplitudeMid = (contentHeight - textHeight - barGap) * 0.7f;
            amplitudeInner2 = (contentHeight - textHeight - barGap) * 0.2f;
            amplitudeCenter = (contentHeight - textHeight - barGap) * 0.7f;
        } else {
            amplitudeOuter = (contentHeight - textHeight - barGap) * 0.8f;
            amplitudeInner = (contentHeight - textHeight - barGap) * 0.4f;
            amplitudeMid = (contentHeight - textHeight - barGap) * 0.8f;
            amplitudeInner2 = (contentHeight - textHeight - barGap) * 0.4f;
            amplitudeCenter = (contentHeight - textHeight - barGap) * 0.8f;
        }
    }

    /**
     * Moves a bar top down by transY and folds it back once it passes the bottom at travelHeight.
     * With travelHeight 100 and top 20, transY 50 gives 70; transY 90 gives 110, which is past the
     * bottom, so the result is |200 - (40 + 90)| = 70.
     */
    private float bounceY(float top) {

        float drawTop = transY + top;
        if (drawTop > travelHeight) {
            return Math.abs(travelHeight * 2 - (top * 2 + transY));
        }

        return drawTop;

    }

    /**
     * Follows transY while the bar top lies within 40% of travelHeight of it, and otherwise uses
     * their distance. With travelHeight 100 and top 70, transY 50 is 20 away, which is under 40,
     * so 50 is returned; transY 0 is 70 away, so 70 is returned.
     */
    private float snapY(float top) {
        if (Math.abs(top - transY) < travelHeight * 0.4f) {
            return transY;
        }
        return Math.abs(top - transY);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Bars are centred on half of contentWidth: the middle bar straddles it, and each further
        // bar sits barWidth plus barGap further out. Each bar draws its grey track first and then
        // the green level over it, both ending at travelHeight with 10 px corner radii.
        float middle = contentWidth * 0.5f;
        // 外侧的两条柱形条
        RectF barOuterLeft = new RectF(middle - barWidth / 2 - barWidth * 2 - barGap * 2, barTop, middle - barWidth / 2 - barWidth - barGap * 2, travelHeight);
        RectF clipOuterLeft = new RectF(middle - barWidth / 2 - barWidth * 2 - barGap * 2, snapY(amplitudeOuter), middle - barWidth / 2 - barWidth - barGap * 2, travelHeight);
        canvas.drawRoundRect(barOuterLeft, 10, 10, bgPaint);
        canvas.drawRoundRect(clipOuterLeft, 10, 10, wavePaint);

        // 内部的两条柱形条
        RectF barInnerLeft = new RectF(middle - barWidth / 2 - barWidth - barGap, 0, middle - barWidth / 2 - barGap, travelHeight);
        RectF clipInnerLeft = new RectF(middle - barWidth / 2 - barWidth - barGap, bounceY(amplitudeInner), middle - barWidth / 2 - barGap, travelHeight);
        canvas.drawRoundRect(barInnerLeft, 10, 10, bgPaint);
        canvas.drawRoundRect(clipInnerLeft, 10, 10, wavePaint);

        // 中间的柱形条
        RectF barMiddle = new RectF(middle - barWidth / 2, barTop, middle + barWidth / 2, travelHeight);
        RectF clipMiddle = new RectF(middle - barWidth / 2, snapY(amplitudeMid), middle + barWidth / 2, travelHeight);
        canvas.drawRoundRect(barMiddle, 10, 10, bgPaint);
        canvas.drawRoundRect(clipMiddle, 10, 10, wavePaint);

        // 内部的两条柱形条
        RectF barInnerRight = new RectF(middle + barWidth / 2 + barGap, 0, middle + barWidth / 2 + barWidth + barGap, travelHeight);
        RectF clipInnerRight = new RectF(middle + barWidth / 2 + barGap, bounceY(amplitudeInner2), middle + barWidth / 2 + barWidth + barGap, travelHeight);
        canvas.drawRoundRect(barInnerRight, 10, 10, bgPaint);
        canvas.drawRoundRect(clipInnerRight, 10, 10, wavePaint);

        // 外侧的两条柱形条
        RectF barOuterRight = new RectF(middle + barWidth / 2 + barWidth + barGap * 2, barTop, middle + barWidth / 2 + barWidth * 2 + barGap * 2, travelHeight);
        RectF clipOuterRight = new RectF(middle + barWidth / 2 + barWidth + barGap * 2, snapY(amplitudeCenter), middle + barWidth / 2 + barWidth * 2 + barGap * 2, travelHeight);
        canvas.drawRoundRect(barOuterRight, 10, 10, bgPaint);
        canvas.drawRoundRect(clipOuterRight, 10, 10, wavePaint);

        // The label baseline sits 2 dp above the bottom of the content height, below the bars,
        // which stop at travelHeight.
        canvas.drawText(timeText, textX, contentHeight - DensityUtils.dp2px(getContext(), 2), textPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = this.getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight();
        contentHeight = this.getMeasuredHeight() - getPaddingTop()
                - getPaddingBottom();

        // Text metrics come first because textX, getWaveData, travelHeight and barTop all depend
        // on textWidth or textHeight.
        measureText(timeText, contentWidth, textPaint);
        textX = (contentWidth - textWidth) / 2;

        barWidth = DensityUtils.dp2px(getContext(), 10);
        barGap = DensityUtils.dp2px(getContext(), 5);

        // Needs textHeight and barGap from the lines above.
        getWaveData();

        // The bars' vertical range is the height left above the label and one bar gap; startWave
        // animates transY across exactly this height.
        travelHeight = contentHeight - textHeight - barGap;

        barTop = (contentHeight - textHeight - barGap) * 0.4f;

    }

    /**
     * Lays the text out at maxWidth and takes textWidth from the right edge of its last line;
     * textHeight is the font's ascent-to-descent height rounded up, so it does not depend on the
     * text itself.
     */
    private void measureText(CharSequence text, int maxWidth, TextPaint textPaint) {
        @SuppressWarnings("deprecation")
        StaticLayout labelLayout = new StaticLayout(text, textPaint, maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        textWidth = (int) labelLayout.getLineRight(labelLayout.getLineCount() - 1);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(waveColor);

        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        textPaint.setAntiAlias(true);
    }

    /**
     * Removes every pending tick and frame callback and cancels transYAnimator.
     */
    public void stopTimer() {
        handler.removeCallbacksAndMessages(null);
        if (transYAnimator != null) {
            transYAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the handler loops and the animator so that they do not keep redrawing a detached
        // view.
        stopTimer();
        super.onDetachedFromWindow();
    }

    public float getTransY() {
        return transY;
    }

    public void startWave(long duration) {
        // Whole seconds, truncated: 65500 ms gives 65, and the countdown then shows 65 down to 0,
        // which is 66 ticks.
        this.secondsLeft = (int) (duration / 1000);

        // Clears any earlier run so that a second call does not double the handler loops or leave
        // an old animator running.
        stopTimer();

        // ObjectAnimator drives the "transY" property through setTransY. travelHeight is read at
        // this point, so startWave must follow onSizeChanged, or the range is 0 to 0. One cycle
        // lasts the whole duration and restarts from 0 until stopTimer cancels it.
        transYAnimator = ObjectAnimator.ofFloat(this, "transY", 0, travelHeight);
        transYAnimator.setDuration(duration);
        transYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        transYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        transYAnimator.setInterpolator(new LinearInterpolator());
        transYAnimator.start();

        // Both runnables start at once, so the first label update shows the full secondsLeft.
        handler.post(frameRunnable);
        handler.post(tickRunnable);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    Handler handler = new Handler();

    Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {

            // Each digit is printed separately: 125 seconds gives minutes 2 and seconds 5, and the
            // text "0 2 : 0 5". Minutes above 99 print more than one digit before the first space.
            int minutes = secondsLeft / 60;
            int seconds = secondsLeft % 60;
            timeText = (minutes / 10) + " " + (minutes % 10) + " : " + (seconds / 10) + " " + (seconds % 10);
            invalidate();

            blink = !blink;

            // Decrementing after formatting makes the last label shown 0; the next check then
            // finds -1 and stops.
            secondsLeft--;

            if (secondsLeft < 0) {
                // stopTimer also cancels the animator and removes frameRunnable, so the wave ends
                // together with the countdown.
                RecordWaveView.this.stopTimer();
            } else {
                // 更新界面
                handler.postDelayed(this, 1000);
            }

        }
    };

    Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Only reschedules itself every frameDelay ms, until stopTimer removes it.
            handler.postDelayed(this, frameDelay);
        }
    };

    /**
     * transYAnimator calls this on each frame; invalidate makes onDraw run again with the new
     * offset.
     */
    public void setTransY(float y) {
        transY = y;
        invalidate();
    }

    /**
     * Only getWaveData reads this, and getWaveData runs in onSizeChanged.
     */
    public void setWaveInfo(int v) {
        waveInfo = v;
    }
}
