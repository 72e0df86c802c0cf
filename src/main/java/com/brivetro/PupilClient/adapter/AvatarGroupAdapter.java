/*
 * Shows one image per avatar group and reports taps by group id. Each bound image gets a click
 * listener that looks up the group at its position when tapped. If a listener is set, it receives
 * that group's id.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.AvatarGroupBean;

import java.util.List;

public class AvatarGroupAdapter extends RecyclerView.Adapter<AvatarGroupAdapter.ImageHolder> {

    private List<AvatarGroupBean> groups;
    private Context context;
    private OnAvatarGroupClickListener listener;

    public void setListener(OnAvatarGroupClickListener listener) {
        this.listener = listener;
    }

    public AvatarGroupAdapter(Context context, List<AvatarGroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public void onBindViewHolder(ImageHolder imageHolder, int position) {
        // getGroup_image returns a drawable resource id, not a URL or a path.
        imageHolder.image.setImageResource(groups.get(position).getGroup_image());
        imageHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The group is read from the list again at click time using the captured
                    // position, so the id comes from the list's contents at the moment of the tap.
                    listener.onGroupClick(groups.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return this.groups == null ? 0 : this.groups.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_avatar_group, viewGroup, false);
        return new ImageHolder(view);
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_tag);
        }
    }

    //外部点击完成图片的响应事件
    public interface OnAvatarGroupClickListener {
        /**
         * groupId is the id field of the tapped AvatarGroupBean, not its list position.
         */
        void onGroupClick(int groupId);
    }
}
