/*
 * Generic list adapter that draws each item as a single text label and recognises two item
 * classes: GradeInfo shows its grade name and UnitInfo its unit name. Selected items get the
 * highlight text colour on the selected background; the others get the plain text colour on the
 * white background. An item of any other class leaves the label untouched, so a recycled row keeps
 * the text and colours it had before.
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
import com.brivetro.PupilClient.entity.GradeInfo;
import com.brivetro.PupilClient.entity.UnitInfo;

import java.util.List;

public class SelectableListAdapter<T> extends BaseAdapter {
    private LayoutInflater inflater;
    private List<T> items;

    public SelectableListAdapter(Context context, List<T> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only the list reference; rows reflect the new list when the list view next rebinds
     * them.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView is not asked for positions while items is null.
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
        SelectableItemHolder holder;
        if (convertView == null) {
            holder = new SelectableItemHolder();
            convertView = inflater.inflate(R.layout.item_selected, parent, false);
            holder.label = convertView.findViewById(R.id.item_selected);
            convertView.setTag(holder);
        } else {
            holder = (SelectableItemHolder) convertView.getTag();
        }
        if (items != null) {
            // Compares exact class names, so an instance of a subclass matches neither branch.
            if (GradeInfo.class.getName().equals(items.get(position).getClass().getName())) {
                GradeInfo gradeInfo = (GradeInfo) items.get(position);
                holder.label.setText(gradeInfo.getGradeName());
                if (gradeInfo.isSelected()) {
                    holder.label.setTextColor(Color.parseColor("#0EC477"));
                    holder.label.setBackgroundResource(R.drawable.shape_selected_drawable);
                } else {
                    holder.label.setTextColor(Color.parseColor("#333333"));
                    holder.label.setBackgroundResource(R.drawable.shape_selected_white);
                }
            } else if (UnitInfo.class.getName().equals(items.get(position).getClass().getName())) {
                UnitInfo unitInfo = (UnitInfo) items.get(position);
                holder.label.setText(unitInfo.getUnitName());
                if (unitInfo.isSelected()) {
                    holder.label.setTextColor(Color.parseColor("#0EC477"));
                    holder.label.setBackgroundResource(R.drawable.shape_selected_drawable);
                } else {
                    holder.label.setTextColor(Color.parseColor("#333333"));
                    holder.label.setBackgroundResource(R.drawable.shape_selected_white);
                }
            }
        }

        return convertView;
    }

    class SelectableItemHolder {
        public TextView label;
    }

}
