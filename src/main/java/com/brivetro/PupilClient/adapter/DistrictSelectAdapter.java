/*
 * Adapts a list of district beans to rows from the list_item_paper_list layout, showing each name
 * on one of two backgrounds chosen by the bean's isVip flag. A null list counts as empty. Row
 * views are recycled through a ViewHolder stored as the view tag.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ItemVersionDistrictSelectItemBean;

import java.util.List;

public class DistrictSelectAdapter extends BaseAdapter{

	private List<ItemVersionDistrictSelectItemBean> items;
	private LayoutInflater inflater;
	
	public DistrictSelectAdapter(Context context,
			List<ItemVersionDistrictSelectItemBean> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the boxed integer 0, not null; ListView asks for no
		// positions then, since getCount is zero.
		return items == null ? 0 : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_paper_list, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items.get(position).name);
		// The background is set in both branches so a recycled row does not keep the previous
		// row's VIP background.
		if(items.get(position).isVip){
            holder.nameView.setBackgroundResource(R.drawable.timg);
        }else{
            holder.nameView.setBackgroundResource(R.drawable.qihua);
        }
		
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
	}
}
