/*
 * Binds a list of BasicInfo items to list rows, each a single TextView from the household_item
 * layout, showing the item name, a right-hand selection icon and a background picked by row
 * position. The mode given to the constructor chooses the style for the whole list. Mode 1 uses a
 * check icon and the household backgrounds. Any other mode uses the interest icons, text colours
 * and interest backgrounds, and mode 0 also recolours the fifth row. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.BasicInfo;

import java.util.List;

public class BasicInfoAdapter extends BaseAdapter {
	
	public BasicInfoAdapter(List<BasicInfo> items, Context context, int mode) {
		super();
		this.items = items;
		this.context = context;
		this.mode = mode;
	}

	private List<BasicInfo> items;
	private Context context;
	/**
	 * 1 selects the household style; any other value selects the interest style, and 0 also
	 * recolours position 4.
	 */
	private int mode;
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BasicInfo interest = items.get(position);
		// Inflates and caches the holder only when ListView has no recycled view, so later calls
		// for a reused view skip findViewById.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.household_item, null);
			ViewHolder vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.nameView.setText(interest.getName());
		
		
		
		// Each branch sets the icon and background every time, because a recycled view still
		// carries the previous row's icon and background.
		if (mode==1){
			if (interest.isSelected()){
				vh.nameView.setSelected(true);
				Drawable selected = context.getResources().getDrawable(R.drawable.ic_checked);
				// setCompoundDrawables draws a drawable only within bounds already set, so
				// setBounds must run first or the icon has no size.
				selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
				vh.nameView.setCompoundDrawables(null, null, selected, null);
			}else{
				vh.nameView.setSelected(false);
				Drawable notSelected = context.getResources().getDrawable(R.drawable.ic_interest_disable);
				notSelected.setBounds(0, 0, notSelected.getMinimumWidth(), notSelected.getMinimumHeight());
				vh.nameView.setCompoundDrawables(null, null, notSelected, null);
			}
			
			// With one item, position 0 matches the first test, so a single row in mode 1 gets
			// household_top.
			if(position==0){
				vh.nameView.setBackgroundResource(R.drawable.household_top);
			}else if(position==items.size()-1){
				vh.nameView.setBackgroundResource(R.drawable.household_bottom);
			}else{
				vh.nameView.setBackgroundResource(R.drawable.household_item);
			}
			
		}else{
			if(interest.isSelected()){
				Drawable selected = context.getResources().getDrawable(R.drawable.ic_interest_enable);
				vh.nameView.setTextColor(Color.parseColor("#0fa2ff"));
				selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
				vh.nameView.setCompoundDrawables(null, null, selected, null);
			}else{
				Drawable notSelected = context.getResources().getDrawable(R.drawable.ic_interest_disable);
				vh.nameView.setTextColor(Color.parseColor("#1a1a1a"));
				notSelected.setBounds(0, 0, notSelected.getMinimumWidth(), notSelected.getMinimumHeight());
				vh.nameView.setCompoundDrawables(null, null, notSelected, null);
			}
			if(position==0){
				vh.nameView.setBackgroundResource(R.drawable.interest_top);
			}else if(position==items.size()-1){
				vh.nameView.setBackgroundResource(R.drawable.interest_bottom);
			}else{
				vh.nameView.setBackgroundResource(R.drawable.interest_item);
			}
			// Position 0 is both first and last when there is one item, so this replaces the
			// interest_top that was set just above.
			if(items.size()==1){
				vh.nameView.setBackgroundResource(R.drawable.interest_stop);
			}
			 // This runs after the selection colour is set, so position 4 is always shown in this
			 // colour whether or not it is selected; later rows reset the colour in the branch
			 // above, so it does not carry over to recycled views.
			 if (mode==0) {
				 if (position == 4) {
					 vh.nameView.setTextColor(Color.parseColor("#ffa200"));
				}
			 }

		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView nameView;
		public ViewHolder(View root){
			nameView = (TextView) root.findViewById(R.id.tv_household_record);
		}
	}

}
