/*
 * Binds one recycler row that shows a version/district recommendation list in a grid and
 * broadcasts the chosen entry. A full bind builds a DistrictSelectAdapter over the bean's data
 * list and installs a click listener. A click copies that entry's id, name and versionId into a
 * VersionDistrictSelectedMessageEvent and posts it on the default EventBus.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.DistrictSelectAdapter;
import com.brivetro.PupilClient.entity.ItemVersionDistrictRecommendBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictSelectItemBean;
import com.brivetro.PupilClient.entity.VersionDistrictSelectedMessageEvent;
import com.brivetro.PupilClient.view.CommonViewHolder;
import com.brivetro.PupilClient.view.MyGridView;
import com.ypy.eventbus.EventBus;

public class VersionDistrictGridHolder extends CommonViewHolder {
    private MyGridView gridView;
    private Context context;
    private DistrictSelectAdapter adapter;

    public VersionDistrictGridHolder(View itemView, Context context) {
        super(itemView);
        // The item layout must contain a view with id gridView of type MyGridView.
        gridView = itemView.findViewById(R.id.gridView);
        this.context = context;
    }

    /**
     * A null payload means a full bind from data. Any other value only refreshes the adapter that
     * an earlier full bind created.
     */
    @Override
    public void bind(final Object data, Object payload, int position) {
        if (payload == null) {
            final ItemVersionDistrictRecommendBean recommend = (ItemVersionDistrictRecommendBean) data;
            // A null bean leaves the grid with whatever adapter and click listener it had before.
            if (recommend != null) {
                // At position 1 the grid becomes one column, 230dp wide. Nothing here
                // restores these settings for other types. The LinearLayout params assume the
                // grid's parent is a LinearLayout.
                if (position == 1) {
                    gridView.setNumColumns(1);
                    gridView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 230.0F), LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                adapter = new DistrictSelectAdapter(context, recommend.getDatas());
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VersionDistrictSelectedMessageEvent versionDistrictSelectedMessageEvent = new VersionDistrictSelectedMessageEvent();
                        versionDistrictSelectedMessageEvent.id = recommend.getDatas().get(position).id;
                        versionDistrictSelectedMessageEvent.name = recommend.getDatas().get(position).name;
                        versionDistrictSelectedMessageEvent.versionId = recommend.getDatas().get(position).versionId;
                        EventBus.getDefault().post(versionDistrictSelectedMessageEvent);
                    }
                });
            }
        } else {
            // Only redraws cells from the adapter's current list, so a payload bind does not read
            // data and cannot switch to a different bean.
            adapter.notifyDataSetChanged();
        }
    }
}
