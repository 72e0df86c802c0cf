/*
 * A vertical index strip: onMeasure splits the measured height into equal slots, one per letter,
 * and onDraw draws each letter in its slot, with the selected letter centred on a rounded
 * highlight. Touching or dragging selects the letter under the finger and reports it through the
 * ItemCallback once per change. setSignLetter changes the selection from code without a callback.
 * letters must be set before layout, because the slot height is only computed in onMeasure.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.callback.ItemCallback;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

/**
 * 域选择的IndexView
 */

public class AreaSelectionLetterIndexView extends View {
    /**
     * Slot height in pixels, set by onMeasure. It stays 0 until letters are present when the view
     * is measured.
     */
    private float itemHeight;
    private Paint letterPaint;
    private Paint selectedPaint;
    private String[] letters;
    private int viewHeight;
    private float textSize = 24;
    private ItemCallback touchListener;
    /**
     * Defaults to 0, so the first letter is drawn as selected before any touch.
     */
    private int selectedIndex;
    /**
     * Starts as null, so the first touch on any letter, index 0 included, counts as a change.
     */
    private String selectedLetter;
    private Paint highlightPaint;
    private Paint borderPaint;

    private Context context;

    public AreaSelectionLetterIndexView(Context context) {
        this(context, null);
    }

    public AreaSelectionLetterIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaSelectionLetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // drawSelectionBackground needs it for the dp sizes.
        this.context = context;
        initPaints(context);//初始化画笔
        // This must run after initPaints so that the attribute colours replace the resource
        // colours. A missing colour attribute keeps the resource colour.
        readAttributes(context, attrs);//读取属性资源
    }

    private void initPaints(Context context) {

        // The size is fixed here, before the paints below copy it.
        textSize = ScreenUtils.spToPx(context, 9);
        letterPaint = new Paint();
        letterPaint.setColor(getResources().getColor(R.color.practiceOrange));
        letterPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        letterPaint.setAntiAlias(true);
        letterPaint.setStrokeWidth(0.5f);
        letterPaint.setTextSize(textSize);

        selectedPaint = new Paint();
        selectedPaint.setColor(getResources().getColor(R.color.colorNewWhite));
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStrokeWidth(0.5f);
        selectedPaint.setTextSize(textSize);

        // 选中状态画笔
        highlightPaint = new Paint();
        highlightPaint.setColor(getResources().getColor(R.color.colorNewBlue));
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setAntiAlias(true);

        // 文字本身的底色
        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.bg_new));
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setAntiAlias(true);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexView);
        // Attribute indices 0 and 1 supply the letter colour and the selected-letter colour.
        textSize = a.getDimension(2, 9);
        int textColor = a.getColor(0, letterPaint.getColor());
        int innerTxColor = a.getColor(1, selectedPaint.getColor());
        a.recycle();

        letterPaint.setColor(textColor);
        selectedPaint.setColor(innerTxColor);
    }

    public String[] getmLetters() {
        return letters;
    }

    /**
     * Only stores the array. It neither redraws nor requests layout, so itemHeight reflects the
     * letters present at the last measure.
     */
    public void setmLetters(String[] letters) {
        this.letters = letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until letters are set.
        if (letters == null) {
            return;
        }
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[i];
            // The measured width is used only to centre the selected letter within the padded
            // width.
            float xPos = letterPaint.measureText(letter);
            float x = (getWidth() - getPaddingLeft() - getPaddingRight() - xPos) / 2 + getPaddingLeft();
            Paint.FontMetrics metrics = letterPaint.getFontMetrics();
            // Baseline for slot i is the slot centre, plus half the text box height, minus the
            // descent. With itemHeight 40, i = 2, top -10 and bottom 3, this is 20 + 80 + 6.5 - 3
            // = 103.5.
            float y = itemHeight / 2 + itemHeight * (i) + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
            // Only the selected letter is centred. The others are drawn left aligned, starting at
            // a third of the width for the first two letters and at two thirds for the rest.
            if (i == selectedIndex) {
                // 绘制选中的背景颜色和边框
                drawSelectionBackground(canvas, y);
                // 绘制选中的字体颜色
                canvas.drawText(letter, x, y, selectedPaint);
            } else if (i > 1) {
                canvas.drawText(letter, getWidth() / 3 * 2, y, letterPaint);
            } else {
                canvas.drawText(letter, getWidth() / 3 * 1, y, letterPaint);
            }
        }
    }

    /**
     * 绘制选中的背景和边框
     */
    private void drawSelectionBackground(Canvas canvas, float centerY) {
        // 绘制选中的外框
        RectF shadowRect = new RectF(
                getPaddingLeft(),
                centerY - itemHeight / 2 - DensityUtils.dp2px(context, 3),
                getMeasuredWidth() - getPaddingRight(),
                centerY + DensityUtils.dp2px(context, 5));
        // 绘制一个圆角矩形
        canvas.drawRoundRect(shadowRect, DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8), borderPaint);

        // The inner rectangle is 1 dp smaller on every side, so the border colour shows only as a
        // 1 dp rim. centerY is the text baseline, which is why the box reaches 5 dp below it and
        // half a slot plus 3 dp above it.
        RectF light = new RectF(
                getPaddingLeft() + DensityUtils.dp2px(context, 1),
                centerY - itemHeight / 2 - DensityUtils.dp2px(context, 2),
                getMeasuredWidth() - getPaddingRight() - DensityUtils.dp2px(context, 1),
                centerY + DensityUtils.dp2px(context, 4));
        canvas.drawRoundRect(light, DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8), highlightPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure already stores the measured size. This method only derives the slot
        // height from the height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (letters != null && letters.length > 0) {
            // Integer division, so 500 px over 12 letters gives 41 px and leaves 8 px at the
            // bottom. letters must be set before layout or itemHeight stays 0, as it does for an
            // empty array.
            itemHeight = viewHeight / letters.length;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Dividing y by the slot height picks the slot. A touch just above the view, such
                // as y = -5 with 40 px slots, gives -0.125, which casts to 0 and selects the first
                // letter.
                int index = (int) (event.getY() / itemHeight);
                if (letters != null && index < letters.length && index > -1) {
                    // Moving within the same letter does nothing, so the callback fires once per
                    // letter change.
                    if (!letters[index].equals(selectedLetter)) {
                        selectedLetter = letters[index];
                        selectedIndex = index;

                        invalidate();
                        if (touchListener != null) {
                            touchListener.onItemSelected(index, letters[index]);
                        }
                    }
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Uses the same bounds and change checks as a touch but makes no callback, so a selection made
     * from code is not reported back through touchListener.
     */
    public void setSignLetter(int index) {
        if (letters != null && index < letters.length && index > -1) {
            if (!letters[index].equals(selectedLetter)) {
                selectedLetter = letters[index];
                selectedIndex = index;

                invalidate();
            }
        }
    }

    public void setTouchCallBack(ItemCallback touchListener) {
        this.touchListener = touchListener;
    }
}
