/*
 * Draws a circular gauge: a ring background, a 260-degree track arc that opens at the bottom, a
 * progress arc with a dot at its end, a centred percent number with a trailing percent sign, and a
 * caption below the number. onMeasure forces the view square, and onDraw scales every size from
 * the measured width, so the arcs, dot and text stay in proportion. setProgress turns a progress
 * value into both the sweep angle and the shown integer. animateProgress calls setProgress on each
 * frame and then redraws.
 */
package com.brivetro.PupilClient.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.DensityUtils;

public class ArcProgressView extends View {

    private Paint backgroundPaint;
    private Paint arcPaint;
    private Paint dotPaint;
    private Paint symbolPaint;
    private Paint captionPaint;
    /**
     * Degrees of the progress arc past its 140-degree start. setProgress maps 100 to 260, which is
     * the full track.
     */
    private float sweepAngle;
    private Paint whitePaint;
    private Paint progressPaint;
    private Paint valuePaint;
    /**
     * Integer part of the last progress value, drawn as the centre number.
     */
    private int percent;
    /**
     * With a 240 px view this gives a 20 px inset for the arc oval and a radius of 5/12 of the
     * side (100 px), which arcPoint also uses.
     */
    private int marginRatio = 12;// 各边距的比值

    private Context context;

    public ArcProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ArcProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * 计算文字的基线，使其居中
     */
    private int textBaseline(int height) {
        // Centres the text box vertically. top is negative and bottom positive, so subtracting
        // their mean from the midpoint moves the baseline down. It reads valuePaint, so onDraw
        // must set that paint's text size first; the percent sign reuses this baseline so it lines
        // up with the number.
        Paint.FontMetrics fontMetrics = valuePaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        return (int) (height / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式
    }

    /**
     * Returns the point on the track circle at sweepAngle degrees past the 140-degree start, for a
     * square of side r: centre r/2 and radius 5r/12, which matches the arc oval inset by r/12.
     * With r = 240 and sweepAngle 0 the angle is 140 degrees, giving about (43, 184), the
     * lower-left start of the arc.
     */
    private float[] arcPoint(float sweepAngle, float r) {
        float[] arcPoint = new float[2];
        float startOffset = 140;// 起始偏移度数
        arcPoint[0] = (float) ((r / 2) + (r / marginRatio * 5 * Math.cos((sweepAngle + startOffset) * Math.PI / 180)));
        arcPoint[1] = (float) ((r / 2) + (r / marginRatio * 5 * Math.sin((sweepAngle + startOffset) * Math.PI / 180)));
        return arcPoint;
    }

    // 绘制进度条
    private void drawProgress(Canvas canvas, int r) {
        float[] arcPoint = arcPoint(sweepAngle, r);
        // ------------------------------绘制进度条弧线------------------------------
        RectF dotOval = new RectF(getMeasuredWidth() / marginRatio, getMeasuredWidth() / marginRatio,
                getMeasuredWidth() - getMeasuredWidth() / marginRatio, getMeasuredHeight() - getMeasuredWidth() / marginRatio);
        // Uses the same oval and start angle as the track, so the progress arc is painted exactly
        // over it.
        canvas.drawArc(dotOval, 140, sweepAngle, false, progressPaint);
        // The dot is a 5 dp stroked ring in the progress colour. The 3 dp white fill that follows
        // covers its centre so the arc does not show through, so this order matters.
        canvas.drawCircle(arcPoint[0], arcPoint[1], DensityUtils.dp2px(context, 5), dotPaint);
        canvas.drawCircle(arcPoint[0], arcPoint[1], DensityUtils.dp2px(context, 3), whitePaint);
    }

    /**
     * 获取测量的尺寸
     */
    private int resolveMeasureSize(int defaultWidth, int measureSpec) {
        int result;
        // AT_MOST is treated like EXACTLY and takes the whole offered size. Only UNSPECIFIED falls
        // back to the default.
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = defaultWidth;
                break;
        }
        return result;
    }

    // 初始化画笔
    private void initPaints(Context context) {
        this.context = context;
        // 进度背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.colorDoc55));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Style.FILL_AND_STROKE);// 填充

        // 白色填充画笔
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);

