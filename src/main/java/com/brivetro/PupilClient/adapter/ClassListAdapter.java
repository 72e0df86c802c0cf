/*
 * Binds a list of class entries to rows that show each class name, and highlights the row whose
 * name matches the name given at construction. getView either reuses a recycled row through the
 * ViewHolder stored in its tag or inflates a new one. It then restyles the row on every bind, so a
 * recycled row never keeps the previous row's highlight.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ClassBean;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {

    private List<ClassBean> mClasses;

    private LayoutInflater inflater;

    /**
     * Name of the chosen class, compared with each row's name. It must be non-null because getView
     * calls equals on it.
     */
    private String selectedName;

    public ClassListAdapter(Context context, List<ClassBean> mClasses, String selectedName) {
        this.mClasses = mClasses;
        this.selectedName = selectedName;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mClasses.size();
    }

    @Override
    public Object getItem(int position) {
        return mClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        String name = mClasses.get(position).getName();
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_class, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.checkView = (ImageView) view.findViewById(R.id.iv_check);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.nameView.setText(name);
        // Matching is by name, so two classes with the same name are both shown as chosen.
        if (selectedName.equals(name)) {
            viewHolder.nameView.setTextColor(Color.parseColor("#0ec477"));
            viewHolder.nameView.getPaint().setFakeBoldText(true);
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameView.setTextColor(Color.parseColor("#000000"));
            viewHolder.nameView.getPaint().setFakeBoldText(false);
            viewHolder.checkView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's two child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
