/*
 * Wraps a scrollable child in a vertical LinearLayout, with a header placed before it and a footer
 * after it, both pushed out of view by negative padding. Vertical drags at the child's ends become
 * scrolling of this whole layout. onInterceptTouchEvent decides when a drag starts and which side
 * it pulls (currentMode), and onTouchEvent feeds each move to pullEvent, which scrolls and steps
 * the State. Every state change goes through setState, which drives the LoadingLayout methods, the
 * animated scroll and the listener. Subclasses supply the child and the two at-end tests.
 */
package com.brivetro.PupilClient.utils.pullToRefresh;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical container around a scrollable view T. Pulling T down at its top reveals the header,
 * pulling it up at its bottom reveals the footer (as the Mode allows); letting go past the row
 * height calls the OnRefreshListener2 and shows the spinner until onRefreshComplete().
 *
 * The header and footer sit outside the visible area (negative padding); a pull scrolls this
 * layout by half the finger's travel.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Finger travel is divided by this, and so is the view height to get the furthest allowed
	 * pull.
	 */
	static final float FRICTION = 2.0f;
	/**
	 * Length of every animated scroll, both back to rest and to the refreshing position.
	 */
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullToRefresh() {
			return this != DISABLED;
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	/**
	 * A drag moves RESET to PULL_TO_REFRESH and, past the row height, to RELEASE_TO_REFRESH;
	 * letting go in that state enters REFRESHING, and onRefreshComplete returns to RESET. Letting
	 * go in any other state also returns to RESET.
	 */
	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/**
	 * onPullDownToRefresh for the header, onPullUpToRefresh for the footer.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Passes label changes on to the chosen loading layouts.
	 */
	public static class LoadingLayoutProxy {
		private final List<LoadingLayout> layouts = new ArrayList<>();

		/**
		 * The list is copied, so the proxy keeps the layouts chosen when it was made even if the
		 * mode changes afterwards.
		 */
		LoadingLayoutProxy(List<LoadingLayout> layouts) {
			this.layouts.addAll(layouts);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.setLastUpdatedLabel(label);
			}
		}
	}

	/**
	 * Vertical travel a move must exceed before this view takes the gesture from the child.
	 */
	private int touchSlop;
	private float lastMotionX, lastMotionY;
	/**
	 * The y of ACTION_DOWN; pull distance is measured from here, so the travel spent crossing the
	 * slop counts too.
	 */
	private float initialMotionY;
	/**
	 * Once true, onInterceptTouchEvent claims every later event of the gesture, so the child stops
	 * receiving moves.
	 */
	private boolean isBeingDragged = false;
	private State state = State.RESET;
	/**
	 * Which sides may be pulled at all; currentMode is the side of the drag in progress.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	/** The side being pulled: PULL_FROM_START or PULL_FROM_END. */
	private Mode currentMode = Mode.PULL_FROM_START;

	protected T refreshableView;
	private FrameLayout refreshableViewWrapper;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private OnRefreshListener2<T> onRefreshListener2;
	/**
	 * Kept so that a new animation can stop the pending one first; two would otherwise fight over
	 * the scroll position.
	 */
	private SmoothScrollRunnable currentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public final Mode getMode() {
		return mode;
	}

	/**
	 * A change re-attaches header and footer and resets the padding; setting the same mode does
	 * nothing.
	 */
	public final void setMode(Mode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			updateUIForMode();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	/**
	 * A layout that the current mode does not show is left out even when it is asked for.
	 */
	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		List<LoadingLayout> layouts = new ArrayList<>();
		if (includeStart && mode.showHeaderLoadingLayout()) {
			layouts.add(headerLayout);
		}
		if (includeEnd && mode.showFooterLoadingLayout()) {
			layouts.add(footerLayout);
		}
		return new LoadingLayoutProxy(layouts);
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	/**
	 * Ends a refresh: the header or footer scrolls away again.
	 */
	public final void onRefreshComplete() {
		// Has no effect unless a refresh is running, so a second call or a call before any pull
		// changes nothing.
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Called from the constructor, before the subclass's own field initializers have run.
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(refreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Both layouts always exist; updateUIForMode only attaches the ones the mode shows, so a
		// mode change reuses them.
		headerLayout = new FlipLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, null);
		footerLayout = new FlipLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, null);
		updateUIForMode();
	}

	private void updateUIForMode() {
		// Removing first lets repeated calls re-attach without adding a layout twice.
		removeView(headerLayout);
		removeView(footerLayout);
		if (mode.showHeaderLoadingLayout()) {
			// Index 0 puts the header before the wrapper; the footer is appended after it.
			addView(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (mode.showFooterLoadingLayout()) {
			addView(footerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		refreshLoadingViewsSize();
		// With BOTH, the header side is assumed until a drag picks a side in
		// onInterceptTouchEvent.
		currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
	}

	private int getMaximumPullScroll() {
		// For example, a height of 800 px allows at most 400 px of scroll either way; this is 0
		// before the first layout.
		return Math.round(getHeight() / FRICTION);
	}

	/**
	 * Header and footer are as tall as the furthest pull (plus a margin) and hidden above and
	 * below by negative padding.
	 */
	private void refreshLoadingViewsSize() {
		// With a height of 800 px: 400 × 1.2 = 480 px tall layouts, and padding of -480 px on each
		// side the mode shows, which hides them just outside the visible area.
		int size = (int) (getMaximumPullScroll() * 1.2f);
		setLoadingLayoutHeight(headerLayout, size);
		setLoadingLayoutHeight(footerLayout, size);
		int top = mode.showHeaderLoadingLayout() ? -size : 0;
		int bottom = mode.showFooterLoadingLayout() ? -size : 0;
		setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
	}

	private void setLoadingLayoutHeight(LoadingLayout layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Params are null until the layout is attached, so an unattached layout is skipped; a
		// layout pass is requested only when the height really changes.
		if (lp != null && lp.height != height) {
			lp.height = height;
			layout.requestLayout();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The loading layout height and the padding depend on this view's height, so they are
		// recomputed whenever it changes.
		refreshLoadingViewsSize();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
		// The wrapper is made exactly as tall as this view, so the child fills the visible area
		// while the header and footer lie beyond it.
		if (lp.height != h) {
			lp.height = h;
		}
		// a layout pass can't be asked for from inside this callback, so post it
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	private boolean isReadyForPull() {
		// With BOTH, being at either end is enough; onInterceptTouchEvent then checks which end
		// matches the drag direction.
		switch (mode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// A DISABLED mode never intercepts, so the child handles every touch.
		if (!mode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getAction();
		// Up or cancel ends the drag here; the refresh or reset decision happens in onTouchEvent.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a drag has started, every later event of it is claimed without further checks.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// the list stays still while refreshing
				if (isRefreshing()) {
					return true;
				}
				if (isReadyForPull()) {
					final float y = event.getY(), x = event.getX();
					final float diff = y - lastMotionY;
					final float oppositeDiff = x - lastMotionX;
					// The move must exceed the slop and be more vertical than horizontal; for
					// example, 20 px down and 30 px across is left to the child.
					if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
						// A positive diff means the finger moved down, which pulls the header; a
						// negative one pulls the footer. Either side also needs the mode to show
						// it and the child to be at that end.
						if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
							// lastMotion is moved to the current point, but initialMotionY keeps
							// the down point that pullEvent measures from.
							lastMotionY = y;
							lastMotionX = x;
							isBeingDragged = true;
							currentMode = Mode.PULL_FROM_START;
						} else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
							lastMotionY = y;
							lastMotionX = x;
							isBeingDragged = true;
							currentMode = Mode.PULL_FROM_END;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				// A down while the child is away from both ends records no start point.
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					lastMotionX = event.getX();
					isBeingDragged = false;
				}
				break;
			}
		}
		// Returning true hands the rest of the gesture to onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mode.permitsPullToRefresh()) {
			return false;
		}
		// Every event is consumed during a refresh, so no new pull can start until
		// onRefreshComplete.
		if (isRefreshing()) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (isBeingDragged) {
					lastMotionY = event.getY();
					lastMotionX = event.getX();
					pullEvent();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				// Claiming the down on this view keeps the following moves coming to onTouchEvent.
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					lastMotionX = event.getX();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (isBeingDragged) {
					isBeingDragged = false;
					// Without a listener, a release past the threshold only resets, because
					// REFRESHING calls the listener.
					if (state == State.RELEASE_TO_REFRESH && onRefreshListener2 != null) {
						setState(State.REFRESHING);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
			}
		}
		return false;
	}

	private LoadingLayout currentLayout() {
		return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
	}

	/**
	 * Follows the finger: scrolls by half its travel and switches between "pull" and "release"
	 * at the row height.
	 */
	private void pullEvent() {
		// For the header, a finger 300 px below its down point gives min(-300, 0) / 2 = -150,
		// scrolling this layout up 150 px to uncover the header. The footer keeps positive values
		// instead, and movement the wrong way clamps to 0.
		final int newScrollValue;
		if (currentMode == Mode.PULL_FROM_END) {
			newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
		} else {
			newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		}
		// The row height is 0 before layout; the scroll still follows the finger, but onPull and
		// state changes are skipped.
		final int itemDimension = currentLayout().getContentSize();
		setHeaderScroll(newScrollValue);

		if (newScrollValue != 0 && itemDimension > 0) {
			currentLayout().onPull(Math.abs(newScrollValue) / (float) itemDimension);
			// With a row height of 120 px, a scroll of 100 px enters PULL_TO_REFRESH and 150 px
			// then enters RELEASE_TO_REFRESH; dropping back under 120 px returns to
			// PULL_TO_REFRESH. RELEASE_TO_REFRESH is only entered from PULL_TO_REFRESH.
			if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private void setState(State newState) {
		state = newState;
		switch (state) {
			case RESET:
				// Both layouts are reset because either may have been pulled; the scroll then
				// animates back to 0.
				isBeingDragged = false;
				headerLayout.reset();
				footerLayout.reset();
				smoothScrollTo(0);
				break;
			case PULL_TO_REFRESH:
				currentLayout().pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				currentLayout().releaseToRefresh();
				break;
			case REFRESHING:
				// The listener runs after the label and spinner change and after the scroll
				// animation is posted; onRefreshComplete must follow to leave this state.
				currentLayout().refreshing();
				// keeps the spinner row in view while the listener works
				if (currentMode == Mode.PULL_FROM_END) {
					smoothScrollTo(footerLayout.getContentSize());
					onRefreshListener2.onPullUpToRefresh(this);
				} else {
					smoothScrollTo(-headerLayout.getContentSize());
					onRefreshListener2.onPullDownToRefresh(this);
				}
				break;
		}
	}

	private void setHeaderScroll(int value) {
		final int maximumPullScroll = getMaximumPullScroll();
		// Clamped to ± getMaximumPullScroll, for example ±400 px at a height of 800 px, which the
		// 1.2-times layouts always cover.
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		scrollTo(0, value);
	}

	private void smoothScrollTo(int scrollValue) {
		if (currentSmoothScrollRunnable != null) {
			currentSmoothScrollRunnable.stop();
		}
		// When the view is already at the target, no animation is posted, but the old one has
		// still been stopped.
		if (getScrollY() != scrollValue) {
			currentSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), scrollValue);
			post(currentSmoothScrollRunnable);
		}
	}

	final class SmoothScrollRunnable implements Runnable {
		private final Interpolator interpolator = new DecelerateInterpolator();
		private final int scrollFrom;
		private final int scrollTo;
		private boolean continueRunning = true;
		private long startTime = -1;
		private int currentY = -1;

		SmoothScrollRunnable(int fromY, int toY) {
			scrollFrom = fromY;
			scrollTo = toY;
		}

		@Override
		public void run() {
			// The first frame only records the start time; movement starts on the next frame.
			if (startTime == -1) {
				startTime = SystemClock.uptimeMillis();
			} else {
				// Elapsed time is scaled to 0–1000 over 200 ms. For example, at 100 ms this gives
				// 500; the decelerating curve at 0.5 gives 0.75, so going from -120 to 0 yields
				// deltaY = round(-120 × 0.75) = -90 and currentY = -30.
				long normalizedTime = (1000 * (SystemClock.uptimeMillis() - startTime)) / SMOOTH_SCROLL_DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				final int deltaY = Math.round((scrollFrom - scrollTo) * interpolator.getInterpolation(normalizedTime / 1000f));
				currentY = scrollFrom - deltaY;
				setHeaderScroll(currentY);
			}
			// Re-posts about every 16 ms until the target is reached; at 200 ms and later the time
			// clamps to 1000 and the curve gives 1, landing exactly on scrollTo.
			if (continueRunning && scrollTo != currentY) {
				postDelayed(this, 16);
			}
		}

		void stop() {
			continueRunning = false;
			// The flag stops a frame that is already running from re-posting, and removeCallbacks
			// drops one that is already queued.
			removeCallbacks(this);
		}
	}
}
