/*
 * Extends the PDF viewer to report zoom changes as whole percentages to one optional listener. The
 * listener is called only when the truncated value differs from the last one reported.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;

public class MyPDFView extends PDFView{

    private ScaleListener scaleListener;
    private int lastScalePercent;

    public MyPDFView(final Context context, final AttributeSet set) {
        super(context, set);
    }

    @Override
    public void zoomCenteredTo(final float newScale, final PointF pivot) {
        super.zoomCenteredTo(newScale, pivot);
        if (scaleListener != null) {
            // Truncates the scale, so 1.237 becomes 123. lastScalePercent starts at 0, so the
            // first nonzero percent is always reported.
            final int currentPercent = (int) (newScale * 100);
            if (lastScalePercent != currentPercent) {
                lastScalePercent = currentPercent;
                scaleListener.onPercentChanged(currentPercent);
            }
        }
    }

    public void setMyScaleListener(final ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public interface ScaleListener {
        void onPercentChanged(final int percent);
    }
}
