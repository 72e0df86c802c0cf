/*
 * Shows the numbered setup steps. Each row gets a label from its bean's type code, a step number,
 * a selected state from isSelect, and a disabled state with no number once the step is complete.
 * Selection and completion are applied through setSelected and setEnabled on both text views, so
 * their look comes from the row layout.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ProgressBean;

import java.util.List;

public class ProgressAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private List<ProgressBean> mList;

    public ProgressAdapter(Context mContext, List<ProgressBean> beans) {
        mList = beans;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getView indexes the list directly, which runs only when the
        // count is above zero.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_progress, null);
            viewHolder.indexView = (TextView) view.findViewById(R.id.tv_item_index);
            viewHolder.labelView = (TextView) view.findViewById(R.id.tv_label_item_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        // Type codes "1", "2" and "3" pick the label. Any other code leaves the label as last set
        // on this view, and a null code throws.
        switch (mList.get(position).getType()) {
            case "1":
                viewHolder.labelView.setText("绑定手机号");
                break;
            case "2":
                viewHolder.labelView.setText("修改初始密码");
                break;
            case "3":
                viewHolder.labelView.setText("填写地区信息");
                break;
        }

        // position + 1 is added before concatenation, so the first row shows "1".
        viewHolder.indexView.setText(position + 1 + "");
        if (mList.get(position).isSelect()) {
            viewHolder.labelView.setSelected(true);
            viewHolder.indexView.setSelected(true);
        } else {
            viewHolder.labelView.setSelected(false);
            viewHolder.indexView.setSelected(false);
        }

        if (mList.get(position).isComplete()) {
            viewHolder.labelView.setEnabled(false);
            viewHolder.indexView.setEnabled(false);
            // This runs after the number was set, so a completed step shows an empty index.
            viewHolder.indexView.setText("");
        } else {
            viewHolder.labelView.setEnabled(true);
            viewHolder.indexView.setEnabled(true);
        }
        return view;
    }

    class ViewHolder {
        TextView indexView;
        TextView labelView;
    }
}
