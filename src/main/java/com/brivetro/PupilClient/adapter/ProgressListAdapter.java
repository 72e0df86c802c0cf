/*
 * Shows BasicInfo items as list rows, each with the item name and its level as a percentage, on
 * alternating white and light grey backgrounds. A null list counts as empty. Row views are
 * recycled through a ViewHolder stored as the view tag.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.BasicInfo;

import java.util.List;

public class ProgressListAdapter extends BaseAdapter {

	private List<BasicInfo> items;		
	private Context context;
	
	public ProgressListAdapter(Context context, int layoutId, List<BasicInfo> beans){
		this.context = context;
		items = beans;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BasicInfo info = items.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_progress, null);
			ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.percentView =(TextView) convertView.findViewById(R.id.tv_percent);
			holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.ll_row);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.titleView.setText(info.getName());
		// The level is shown with a percent sign appended, so a level of 75 appears as "75%".
		holder.percentView.setText(info.getLevel()+"%");
		// Both colours are set explicitly, so a recycled row always gets the stripe for its new
		// position: positions 0 and 2 are white, and 1 and 3 are grey.
		if(isEvenRow(position)){
			holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			holder.rowLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
		}
		return convertView;
		
	}
	
	/**
	 * Tests the lowest bit, so 4 is even and 3 is odd; in two's complement this also works for
	 * negative values.
	 */
	private boolean isEvenRow(int i){
		if((i & 1) == 1){
			return false;
		}
		return true;
	}
	class ViewHolder {
		TextView titleView;
		TextView percentView;
		LinearLayout rowLayout;
	}
}
