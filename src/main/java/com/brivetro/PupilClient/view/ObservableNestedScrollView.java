/*
 * A NestedScrollView that reports every change of scroll position to a single optional listener,
 * passing itself along with the new and previous offsets.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class ObservableNestedScrollView extends NestedScrollView {

    public ObservableNestedScrollView(final Context context) { super(context); }

    public ObservableNestedScrollView(final Context context, final AttributeSet set) { super(context, set); }

    public ObservableNestedScrollView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    public interface OnScrollListener {

        void onScrolled(final ObservableNestedScrollView scrollView, final int x, final int y, final int oldX, final int oldY);
    }

    private OnScrollListener scrollListener;

    /**
     * Replaces any previous listener; passing null stops notifications.
     */
    public void setScrollViewListener(final OnScrollListener scrollViewListener) { this.scrollListener = scrollViewListener; }

    @Override
    protected void onScrollChanged(final int x, final int y, final int oldX, final int oldY) {
        // The superclass runs first, so the view's own scroll handling is done before the listener
        // sees the new offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldX, oldY);
        }
    }
}
