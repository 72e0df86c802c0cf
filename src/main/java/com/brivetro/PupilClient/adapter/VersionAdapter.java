/*
 * Lists SelectVersionVipBean options. Each row shows the option's name, a VIP badge when isVip is
 * true and, for the selected option, a tick on a different background from the unselected rows.
 * Selection state lives in the beans, so callers change the beans and redraw the list to move the
 * highlight.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.SelectVersionVipBean;

import java.util.List;

public class VersionAdapter extends BaseAdapter {
    private List<SelectVersionVipBean> items;
    private LayoutInflater inflater;

    public VersionAdapter(Context context, List<SelectVersionVipBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // items must be non-null here, since size() is called without a check.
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
        VersionViewHolder holder;
        SelectVersionVipBean item = items.get(position);
        if (convertView == null) {
            holder = new VersionViewHolder();
            // Inflated without a parent, so the list supplies the row's layout parameters.
            convertView = inflater.inflate(R.layout.adapter_version_select, null);
            holder.nameView =  convertView.findViewById(R.id.tv_version_name);
            holder.vipIcon = convertView.findViewById(R.id.img_select_vip);
            holder.selectedIcon =  convertView.findViewById(R.id.iv_version_selected);
            holder.container = convertView.findViewById(R.id.rl_version);
            convertView.setTag(holder);
        }else {
            holder = (VersionViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getName());
        // GONE removes the badge from layout, so unbadged names take no reserved space for it.
        if (item.isVip()){
            holder.vipIcon.setVisibility(View.VISIBLE);
        }else{
            holder.vipIcon.setVisibility(View.GONE);
        }
        // Only the selected bean gets the tick and the first background; every other row gets the
        // second background.
        if (item.isSelect()){
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.selectedIcon.setVisibility(View.GONE);
            holder.container.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
        return convertView;
    }

    private class VersionViewHolder{
        private TextView nameView;
        private ImageView vipIcon;
        private ImageView selectedIcon;
        private RelativeLayout container;
    }
}
