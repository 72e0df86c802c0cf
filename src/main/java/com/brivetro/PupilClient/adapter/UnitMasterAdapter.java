/*
 * Shows a list of units as text labels, each styled as selected or not from the unit's own select
 * flag. getView reuses a holder kept in the view tag. On every bind it sets the name, background
 * and text colour, so the adapter keeps no selection state of its own.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.UnitMaster;

import java.util.List;

public class UnitMasterAdapter extends BaseAdapter {
    private Context context;
    private List<UnitMaster> units;

    public UnitMasterAdapter(Context context, List<UnitMaster> units) {
        this.context = context;
        this.units = units;
    }

    /**
     * The return type is narrowed to UnitMaster, so callers get the unit without a cast.
     */
    @Override
    public UnitMaster getItem(int position) {
        return this.units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // units must not be null, because the size is read directly here.
        return this.units.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The unit is read before the view is set up, so a bad position throws before any
        // inflation.
        UnitMaster unit = this.units.get(position);
        if (convertView == null) {
            //加载布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unit_master, null);
            //获得Holder
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.text_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //绑定数据
        holder.label.setText(unit.getName());
        // Both branches set the background and the colour, so a recycled view never keeps the
        // previous unit's selected look.
        if (unit.isSelect()) {
            holder.label.setBackgroundResource(R.drawable.unit_label_true_bg);
            holder.label.setTextColor(Color.parseColor("#0FC477"));
        } else {
            holder.label.setBackgroundResource(R.drawable.unit_label_false_bg);
            holder.label.setTextColor(Color.parseColor("#4D4D4D"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView label;
    }
}
