/*
 * Lays out ranking rows for one of several list kinds, chosen by an integer type fixed at
 * construction. The type selects the row layout at inflation and which holder fields getView
 * fills: name and level for types 0, 1, 2 and 6, and name plus old and new level for types 3, 4, 5
 * and 7. RankViewHolder looks up the ids of every layout at once, and each branch reads only its
 * own group of fields. Only type 0 rows react to taps, reporting type and position to a
 * RankClickListener set afterwards.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.utils.SafeClickListener;

import java.util.List;
import java.util.Map;

/**
 * 名次单元适配器
 *
 */
public class RankingAdapter extends BaseAdapter {

    private Context context;
    private int type;
    private List<BasicInfo> items;
    private Map<String, Integer> countMap;
    /**
     * May stay null; the type 0 click handler checks it before calling.
     */
    private RankClickListener listener;

    public RankingAdapter(int type, List<BasicInfo> items, Context context) {
        super();
        this.type = type;
        this.items = items;
        this.context = context;
    }

    /**
     * Delegates to the three-argument constructor first, so type, items and context are set before
     * countMap.
     */
    public RankingAdapter(int type, List<BasicInfo> items, Context context, Map<String, Integer> countMap) {

        this(type, items, context);
        this.countMap = countMap;
    }

    public void setRankClickListener(RankClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final BasicInfo tmp = items.get(position);
        RankViewHolder holder = null;
        if (convertView == null) {
            // Type is fixed for the adapter, so every recycled row already has the layout this
            // type needs; the layout is chosen only when a new row is inflated.
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_single, null);
            }else if (type ==1 ||type ==2 ||type ==6) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_up, null);
            }else if (type ==3){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_all, null);
            }else if(type ==4 ||type ==5 || type ==7){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_span, null);
            }
            // findViewById returns null for ids absent from the inflated layout, so only the
            // holder fields belonging to this type's layout are filled.
            holder = new RankViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Read back from the tag on both paths, so new and recycled rows are handled the same way.
        holder = (RankViewHolder) convertView.getTag();

        if (type == 0) {
            // Names are trimmed before display, and the level gets a percent sign, so a level of
            // 85 shows as "85%".
            holder.nameText.setText(tmp.getName().trim());
            holder.levelText.setText(tmp.getLevel()+"%");
            // Even positions get the first background and odd ones the second, so rows alternate
            // 0, 2, 4 against 1, 3, 5.
            if(isEven(position)){
                holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }else{
                holder.rowLayout.setBackgroundColor(Color.parseColor("#E9F0ED"));
            }

            // The anonymous listener captures this bind's final position and the adapter's type.
            // onFastClick is empty, so only onValidClick reports the tap.
            holder.rowLayout.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onValidClick() {
                    if (listener != null) {
                        listener.onRowClick(type, position);
                    }
                }

                @Override
                protected void onFastClick() {
                    // 快速点击时不做处理
                }
            });
        }else if (type ==1 ||type ==2 ||type ==6){
            holder.nameText2.setText(tmp.getName().trim());
            // Type 1 gets the darker name color and type 2 the lighter one; type 6 matches neither
            // and keeps the layout's color.
            switch (type){
                case 1:
                    holder.nameText2.setTextColor(Color.parseColor("#333333"));
                    break;
                case 2:
                    holder.nameText2.setTextColor(Color.parseColor("#666666"));
                    break;
                case 4:
                    holder.nameText2.setTextColor(Color.parseColor("#333333"));
                    break;
                case 5:
                    holder.nameText2.setTextColor(Color.parseColor("#666666"));
                    break;
                default:
                    break;
            }
            holder.levelText2.setText(tmp.getLevel()+"%");
        }else if (type ==3){
            if(isEven(position)){
                holder.rowLayout3.setBackgroundColor(Color.parseColor("#ffffff"));
            }else{
                holder.rowLayout3.setBackgroundColor(Color.parseColor("#E9F0ED"));
            }
            holder.nameText3.setText(tmp.getName().trim());
            holder.oldLevelText3.setText(tmp.getOldLevel()+"%");
            holder.levelText3.setText(tmp.getLevel()+"%");
        }else if(type ==4 ||type ==5 || type ==7){
            holder.nameText4.setText(tmp.getName().trim());
            // Types 4 and 5 follow the same dark and light colors as types 1 and 2; type 7 matches
            // no case and keeps the layout's color.
            switch (type){
                case 4:
                    holder.nameText4.setTextColor(Color.parseColor("#333333"));
                    break;
                case 5:
                    holder.nameText4.setTextColor(Color.parseColor("#666666"));
                    break;
            }
            holder.oldLevelText4.setText(tmp.getOldLevel()+"%");
            holder.levelText4.setText(tmp.getLevel()+"%");
        }
        return convertView;
    }


    /**
     * Tests the lowest bit: 4 & 1 is 0, so 4 is even; 7 & 1 is 1, so 7 is odd. Negative odd
     * numbers such as -3 also have the low bit set in two's complement.
     */
    public boolean isEven(int x){
        return (x & 1) != 1;
    }

    class RankViewHolder {
        TextView nameText;
        TextView levelText;
        TextView nameText2;
        TextView levelText2;
        LinearLayout rowLayout;
        TextView nameText3;
        TextView oldLevelText3;
        TextView levelText3;
        LinearLayout rowLayout3;
        TextView nameText4;
        TextView oldLevelText4;
        TextView levelText4;
        /**
         * Looks up ids from all four row layouts in one pass; rowLayout2 is found but not stored.
         */
        public RankViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.name_text);
            levelText = (TextView) convertView.findViewById(R.id.level_text);
            rowLayout = (LinearLayout) convertView.findViewById(R.id.layout_container);
            nameText2 = (TextView) convertView.findViewById(R.id.name_text2);
            levelText2 = (TextView) convertView.findViewById(R.id.level_text2);
            RelativeLayout rowLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_container2);

            nameText3 = (TextView) convertView.findViewById(R.id.name_text3);
            oldLevelText3 = (TextView) convertView.findViewById(R.id.old_level_text3);
            levelText3 = (TextView) convertView.findViewById(R.id.level_text3);
            rowLayout3 = (LinearLayout) convertView.findViewById(R.id.layout_container3);

            nameText4 = (TextView) convertView.findViewById(R.id.name_text4);
            oldLevelText4 = (TextView) convertView.findViewById(R.id.old_level_text4);
            levelText4 = (TextView) convertView.findViewById(R.id.level_text4);

        }
    }


    /**
     * Receives the adapter's type along with the row position, so one listener can serve adapters
     * of different types.
     */
    public interface RankClickListener {
        void onRowClick(int type, int position);
    }

}
