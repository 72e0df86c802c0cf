/*
 * Feeds a ListView with one row per string in an array, reusing the basic_info_list_item layout
 * and its name TextView. Rows are inflated only when no recycled view is passed in, and the holder
 * kept in each view's tag lets reused rows skip findViewById.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

class StringItemAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public StringItemAdapter(Context context, String[] items) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array reads as zero rows, so getView is not reached for it.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items[position];
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringItemViewHolder viewHolder = null;

		// 如果列表条目没有初始化
		if (convertView == null) {
			// 执行初始化
			viewHolder = new StringItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.basic_info_list_item, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);

			// 将创建的View初始化到标签中
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (StringItemViewHolder) convertView.getTag();
		}

		// The row shows the raw string at its position, with no formatting.
		viewHolder.nameText.setText(items[position]);

		return convertView;
	}

	class StringItemViewHolder {
		private TextView nameText;

	}

}
