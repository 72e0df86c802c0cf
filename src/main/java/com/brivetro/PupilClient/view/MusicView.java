/*
 * A drawing-only view with two looks chosen by setStyle. Styles 1 and 2 draw a shadowed circle, a
 * progress arc over it and a centred bitmap; style 3 draws five vertical level bars filled by
 * setVoiceLarge. Sizes and colours come from XML attributes read in the two attribute
 * constructors; the one-argument constructor reads none, so those fields stay 0. Every onDraw
 * rebuilds the paints and geometry from the current width and then dispatches on style, and any
 * other style value draws nothing. The setters store state and call postInvalidate, which may be
 * called off the UI thread.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivetro.PupilClient.R;

public class MusicView extends View {
    private int bitmapResId;
    private float barWidth;
    private float barSpacing;
    private Paint barPaint;
    /**
     * Level input for style 3, mapped linearly over 0..1000 onto the view height and clamped at
     * both ends at draw time.
     */
    private long voiceLevel;

    /*外圆背景色*/
    private int circleColor;
    private Paint circlePaint;//绘制圆的画笔

    /*外圆与进度条的半径*/
    private float radius;
    private float strokeWidth;//进度条画笔的宽度

    /*进度条的当前值，最大值 和它的颜色*/
    private int max = 100;
    private int progress;
    private int arcColor;
    private Rect bitmapRect;
    private RectF arcRect;
    private Paint bitmapPaint;

    private Paint arcPaint;

    /**
     * Half the current width in pixels. It is used as both the x and the y of the circle centre,
     * and as the x reference for the bars.
     */
    private int center;
    private int shadowColor;
    private float shadowRadius;
    private int styleTwoResId;
    private int styleOneResId;
    private float bitmapWidth;
    private float bitmapHeight;
    private int measuredWidth;
    private int measuredHeight;
    private int style;
    private float barHeight;

    // 构造函数
    public MusicView(Context context) {
        super(context);
    }

    private void drawStyleOne(Canvas canvas) {
        drawCircle(canvas);
        drawArc(canvas);
        drawBitmap(canvas);
    }

    private void drawStyleThree(Canvas canvas) {
        drawBars(canvas);
    }

    private void drawBitmap(Canvas canvas) {
        // A missing resource id falls back to the logo. The fallback is stored, so later draws
        // keep it.
        if (bitmapResId == 0) bitmapResId = R.mipmap.ic_logo;
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), bitmapResId), null, bitmapRect, bitmapPaint);

    }

    /**
     * 画圆
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);// 抗锯齿，setAntiAlias
        // Offsets of 0.01 px in x and y spread the shadow almost evenly around the circle.
        circlePaint.setShadowLayer(shadowRadius, 0.01F, 0.01F, shadowColor);
        canvas.drawCircle(center, center, radius, circlePaint); //画圆

    }

    /**
     * 画圆弧
     *
     * @param canvas
     */
    private void drawArc(Canvas canvas) {
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);//空心样式
        arcPaint.setStrokeWidth(strokeWidth); //宽度
        arcPaint.setAntiAlias(true);// 抗锯齿，setAntiAlias
        // progress >= max covers style 1, which sets both values to 360, and also max 0, so the
        // division below never gets 0. The sweep starts at 0 degrees (3 o'clock) and uses integer
        // math. Example: progress 25 and max 100 give 25*360/100 = 90 degrees.
        if (progress >= max) {
            canvas.drawCircle(center, center, radius, arcPaint); //画圆
        } else {
            canvas.drawArc(arcRect, 0, progress * 360 / max, false, arcPaint);
        }
    }

    /**
     * 画音量条
     *
     * @param canvas
     */
    private void drawBars(Canvas canvas) {
        barPaint.setAntiAlias(true);
        // Example: measuredHeight 200 and voiceLevel 500 give barHeight 500*200/1000 = 100 in long
        // integer math, so the tallest coloured bars are 100 px and the outer ones 60.
        if (voiceLevel >= 1000) {
            barHeight = measuredHeight;
        } else if (voiceLevel <= 0) {
            barHeight = 0;
        } else {
            barHeight = (float) (voiceLevel * measuredHeight / 1000);
        }


        // Stroke width is fixed at 10 px whatever barWidth is; barWidth and barSpacing only set
        // the x positions.
        barPaint.setStrokeWidth(10);
        // The first pass draws grey tracks at full height with factors 0.6, 1, 0.75, 1, 0.6 from
        // left to right. The second pass draws at the same x positions in arcColor, scaled by
        // barHeight, so the coloured part grows over the grey.
        barPaint.setColor(Color.parseColor("#666666"));
        canvas.drawLine(center - barWidth * 2.5f - barSpacing * 2, measuredHeight, center - barWidth * 2.5f - barSpacing * 2, measuredHeight - measuredHeight * 0.6f, barPaint);
        canvas.drawLine(center - barWidth * 1.5f - barSpacing * 1, measuredHeight, center - barWidth * 1.5f - barSpacing * 1, measuredHeight - measuredHeight * 1f, barPaint);
        canvas.drawLine(center - barWidth * 0.5f, measuredHeight, center - barWidth * 0.5f, measuredHeight - measuredHeight * 0.75f, barPaint);
        canvas.drawLine(center + barWidth * 0.5f + barSpacing * 1, measuredHeight, center + barWidth * 0.5f + barSpacing * 1, measuredHeight - measuredHeight * 1f, barPaint);
        canvas.drawLine(center + barWidth * 1.5f + barSpacing * 2, measuredHeight, center + barWidth * 1.5f + barSpacing * 2, measuredHeight - measuredHeight * 0.6f, barPaint);

        barPaint.setColor(arcColor);
        canvas.drawLine(center - barWidth * 2.5f - barSpacing * 2, measuredHeight, center - barWidth * 2.5f - barSpacing * 2, measuredHeight - barHeight * 0.6f, barPaint);
        canvas.drawLine(center - barWidth * 1.5f - barSpacing * 1, measuredHeight, center - barWidth * 1.5f - barSpacing * 1, measuredHeight - barHeight, barPaint);
        canvas.drawLine(center - barWidth * 0.5f, measuredHeight, center - barWidth * 0.5f, measuredHeight - barHeight * 0.75f, barPaint);
        canvas.drawLine(center + barWidth * 0.5f + barSpacing * 1, measuredHeight, center + barWidth * 0.5f + barSpacing * 1, measuredHeight - barHeight, barPaint);
        canvas.drawLine(center + barWidth * 1.5f + barSpacing * 2, measuredHeight, center + barWidth * 1.5f + barSpacing * 2, measuredHeight - barHeight * 0.6f, barPaint);
    }

    /**
     * 读取自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their index in R.styleable.MusicView, so each index must match
        // the order of that declaration; the second argument of each call is the fallback value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MusicView);
        circleColor = ta.getColor(2, Color.WHITE);
        strokeWidth = ta.getDimension(4, 5);
        arcColor = ta.getColor(3, Color.BLACK);
        radius = ta.getDimension(8, 50);
        shadowRadius = ta.getDimension(6, 8);
        shadowColor = ta.getColor(5, Color.BLUE);
        styleTwoResId = ta.getResourceId(7, 0);
        styleOneResId = ta.getResourceId(9, 0);
        bitmapWidth = ta.getDimension(1, 10);
        bitmapHeight = ta.getDimension(0, 10);
        barWidth = ta.getDimension(11, 5);
        barSpacing = ta.getDimension(10, 3);
        // recycle must follow the last read, because the TypedArray returns to a shared pool.
        ta.recycle();
    }

    /**
     * 初始化画笔及坐标
     */
    private void initLayout() {
        circlePaint = new Paint();
        arcPaint = new Paint();
        bitmapPaint = new Paint();
        barPaint = new Paint();

        // Runs on every draw, so a change of width moves the circle, arc and bitmap. Example:
        // width 120 and radius 50 give center 60 and an arcRect spanning 10..110 on both axes; a
        // 10x10 bitmap fills 55..65.
        center = getWidth() / 2;
        arcRect = new RectF(center - radius, center - radius, center + radius, center + radius);
        bitmapRect = new Rect(
                (int) (center - bitmapWidth / 2),
                (int) (center - bitmapHeight / 2),
                (int) (center + bitmapWidth / 2),
                (int) (center + bitmapHeight / 2)
        );
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initLayout();
        switch (style) {
            case 1:
            case 2:
                drawStyleOne(canvas);
                break;
            case 3:
                drawStyleThree(canvas);
                break;
            default:

                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and EXACTLY both take the full spec size, so wrap_content fills all the space
        // offered; UNSPECIFIED gives 0.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                measuredWidth = width;
                break;
            case MeasureSpec.UNSPECIFIED:
                measuredWidth = 0;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                measuredHeight = height;
                break;
            case MeasureSpec.UNSPECIFIED:
                measuredHeight = 0;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    // 读取自定义属性（参数attrs）
    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    // 读取自定义属性（参数attrs）
    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /*通过setter方法设置UI数据，使用synchronized来控制同步，使用postInvalidate而不是invalidate，
    进行刷新的优化*/
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * Negative values throw. Values above max are clamped to max, then stored and redrawn.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Style 1 sets progress and max to 360 for a full ring with the first bitmap. Style 2 restarts
     * progress at 0 with the second bitmap and keeps the current max. Style 3 clears the level.
     * Other styles only store the value and draw nothing.
     */
    public void setStyle(int style) {
        this.style = style;
        switch (style) {
            case 1:
                bitmapResId = styleOneResId;
                progress = 360;
                max = 360;
                break;
            case 2:
                bitmapResId = styleTwoResId;
                progress = 0;
                break;
            case 3:
                voiceLevel = 0;
            default:
                break;
        }
        postInvalidate();
    }

    /**
     * Stores the level without clamping; drawBars clamps it to 0..1000 when drawing. Only style 3
     * shows it.
     */
    public void setVoiceLarge(long voiceLevel) {
        this.voiceLevel = voiceLevel;
        postInvalidate();
    }
}
