/*
 * Small floating arrow indicator for pull-to-refresh that slides in and out with mode-specific
 * animation resources. The arrow can be rotated down or up by linear 150 ms animations. The layout
 * listens to its own animations and sets its visibility when they start and end, so isShowing can
 * rely on either the running animation or the final visibility.
 */
package com.brivetro.PupilClient.utils.pullToRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivetro.PupilClient.R;

@SuppressLint("ViewConstructor")
public class IndicatorLayout extends FrameLayout implements Animation.AnimationListener {

	/**
	 * Duration, in milliseconds, of both arrow rotations.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	/**
	 * Child view that carries the arrow rotations, kept apart from the show/hide animations played
	 * on this layout.
	 */
	private ImageView arrow;
	private final Animation rotateArrowDownAnimation;
	private final Animation rotateArrowUpAnimation;
	private Animation hideAnimation;
	private Animation showAnimation;

	public IndicatorLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);
		arrow = new ImageView(context);
		Drawable arrowD = getResources().getDrawable(R.drawable.arrow);
		arrow.setImageDrawable(arrowD);
		int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
		arrow.setPadding(padding, padding, padding, padding);
		addView(arrow);

		int inAnimResId, outAnimResId;
		switch (mode) {
			case PULL_FROM_END:
				inAnimResId = R.anim.pull_up_in;
				outAnimResId = R.anim.pull_up_out;
				setBackgroundResource(R.drawable.indicator_bg_top);
				// Point the arrow the other way for the end indicator
				arrow.setScaleType(ImageView.ScaleType.MATRIX);
				Matrix matrix = new Matrix();
				// Rotates the image 180 degrees about the drawable's centre, for example about
				// (15, 15) for a 30x30 drawable, so the end indicator points the other way.
				matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
				arrow.setImageMatrix(matrix);
				break;

			// PULL_FROM_START and any other mode get the pull-down animations and the bottom
			// background.
			default:
				inAnimResId = R.anim.pull_down_in;
				outAnimResId = R.anim.pull_down_out;
				setBackgroundResource(R.drawable.indicator_bg_bottom);
				break;
		}

		showAnimation = AnimationUtils.loadAnimation(context, inAnimResId);
		// Only the show and hide animations get this listener; the arrow rotations have none, so
		// they never reach the callbacks below.
		showAnimation.setAnimationListener(this);
		hideAnimation = AnimationUtils.loadAnimation(context, outAnimResId);
		hideAnimation.setAnimationListener(this);

		LinearInterpolator linearInterpolator = new LinearInterpolator();
		rotateArrowDownAnimation = new RotateAnimation(0, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateArrowDownAnimation.setInterpolator(linearInterpolator);
		rotateArrowDownAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		// Fill-after holds the arrow at -180 until rotateArrowUp plays the matching reverse from
		// -180 back to 0.
		rotateArrowDownAnimation.setFillAfter(true);

		rotateArrowUpAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateArrowUpAnimation.setInterpolator(linearInterpolator);
		rotateArrowUpAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateArrowUpAnimation.setFillAfter(true);
	}

	public void hide() {
		startAnimation(hideAnimation);
	}

	public final boolean isShowing() {
		Animation currentAnim = getAnimation();
		// While an animation is running, only the show animation counts as showing, so a layout
		// that is still visible but hiding reports false.
		if (null != currentAnim) {
			return showAnimation == currentAnim;
		}
		return getVisibility() == VISIBLE;
	}

	public void rotateArrowUp() {
		arrow.startAnimation(rotateArrowUpAnimation);
	}

	public void rotateArrowDown() {
		arrow.startAnimation(rotateArrowDownAnimation);
	}

	public void show() {
		// Drops any leftover arrow rotation so the indicator appears with an unrotated arrow.
		arrow.clearAnimation();
		startAnimation(showAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == hideAnimation) {
			arrow.clearAnimation();
			// GONE is applied only after the hide animation ends, so the slide-out stays visible
			// while it plays.
			setVisibility(View.GONE);
		} else if (animation == showAnimation) {
			setVisibility(View.VISIBLE);
		}
		// Clearing the finished animation makes getAnimation return null, so isShowing falls back
		// to visibility.
		clearAnimation();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Runs for both show and hide, keeping the layout visible for as long as either animation
		// plays.
		setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// ignored
	}
}
