/*
 * Draws a vertical wheel of strings centred on selectedIndex, with text size and alpha shrinking
 * with distance from the middle. Dragging adds to scrollOffset. Once it passes half the item
 * spacing (minTextSize * 2.8), the selection moves one item and the offset drops by a full
 * spacing. On release a Timer fires every 10 ms and posts to smoothScrollHandler, which steps the
 * offset 10 px toward zero, snaps it to zero once under 10, stops the task and calls the
 * OnSelectListener. In loop mode the list itself is rotated instead of the index changing.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {

    private List<String> data;
    /**
     * Index into data of the centred item; in loop mode it stays fixed while the list rotates
     * around it.
     */
    private int selectedIndex = 0;

    // 控件尺寸
    private int viewWidth;
    private int viewHeight;

    // 绘制相关
    private Paint selectedPaint;
    private Paint normalPaint;

    /**
     * Defaults until onMeasure replaces them with a seventh and a fourteenth of the view height.
     */
    private float maxTextSize = 54;
    private float minTextSize = 42;

    /**
     * Alpha range on the 0 to 255 scale, from the outer items up to the centre item.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;

    // 滚动偏移量（正值代表向下滚动过的距离）
    private float scrollOffset = 0;
    private float lastTouchY;

    // 是否初始化完成
    private boolean measured = false;

    // 是否启用滚动
    private boolean scrollEnabled = true;

    // 循环滚动（例如无限滚动效果）
    private boolean isLoop = false;

    // 用于处理平滑复位的 Timer
    private Timer timer;
    private SmoothScrollTask smoothScrollTask;

    public interface OnSelectListener {
        void onSelect(String option);
    }

    private OnSelectListener selectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 内部的平滑滚动任务，用于浮点回弹
     */
    class SmoothScrollTask extends TimerTask {
        Handler handler;

        public SmoothScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so the offset is changed only inside the Handler, on the
            // looper it was created with.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * 负责滚动执行的 Handler 回调
     */
    private Handler smoothScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 当滚动量小于 10 时，强制置 0，并取消定时任务
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                // The listener is called only when the running task ends here, not by ticks still
                // queued after a cancel.
                if (smoothScrollTask != null) {
                    smoothScrollTask.cancel();
                    smoothScrollTask = null;
                    // 回调外部通知
                    notifySelected();
                }
            } else {
                // 缩小滚动量
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * 10;
            }
            invalidate();
        }
    };

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 初始化 Paint 与计时器
     */
    private void initPaints() {
        timer = new Timer();
        data = new ArrayList<>();

        // 选中项的 Paint
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.parseColor("#333333"));

        // 非选中项的 Paint
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(Color.parseColor("#808080"));
    }

    /**
     * 设置是否启用控件滚动
     */
    public void setCanScroll(boolean canScroll) {
        this.scrollEnabled = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 根据滚动开关决定是否向下传递触摸事件
        return scrollEnabled && super.dispatchTouchEvent(event);
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first measure or with an empty list, since sizes and
        // selectedIndex depend on both.
        if (measured && !data.isEmpty()) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreated here because onDetachedFromWindow cancels the Timer, and a cancelled Timer
        // cannot schedule new tasks.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending ticks so no more messages are posted after the view leaves the window.
        if (smoothScrollTask != null) {
            smoothScrollTask.cancel();
            smoothScrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 测量 View 大小并设置文本大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取控件尺寸
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // 设置文字大小
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2.0f;

        measured = true;
        invalidate();
    }

    /**
     * 根据触摸事件进行滚动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The change in Y since the previous event; positive means the finger moved down.
                scrollOffset += event.getY() - lastTouchY;

                // 若滚动量超过一定距离，切换选中项
                if (scrollOffset > minTextSize * 2.8f / 2) {
                    // 如果不是循环模式，且已经到顶，不再滚动
                    if (!isLoop && selectedIndex == 0) {
                        // At the first item the offset keeps growing but the selection stays, and
                        // release animates it back to zero.
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop) {
                        // A downward drag brings the previous item to the centre.
                        selectedIndex--;
                    }
                    shiftDown();
                    // Subtracting a full spacing keeps the picture continuous: with a 140 spacing,
                    // an offset of 75 becomes -65.
                    scrollOffset -= minTextSize * 2.8f;
                } else if (scrollOffset < -minTextSize * 2.8f / 2) {
                    // 已经到底，不再滚动
                    if (selectedIndex == data.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    // In loop mode the index stays and shiftUp rotates the first item to the end
                    // instead.
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    shiftUp();
                    scrollOffset += minTextSize * 2.8f;
                }

                lastTouchY = event.getY();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
        }
        return true;
    }

    /**
     * 手指按下时，停止可能存在的平滑滚动任务
     */
    private void onTouchDown(MotionEvent event) {
        if (smoothScrollTask != null) {
            smoothScrollTask.cancel();
            smoothScrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * 手指抬起时，执行平滑复位
     */
    private void onTouchUp() {
        // 如果滚动量非常小，视为无效滚动直接清零
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }

        // 取消之前的平滑任务
        if (smoothScrollTask != null) {
            smoothScrollTask.cancel();
            smoothScrollTask = null;
        }

        // 重新执行平滑滚动任务
        smoothScrollTask = new SmoothScrollTask(smoothScrollHandler);
        // The first tick runs at once, then every 10 ms until the handler cancels it.
        timer.schedule(smoothScrollTask, 0, 10);
    }

    /**
     * 绘制选中项 + 周围非选中项
     */
    private void drawItems(Canvas canvas) {
        // --- 绘制选中项 ---
        float scale = scaleFactor(viewHeight / 4.0f, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        // Text is drawn 10 px smaller than the computed size; with a height of 700 the centre text
        // is 90.
        selectedPaint.setTextSize(size - 10);

        int color = (int) ((maxAlpha - minAlpha) * scale + minAlpha);
        selectedPaint.setAlpha(color);

        float x = viewWidth / 2.0f;
        float y = viewHeight / 2.0f + scrollOffset;

        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();
        // Shifting by the midpoint of the font's top and bottom centres the glyphs vertically on
        // y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(data.get(selectedIndex), x, baseline, selectedPaint);

        // --- 绘制选中项上方 ---
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // --- 绘制选中项下方 ---
        for (int i = 1; (selectedIndex + i) < data.size(); i++) {
            drawItem(canvas, i, +1);
        }
    }

    /**
     * 绘制非选中项
     *
     * @param i      表示距离选中项的间隔( 1 或 2 ... )
     * @param flag   表示在选中项上方(-1)还是下方(+1)
     */
    private void drawItem(Canvas canvas, int i, int flag) {
        // 每一项之间默认相隔 minTextSize * 2.8f，再加上滚动量
        float offset = minTextSize * 2.8f * i + scrollOffset * flag;

        // 计算缩放因子
        float scale = scaleFactor(viewHeight / 4.0f, offset);

        // 动态计算文字大小与透明度
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        normalPaint.setTextSize(size - 10);

        int color = (int) ((maxAlpha - minAlpha) * scale + minAlpha);
        normalPaint.setAlpha(color);

        // 计算 y 坐标
        float y = viewHeight / 2.0f + offset * flag;

        Paint.FontMetricsInt fmi = normalPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        // 绘制在控件中心
        float x = viewWidth / 2.0f;
        // The loops in drawItems keep selectedIndex + flag * i within the list.
        canvas.drawText(data.get(selectedIndex + flag * i), x, baseline, normalPaint);
    }

    // 以下两个方法用于循环滚动时的数据“位移”
    private void shiftDown() {
        // Moves the last item to the front; does nothing outside loop mode.
        if (isLoop) {
            String temp = data.get(data.size() - 1);
            data.remove(data.size() - 1);
            data.add(0, temp);
        }
    }

    private void shiftUp() {
        if (isLoop) {
            String temp = data.get(0);
            data.remove(0);
            data.add(temp);
        }
    }

    /**
     * 计算缩放因子
     */
    private float scaleFactor(float radius, float offset) {
        // A downward parabola clamped at 0: an offset equal to the radius or beyond gives 0.
        float factor = (float) (1 - Math.pow(offset / radius, 2));
        return factor < 0 ? 0 : factor;
    }

    /**
     * 对外提供当前选中项变化监听
     */
    private void notifySelected() {
        if (selectListener != null) {
            // Reports the centred string, so data must not be empty here.
            selectListener.onSelect(data.get(selectedIndex));
        }
    }

    /****************************************************************
     * 以下对外的 Getter/Setter
     ****************************************************************/

    /**
     * 设置是否循环滚动
     */
    public void setIsLoop(boolean loop) {
        this.isLoop = loop;
    }

    /**
     * 设置数据列表
     */
    public void setData(List<String> data) {
        // Keeps the caller's list itself, so loop-mode rotations reorder it. The selection starts
        // at a quarter of the size: 12 items select index 3, and an empty list gives 0 with
        // nothing drawn.
        this.data = data;
        selectedIndex = data.size() / 4;
        invalidate();
    }

    /**
     * 根据索引直接设置选中项
     */
    public void setSelected(int index) {
        // In loop mode the list is rotated so the chosen item sits at size / 2: with 12 items and
        // index 2, four shiftDown calls move the item and the index to 6.
        this.selectedIndex = index;
        if (isLoop) {
            int changeCount = data.size() / 2 - selectedIndex;
            if (changeCount < 0) {
                // 向上移动
                changeCount = -changeCount;
                for (int i = 0; i < changeCount; i++) {
                    shiftUp();
                    selectedIndex--;
                }
            } else if (changeCount > 0) {
                // 向下移动
                for (int i = 0; i < changeCount; i++) {
                    shiftDown();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * 根据内容值设置选中项
     */
    public void setSelected(String option) {
        // The first equal entry wins; with no match the selection is unchanged.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(option)) {
                setSelected(i);
                break;
            }
        }
    }
}
