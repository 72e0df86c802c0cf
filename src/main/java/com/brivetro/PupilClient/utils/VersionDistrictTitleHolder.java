/*
 * Binds a title row by copying the bean's title into the TextView with id title.
 */
package com.brivetro.PupilClient.utils;

import android.view.View;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ItemVersionDistrictTitleBean;
import com.brivetro.PupilClient.view.CommonViewHolder;

public class VersionDistrictTitleHolder extends CommonViewHolder {
    private TextView titleView;

    public VersionDistrictTitleHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(Object data, Object payload, int position) {
        ItemVersionDistrictTitleBean itemVersionDistrictTitleBean = (ItemVersionDistrictTitleBean) data;
        // A null bean leaves the previous text in place, so a recycled row can keep an older
        // title.
        if (itemVersionDistrictTitleBean != null) {
            titleView.setText(itemVersionDistrictTitleBean.title);
        }
    }
}
