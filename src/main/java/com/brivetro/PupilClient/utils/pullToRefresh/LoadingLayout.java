/*
 * Builds the header or footer row of the pull-to-refresh container in code, then switches its
 * label and icon as the container moves through its states. PullToRefreshBase calls pullToRefresh,
 * releaseToRefresh, refreshing and reset. Each sets a label fixed at construction by the mode,
 * then calls an abstract hook through which a subclass turns the arrow or swaps it for the
 * spinner. getContentSize reports the row height that the container uses as its refresh threshold.
 */
package com.brivetro.PupilClient.utils.pullToRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header (PULL_FROM_START) or footer (PULL_FROM_END) of a PullToRefreshBase: an arrow or a
 * spinner beside a state label and an optional "last updated" line. The content sits at the edge
 * next to the list, so it shows first when the list is pulled. Subclasses animate the arrow.
 */
public abstract class LoadingLayout extends FrameLayout {

	static final Interpolator INTERPOLATOR = new LinearInterpolator();

	/**
	 * The arrow-and-label row; the whole layout is made much taller by PullToRefreshBase, so this
	 * row's height, not the layout's, is the refresh threshold.
	 */
	private final LinearLayout innerLayout;
	protected final ImageView arrowImage;
	protected final ProgressBar progressView;
	private final TextView headerText;
	private final TextView subHeaderText;

	/**
	 * Only PULL_FROM_END is treated as a footer; every other value, BOTH included, gets the header
	 * gravity and labels.
	 */
	protected final PullToRefreshBase.Mode mode;
	protected final PullToRefreshBase.Orientation orientation;

	private final CharSequence pullLabel;
	private final CharSequence releaseLabel;
	private final CharSequence refreshingLabel;

	/**
	 * attrs may be null; the arrow is then getDefaultDrawableResId().
	 */
	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
		super(context);
		this.mode = mode;
		this.orientation = orientation;
		// Ten density-independent pixels converted to pixels, for example 20 px at density 2; used
		// for the row padding and the gap between icon and labels.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);

		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);
		innerLayout.setGravity(Gravity.CENTER);
		innerLayout.setPadding(padding, padding, padding, padding);

		// Arrow and spinner share one centred frame, so swapping one for the other does not shift
		// the labels.
		FrameLayout iconLayout = new FrameLayout(context);
		arrowImage = new ImageView(context);
		iconLayout.addView(arrowImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// Stays hidden until refreshing calls showProgressBar.
		progressView.setVisibility(View.GONE);
		iconLayout.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		innerLayout.addView(iconLayout);

		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		headerText = new TextView(context);
		headerText.setTextColor(Color.parseColor("#666666"));
		subHeaderText = new TextView(context);
		subHeaderText.setTextColor(Color.parseColor("#999999"));
		// Hidden until setLastUpdatedLabel receives non-empty text.
		subHeaderText.setVisibility(View.GONE);
		textLayout.addView(headerText);
		textLayout.addView(subHeaderText);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = padding;
		innerLayout.addView(textLayout, textParams);

		// A footer row is pinned to the top of this tall layout and a header row to the bottom, so
		// only the row's edge nearest the list is uncovered first as the pull grows.
		int gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
		addView(innerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));

		// Labels are chosen once here; changing the container's mode later does not change them.
		if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
			pullLabel = "上拉加载更多";
			releaseLabel = "松开加载更多";
			refreshingLabel = "正在加载...";
		} else {
			pullLabel = "下拉刷新";
			releaseLabel = "松开刷新";
			refreshingLabel = "正在刷新...";
		}

		// Both getDefaultDrawableResId and setDrawable run from this constructor, before a
		// subclass's own field initializers, so their implementations cannot rely on subclass
		// fields.
		setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
		// Starts in the pull state: pull label shown and arrow visible.
		reset();
	}

	/**
	 * Height of the arrow-and-label row: pulling past it means release to refresh.
	 */
	public final int getContentSize() {
		// Reads 0 until the first layout pass; PullToRefreshBase skips onPull and state changes
		// while it is 0.
		return innerLayout.getHeight();
	}

	public final void setLoadingDrawable(Drawable drawable) {
		// The image view shows the drawable, and setDrawable lets the subclass adjust to it, for
		// example for its arrow animation.
		arrowImage.setImageDrawable(drawable);
		setDrawable(drawable);
	}

	/**
	 * A second line under the state label; empty hides it.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		// Both null and "" hide the line rather than showing an empty gap.
		if (TextUtils.isEmpty(label)) {
			subHeaderText.setVisibility(View.GONE);
		} else {
			subHeaderText.setText(label);
			subHeaderText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pulled less than getContentSize(). onReleaseToRefresh() turns a flipped arrow back.
	 */
	final void pullToRefresh() {
		headerText.setText(pullLabel);
		onReleaseToRefresh();
	}

	/**
	 * Pulled past getContentSize(): letting go now refreshes. resetFlip() flips the arrow.
	 */
	final void releaseToRefresh() {
		headerText.setText(releaseLabel);
		resetFlip();
	}

	final void refreshing() {
		headerText.setText(refreshingLabel);
		// The label changes first, then the subclass swaps the arrow for the spinner.
		showProgressBar();
	}

	final void reset() {
		headerText.setText(pullLabel);
		// Makes the arrow visible again before the subclass hook restores it after a refresh.
		arrowImage.setVisibility(View.VISIBLE);
		showArrow();
	}

	protected abstract int getDefaultDrawableResId();

	/**
	 * scaleOfLayout is the pulled distance over getContentSize().
	 */
	protected abstract void onPull(float scaleOfLayout);

	protected abstract void onReleaseToRefresh();

	protected abstract void resetFlip();

	protected abstract void setDrawable(Drawable imageDrawable);

	protected abstract void showArrow();

	protected abstract void showProgressBar();
}
