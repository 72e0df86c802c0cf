/*
 * Shows eye-exercise picture choices. Each row gets a fixed icon chosen by its position, a label
 * only on the first row, and a check mark when its bean is selected. The bean list supplies only
 * the count and the selection state, so the icon order is tied to positions rather than to bean
 * content.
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
import com.brivetro.PupilClient.entity.EyeImageBean;

import java.util.ArrayList;
import java.util.List;

public class EyeImageAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor argument, which must be non-null because
     * getCount calls size on it.
     */
    private List<EyeImageBean> images = new ArrayList<EyeImageBean>();

    private LayoutInflater inflater;

    public EyeImageAdapter(List<EyeImageBean> images, Context context) {
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EyeImageBean image = images.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_eye_image, null);
            viewHolder.iconView = ((ImageView) view.findViewById(R.id.iv_icon));
            viewHolder.labelView = ((TextView) view.findViewById(R.id.tv_label));
            viewHolder.checkView = ((ImageView) view.findViewById(R.id.iv_check));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Visibility is reset on every bind, so a recycled first-row view does not keep its label
        // when shown at another position.
        if (position == 0) {
            viewHolder.labelView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.labelView.setVisibility(View.GONE);
        }
        // Only positions 0 to 5 have an icon. A row at position 6 or beyond keeps whatever image
        // its reused or newly inflated view already has.
        if (position == 0) {
            viewHolder.iconView.setImageResource(R.drawable.eye_exercise_icon_1);
        } else if (position == 1) {
            viewHolder.iconView.setImageResource(R.drawable.eye_exercise_icon_2);
        } else if (position == 2) {
            viewHolder.iconView.setImageResource(R.drawable.eye_exercise_icon_3);
        } else if (position == 3) {
            viewHolder.iconView.setImageResource(R.drawable.eye_exercise_icon_4);
        } else if (position == 4) {
            viewHolder.iconView.setImageResource(R.drawable.eye_exercise_icon_5);
        } else if (position == 5) {
            viewHolder.iconView.setImageResource(R.drawable.eye_exercise_icon_6);
        }
        // Selection is read from the bean on each bind, so the check mark follows the data rather
        // than the view.
        if (image.isSelect()) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
        }

        return view;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView labelView;
        ImageView checkView;
    }
}
