/*
 * A selector that shows the chosen string and, when tapped, opens a popup above itself listing the
 * other items. setItems stores the choices, and setSelectItem shows one of them and rebuilds
 * displayItems without it. showPopup fills up to five fixed text rows from displayItems. A tapped
 * row is mapped back to its index in items, selected, reported to the listener, and the popup is
 * dismissed. The root background changes while the popup is open and is reset on dismiss.
 */
package com.brivetro.PupilClient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MySpinner extends RelativeLayout {

	private List<String> items;
	private Context context;
	/**
	 * The width from the last measure pass, reused as the popup width so the popup lines up with
	 * the spinner.
	 */
	private int spinnerWidth;
	private PopupWindow popupWindow;
	/**
	 * The items offered in the popup: items minus the current selection, in the same order.
	 */
	private LinkedList<String> displayItems;

	private ViewHolder viewHolder;

	private OnItemSelectListener itemSelectListener;

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.my_spinner, this, true);
		initViews();
	}

	@SuppressLint("InflateParams")
	private void showPopup() {
		viewHolder.root.setBackgroundColor(Color.parseColor("#f2f2f2"));
		// 找到弹出窗口的控件，并添加数据
		List<TextView> mTxtList= new ArrayList<>();
		final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_content_layout, null, false);
		TextView tv1=(TextView) contentView.findViewById(R.id.tv_1);
		TextView tv2=(TextView) contentView.findViewById(R.id.tv_2);
		TextView tv3=(TextView) contentView.findViewById(R.id.tv_3);
		TextView tv4=(TextView) contentView.findViewById(R.id.tv_4);
		TextView tv5=(TextView) contentView.findViewById(R.id.tv_5);
		mTxtList.add(tv1);
		mTxtList.add(tv2);
		mTxtList.add(tv3);
		mTxtList.add(tv4);
		mTxtList.add(tv5);
		// Only the first five display items can be shown, and rows beyond the list size are
		// hidden.
		for (int i=0; i<mTxtList.size();i++){
			if(displayItems.size()>i){
				mTxtList.get(i).setVisibility(View.VISIBLE);
				mTxtList.get(i).setText(displayItems.get(i));
			}else{
				mTxtList.get(i).setVisibility(View.GONE);
			}
		}
		// 窗口布局文件所生成的View
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		popupWindow.setAnimationStyle(R.style.CustomPopupAnimation);
		// 获取控件在屏幕上的位置，弹窗显示在其上方
		int[] location=new int[2];
		viewHolder.root.getLocationOnScreen(location);
		popupWindow.setWidth(spinnerWidth);
		// Measuring with zero specs (unspecified) gives the content's natural height before it is
		// shown, which is needed to place the popup above the spinner.
		popupWindow.getContentView().measure(0, 0);
		int x = location[0];
		int y = location[1];
		int offset = popupWindow.getContentView().getMeasuredHeight();
		// Example: with the spinner top at y 900 and a 300 px popup, the popup is shown at y 598,
		// 2 px above the spinner.
		popupWindow.showAtLocation(viewHolder.root, Gravity.NO_GRAVITY, x, y - offset - 2);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				viewHolder.root.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		});
		// 为可见的条目设置点击监听
		for (int i=0;i<mTxtList.size();i++){
			if (mTxtList.get(i).getVisibility()==View.VISIBLE){
				mTxtList.get(i).setOnClickListener(new ItemClickListener(i));
			}
		}
	}

	private void initViews() {
		viewHolder = new ViewHolder();
		viewHolder.root = (RelativeLayout) findViewById(R.id.root);
		viewHolder.selectedText = (TextView) findViewById(R.id.selected_text);
		// Starts with a single default entry until setItems replaces the list.
		items = new ArrayList<String>();
		items.add("自动播放");
		displayItems = new LinkedList<String>();
		displayItems.addAll(items);
		viewHolder.root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
	}

	private void setItemData(int selectIndex) {
		if (displayItems == null) {
			displayItems = new LinkedList<String>();
		} else {
			displayItems.clear();
		}
		displayItems.addAll(items);
		// The int argument selects remove(int), so the item is removed by position, not by value.
		displayItems.remove(selectIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Stored before super, from the width the parent offers.
		spinnerWidth = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List<String> items) {
		// The shown text is not changed here, and displayItems holds every item until
		// setSelectItem is called.
		this.items = items;
		displayItems = new LinkedList<String>();
		displayItems.addAll(items);
	}



	// 这一句，是将选中的项的值作为TextView的Text显示
	public void setSelectItem(int selectedIndex) {
		// An index at or above the size is ignored, leaving the text and the popup list as they
		// were.
		if (items != null && items.size() > 0 && selectedIndex < items.size()) {
			viewHolder.selectedText.setText(items.get(selectedIndex));
			setItemData(selectedIndex);
		}
	}

	public void setonItemSelectClickListener(OnItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	private class ViewHolder {
		private RelativeLayout root;
		private TextView selectedText;
	}

	private class ItemClickListener implements OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// indexOf returns the first match, so with duplicate strings the first copy's index is
			// selected.
			int selectedIndex = MySpinner.this.items.indexOf(displayItems.get(position));
			setSelectItem(selectedIndex);
					if(itemSelectListener!=null){
						itemSelectListener.onItemSelected(selectedIndex);
				}
			popupWindow.dismiss();
		}
	}

	public interface OnItemSelectListener{
		// 点击条目监听
		public void onItemSelected(int selectedIndex);
	}
}
