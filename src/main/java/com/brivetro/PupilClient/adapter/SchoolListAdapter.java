/*
 * Binds schools to the same row layout the class list uses, showing each name and marking the one
 * equal to the selected name with green bold text and a check mark. Rows are recycled through a
 * tagged ViewHolder and restyled on every bind, so a reused row never keeps a previous highlight.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.SchoolBean;

import java.util.List;

public class SchoolListAdapter extends BaseAdapter {

    private List<SchoolBean> mSchools;

    private LayoutInflater inflater;

    /**
     * May be null, since equals is called on the row name instead; a null selected name leaves
     * every row unmarked.
     */
    private String selectedName;

    public SchoolListAdapter(Context context, List<SchoolBean> schools,String selectedName, ListView mListSchool) {
        mSchools = schools;
        this.selectedName = selectedName;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mSchools.size();
    }

    @Override
    public Object getItem(int position) {
        return mSchools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Each school's name must be non-null, because it is the receiver of equals below.
        String name = mSchools.get(position).getName();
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
        // Comparison is by name, so every school sharing the selected name is marked.
        if (name.equals(selectedName)) {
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
     * Keeps the name and check views found when a row is first inflated.
     */
    class ViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
