/*
 * Feeds a list widget with FindOutsideBean rows, each showing a name and a check icon whose state
 * follows the bean's select flag. getView recycles rows through a ViewHolder kept in the view tag
 * and rebinds text, selected state and icon on every call. Taps on a row's container go through
 * SafeClickListener and reach the registered OnItemSelectListener with the row position. The
 * adapter never changes the select flags itself, so the listener's owner updates the beans and
 * refreshes the list.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.FindOutsideBean;
import com.brivetro.PupilClient.utils.SafeClickListener;

import java.util.List;

public class FindOutsideAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FindOutsideBean> items;
    private OnItemSelectListener listener;

    public FindOutsideAdapter(Context context, List<FindOutsideBean> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? 0 : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Views are inflated once and their children cached in a ViewHolder stored as the tag;
            // recycled views reuse it.
            convertView = inflater.inflate(R.layout.find_out_side_item, null);
            holder = new ViewHolder();
            holder.container = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            holder.nameView = (TextView) convertView.findViewById(R.id.find_item_text);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.find_check_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        holder.checkIcon.setVisibility(View.INVISIBLE);
        // Both branches set every state explicitly because a recycled row may still show another
        // position's selection. INVISIBLE keeps the icon's space, so the row layout does not
        // shift.
        if (items.get(position).isSelect()) {
            holder.container.setSelected(true);
            holder.nameView.setSelected(true);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.container.setSelected(false);
            holder.nameView.setSelected(false);
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // Only onValidClick forwards the position. onFastClick does nothing, and taps are dropped
        // while no listener is set.
        holder.container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onValidClick() {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });

        return convertView;
    }
    class ViewHolder {
        RelativeLayout container;
        TextView nameView;
        ImageView checkIcon;
    }

    /**
     * Receives the position of the tapped row.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
