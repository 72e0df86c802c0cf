/*
 * Draws an image span either on the text baseline, centered on the glyph band, or bottom-aligned.
 * It also reports reduced font metrics so the line height follows the image. getSize shapes the
 * line box, and draw positions the drawable inside it.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Alignment code 2 selects centering in draw. Any other value except ALIGN_BASELINE falls back
     * to bottom alignment.
     */
    private int centerAlignment = 2;

    public CenteredImageSpan(Context context, int resourceId, int centeredAlignment) {
        super(context, resourceId, centeredAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int trasy = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            trasy -= fmPaint.descent;
        } else if (mVerticalAlignment == centerAlignment) {
            // Centers on the midpoint of y+ascent and y+descent. With ascent -40, descent 10, y
            // 100 and a drawable 30 tall, (10+200-40)/2 = 85, and minus 15 gives a top of 70.
            trasy = (fmPaint.descent + y + y + fmPaint.ascent) / 2
                    - b.getBounds().bottom / 2;
        }
        canvas.translate(x, trasy);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // 该数值为自适应文字的值，需要根据文字变化进行调整
            int m = fontHeight / 4;
            // With a 60 px font box (m = 15) and a 40 px drawable, ascent becomes -35 and descent
            // becomes 5.
            fm.ascent = -(drHeight / 2 + m);
            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - m;
            fm.descent = drHeight / 2 - m;

        }
        return rect.right;
    }
}
