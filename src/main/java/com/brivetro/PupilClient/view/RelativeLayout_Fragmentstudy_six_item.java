/*
 * Lays out seven children by index inside a box whose height is always three quarters of its
 * width. onMeasure fixes the width and height and measures all children. It then derives the side
 * margin, the bottom child's height, the circle size and the name width from those sizes and from
 * the title's measured height. onLayout uses these fields to centre the title at the top and to
 * stack the circle child and the name below it. It also flanks the circle with the mark on the
 * left and the text on the right, and centres the last child over the circle. Children 0 to 6 must
 * be present in that order, since getChildAt returns null for a missing index.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brivetro.PupilClient.utils.CommonUtils;

public class RelativeLayout_Fragmentstudy_six_item extends ViewGroup {
    private int viewWidth;
    private int viewHeight;
    private int circleSize;
    private int sideMargin;
    private int labelTop;
    private int textMaxWidth;

    public RelativeLayout_Fragmentstudy_six_item(Context context,
                                                 AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Height given to the bottom child: the view height less half of the title's height, for
     * example 300 - 40 / 2 = 280.
     */
    private void computeLabelTop(int bottomHeight) {
        labelTop = 0;
        labelTop = viewHeight - (int) (bottomHeight / 2.0f);
    }

    /**
     * 1.5% of the width, for example 6 px for a 400 px view.
     */
    private void computeSideMargin() {
        sideMargin = 0;
        sideMargin = (int) (viewWidth * 3f / 200.0f);
    }

    /**
     * Circle diameter, the view height divided by 2.4, for example 125 px for a 300 px height.
     */
    private void computeCircleSize() {
        circleSize = 0;
        circleSize = (int) (viewHeight / 2.4f);
    }

    private void computeTextMaxWidth() {
        textMaxWidth = 0;
        textMaxWidth = (int) (viewWidth * 82f / 100.0f);
    }

    private int percentOfWidth(int n) {
        return (int) (viewWidth * n / 100.0f);
    }

    private int get_View_Height() {
        return (int) (viewWidth * 3f / 4.0f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 底部图片
        View bottomChild = getChildAt(0);
        // The bottom edge sits one pixel above viewHeight. The top is viewHeight - labelTop - 1,
        // which works out to half the title height less one, so this child reaches up behind the
        // title.
        bottomChild.layout(sideMargin, viewHeight - labelTop - 1, viewWidth
                        - sideMargin, viewHeight - 1);

        // 顶部标题
        View titleChild = getChildAt(1);
        int titleLeft = (viewWidth - titleChild.getMeasuredWidth()) / 2;
        int titleTop = 5;
        titleChild.layout(titleLeft, titleTop,
                titleLeft + titleChild.getMeasuredWidth(), titleTop
                        + titleChild.getMeasuredHeight());

        // 语音
        View soundChild = getChildAt(2);
        // 标记
        View markChild = getChildAt(3);
        // 文字
        View textChild = getChildAt(4);
        // 名称
        View nameChild = getChildAt(5);

        // Vertical space left after the title, the circle and the name;
        // CommonUtils.percentOfInt(divHeight, 35) is used as the gap above the circle and again as
        // the gap above the name.
        int divHeight = (viewHeight - titleTop - titleChild.getMeasuredHeight())
                - circleSize - nameChild.getMeasuredHeight();
        int soundLeft = (viewWidth - circleSize) / 2;
        int soundTop = 5 + titleChild.getMeasuredHeight() + CommonUtils.percentOfInt(divHeight, 35.0F);
        int soundRight = soundLeft + circleSize;
        int soundBottom = soundTop + circleSize;
        soundChild.layout(soundLeft, soundTop, soundRight, soundBottom);

        // The mark sits 10 px to the left of the circle and is centred on it vertically.
        int markLeft = soundLeft - markChild.getMeasuredWidth() - 10;
        int markTop = soundTop + (circleSize - markChild.getMeasuredHeight())/2;

        markChild.layout(markLeft, markTop, markLeft + markChild.getMeasuredWidth(),
                markTop + markChild.getMeasuredHeight());

        // textlabel
        int textLeft = soundRight + percentOfWidth(10);
        int textTop = soundTop + (circleSize - textChild.getMeasuredHeight())/2;
        textChild.layout(textLeft, textTop, textLeft + textChild.getMeasuredWidth(),
                textTop + textChild.getMeasuredHeight());

        int nameLeft = (viewWidth - textMaxWidth) / 2;
        int nameTop = soundBottom + CommonUtils.percentOfInt(divHeight, 35.0F);
        int nameRight = nameLeft + textMaxWidth;
        int nameBottom = nameTop + nameChild.getMeasuredHeight();
        nameChild.layout(nameLeft, nameTop, nameRight, nameBottom);

        // 光
        View lightChild = getChildAt(6);

        // Centred on the circle; as the last child it is drawn after the circle, and so over it.
        int lightLeft = soundLeft + (circleSize - lightChild.getMeasuredWidth()) / 2;
        int lightTop = soundTop + (circleSize - lightChild.getMeasuredHeight()) / 2;
        int lightRight = lightLeft + lightChild.getMeasuredWidth();
        int lightBottom = lightTop + lightChild.getMeasuredHeight();

        lightChild.layout(lightLeft, lightTop, lightRight, lightBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: the height is always three quarters of the width, so a width
        // of 400 gives 300.
        viewHeight = get_View_Height();
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 底部图片
        View bottomChild = getChildAt(0);
        // 顶部标题
        View titleChild = getChildAt(1);
        // 中间波纹
        View soundChild = getChildAt(2);
        // 名称
        TextView nameChild = (TextView) getChildAt(5);

        // These read the title's measured height, viewWidth and viewHeight, so they must come
        // after measureChildren and the two lines above.
        computeSideMargin();
        computeLabelTop(titleChild.getMeasuredHeight());
        computeCircleSize();
        computeTextMaxWidth();

        bottomChild.measure(viewWidth - sideMargin * 2, labelTop);

        soundChild.measure(circleSize, circleSize);

        // Caps the name at 82% of the width.
        nameChild.setMaxWidth(textMaxWidth);
        nameChild.measure(textMaxWidth, nameChild.getMeasuredHeight());

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
