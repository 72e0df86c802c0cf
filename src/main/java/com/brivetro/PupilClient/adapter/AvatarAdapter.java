/*
 * Shows avatar images from local drawable resource ids and tracks one selected position.
 * onCreateViewHolder inflates the item layout. onBindViewHolder sets the image and puts a tick
 * mark on the row whose position equals selectedPosition. A tap stores that position and passes
 * the position and the avatar id to the listener. Callers set the listener and may preset the
 * selection with setSelectedPosition; a row's mark changes only when that row is bound again.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.AvatarBean;
import com.brivetro.PupilClient.view.CircleImageView;

import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder> {

    private List<AvatarBean> avatars;
    private Context context;
    private OnAvatarSelectListener listener;
    /**
     * -1 means nothing is selected, so no row shows the tick mark until a tap or
     * setSelectedPosition supplies a position.
     */
    private int selectedPosition = -1;

    public AvatarAdapter(Context context, List<AvatarBean> avatars) {
        this.context = context;
        this.avatars = avatars;
    }

    @Override
    public void onBindViewHolder(AvatarHolder avatarHolder, int position) {
        // With a null or empty list nothing is bound.
        if (avatars != null && avatars.size() > 0) {
            final AvatarBean avatar = avatars.get(position);
            // Despite its name, this value is a drawable resource id, and it goes straight to
            // setImageResource.
            int imageUrl = avatar.getImageUrl();
            avatarHolder.avatarImage.setImageResource(imageUrl);
            avatarHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click uses the position captured at bind time, and the stored index only
                    // affects the mark the next time each row is bound.
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onAvatarSelected(position, avatar.getId());
                    }
                }
            });
            // Holders are recycled, so the else branch clears the mark with resource 0. Without
            // it, a reused view would keep the tick from an earlier row.
            if (this.selectedPosition != -1 && this.selectedPosition == position) {
                avatarHolder.selectedMark.setImageResource(R.drawable.right_mark);
            } else {
                avatarHolder.selectedMark.setImageResource(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView shows nothing.
        return this.avatars == null ? 0 : this.avatars.size();
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_avatar, viewGroup, false);
        return new AvatarHolder(view);
    }

    //设置图片选择点击事件
    public void setListener(OnAvatarSelectListener listener) {
        this.listener = listener;
    }

    //设置选中下标
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class AvatarHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarImage;
        private ImageView selectedMark;

        public AvatarHolder(View view) {
            super(view);
            avatarImage = (CircleImageView) view.findViewById(R.id.img_avatar);
            selectedMark = (ImageView) view.findViewById(R.id.img_finish);
        }
    }

    //内部头像选择点击事件
    public interface OnAvatarSelectListener {
        void onAvatarSelected(int position, int avatarId);
    }
}
