/*
 * Binds a single TextView to the name of the current district version in a list row.
 */
package com.brivetro.PupilClient.utils;

import android.view.View;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ItemVersionDistrictCurrentBean;
import com.brivetro.PupilClient.view.CommonViewHolder;

/**
 * "当前选择" row: the name of the district version in use. A payload is the newly chosen name
 * (VersionDistrictSelectActivity notifies the row with it).
 */
public class DistrictCurrentViewHolder extends CommonViewHolder {

    private TextView nameView;

    public DistrictCurrentViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.item_version_district_current_tv_name);
    }

    @Override
    public void bind(Object item, Object payload, int position) {
        // A non-null payload always takes priority over the item. The item is cast to
        // ItemVersionDistrictCurrentBean, so any other type throws. When both are null, or the
        // item has no data, the view keeps its previous text.
        if (payload != null) {
            nameView.setText(payload.toString());
        } else if (item != null && ((ItemVersionDistrictCurrentBean) item).getDatas() != null) {
            nameView.setText(((ItemVersionDistrictCurrentBean) item).getDatas().name);
        }
    }
}
