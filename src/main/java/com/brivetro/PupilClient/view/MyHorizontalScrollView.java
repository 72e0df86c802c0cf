/*
 * A HorizontalScrollView that reports each scroll change to at most one listener. It passes itself
 * with the new and old offsets after the base class has handled the change.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Null means no listener; setting a new one replaces the previous one.
	 */
	private ScrollViewListener scrollViewListener = null;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(
			ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			// Runs after super.onScrollChanged, so the listener sees the view's updated scroll
			// state.
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public static interface ScrollViewListener {
		void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx,
				int oldy);
	}
}
