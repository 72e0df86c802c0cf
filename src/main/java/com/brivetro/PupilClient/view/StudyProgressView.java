/*
 * Circular progress ring. onDraw fits a square into the view, draws a full track circle, draws the
 * progress arc over it and centres the text in the middle. setProgress and setText clamp or
 * default their input and invalidate, so each change redraws. Both rings are inset by the track's
 * stroke width, so the two paints must keep equal widths to line up.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按 progress（0-100）画绿色弧，中间写 text。
 */
public class StudyProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Kept within 0 to 100 by setProgress.
     */
    private int progress;
    private String text = "";

    public StudyProgressView(Context context) {
        this(context, null);
    }

    public StudyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.parseColor("#E6E6E6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#24C379"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The stroke is centred on the oval's edge, so a half-stroke inset keeps it inside the
        // view. A 100 px square with an 8 px stroke gives an oval from 4 to 96.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        // The track is drawn first so the arc sits over it. The sweep is 3.6 degrees per percent,
        // e.g. 25 sweeps 90 degrees.
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // 从 12 点方向顺时针
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean shifts the baseline
        // until the glyphs are centred on the view's middle line.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
