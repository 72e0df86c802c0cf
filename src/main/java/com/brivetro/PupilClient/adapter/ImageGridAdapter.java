/*
 * Supplies a fixed two-entry menu grid, pairing each title with an icon from parallel lists built
 * in initData. Each item's width is set to half of the screen width minus a margin, computed from
 * the screen metrics read in the constructor, when its view is first inflated.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Holds the holder for the row being bound and is reassigned on every getView call.
     */
    private ViewHolder holder;

    private Context context;

    /**
     * Scaled density, so the 30-unit margin grows with the user's font scale as well as with
     * screen density.
     */
    private float density;

    private float width;
    private List<String> titles = new ArrayList<>();
    private List<Integer> icons = new ArrayList<>();

    public ImageGridAdapter(Context context) {
        this.context = context;
        initData();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.scaledDensity;
        int height = dm.heightPixels;
        width = dm.widthPixels;
    }

    private void initData() {
        // titles and icons are matched by index, so both lists must keep the same length and
        // order.
        titles = Arrays.asList("日常考察","作业详情");
        icons = Arrays.asList(R.drawable.daily_monitor_icon, R.drawable.homework_info_icon);
    }

    // 两列排布，每项宽度为屏幕宽度减去 30 个缩放单位后的一半
    private void setItemWidth(RelativeLayout itemLayout, int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
        // The subtraction is truncated to int before halving; for example, a width of 1080 and a
        // density of 3 give (1080 - 90) / 2 = 495 px.
        layoutParams.width = (int) (width - 30 * density) / 2;
        itemLayout.setLayoutParams(layoutParams);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        holder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_file_list, null, false);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.rl_container);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_list_item_icon);
            holder.titleView = (TextView) view.findViewById(R.id.tv_list_item_title);
            // Width is set only on first inflation, so a recycled view keeps the width it already
            // has.
            setItemWidth(holder.container, position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleView.setText(titles.get(position));
        holder.iconView.setImageResource(icons.get(position));
        return view;
    }

    class ViewHolder {
        private RelativeLayout container;
        private ImageView iconView;
        private TextView titleView;
    }
}
