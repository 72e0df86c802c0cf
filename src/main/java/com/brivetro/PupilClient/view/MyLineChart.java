/*
 * Draws an animated line chart of two score series per unit, personal and class, on a
 * percent-labelled grid that can be dragged sideways when there are more than eight units.
 * setMessage stores the list, picks a Y scale from the highest score, requests a new layout and
 * restarts the animator. onMeasure then splits the view into an 8x8 cell grid and widens the view
 * for the extra units. Each animator tick stores the progress and invalidates, and onDraw paints
 * the grid, then the legend, then the data. Dragging moves the whole view with layout(), clamped
 * between minLeft and originLeft.
 */
package com.brivetro.PupilClient.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.UnitMaster;

import java.util.List;

public class MyLineChart extends View implements ValueAnimator.AnimatorUpdateListener {
	/**
	 * Runs from 0 to 1. Lines are drawn up to this fraction of their length, and dots and value
	 * tags appear only when it is exactly 1.
	 */
	private float animationProgress = 0.0f;// 动画进度

	private ValueAnimator animator = null;

	// Y轴刻度缩放倍数，默认为1 即 0 20 40 60 80 100
	float scale = 1;

	private List<UnitMaster> masters;// 单元信息及分数

	private int minLeft;// 滚动到最右方下移动图表左侧最小位置
	private int originLeft;// 图表初始左侧位置
	private int contentWidth;// 测量的控件宽度
	private int chartWidth;// 内容宽度
	private int chartHeight;// 控件高度
	private float itemWidth;// 每个单元格宽度
	private float itemHeight;// 每个单元格高度

	private Bitmap personalIcon;// 个人成绩分数标签图标
	private Bitmap classIcon;// 班级成绩分数标签图标

	private String personalColor;// 个人分数的的曲线颜色
	private String classColor;// 整体分数的曲线颜色

	private Paint basePaint;// 基础画笔
	private Paint gridPaint;// 网格画笔
	private Paint labelPaint;// 底部、侧边文字画笔
	private Paint scaleTextPaint;// 刻度文字画笔
	private Paint valuePaint;// 数据展示文字画笔
	private Paint personalPaint;// 学生数据画笔
	private Paint classPaint;// 班级数据画笔

	private int circleRadius = dpToPx(3.0f);// 小点的半径
	private Activity activity;

	// 记录刚才触摸的位置
	private int lastTouchX = 0;

	public MyLineChart(Context context) {
		this(context, null);
	}

