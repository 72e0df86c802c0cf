/*
 * Binds a list of SixInterfacesKyfBean.DataBean items to rows of the kyf_item layout. getView
 * reuses a recycled row when one is passed in, fills it from the item at that position, and sends
 * a click on the row container to the listener set through setOnItemClickListener. The holder
 * field is reassigned on each getView call and only matters during that call.
 */
package com.brivetro.PupilClient.listadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.SixInterfacesKyfBean;
import com.brivetro.PupilClient.utils.ClickThrottle;

import java.util.List;

public class KyfItemAdapter extends BaseAdapter {
    private List<SixInterfacesKyfBean.DataBean> items;
    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row currently being bound; nothing reads it after getView
     * returns.
     */
    private ItemHolder holder;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public KyfItemAdapter(List<SixInterfacesKyfBean.DataBean> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SixInterfacesKyfBean.DataBean bean = items.get(position);
        holder = null;
        // A null convertView means no row is being recycled, so a new one is inflated and its
        // views are looked up once and kept in its tag; recycled rows get them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kyf_item, null, false);
            holder = new ItemHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.levelText = (TextView) convertView.findViewById(R.id.level_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.levelText.setText(bean.getItemName());
        // Level arrives as a string and is parsed here; "60" or more picks the optimization icon
        // and "59" the development one. A non-numeric level makes parseInt throw.
        if (Integer.parseInt(bean.getLevel()) >= 60) {
            holder.icon.setImageResource(R.mipmap.krf_optimization);
        } else {
            holder.icon.setImageResource(R.mipmap.krf_development_pager);
        }

        // Even positions get white and odd ones the second colour, so rows alternate.
        if (position % 2 == 0) {
            holder.container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#E9F0ED"));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click reaches the listener only when ClickThrottle allows it and a listener
                // has been set; the position passed is the one captured when this row was last
                // bound.
                if (ClickThrottle.isClickAllowed()) {
                    if (listener != null)
                        listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    private class ItemHolder {
        private LinearLayout container;
        private TextView levelText;
        private ImageView icon;
    }
}
