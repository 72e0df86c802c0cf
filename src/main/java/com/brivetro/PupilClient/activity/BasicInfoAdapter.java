/*
 * Feeds a ListView with one row per BasicInfo, showing its name in the name TextView of
 * basic_info_list_item. getView inflates a row only when no recycled view is passed in, and keeps
 * that TextView in a holder stored as the view's tag, so reused rows skip findViewById.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.BasicInfo;

import java.util.List;

class BasicInfoAdapter extends BaseAdapter {
	private Context context;
	private List<BasicInfo> infos;

	public BasicInfoAdapter(Context context, List<BasicInfo> infos) {
		super();
		this.infos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so getView is then never asked for a position and needs
		// no null check of its own.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos == null ? null : infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BasicInfoViewHolder viewHolder = null;

		// 如果列表条目没有初始化
		if (convertView == null) {
			// 执行初始化
			viewHolder = new BasicInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.basic_info_list_item, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);

			// 将创建的View初始化到标签中
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BasicInfoViewHolder) convertView.getTag();
		}

		// The holder is always set at this point: either just created above or read back from the
		// tag of a view this method inflated earlier.
		viewHolder.nameText.setText(infos.get(position).getName());

		return convertView;
	}

	class BasicInfoViewHolder {
		private TextView nameText;

	}

}
