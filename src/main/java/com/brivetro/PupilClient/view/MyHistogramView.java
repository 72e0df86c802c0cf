/*
 * Draws an animated bar chart comparing per-item personal and overall averages from a list of
 * SLDMessage, with grid lines, a legend and a hint line. setMessage stores the list, picks a
 * vertical scale from the largest value, and restarts a 0-to-1 animator whose updates redraw with
 * growing bars. onMeasure gives each item a quarter of the width, widens the view beyond four
 * items, and records horizontal bounds. onTouchEvent drags the view within those bounds by
 * re-laying it out in its parent.
 */
package com.brivetro.PupilClient.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.SLDMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人与整体平均分的柱状比较图
 * 
 */
@SuppressLint("DrawAllocation")
public class MyHistogramView extends View implements
		ValueAnimator.AnimatorUpdateListener {
	/** 画笔 */
	private Paint basePaint, mineBarPaint, classBarPaint, gradeBarPaint,
			gridPaint, axisPaint, labelPaint, valuePaint;

	/** 测量的高宽 */
	private int measuredHeight, measuredWidth;
	/**
	 * One column is a quarter of the width and one row a tenth of the height; bars, grid and
	 * legend are all placed in these units.
	 */
	private float unitWidth, unitHeight;

	/** 数据源 */
	private List<SLDMessage> messages = new ArrayList<SLDMessage>();

	/** 我的 班级的 年级的 颜色 */
	private String mineColor, classColor, gradeColor;

	/** 能够在onscroll方法移动的最大、最小距离 */
	private int minScrollX = 0, maxScrollX = 0;

	/** 动画的取值(从0-->1) */
	private float animFraction = 0;

	/**
	 * Drives animFraction from 0 to 1; restarting it replays bar growth from zero.
	 */
	private ValueAnimator animator = null;

	/** 所在的Activity */
	private Activity activity;

	/** 缩放系数 */
	private float scale = 1f;

	/**
	 * Raw screen X of the last down or move event, used to compute drag deltas.
	 */
	int lastTouchX = 0;

	public MyHistogramView(Context context) {
		this(context, null);
	}

	public MyHistogramView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyHistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (Activity) context;
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.MyHistogramView);
		// Colors are kept as strings and parsed in drawLegend; an empty or missing value keeps the
		// default paint color.
		mineColor = array.getString(2);
		classColor = array.getString(0);
		gradeColor = array.getString(1);
		array.recycle();
		initPaints();
	}

	private int dpToPx(double dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
	}

	private void drawBars(Canvas canvas) {
		float left = 0;
		for (int i = 0; i < messages.size(); i++) {
			SLDMessage sldMessage = messages.get(i);
			// Each item owns one unitWidth column. Its personal bar starts a quarter column in,
			// and its overall bar sits in the next quarter, each 10 px narrower than that quarter.
			left = i * unitWidth + unitWidth / 4;
			// 文字
			canvas.drawText(sldMessage.getName(), left + dpToPx(5), measuredHeight
					- unitHeight * 2.5f, labelPaint);

			// 柱形
			// myScore
			canvas.drawRect(new RectF(left, unitHeight * 7.2f - unitHeight
					* 0.8f * animFraction * scale * sldMessage.getMySLD() / 20,
					left + unitWidth / 4 - 10, unitHeight * 7.2f), mineBarPaint);
			// classScore
			canvas.drawRect(new RectF(left + unitWidth / 4, unitHeight * 7.2f
					- unitHeight * 0.8f * animFraction * scale
					* sldMessage.getClassSLD() / 20, left + unitWidth / 4
					+ unitWidth / 4 - 10, unitHeight * 7.2f), classBarPaint);
			// 估分
			String mineScore = sldMessage.getMySLD() / 4.0 + "";
			canvas.drawText(mineScore, left, unitHeight * 7.2f
					- unitHeight * 0.8f * animFraction * scale
					* sldMessage.getMySLD() / 20 - 10, valuePaint);
			String classScore = sldMessage.getClassSLD() / 4.0 + "";
			canvas.drawText(classScore, left + unitWidth / 4, unitHeight * 7.2f
					- unitHeight * 0.8f * animFraction * scale
					* sldMessage.getClassSLD() / 20 - 10, valuePaint);
		}
	}

	private void drawAxes(Canvas canvas) {
		int num = 6;
		float height = 0;
		// 画横线
		for (int i = 0; i <= num; i++) {
			// Seven lines run from i=0 at 7.2 unitHeights (the bar baseline) up to i=6 at 2.4,
			// spaced 0.8 unitHeights apart.
			height = ((num + 3) - i) * unitHeight * 0.8f;
			if (messages != null && messages.size() > 0) {
				// y轴成绩
				canvas.drawText((i * 5) + "", 0, height + dpToPx(3), axisPaint);
				// 根据y轴的字符长度改变左边的坐标值,重新画横线
				Rect mBound = new Rect();
				String mStr = 5 * i + "";
				axisPaint.getTextBounds(mStr, 0, mStr.length(), mBound);
				// The line starts 2 dp past its axis label's width, so wider labels such as "30"
				// push it right.
				int left = mBound.width() + dpToPx(2);
				canvas.drawLine(left, height, measuredWidth, height, gridPaint);
			} else {
				canvas.drawLine(0, height, measuredWidth, height, gridPaint);
			}
		}
	}

	private void drawLegend(Canvas canvas) {
		if (!TextUtils.isEmpty(mineColor)) {
			mineBarPaint.setColor(Color.parseColor(mineColor));
		}

		if (!TextUtils.isEmpty(classColor)) {
			classBarPaint.setColor(Color.parseColor(classColor));
		}

		if (!TextUtils.isEmpty(gradeColor)) {
			gradeBarPaint.setColor(Color.parseColor(gradeColor));
		}

		int left = ((View) getParent()).getPaddingLeft();
		// This x position subtracts the view's current left, so the legend stays at the same place
		// in the parent while the chart is dragged. For example, with parent padding 16 and the
		// view moved to left -200, x is 226.
		int top = 10 - getLeft() + left;
		canvas.drawRoundRect(new RectF(top, unitHeight * 0.8f, top
				+ unitHeight * 0.5f, unitHeight * 1.3f), dpToPx(2), dpToPx(2),
				mineBarPaint);
		canvas.drawText("个人平均分", top + unitHeight * 0.8f, unitHeight * 1.2f,
				labelPaint);

		canvas.drawRoundRect(new RectF(top + unitWidth * 4 / 3, unitHeight
				* 0.8f, top + unitHeight * 0.5f + unitWidth * 4 / 3, unitHeight
				* 1.3f), dpToPx(2), dpToPx(2), classBarPaint);
		canvas.drawText("整体平均分", top + unitWidth * 4 / 3 + unitHeight * 0.8f,
				unitHeight * 1.2f, labelPaint);

		// 提示
		Paint paint = new Paint(valuePaint);
		// A fixed 35 px text size that does not scale with the screen.
		paint.setTextSize(35);
		paint.setColor(Color.parseColor("#4D4D4D"));
		canvas.drawText("图示为题型数据比较图", unitWidth, measuredHeight - unitHeight,
				paint);
	}

	/**
	 * Larger maxima get smaller multipliers. At each threshold (5, 10, 20, 50) the largest value
	 * rises exactly five of the six grid steps; above 50, scale stays 1.
	 */
	private void computeScale(float value) {
		if (value <= 5) {
			scale = 20;
		} else if (value <= 10) {
			scale = 10;
		} else if (value <= 20) {
			scale = 5;
		} else if (value <= 50) {
			scale = 2;
		} else {
			scale = 1;
		}
		setScale(scale);
	}

	private void initPaints() {
		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setStyle(Paint.Style.FILL);

		mineBarPaint = new Paint(basePaint);
		mineBarPaint.setColor(Color.parseColor("#5AB2F0"));

		classBarPaint = new Paint(basePaint);
		classBarPaint.setColor(Color.parseColor("#FDA454"));

		gradeBarPaint = new Paint(basePaint);
		gradeBarPaint.setColor(Color.parseColor("#34D790"));

		gridPaint = new Paint(basePaint);
		gridPaint.setColor(Color.parseColor("#CCCCCC"));

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One twelfth of the screen width sets the text sizes; 1080 px gives value text 22.5, axis
		// text 24.5 and labels 30.
		float unit = dm.widthPixels * 1.0f / 12;

		valuePaint = new Paint(basePaint);
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setTextSize(unit / 4);
		axisPaint = new Paint(valuePaint);
		axisPaint.setTextSize(unit / 4 + 2);
		labelPaint = new Paint(valuePaint);
		labelPaint.setTextSize(unit / 3);

		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(1000);
		animator.start();
		animator.addUpdateListener(this);
	}

	public void scrollChart(int diffX, int diffY) {
		if (diffX == 0 && diffY == 0) {
			return;
		}
		// Clamps the new left into [minScrollX, maxScrollX]. For example, with left 0, min -540
		// and diffX -600, diffX becomes -540. Vertical movement is ignored apart from the early
		// return.
		if ((getLeft() + diffX) < minScrollX) {
			// 超过左边缘
			diffX = minScrollX - getLeft();
		} else if ((getLeft() + diffX) > maxScrollX) {
			// 超过右边缘
			diffX = maxScrollX - getLeft();
		}
		// Moving is done by relaying out the view itself inside its parent, not by scrolling its
		// content.
		layout(getLeft() + diffX, getTop() + 0, getRight() + diffX,
				getBottom() + 0);
		invalidate();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Each frame stores the fraction so drawBars scales bar heights by it.
		animFraction = (Float) animator.getAnimatedValue();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		drawAxes(canvas);
		drawLegend(canvas);
		if (messages != null && messages.size() > 0) {
			drawBars(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED) {
			// Falls back to the current size, which is 0 before the first layout.
			widthSize = getWidth();
		}

		// 高度跟宽度处理方式一样
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSize = getHeight();
		}

		measuredWidth = widthSize;
		measuredHeight = heightSize;
		unitWidth = measuredWidth / 4;
		unitHeight = measuredHeight / 10;

		// The current left is the rightmost allowed position.
		maxScrollX = getLeft();
		if (messages != null && messages.size() > 4) {
			// Beyond four items the view widens to one quarter-width column per item, and the left
			// bound moves by the extra width. For example, 1080 px and 6 items give 270 px
			// columns, width 1620 and minScrollX = left - 540.
			minScrollX = getLeft()
					- measuredWidth / 4 * (messages.size() - 4);
			measuredWidth = measuredWidth / 4 * messages.size();
		} else {
			minScrollX = getLeft();
		}
		Log.i("comdz", "max=" + maxScrollX + "min=" + minScrollX);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (messages != null && messages.size() > 4) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are used because the view itself moves during the drag, which
				// would shift view-relative X values.
				lastTouchX = (int) event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				int nowRawX = (int) event.getRawX();
				int diffX = nowRawX - lastTouchX;
				scrollChart(diffX, 0);
				lastTouchX = nowRawX;
				break;
			default:
				break;
			}
			// Touches are consumed only when there are enough items to scroll; otherwise they pass
			// to the parent.
			return true;
		}
		return false;
	}

	/** 重新设置动画时间 */
	public void setAnimatorTime(int time) {
		animator.setDuration(time);
		animator.start();
	}

	/** 设置相应的数据源 */
	public void setMessage(List<SLDMessage> messages) {
		// Snaps the view back to its unscrolled left position, keeping its current width.
		layout(maxScrollX, getTop(), getRight() - getLeft() + maxScrollX,
				getBottom());
		if (messages != null && messages.size() > 0) {
			// The list is kept by reference. A null or empty list leaves the previous data in
			// place and only redraws.
			this.messages = messages;
			// Remeasure so the width and scroll bounds follow the new item count.
			requestLayout();
			float max = 0;
			// The maximum runs over personal, overall and grade values of every item.
			for (SLDMessage sldMessage : messages) {
				float temp = 0;
				if (sldMessage.getMySLD() > sldMessage.getClassSLD()) {
					if (sldMessage.getMySLD() > sldMessage.getGradeSLD()) {
						temp = sldMessage.getMySLD();
					} else {
						temp = sldMessage.getGradeSLD();
					}
				} else {
					if (sldMessage.getClassSLD() > sldMessage.getGradeSLD()) {
						temp = sldMessage.getClassSLD();
					} else {
						temp = sldMessage.getGradeSLD();
					}
				}
				if (temp > max) {
					max = temp;
				}
			}
			computeScale(max);
			animator.start();
		} else {
			invalidate();
		}
	}

	/** 设置缩放系数 */
	public void setScale(float scale) {
		// computeScale overwrites this on every non-empty setMessage.
		this.scale = scale;
		invalidate();
	}
}
