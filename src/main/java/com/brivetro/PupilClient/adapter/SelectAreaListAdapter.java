/*
 * Renders SelectAreaBean entries as rows with a name and a check icon, marking those whose select
 * flag is set. getView reuses inflated rows through a ViewHolder kept in the view tag and rebinds
 * every visible property from the bean at the position. The adapter never changes selection; its
 * owner edits the beans and refreshes the list.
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
import com.brivetro.PupilClient.entity.SelectAreaBean;

import java.util.List;

public class SelectAreaListAdapter extends BaseAdapter {

    /**
     * Kept by reference; the row count and every position lookup come straight from it.
     */
    private List<SelectAreaBean> dataList = null;
    private LayoutInflater inflater = null;

    public SelectAreaListAdapter(Context context, List<SelectAreaBean> dataList, List<String> positionList) {
        this.dataList = dataList;
        // The context serves only to create the inflater.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectAreaBean bean = dataList.get(position);
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.user_info_select_area, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_text);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_image_true);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.select_container);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(bean.getName());
        // Icon visibility and background are set in both branches so a recycled row drops the
        // previous position's look. Selected rows show the check on #F5F5F5. Unselected rows hide
        // the icon with GONE, removing its space, on a white background.
        if(bean.isSelect()){
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }else{
            holder.checkIcon.setVisibility(View.GONE);
            holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    /**
     * Holds the name, icon and container views of one inflated row.
     */
    private class ViewHolder{
        TextView nameView;
        ImageView checkIcon;
        RelativeLayout container;
    }
}
