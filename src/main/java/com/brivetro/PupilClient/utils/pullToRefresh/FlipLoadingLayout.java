/*
 * Arrow-style pull-to-refresh header that flips its arrow when a refresh is released and later
 * swaps the arrow for a progress view. The constructor prepares a pair of 150 ms rotations whose
 * direction depends on the mode. setDrawable makes the arrow view square and pre-rotates the image
 * for the mode and orientation. The overridden hooks then start, reverse or clear these animations
 * on arrowImage and toggle it against progressView.
 */
package com.brivetro.PupilClient.utils.pullToRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.brivetro.PupilClient.R;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

	private final Animation flipAnimation;
	private final Animation reverseFlipAnimation;

	public FlipLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// Pulling from the start rotates by -180 degrees and any other mode by +180, so the arrow
		// turns the opposite way at each end.
		final int rotateAngle = mode == PullToRefreshBase.Mode.PULL_FROM_START ? -180 : 180;

		flipAnimation = new RotateAnimation(0f, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(INTERPOLATOR);
		flipAnimation.setDuration(150);
		// Fill-after keeps the arrow at its end angle once the 150 ms rotation finishes, instead
		// of snapping back.
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(rotateAngle, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(INTERPOLATOR);
		reverseFlipAnimation.setDuration(150);
		reverseFlipAnimation.setFillAfter(true);
	}

	/**
	 * Resting angle of the arrow image. Vertical start gives 0, vertical end 180, horizontal start
	 * 270 and horizontal end 90; any other mode leaves 0.
	 */
	private float getDrawableRotationAngle() {
		float angle = 0f;
		switch (mode) {
		case PULL_FROM_END:
			if (orientation == PullToRefreshBase.Orientation.HORIZONTAL) {
				angle =  90f;
			} else {
				angle = 180f;
			}
			break;

		case PULL_FROM_START:
			if (orientation == PullToRefreshBase.Orientation.HORIZONTAL) {
				angle = 270f;
			}
			break;
		}
		return angle;
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.arrow;
	}

	@Override
	protected void onPull(float scaleOfLayout) {
		// Only Pulled, so do nothing.
	}

	@Override
	protected void setDrawable(Drawable imageDrawable) {
		if (null != imageDrawable) {
			final int dHeight = imageDrawable.getIntrinsicHeight();
			final int dWidth = imageDrawable.getIntrinsicWidth();

			/*
			 * We need to set the width/height of the ImageView so that it is
			 * square with each side the size of the largest drawable dimension.
			 * This is so that the drawable's rotate around the center point
			 */
			ViewGroup.LayoutParams lp = arrowImage.getLayoutParams();
			// For example, a 40x20 drawable gives a 40x40 view.
			lp.width = lp.height = Math.max(dHeight, dWidth);
			arrowImage.requestLayout();

			arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = new Matrix();
			// Continuing the 40x20 example, the image first moves by (0, 10) to sit centred, then
			// rotates about the view centre (20, 20).
			matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
			matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
			arrowImage.setImageMatrix(matrix);
		}
	}

	@Override
	protected void onReleaseToRefresh() {
		// Plays the reverse flip only while the forward flip is the arrow's current animation, so
		// a release without a prior flip leaves the arrow still.
		if (flipAnimation == arrowImage.getAnimation() ) {
			arrowImage.startAnimation(reverseFlipAnimation);
		}
	}

	@Override
	protected void showProgressBar() {
		arrowImage.clearAnimation();
		// INVISIBLE keeps the arrow's space in the layout while the progress view shows; showArrow
		// instead hides the progress view with GONE.
		arrowImage.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void resetFlip() {
		arrowImage.startAnimation(flipAnimation);
	}

	@Override
	protected void showArrow() {
		arrowImage.clearAnimation();
		progressView.setVisibility(View.GONE);
		arrowImage.setVisibility(View.VISIBLE);
	}
}