        // 圆弧画笔
        arcPaint = new Paint();
        arcPaint.setColor(getResources().getColor(R.color.colorWhite));
        arcPaint.setAntiAlias(true);
        // 设置画笔空心
        arcPaint.setStyle(Style.STROKE);
        // 线条末端圆形
        arcPaint.setStrokeCap(Cap.ROUND);
        // ------------------设置进度条画笔------------------------------
        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.colorResult));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeCap(Cap.ROUND);
        // Hardware acceleration on older API levels does not draw shadow layers on shapes other
        // than text. onDraw puts the view on a software layer so this glow is drawn.
        progressPaint.setShadowLayer(3.0f, 0, 0, Color.WHITE);// 设置文字或图形的阴影效果

        // The paint is stroked rather than filled, so the end dot is drawn as a ring. Its stroke
        // width is set in onDraw.
        dotPaint = new Paint();
        dotPaint.setColor(getResources().getColor(R.color.colorResult));
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Style.STROKE);

        // ------------------设置进度值画笔------------------------------
        valuePaint = new Paint();
        valuePaint.setColor(Color.BLACK);
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Style.FILL);
        // 把文本在指定的宽度内居中
        valuePaint.setTextAlign(Align.CENTER);
        // ------------------设置百分号画笔------------------------------
        symbolPaint = new Paint();
        symbolPaint.setColor(Color.BLACK);
        symbolPaint.setAntiAlias(true);
        symbolPaint.setStyle(Style.FILL);
        symbolPaint.setTextAlign(Align.LEFT);
        // ----------------------------------------------------------
        // ------------------设置文字底部画笔------------------------------
        captionPaint = new Paint();
        captionPaint.setColor(Color.BLACK);
        captionPaint.setAntiAlias(true);
        captionPaint.setStyle(Style.FILL);
        captionPaint.setTextAlign(Align.CENTER);
    }

    /**
     * 计算文字宽度
     *
     * @param pPaint  画笔
     * @param str     文字
     * @return 文字宽度
     */
    public float measureTextWidth(Paint pPaint, String str) {
        // Sums each glyph's width rounded up to a whole pixel, so the result can be slightly
        // larger than measureText. A null or empty string gives 0.
        float iRet = 0;
        if (!TextUtils.isEmpty(str)) {
            int len = str.length();
            float[] widths = new float[len];
            pPaint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public void animateProgress(float progress) {
        // Each call starts a new two-second animation from 0, so the gauge always sweeps up from
        // empty rather than from its current value.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, progress);// 初始值,结束值
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setProgress(value);// 这里传入动画值
                invalidate();
            }
        });
        // 在动画开始、结束、取消、重复开始时也有相应的回调方法
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The progress paint's shadow layer needs the software pipeline; see progressPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // ------------------设置画笔宽度------------------------------
        progressPaint.setStrokeWidth(getMeasuredWidth() >> 5);
        arcPaint.setStrokeWidth(getMeasuredWidth() >> 5);
        dotPaint.setStrokeWidth(DensityUtils.dp2px(context, 4));
        // ------------------绘制区域背景------------------------------
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, backgroundPaint);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, (getMeasuredWidth() / 2) - DensityUtils.dp2px(context, 4), whitePaint);
        // ------------------绘制圆弧------------------------------
        RectF rf = new RectF(getMeasuredWidth() / marginRatio, getMeasuredWidth() / marginRatio,
                getMeasuredWidth() - getMeasuredWidth() / marginRatio, getMeasuredHeight() - getMeasuredWidth() / marginRatio);
        // Starting at 140 degrees and sweeping 260 ends at 40 degrees. Canvas angles run clockwise
        // from the right, so the 100-degree gap is centred on the bottom at 90 degrees.
        canvas.drawArc(rf, 140, 260, false, arcPaint);
        // ------------------绘制进度值---------------------------
        valuePaint.setTextSize(getMeasuredWidth() / 3);
        canvas.drawText(String.valueOf(percent), getMeasuredWidth() / 2, textBaseline(getMeasuredWidth()), valuePaint);
        // ------------------绘制百分号--------------------------
        symbolPaint.setTextSize(getMeasuredWidth() >> 3);
        // The number is centre aligned, so its right edge sits at the centre plus half its width.
        // The left-aligned percent sign starts exactly there.
        canvas.drawText("%", (getMeasuredWidth() / 2) + (measureTextWidth(valuePaint, String.valueOf(percent))) / 2, textBaseline(getMeasuredWidth()), symbolPaint);
        // ----------------绘制进度条--------------------------------
        drawProgress(canvas, getMeasuredWidth());
        // ---------------绘制文字底部-------------------------------
        captionPaint.setTextSize(getMeasuredWidth() / 10);
        // Angle 310 plus the 140 offset is 450, which is 90 degrees, where cosine is 0. So the x
        // is simply the horizontal centre, and the caption sits in the arc's bottom gap at ten
        // twelfths of the height.
        float[] arcPoint=arcPoint(310, getMeasuredWidth());
        canvas.drawText("已掌握", arcPoint[0], getMeasuredHeight() / marginRatio * 10, captionPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度
        int width = resolveMeasureSize(100, widthMeasureSpec);
        // 高度
        int height = resolveMeasureSize(100, heightMeasureSpec);
        // Takes the smaller side so the view is square, which the circle and arc maths assume. An
        // unspecified axis gets the 100 px default.
        int parentSize = width >= height ? height : width;
        this.setMeasuredDimension(parentSize, parentSize);
    }

    /**
     * set progress value
     */
    public void setProgress(float values) {
        float maxAngle = 260;
        // The angle is truncated to whole degrees: 50 gives 130 and 37.5 gives 97. The input is
        // not limited, so the sweep stays within the 260-degree track only for values from 0 to
        // 100.
        sweepAngle = (int) (values * maxAngle / 100);// 当前进度所占百分比对应的角度数(260为最大角度数)
        this.percent = (int) values;
    }
}
