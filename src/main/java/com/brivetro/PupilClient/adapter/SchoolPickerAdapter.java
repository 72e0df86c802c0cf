/*
 * A generic BaseAdapter for spinner lists of province, city, zone, school type, school, grade or
 * class beans. getView reuses a TextHolder stored in the view tag and writes the item's name.
 * getItemId returns the bean's id. Both pick the bean type by comparing the item's runtime class
 * name with each known bean class. Items of any other type get no label text and use their
 * position as id.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.ClassBean;
import com.brivetro.PupilClient.entity.GradeBean;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.entity.SchoolTypeBean;
import com.brivetro.PupilClient.entity.ZoneBean;

import java.util.List;

public class SchoolPickerAdapter<T> extends BaseAdapter {

    private List<T> items;
    private LayoutInflater inflater;

    public SchoolPickerAdapter(Context context, List<T> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null for any position instead of a lookup.
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (null != this.items) {
            T instance = this.items.get(position);
            // Classes are matched by exact name, so a subclass of a listed bean matches no branch
            // and falls back to the position.
            if (ProvinceBean.class.getName().equals(instance.getClass().getName())) {
                // String ids are trimmed and then parsed, so " 42 " gives 42. A non-numeric id
                // throws NumberFormatException.
                return Long.parseLong(((ProvinceBean) instance).getId().trim());
            } else if (CityBean.class.getName().equals(instance.getClass().getName())) {
                return Long.parseLong(((CityBean) instance).getId().trim());
            } else if (ZoneBean.class.getName().equals(instance.getClass().getName())) {
                return Long.parseLong(((ZoneBean) instance).getId().trim());
            } else if (SchoolTypeBean.class.getName().equals(instance.getClass().getName())) {
                // SchoolTypeBean's id is returned without trimming or parsing.
                return ((SchoolTypeBean) instance).getId();
            } else if (SchoolBean.class.getName().equals(instance.getClass().getName())) {
                return Long.parseLong(((SchoolBean) instance).getId().trim());
            } else if (GradeBean.class.getName().equals(instance.getClass().getName())) {
                return Long.parseLong(((GradeBean) instance).getId().trim());
            } else if (ClassBean.class.getName().equals(instance.getClass().getName())) {
                return Long.parseLong(((ClassBean) instance).getId().trim());
            } else {
                // Unknown item types, and a null list below, use the row position as the id.
                return position;
            }
        } else {
            return position;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextHolder holder;
        // A row is inflated only when there is no view to recycle. Otherwise the holder saved in
        // the tag gives the label without another findViewById.
        if (view == null) {
            holder = new TextHolder();
            view = inflater.inflate(R.layout.item_spinner_style, viewGroup, false);
            holder.label = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (TextHolder) view.getTag();
        }
        // For an item type that matches no branch, the label keeps whatever text the recycled view
        // last had.
        if (null != this.items) {
            T instance = this.items.get(position);
            if (ProvinceBean.class.getName().equals(instance.getClass().getName())) {
                holder.label.setText(((ProvinceBean) instance).getName());
            } else if (CityBean.class.getName().equals(instance.getClass().getName())) {
                holder.label.setText(((CityBean) instance).getName());
            } else if (ZoneBean.class.getName().equals(instance.getClass().getName())) {
                holder.label.setText(((ZoneBean) instance).getName());
            } else if (SchoolTypeBean.class.getName().equals(instance.getClass().getName())) {
                holder.label.setText(((SchoolTypeBean) instance).getName());
            } else if (SchoolBean.class.getName().equals(instance.getClass().getName())) {
                holder.label.setText(((SchoolBean) instance).getName());
            } else if (GradeBean.class.getName().equals(instance.getClass().getName())) {
                holder.label.setText(((GradeBean) instance).getName());
            } else if (ClassBean.class.getName().equals(instance.getClass().getName())) {
                holder.label.setText(((ClassBean) instance).getName());
            }
        }
        return view;
    }

    class TextHolder {
        /**
         * Set once when the row is inflated and reused for every later bind of that view.
         */
        private TextView label;
    }
}
