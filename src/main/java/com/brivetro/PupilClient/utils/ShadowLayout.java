/*
 * Wraps its children in a white rounded card with a soft grey shadow. The card is drawn in onDraw
 * before the children. setShadowRadius sets the blur size and pads the content by the same amount,
 * so the blur fits inside the view's bounds.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 给子视图加一圈阴影的 FrameLayout。阴影宽 shadowRadius（px），四周留出同样的内边距；
 * cornerRadius 为阴影底板的圆角。
 */
public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shadowRadius;
    private int cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this call the card would never be
        // painted.
        setWillNotDraw(false);
        // 阴影层需要软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        // The shadow is centred with zero offset and uses a fixed translucent black.
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, Color.parseColor("#33000000"));
        // Padding by the blur width keeps the children inside the card, clear of the blurred edge.
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the default shadowRadius of 0, the card fills the whole view and no shadow layer is
        // set.
        rect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        super.onDraw(canvas);
    }
}
