/*
 * Draws divider lines between RecyclerView items. getItemOffsets reserves dividerHeight pixels
 * beside each item (to the right when orientation is 1, below it otherwise), and onDraw paints
 * those gaps. It paints the theme's listDivider drawable and, when the four-argument constructor
 * was used, a filled rectangle in the given colour on top of it. Both drawing passes skip the last
 * attached child, although its offset is still reserved.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    //系统默认分隔线,直接用listView的属性attr
    private static final int[] ATTRS_DIVIDER = new int[]{
            android.R.attr.listDivider,
    };
    //系统默认分割线的line
    private Drawable divider;
    /**
     * Thickness in pixels of the gap and of the painted line in both orientations; it defaults to
     * 2 unless the four-argument constructor sets it.
     */
    private int dividerHeight = 2;

    @Override
    public void getItemOffsets(Rect outHeight, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets the offset, including the last one, even though no line is drawn after
        // it.
        super.getItemOffsets(outHeight, view, parent, state);
        // Reserves dividerHeight pixels to the right of each item for orientation 1, else below it.
        if (orientation == 1) {
            outHeight.set(0, 0, dividerHeight, 0);
        } else {
            outHeight.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * Holds 0 or 1, the only values the constructors accept. With 1, vertical lines are drawn to
     * the right of items; with 0, horizontal lines are drawn below them.
     */
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // Any other value throws here, so both drawing methods can assume 0 or 1.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        // Reads android.R.attr.listDivider from the context's theme; the drawable may be null, and
        // each draw step checks for that.
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS_DIVIDER);//绑定系统样式
        divider = typedArray.getDrawable(0);//初始化分割线
        typedArray.recycle();
    }


    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        // The chained constructor runs first, so the theme drawable is still loaded; the custom
        // paint is then drawn over the same rectangle rather than replacing it.
        this(context, orientation);//先用系统属性初始化，再去重新赋值
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);//填充风格
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //方向为1时在每项右侧绘制，否则在每项底部绘制
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();//保存画布当前的形态
        final int top;
        final int bottom;
        // With clipToPadding, lines span only the content area and drawing is clipped to it;
        // without it, they span the full parent height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();//减去底部的padding离
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        // getChildCount counts only the attached children, so the loop stops at childSize - 1 and
        // draws nothing after the last attached view.
        final int childSize = parent.getChildCount();
        //循环遍历，一个个画
        for (int i = 0; i < childSize - 1; i++) {//最后一个不用绘制
            final View child = parent.getChildAt(i);//直接获取当前item的view
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams(); //布局解析器
            // The line starts after the child's right margin and current translation. For example,
            // right 300, rightMargin 8 and translationX 1.6 (rounded to 2) give left 310, and with
            // height 2 the right edge is 312.
            final int left = child.getRight() + layoutParams.rightMargin +
                    Math.round(ViewCompat.getTranslationX(child));//rightMargin:右边距、translationX:偏移量
            final int right = left + dividerHeight;//宽度结束
            if (divider != null) {
                //divider系统默认样式
                divider.setBounds(left, top, right, bottom);//水平方向宽度线条
                divider.draw(c);
            }
            if (paint != null) {
                //paint我们自己设置的样式
                c.drawRect(left, top, right, bottom, paint);//范围绘制
            }
        }
        // Undoes the clipRect from above so that later drawing on this canvas is not clipped.
        c.restore();
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {//是否设置了padding边距
            left = parent.getPaddingLeft();//左边距
            right = parent.getWidth() - parent.getPaddingRight();//右边界
            c.clipRect(left, parent.getPaddingTop(),
                    right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        final int childSize = parent.getChildCount();//子view总数
        //循环遍历，一个个画
        for (int i = 0; i < childSize - 1; i++) {//最后一个不用绘制
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams(); //布局解析器
            // Same idea as the horizontal case: for example, bottom 500, bottomMargin 0 and
            // translationY 0 give a line from y 500 to 502 at the default height.
            final int top = child.getBottom() + layoutParams.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);//垂直方向高度线条
                divider.draw(c);
            }
            if (paint != null) {
                //paint我们自己设置的样式
                c.drawRect(left, top, right, bottom, paint);//范围绘制
            }
        }
        // Restores the canvas state saved at the start of the method.
        c.restore();
    }

}
