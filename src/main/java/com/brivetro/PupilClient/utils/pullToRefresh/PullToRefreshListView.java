/*
 * Supplies PullToRefreshBase with a ListView, plus the two tests for whether the list rests at its
 * top or bottom edge. setAdapter and setOnItemClickListener forward to the inner list.
 * setEmptyView moves the empty view into the base class's wrapper frame, so it scrolls with the
 * pull like the list does.
 */
package com.brivetro.PupilClient.utils.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled down at its top and up at its bottom. The layout's attributes
 * (divider, background, ...) go to the inner ListView as well.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// the layout's id stays on this view only
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	/**
	 * Moves emptyView over the list, so it shows when the adapter is empty and can be pulled too.
	 */
	public final void setEmptyView(View emptyView) {
		if (emptyView != null) {
			// Being clickable, the empty view takes taps itself instead of passing them to the
			// list beneath it.
			emptyView.setClickable(true);
			ViewParent parent = emptyView.getParent();
			// A view can have only one parent, so it must leave its old one before being added to
			// the wrapper.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
			// Width and height are carried over from the view's existing params; without any, it
			// fills the wrapper.
			FrameLayout.LayoutParams frameParams = lp != null ? new FrameLayout.LayoutParams(lp)
					: new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			frameParams.gravity = Gravity.CENTER;
			getRefreshableViewWrapper().addView(emptyView, frameParams);
		}
		// Null is passed on as well, which clears the list's empty view.
		refreshableView.setEmptyView(emptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListAdapter adapter = refreshableView.getAdapter();
		// With no adapter or no rows, both ends count as reached, so an empty list can be pulled
		// either way.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() == 0) {
			View first = refreshableView.getChildAt(0);
			// A first row that is partly scrolled off has a negative top; a null child means
			// nothing is laid out yet, and both cases report not ready.
			return first != null && first.getTop() >= 0;
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListAdapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastPosition = refreshableView.getLastVisiblePosition();
		if (lastPosition == adapter.getCount() - 1) {
			// Child indexes count from the first visible row; for example, with rows 10 to 19
			// visible, the last row is child 9.
			View last = refreshableView.getChildAt(lastPosition - refreshableView.getFirstVisiblePosition());
			// Ready only when the last row's bottom lies within the list's height, meaning it is
			// fully shown.
			return last != null && last.getBottom() <= refreshableView.getHeight();
		}
		return false;
	}
}
