/*
 * A horizontal row of dot images for an indicator. One child shows the selected drawable at full
 * opacity and the rest show the normal drawable at a set alpha. initIndicators creates the
 * children and stores the drawables and alpha, and select reuses them later to move the highlight.
 * IndicatorBuilder collects the same settings and passes them to initIndicators on a new view made
 * from its context.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

public class IndicatorView extends LinearLayoutCompat {
    private Context context;
    /**
     * Stored by initIndicators so select can restyle the children; null until that call.
     */
    private Drawable selectedDrawable;
    private Drawable normalDrawable;
    private float normalAlpha;

    public IndicatorView(Context context) {
        super(context);
        this.context = context;
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the screen density, truncating the result. Example: 8 dp at
        // density 2.0 gives 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Resets every child to the normal drawable and alpha, then highlights the child at index.
     * index must lie between 0 and getChildCount()-1, or getChildAt returns null and the call
     * throws. Every child must be an AppCompatImageView for the casts to succeed.
     */
    public void select(int index) {
        int count = getChildCount();
        AppCompatImageView imageView;
        for (int i = 0; i < count; i++) {
            imageView = (AppCompatImageView) getChildAt(i);
            imageView.setBackgroundDrawable(normalDrawable);
            imageView.setAlpha(normalAlpha);
        }
        imageView = (AppCompatImageView) getChildAt(index);
        imageView.setBackgroundDrawable(selectedDrawable);
        imageView.setAlpha(1f);
    }

    /**
     * Appends count children without removing existing ones, so a second call adds a second set.
     * Example: count 3, currentIndex 1 and spacing 8 give normal, selected, normal, with 8 dp
     * before the second and third dots. A currentIndex outside 0..count-1 leaves no dot selected.
     */
    public IndicatorView initIndicators(int count, int currentIndex, Drawable selectedDrawable, Drawable normalDrawable, float normalAlpha, int spacing) {
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
        this.normalAlpha = normalAlpha;

        for (int i = 0; i < count; i++) {
            AppCompatImageView imageView = new AppCompatImageView(context);             //基于AppCompatImageView实现Drawable的显式更换
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The first dot gets no left margin, so spacing falls only between dots.
            int marginLeft = i == 0 ? 0 : dp2px(spacing);            //添加设置drawable间距
            layoutParams.leftMargin = marginLeft;
            imageView.setLayoutParams(layoutParams);

            imageView.setBackgroundDrawable(i == currentIndex ? selectedDrawable : normalDrawable);
            imageView.setAlpha(i == currentIndex ? 1f : normalAlpha);

            addView(imageView);
        }

        return this;
    }


    /**
     * Fields that are never set keep Java defaults: count 0 builds an empty row, normalAlpha 0
     * makes unselected dots invisible, and null drawables give no background. build creates the
     * view from the context given to withContext.
     */
    public static class IndicatorBuilder {
        private int count;          // 指示器数量
        private int currentIndex;
        private Drawable selectedDrawable;  // 选中状态背景
        private Drawable normalDrawable;    // 未选中状态背景
        private float normalAlpha;          // 未选中状态透明度
        private int spacing;        // Item 间距
        private Context context;

        public IndicatorBuilder withContext(Context context) {
            this.context = context;
            return this;
        }

        public IndicatorBuilder withCount(int count) {
            this.count = count;
            return this;
        }

        public IndicatorBuilder withSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }
        public IndicatorBuilder withNormalAlpha(float alpha){
            this.normalAlpha = alpha;
            return this;
        }
        public IndicatorBuilder withNormalDrawable(Drawable normalDrawable){
            this.normalDrawable = normalDrawable;
            return this;
        }
        public IndicatorBuilder withSelectedDrawable(Drawable selectedDrawable){
            this.selectedDrawable = selectedDrawable;
            return this;
        }

        public IndicatorBuilder withCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
            return this;
        }

        public IndicatorView build() {
            IndicatorView indicatorView = new IndicatorView(context);
            indicatorView.initIndicators(count,currentIndex,selectedDrawable,normalDrawable,normalAlpha,spacing);
            return indicatorView;
        }
    }
}
