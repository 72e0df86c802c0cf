/*
 * Shows a district letter entry's name in the district_title TextView of a list row.
 */
package com.brivetro.PupilClient.utils;

import android.view.View;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ItemVersionDistrictLetterBean;
import com.brivetro.PupilClient.view.CommonViewHolder;

public class DistrictLetterViewHolder extends CommonViewHolder {

    private TextView titleView;

    public DistrictLetterViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.district_title);
    }

    @Override
    public void bind(Object item, Object selectedId, int position) {
        // item must be an ItemVersionDistrictLetterBean or null. A null item leaves the row's
        // earlier text, and selectedId and position are not read.
        ItemVersionDistrictLetterBean letterDistrict = (ItemVersionDistrictLetterBean) item;
        if (letterDistrict != null) {
            titleView.setText(letterDistrict.name);
        }
    }
}