	public MyLineChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The context must be an Activity, because initPaints reads the display metrics through
		// its window manager.
		activity = (Activity) context;
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyLineChart);

		// These colors are read before initPaints because it overrides the default series colors
		// only when these strings are non-empty.
		personalColor = typedArray.getString(R.styleable.MyLineChart_personal_line_color);
		classColor = typedArray.getString(R.styleable.MyLineChart_complete_line_color);
		typedArray.recycle();
		initPaints();
		classIcon = drawableToBitmap(getResources().getDrawable(R.drawable.ic_lang));
		personalIcon = drawableToBitmap(getResources().getDrawable(R.drawable.ic_jie));
	}

	/**
	 * dp变成px
	 * 
	 * @param dpValue
	 * @return
	 */
	private int dpToPx(double dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3 dp at density 2.0 gives 3*2+0.5 = 6.5, truncated to 6.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 绘制图例
	 * 
	 * @param canvas
	 */
	private void drawLegend(Canvas canvas) {
		final Paint legendPaint = new Paint(scaleTextPaint);
		legendPaint.setColor(Color.parseColor("#666666"));
		legendPaint.setTextSize(24);
		final Rect rectpersonal = new Rect();
		final Rect rectclass = new Rect();
		String personalStr = "个人平均分";
		String classStr = "整体平均分";
		legendPaint.getTextBounds(personalStr, 0, 5, rectpersonal);
		legendPaint.getTextBounds(classStr, 0, 5, rectclass);
		personalPaint.setColor(Color.parseColor("#55B1F3"));
		classPaint.setColor(Color.parseColor("#FFA54B"));
		// Subtracting getLeft() cancels the view's own drag offset, so the legend stays at the
		// same on-screen spot near the right of the visible width while the chart moves under it.
		float x = ((View) getParent()).getPaddingLeft() - 15 - getLeft() + contentWidth - rectclass.width();
		int y = rectclass.height();
		canvas.drawText(personalStr, x - circleRadius - rectpersonal.width() - dpToPx(19.0f), itemHeight * 0.5f, legendPaint);// personalStr为具体内容，x,y为坐标位置，legendPaint为显示的画笔
		canvas.drawText(classStr, x - dpToPx(6.0f), itemHeight * 0.5f, legendPaint);
		// Subtracting y/3 lifts each dot by a third of the text height, so it lines up with the
		// middle of the glyphs rather than the baseline.
		canvas.drawCircle(x - circleRadius * 2 - rectpersonal.width() - dpToPx(24.0f), itemHeight * 0.5f - y / 3, circleRadius, personalPaint);
		canvas.drawCircle(x - circleRadius - dpToPx(11.0f), itemHeight * 0.5f - y / 3, circleRadius, classPaint);
	}

	/**
	 * 画Y轴刻度及横向网格线
	 * 
	 * @param canvas
	 */
	private void drawYAxis(Canvas canvas) {
		scaleTextPaint.setColor(Color.parseColor("#666666"));
		for (int i = 0; i < 6; i++) {
			// The six lines go from row 7 up to row 2 of the 8-row grid, shifted 20 px down like
			// the data points. The rows above leave room for the legend, and the last half row
			// holds the unit names.
			float y = itemHeight * (8 - 1 - i) + 20;
			// Example: with scale 1, i = 3 gives 300/1/5 = 60, shown as "60%". With scale 20 the
			// same line gives 300/20/5 = 3, shown as "3%".
			int value = (i * 100 / (int) scale) / 5;
			canvas.drawText(value + "%", 0, y + dpToPx(3.0f), scaleTextPaint);
			String valuestr = value + "%";
			Rect rect = new Rect();
			scaleTextPaint.getTextBounds(valuestr, 0, valuestr.length(), rect);
			// Each line starts after the label's measured width so it does not cross the text, and
			// runs to chartWidth, which includes the widened content.
			canvas.drawLine(rect.width(), y, chartWidth, y, gridPaint);
		}
	}

	/**
	 * 索引对应的数据（数据对应的线和点）
	 * 
	 * @param canvas
	 */
	private void drawDataLines(Canvas canvas) {
		if (masters == null || masters.size() <= 0)
			return;
		personalPaint.setColor(Color.parseColor("#55B1F3"));
		classPaint.setColor(Color.parseColor("#FFA54B"));
		final Paint personalPaints = new Paint(personalPaint);
		personalPaints.setStyle(Paint.Style.STROKE);
		personalPaints.setStrokeWidth(5);
		final Paint classPaints = new Paint(classPaint);
		classPaints.setStyle(Paint.Style.STROKE);
		classPaints.setStrokeWidth(5);
		final Path personalPaths = new Path();
		final Path classPaths = new Path();
		for (int i = 0; i < masters.size(); i++) {
			UnitMaster master = masters.get(i);
			// Example with itemWidth 100 and density 2: unit 1's dot is at x = 100+50+20 = 170,
			// and its name starts at 100+33.3+10 = 143.3.
			float textX = i * itemWidth + itemWidth / 3 + dpToPx(5.0f);
			float textY = chartHeight - itemHeight * 0.5f + 20;
			float x = i * itemWidth + itemWidth / 2 + dpToPx(10.0f);
			canvas.drawText(master.getName(), textX, textY, labelPaint);
			// At scale 1 a score of 100 gives 7h - 5h + 20 = 2h + 20, the top grid line. At scale
			// 20 a score of 5 reaches the same line, which matches the labels.
			float personalY = itemHeight * 7 - (master.getmMaster() * itemHeight * scale / 20) + 20;
			float classY = itemHeight * 7 - (master.getClassMaster() * itemHeight * scale / 20) + 20;


			if (animationProgress == 1.0f) {
				canvas.drawCircle(x, personalY, circleRadius, personalPaint);
				canvas.drawCircle(x, classY, circleRadius, classPaint);
			}

			// The first point starts each path and later points extend it, so both paths run left
			// to right through all units.
			if (i == 0) {
				personalPaths.moveTo(x, personalY);
				classPaths.moveTo(x, classY);
			} else {
				personalPaths.lineTo(x, personalY);
				classPaths.lineTo(x, classY);
			}

			// Value tags are skipped for scores of 0 or below. The cast truncates, so 87.6 shows
			// as "87".
			if (master.getmMaster() > 0 && animationProgress == 1.0f) {
				canvas.drawBitmap(personalIcon, x - dpToPx(10.0f), personalY - personalIcon.getHeight() - dpToPx(9.0f), null);
				final String mMaster = (int) master.getmMaster() + "";
				canvas.drawText(mMaster, x - dpToPx(5.0f), personalY + personalIcon.getHeight() / 2 - dpToPx(6.0f), valuePaint);
			}
			if (master.getClassMaster() > 0 && animationProgress == 1.0f) {
				// The class tag is drawn below its point while the personal tag sits above its
				// own, which keeps them apart when the two scores are close.
				canvas.drawBitmap(classIcon, x - dpToPx(10.0f), classY - classIcon.getHeight() / 2 + dpToPx(19.0f), null);
				final String mClassMaster = (int) master.getClassMaster() + "";
				canvas.drawText(mClassMaster, x - dpToPx(5.0f), classY + classIcon.getHeight(), valuePaint);
			}
		}
		final PathMeasure personalMeasure = new PathMeasure();
		final PathMeasure classMeasure = new PathMeasure();
		final Path personalSegment = new Path();
		final Path classSegment = new Path();
		personalSegment.lineTo(0, 0);
		classSegment.lineTo(0, 0);
		personalMeasure.setPath(personalPaths, false);
		classMeasure.setPath(classPaths, false);
		// Taking a prefix of each path of length total*progress makes the lines grow from the
		// first unit toward the last as the animator advances.
		personalMeasure.getSegment(0, personalMeasure.getLength() * animationProgress, personalSegment, true);
		classMeasure.getSegment(0, classMeasure.getLength() * animationProgress, classSegment, true);
		canvas.drawPath(personalSegment, personalPaints);
		canvas.drawPath(classSegment, classPaints);
	}

	/**
	 * 把图标变成图片
	 * 
	 * @param drawable
	 *            图标
	 * @return Bitmap
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap size. Otherwise the drawable draws within its default
		// empty bounds and the bitmap stays blank.
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setStyle(Paint.Style.FILL);
		personalPaint = new Paint(basePaint);
		personalPaint.setColor(Color.parseColor("#16b8f4"));
		classPaint = new Paint(basePaint);
		classPaint.setColor(Color.parseColor("#efa618"));

		gridPaint = new Paint(basePaint);
		gridPaint.setColor(Color.parseColor("#E6E6E6"));

		if (!TextUtils.isEmpty(personalColor)) {
			personalPaint.setColor(Color.parseColor(personalColor));
		}
		if (!TextUtils.isEmpty(classColor)) {
			classPaint.setColor(Color.parseColor(classColor));
		}
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The text size base is one twelfth of the screen width, and the labels use a third of it:
		// a 1080 px wide screen gives 30 px text.
		final float textSize = dm.widthPixels * 1.0f / 12.0f;// 文字大小基准
		labelPaint = new Paint(basePaint);
		labelPaint.setColor(Color.parseColor("#666666"));
		labelPaint.setTextSize(textSize / 3);
		scaleTextPaint = new Paint(labelPaint);
		scaleTextPaint.setTextSize(textSize / 3);
		valuePaint = new Paint(scaleTextPaint);
		valuePaint.setColor(Color.parseColor("#ffffff"));

		// The animation starts as soon as the view is built, before any data is set. setMessage
		// restarts it once data arrives.
		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setDuration(1000);
		animator.start();
		animator.addUpdateListener(this);
	}

	/**
	 * 根据最大的分数改变刻度值
	 * 
	 * @param dataMax
	 *            最大分数
	 */
	public void updateScaleForMax(float dataMax) {
		// Example: a maximum of 8 falls in the second branch, giving scale 10, so the top label
		// reads (5*100/10)/5 = 10, shown as "10%".
		if (dataMax <= 5.0f) {// 分数不超过5，刻度为5 即 0 1 2 3 4 5
			this.scale = 20;
		} else if (dataMax <= 10.0f) {// 分数不超过10，刻度为5 即 0 2 4 6 8 10
			this.scale = 10;
		} else if (dataMax <= 20.0f) {// 分数不超过20，刻度为5 即 0 4 8 12 16 20
			this.scale = 5;
		} else if (dataMax <= 50.0f) {// 分数不超过50，刻度为5 即 0 10 20 30 40 50
			this.scale = 2;
		} else {// 刻度为5 即 0 20 40 60 80 100
			this.scale = 1;
		}
		setScale(this.scale);// 刷新视图
	}

	/**
	 * 水平移动图表，限制在可滚动范围内
	 */
	public void moveHorizontally(int distanceX, int distanceY) {
		if (distanceX == 0 && distanceY == 0)
			return;
		// Keeps the left edge between minLeft, where the last units are visible, and originLeft.
		// For example, with left and origin both 0, a +30 drag becomes distanceX 0.
		if (getLeft() + distanceX < minLeft) {
			distanceX = minLeft - getLeft();
		} else if (getLeft() + distanceX > originLeft) {
			distanceX = originLeft - getLeft();
		}
		// Moves the view itself rather than scrolling its content. This is why drawLegend
		// compensates with getLeft().
		layout(getLeft() + distanceX, getTop() + 0, getRight() + distanceX, getBottom() + 0);
		invalidate();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// 设置进度值
		animationProgress = (float) animation.getAnimatedValue();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawYAxis(canvas);// 画左侧Y轴
		drawLegend(canvas);// 画图例
		drawDataLines(canvas);// 画数据
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		chartWidth = MeasureSpec.getSize(widthMeasureSpec);
		chartHeight = MeasureSpec.getSize(heightMeasureSpec);
		// When the parent gives no size, the current laid-out size is kept.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			chartWidth = getWidth();
		}
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			chartHeight = getHeight();
		}
		// 主界面等分为8格
		contentWidth = chartWidth;
		// Cells are an eighth of the visible width and height. Both divisions are integer, so 805
		// px gives 100 px cells.
		itemWidth = contentWidth / 8;
		itemHeight = chartHeight / 8;
		originLeft = getLeft();
		if (masters != null && masters.size() > 8) {
			// Example with width 800 and 12 units: minLeft = left - 100*4 + 5 = left - 395, and
			// the measured width grows to 1200, so four extra cells can be dragged into view.
			minLeft = getLeft() - chartWidth / 8 * (masters.size() - 8) + 5;
			chartWidth = chartWidth / 8 * masters.size();
		} else
			minLeft = getLeft();
		setMeasuredDimension(chartWidth, chartHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With eight or fewer units nothing scrolls, so touches are not consumed and go to the
		// parent.
		if (masters == null || masters.size() <= 8)
			return false;
		getParent().requestDisallowInterceptTouchEvent(true);
		final int action = event.getAction();
		// 获取点下去的x坐标
		final int rawX = (int) event.getRawX();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// 按下
				// 记录刚刚触摸的坐标
				lastTouchX = (int) event.getRawX();
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				int distanceX;
				// 获取静坐标与移动后的坐标的距离
				distanceX = rawX - lastTouchX;
				// 获取view偏离的位置
				moveHorizontally(distanceX, 0);
				// 记录刚才触摸的位置
				lastTouchX = rawX;
				break;
			}
		}
		return true;
	}

	/**
	 * 设置动画时间
	 * 
	 * @param millisecond
	 *            时毫秒
	 */
	public void setAnimatorTime(int millisecond) {
		animator.setDuration(millisecond);
		// Restarting replays the grow animation with the new duration.
		animator.start();
	}

	/**
	 * 设置曲线交点圆形的半径
	 * 
	 * @param value
	 *            半径
	 */
	public void setCricleRadiud(int value) {
		this.circleRadius = value;
		// Restarting the animator causes redraws with the new radius.
		animator.start();
	}

	/**
	 * 监听曲线点击
	 */
	public interface CircleClickListener {

	}

	/**
	 * 设置曲线点击监听（未生效）
	 * 
	 */
	public void setClickCircle(CircleClickListener listen) {
	}

	/**
	 * 设置曲线的数据
	 * 
	 * @param list
	 *            数据集合
	 */
	public void setMessage(List<UnitMaster> list) {
		// 复位到初始位置
		layout(originLeft, getTop(), getRight() - getLeft() + originLeft, getBottom());
		masters = list;
		// requestLayout re-runs onMeasure, so the width and minLeft follow the new unit count. The
		// list must not be null, because the loop below iterates it.
		requestLayout();
		float maxVal = 0.0f;// 最大分数
		for (UnitMaster master : list) {
			float max;
			// Takes the larger of the two scores for each unit. An empty list leaves maxVal at 0,
			// which selects scale 20.
			if (master.getmMaster() > master.getClassMaster())
				max = master.getmMaster();
			else
				max = master.getClassMaster();
			if (max > maxVal)
				maxVal = max;
		}
		updateScaleForMax(maxVal);// 更改Y轴刻度
		animator.start();
	}

	/**
	 * 设置Y轴刻度
	 * 
	 * @param scale
	 *            刻度缩放倍数
	 */
	public void setScale(float scale) {
		this.scale = scale;
		invalidate();
	}
}
