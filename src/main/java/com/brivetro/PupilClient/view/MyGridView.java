/*
 * Makes a GridView lay out every item at full height, so a scrolling parent can hold it without
 * nested scrolling.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 让GridView展开全部内容，不在内部滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		// The height spec is replaced by a near-maximal AT_MOST bound, so GridView measures all
		// its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
