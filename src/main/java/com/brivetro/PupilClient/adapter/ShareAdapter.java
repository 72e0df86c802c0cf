/*
 * List adapter for share channels: each row shows a ShareInfoBean's name and icon. The row views
 * are cached in a ShareViewHolder stored as the view's tag, so recycled rows skip findViewById.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ShareInfoBean;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
    private List<ShareInfoBean> items;
    private LayoutInflater inflater;

    public ShareAdapter(Context context, List<ShareInfoBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView does not read items while it is null.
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
        ShareViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_share_channel, parent, false);
            holder = new ShareViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_channel);
            holder.label = convertView.findViewById(R.id.tv_channel);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }

       holder.label.setText(items.get(position).getName());
        // getImage is used as a drawable resource id.
        holder.icon.setImageResource(items.get(position).getImage());
        return convertView;
    }

    class ShareViewHolder {
        ImageView icon;
        TextView label;
    }
}
