/*
 * Draws a one-row score comparison: a label and score for the user, a label and score for the
 * class, an icon above them, and a unit suffix after each score. setScores stores three strings
 * and invalidates. onDraw then places everything using unitWidth and unitHeight, which onMeasure
 * derives from the measured size, and text sizes that initPaints derives from the screen width.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class MyExamView extends View {
	/** 实际测量高度、宽度、单位宽度、单位高度 */
	private int measuredHeight, measuredWidth;
	/**
	 * A quarter of the measured width and a tenth of the measured height, set in onMeasure. Most
	 * coordinates in onDraw are multiples of these, so they are 0 before the first measure.
	 */
	private float unitWidth, unitHeight;

	/** 当前画笔 */
	private Paint scorePaint, labelPaint;

	/** 我的分数、班级平均分、logo图标 */
	private String myScore = "0", classScore = "0", type = "0";
	/**
	 * Rendered once in initPaints from a drawable resource id and reused on every draw.
	 */
	private Bitmap icon;

	/** 所在的Activity */
	private Activity activity;

	public MyExamView(Context context) {
		this(context, null);
	}

	public MyExamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, because initPaints reads the display metrics through
		// its window manager.
		activity = (Activity) context;
		initPaints();
	}

	/**
	 * Rounds to the nearest pixel; with density 3, 20 dp becomes 60.5 and truncates to 60.
	 */
	private int dpToPx(double dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
	}

	/**
	 * Renders the drawable at its intrinsic size. RGB_565 is used only when the drawable reports
	 * itself opaque; otherwise ARGB_8888 keeps transparency.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private void initPaints() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One ninth of the screen width sets both text sizes; on a 1080 px screen unit is 120,
		// giving 60 px scores and 40 px labels.
		float unit = dm.widthPixels * 1.0f / 9;

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		scorePaint.setColor(Color.parseColor("#f70c0c"));
		scorePaint.setTextSize(unit / 2);

		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(Color.parseColor("#666666"));
		labelPaint.setTextSize(unit / 3);
		icon = drawableToBitmap(getResources().getDrawable(2131231007));
	}

	/** 设置相应分数 */
	public void setScores(String myScore, String classScore, String type) {
		// Values must be non-null, because onDraw calls length() on both scores and equals() on
		// type.
		this.myScore = myScore;
		this.classScore = classScore;
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bound = new Rect();

		String str = "";
		if (myScore.length() > classScore.length()) {
			str = myScore + "8";
		} else {
			str = classScore + "8";
		}
		String label;
		if (type.equals("1")) {
			label = "我的作业：" + str + " 套";
		} else {
			label = "我的试卷：" + str + " 套";
		}
		labelPaint.getTextBounds(label, 0, label.length(), bound);
		// Type "1" selects the homework labels; any other value, including the default "0",
		// selects the exam labels. Both labels share the baseline unitHeight*5+10.
		if (type.equals("1")) {
			canvas.drawText("我的作业：", dpToPx(20), unitHeight * 5 + 10,
					labelPaint);
			canvas.drawText("班级作业：", unitWidth * 2 + unitWidth / 2, unitHeight
					* 5 + 10, labelPaint);
		} else {
			canvas.drawText("我的试卷：", dpToPx(20), unitHeight * 5 + 10,
					labelPaint);
			canvas.drawText("班级试卷：", unitWidth * 2 + unitWidth / 2, unitHeight
					* 5 + 10, labelPaint);
		}

		canvas.drawBitmap(icon, unitWidth * 2 - unitWidth / 5, unitHeight * 2,
				null);
		if (type.equals("1")) {
			// The label just drawn is measured so that my score starts 25 dp plus that label's
			// width from the left. The class score reuses this offset shifted right by 2.25
			// unitWidths.
			labelPaint.getTextBounds("我的作业：", 0, "我的作业：".length(), bound);
		} else {
			labelPaint.getTextBounds("我的试卷：", 0, "我的试卷：".length(), bound);
		}
		float _offect = dpToPx(25) + bound.width();
		canvas.drawText(myScore + "", _offect, unitHeight * 5 + 10, scorePaint);
		canvas.drawText(classScore + "", unitWidth * 2 + _offect + unitWidth
				/ 4, unitHeight * 5 + 10, scorePaint);

		// The longer score with one extra digit appended is measured in the label paint, so the
		// suffix offset grows with the longest score plus one digit.
		String measuredScore = "";
		if (myScore.length() > classScore.length()) {
			measuredScore = myScore + "8";
		} else {
			measuredScore = classScore + "8";
		}
		labelPaint.getTextBounds(measuredScore, 0, measuredScore.length(), bound);
		
		String suffix="";
		if (type.equals("1")) {
			suffix = "份";
		} else {
			suffix = "套";
		}

		_offect += bound.width();
		// Both suffixes start from the shared offset: one shifted by a unitHeight, the other by
		// 2.3 unitWidths, to follow the two score columns.
		canvas.drawText(suffix, _offect + unitHeight, unitHeight
				* 5 + 10, labelPaint);
		canvas.drawText(suffix, _offect + unitWidth * 2.3f, unitHeight
				* 5 + 10, labelPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (widthMode) {
		case MeasureSpec.UNSPECIFIED:
			// 如果没有指定大小，就设置为0
			measuredWidth = 0;
			break;
		case MeasureSpec.AT_MOST:
			// 如果测量模式是最大取值为size
			// 我们将大小取最大值
			measuredWidth = widthSize;
			break;
		case MeasureSpec.EXACTLY:
			// 如果是固定的大小，那就不要去改变它
			measuredWidth = widthSize;
			break;
		}
		// 高度跟宽度处理方式一样
		switch (heightMode) {
		case MeasureSpec.UNSPECIFIED:
			measuredHeight = 0;
			break;
		case MeasureSpec.AT_MOST:
			measuredHeight = heightSize;
			break;
		case MeasureSpec.EXACTLY:
			measuredHeight = heightSize;
			break;
		}
		// A 1080 by 300 view gives unitWidth 270 and unitHeight 30, putting the text baseline at
		// 30*5+10 = 160. An UNSPECIFIED mode gives 0 for both units.
		unitWidth = measuredWidth / 4;
		unitHeight = measuredHeight / 10;
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
