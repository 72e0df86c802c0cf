/*
 * Lists proficiency items from SmartSpecialtyBean. Each row shows a name, a percentage level, a
 * badge icon and a mastered/total count. getView reuses inflated rows through a tagged ViewHolder
 * and rebinds all four views from the bean at the row position.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.SmartSpecialtyBean;

import java.util.List;

public class SpecialtyAdapter extends BaseAdapter {

    private List<SmartSpecialtyBean.ItemsBean> dataList = null;
    private LayoutInflater inflater = null;

    public SpecialtyAdapter(Context context, List<SmartSpecialtyBean.ItemsBean> dataList) {
        this.dataList = dataList;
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
        final SmartSpecialtyBean.ItemsBean smartSpecialtyBean = dataList.get(position);
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.team_advantage_first, null, false);
            holder = new ViewHolder();
            holder.countView = (TextView) convertView.findViewById(R.id.itemCount);
            holder.levelView = (TextView) convertView.findViewById(R.id.itemLevel);
            holder.nameView = (TextView) convertView.findViewById(R.id.itemName);
            holder.iconView = (ImageView) convertView.findViewById(R.id.itemIcon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(smartSpecialtyBean.getName());
        // The level is shown as "熟练度 " plus the value and a percent sign, so 85 reads "熟练度 85%".
        holder.levelView.setText(("熟练度 " + smartSpecialtyBean.getUserLevel() + "%"));
        // A level of 70 or more shows the badge, so 70 shows it and 69 does not. Below 70, the
        // empty drawable replaces any badge a recycled row still had.
        if(smartSpecialtyBean.getUserLevel() >= 70){
            holder.iconView.setImageResource(R.drawable.second_grade_icon);
        }else{
            holder.iconView.setImageResource(R.drawable.empty);
        }
        // Mastered and total counts are joined as "mastered/total" in #666666 through
        // Html.fromHtml. 3 mastered of 10 tests shows "3/10".
        String pre = "<font color=\"#666666\">" + smartSpecialtyBean.getMaster_count() + "</font>";
        String boot = "<font color=\"#666666\">/" + smartSpecialtyBean.getTestCount() + "</font>";
        holder.countView.setText(Html.fromHtml(pre + boot));
        return convertView;
    }

    /**
     * Caches the four views of one inflated row in its tag.
     */
    private class ViewHolder{
        private TextView countView;
        private TextView levelView;
        private TextView nameView;
        private ImageView iconView;
    }
}
