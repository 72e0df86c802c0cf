/*
 * Binds one version or district option row in a list and reports taps through EventBus. bind takes
 * two paths. With no module it fills the tag, name and check icon from the bean and installs a
 * click listener. With a Boolean module it only updates the selection, writes it back into the
 * bean, and leaves the existing listener in place.
 */
package com.brivetro.PupilClient.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ItemVersionDistrictOptionBean;
import com.brivetro.PupilClient.entity.VersionDistrictSelectedMessageEvent;
import com.brivetro.PupilClient.view.CommonViewHolder;
import com.ypy.eventbus.EventBus;

public class VersionDistrictViewHolder extends CommonViewHolder {

    private TextView tagView;
    private TextView nameView;
    private RelativeLayout itemLayout;
    private ImageView checkIcon;

    public VersionDistrictViewHolder(View itemView) {
        super(itemView);

        tagView = itemView.findViewById(R.id.item_version_district_option_tag);
        nameView = itemView.findViewById(R.id.item_version_district_option_tv_name);
        itemLayout = itemView.findViewById(R.id.item_version_district_option_selected_layout);
        checkIcon = itemView.findViewById(R.id.item_version_district_option_check_icon);
    }

    @Override
    public void bind(Object dataBean, Object module, final int position) {
        // A null module marks a full bind; any other module must be a Boolean, since it is cast
        // and unboxed below.
        if (module == null) {
            if (dataBean != null) {
                final ItemVersionDistrictOptionBean item = (ItemVersionDistrictOptionBean) dataBean;
                tagView.setText(item.getTag() + "");
                nameView.setText(item.getName());
                if (item.isSelected()) {
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    checkIcon.setVisibility(View.GONE);
                }
                // The listener captures this item and the position passed to this bind, so a tap
                // reports those values until the row is fully bound again.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VersionDistrictSelectedMessageEvent event = new VersionDistrictSelectedMessageEvent();
                        event.id = item.id;
                        event.name = item.getName();
                        event.versionId = item.getVersionId();
                        event.position = position;
                        EventBus.getDefault().post(event);
                    }
                });
            }
        } else {
            // The partial path calls item.setSelected so the bean keeps the state the icon now
            // shows, letting a later full bind draw the same icon.
            boolean selectedState = (boolean) module;
            ItemVersionDistrictOptionBean item = (ItemVersionDistrictOptionBean) dataBean;
            if (selectedState) {
                checkIcon.setVisibility(View.VISIBLE);
                item.setSelected(true);
            } else {
                checkIcon.setVisibility(View.GONE);
                item.setSelected(false);
            }
            tagView.setText(item.getTag() + "");
            nameView.setText(item.getName());
        }
    }
}
