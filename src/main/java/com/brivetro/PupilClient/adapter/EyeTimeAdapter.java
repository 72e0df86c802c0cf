/*
 * Lists duration choices in minutes, colouring the chosen one and showing a check mark beside it,
 * with rows recycled through a tagged ViewHolder. Selection comes from each bean's flag and is
 * reapplied on every bind.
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
import com.brivetro.PupilClient.entity.EyeTimeBean;

import java.util.ArrayList;
import java.util.List;

public class EyeTimeAdapter extends BaseAdapter {
    private List<EyeTimeBean> times = new ArrayList<EyeTimeBean>();

    private LayoutInflater inflater;

    /**
     * The list must be non-null, because getCount and getView use it directly.
     */
    public EyeTimeAdapter(List<EyeTimeBean> times, Context context,int eyeType) {
        this.times = times;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EyeTimeBean time = times.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_eye_time, null);
            viewHolder.timeView = ((TextView) view.findViewById(R.id.tv_time));
            viewHolder.checkView = ((ImageView) view.findViewById(R.id.iv_check));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The value is followed by a space and the minutes word, so a time of 5 displays as "5
        // 分钟".
        viewHolder.timeView.setText(time.getTime() + " 分钟");
        // Both branches set the colour and the check visibility, so a reused row never keeps the
        // previous row's selected look.
        if (time.isSelect()) {
            viewHolder.timeView.setTextColor(Color.parseColor("#0fa2ff"));
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeView.setTextColor(Color.parseColor("#333333"));
            viewHolder.checkView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds the two child views found when a row is first inflated.
     */
    private class ViewHolder {
        TextView timeView;
        ImageView checkView;
    }
}
