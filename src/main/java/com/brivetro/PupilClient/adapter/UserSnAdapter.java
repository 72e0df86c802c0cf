/*
 * Lists the user's packages as cards showing name, serial number, validity text and icons for
 * payment and validity status. The constructor appends a null entry to the caller's list, and
 * onBindViewHolder hides the card for that entry while keeping its space. Status and pay status
 * arrive as string codes, and each code picks either an icon or the validity text. Empty names and
 * serial numbers are replaced by fixed fallback text.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.UserSnInfo;

import java.util.List;

public class UserSnAdapter extends RecyclerView.Adapter<UserSnAdapter.SnViewHolder> {
    private static final String TAG = "y0";
    private Context context;
    private List<UserSnInfo> infos;

    /**
     * The given list is changed in place, so the caller's list also gets the trailing null; a list
     * of 3 packages yields 4 rows.
     */
    public UserSnAdapter(Context context, List<UserSnInfo> infos) {
        this.context = context;
        if (infos != null) {
            // trailing placeholder entry, bound as an invisible card
            infos.add(null);
        }
        this.infos = infos;
    }

    @Override
    public int getItemCount() {
        // With a null list one row is still reported, but binding skips it, so that card keeps its
        // inflated default look.
        return infos == null ? 1 : infos.size();
    }

    @Override
    public SnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_sn_list, parent, false);
        SnViewHolder holder = new SnViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(SnViewHolder holder, int position) {
        if (infos != null) {
            UserSnInfo info = infos.get(position);
            if (info == null) {
                Log.i(TAG, "onBindViewHolder: " + position);
                // INVISIBLE rather than GONE keeps the card's space, which leaves blank room after
                // the last real package.
                holder.cardView.setVisibility(View.INVISIBLE);
            } else {
                holder.cardView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(info.getName())) {
                    holder.nameView.setText("免费学生套餐");
                } else {
                    holder.nameView.setText(info.getName());
                }
                if (TextUtils.isEmpty(info.getSn())) {
                    holder.snView.setText("本套餐暂无序列号");
                } else {
                    holder.snView.setText("序列号：" + info.getSn());
                }

                // The in-validity text needs both status "1" and pay status "1"; any other mix
                // shows the server's term validity text as it is.
                if ("1".equals(info.getStatus()) && "1".equals(info.getPayStatus())) {
                    holder.validityView.setText("有效期内");
                } else {
                    holder.validityView.setText(info.getTermValidity());
                }
                // Only pay status "1", "2" or "3" sets an image; any other value leaves whatever
                // image the reused holder already shows.
                if ("1".equals(info.getPayStatus())) {
                    holder.payIcon.setImageResource(R.drawable.icon_bought);
                } else if ("2".equals(info.getPayStatus())) {
                    holder.payIcon.setImageResource(R.drawable.icon_buy);
                } else if ("3".equals(info.getPayStatus())) {
                    holder.payIcon.setImageResource(R.drawable.icon_free);
                }
                // Status "0", "1" and "2" each pick an icon; any other value, like unknown pay
                // codes, leaves the previous image in place.
                if ("0".equals(info.getStatus())) {
                    holder.statusIcon.setImageResource(R.drawable.icon_expired);
                } else if ("1".equals(info.getStatus())) {
                    holder.statusIcon.setImageResource(R.drawable.icon_within_validity);
                } else if ("2".equals(info.getStatus())) {
                    holder.statusIcon.setImageResource(R.drawable.icon_expire);
                }
            }
        }
    }


    /**
     * Looks up the card and its five child views once per inflated row so binding avoids repeated
     * findViewById calls.
     */
    class SnViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView statusIcon;
        ImageView payIcon;
        TextView nameView;
        TextView validityView;
        TextView snView;
        public SnViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            statusIcon = itemView.findViewById(R.id.icon_status);
            payIcon = itemView.findViewById(R.id.icon_pay);
            nameView = itemView.findViewById(R.id.tv_name);
            validityView = itemView.findViewById(R.id.tv_validity);
            snView = itemView.findViewById(R.id.tv_sn);
        }
    }
}
