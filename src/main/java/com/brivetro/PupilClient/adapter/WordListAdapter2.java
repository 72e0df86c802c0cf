/*
 * Shows vocabulary entries, each row holding the word and four indicators for listening, reading,
 * speaking and writing level, colored green or red by a threshold in setLevelIcon. getView reuses
 * row views through a ViewHolder kept in the view tag and paints row backgrounds in alternation by
 * index. It sets the row click again on every call, so a tap reports the current position, the
 * item and the whole list to the optional ItemClickListener, gated by ClickThrottle.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CiHuiListBean;
import com.brivetro.PupilClient.utils.ClickThrottle;

import java.util.List;

public class WordListAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CiHuiListBean.Lists> items;
    /**
     * Reassigned on every getView call; it only holds the holder of the row being bound.
     */
    private ViewHolder holder;
    private ItemClickListener itemClickListener;

    public WordListAdapter2(Context context, List<CiHuiListBean.Lists> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CiHuiListBean.Lists ciHuiListItem = items.get(i);
        holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_word2, null, false);
            holder = new ViewHolder();
            holder.rowLayout = view.findViewById(R.id.rl_word_outer_container);
            holder.wordText = view.findViewById(R.id.tv_word_word);
            holder.listenIcon = view.findViewById(R.id.iv_word_listen);
            holder.readIcon = view.findViewById(R.id.iv_word_read);
            holder.speakIcon = view.findViewById(R.id.iv_word_speak);
            holder.writeIcon = view.findViewById(R.id.iv_word_write);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Even indices get white and odd ones the light tint, so row 0 is white and row 1 is
        // tinted; both branches set a color, so a recycled row never keeps its old one.
        if (i % 2 == 0) {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#E9F0ED"));
        }

        holder.wordText.setText(ciHuiListItem.getCiHui().getText());

        // Each of the four skills is colored on its own, from its own level.
        setLevelIcon(ciHuiListItem.getFourCan().getListenBean().getLevel(), holder.listenIcon);
        setLevelIcon(ciHuiListItem.getFourCan().getReadBean().getLevel(), holder.readIcon);
        setLevelIcon(ciHuiListItem.getFourCan().getSpeakBean().getLevel(), holder.speakIcon);
        setLevelIcon(ciHuiListItem.getFourCan().getWriteBean().getLevel(), holder.writeIcon);

        // A new listener is set on every bind, so a recycled row reports its current position and
        // item, not those it was created for.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps refused by ClickThrottle are dropped, as is any tap while no listener is
                // set.
                if (ClickThrottle.isClickAllowed()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(i, ciHuiListItem, items);
                    }
                }
            }
        });

        return view;
    }

    private void setLevelIcon(int level, ImageView iconImg) {
        // Levels of 70 and above are green and all levels up to 69 are red, so 70 gives green and
        // 69 gives red.
        if (level > 69) {
            iconImg.setImageResource(R.drawable.cir_green_light_2);
        } else {
            iconImg.setImageResource(R.drawable.cir_red_light_2);
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the tapped position, its entry, and the adapter's full list, which is the same
         * list object passed to the constructor.
         */
        void onItemClick(int position, CiHuiListBean.Lists word, List<CiHuiListBean.Lists> words);
    }

    private class ViewHolder {
        private LinearLayout rowLayout;
        private TextView wordText;
        private ImageView listenIcon;
        private ImageView readIcon;
        private ImageView speakIcon;
        private ImageView writeIcon;
    }
}
