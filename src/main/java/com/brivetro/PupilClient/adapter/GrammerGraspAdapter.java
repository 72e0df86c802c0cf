/*
 * Binds GrammerGraspBean items into a list whose rows alternate between a title layout at even
 * positions and a detail layout at odd ones. Each row shows the item's content and an icon chosen
 * from its level. The code relies on the items, inflater and context members inherited from
 * ListAdapter.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.GrammerGraspBean;

import java.util.List;

public class GrammerGraspAdapter extends ListAdapter<GrammerGraspBean> {
    public GrammerGraspAdapter(Context context, List<GrammerGraspBean> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 2 and 4 give type 0 (title); positions 1 and 3 give type 1 (detail).
        boolean isEven = position % 2 == 0;
        if ( isEven){
            return 0;
        }else return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrammerGraspBean bean = items.get(position);
        GrammarViewHolder h = null;
        if (convertView==null){
            h = new GrammarViewHolder();
            if (getItemViewType(position) == 0){
                convertView = inflater.inflate(R.layout.item_grammer_title, null);
            }else convertView = inflater.inflate(R.layout.item_grammer_detail, null);
            // Both layouts must contain tv_grammar_text and iv_grammer_level, because the same
            // lookups run for either type.
            h.text = convertView.findViewById(R.id.tv_grammar_text);
            h.levelIcon = convertView.findViewById(R.id.iv_grammer_level);
            convertView.setTag(h);
        }else h = (GrammarViewHolder) convertView.getTag();
        h.text.setText(bean.getContent());
        // A level of 70 or more shows the grasped icon; 69 or lower shows the marker icon.
        if (bean.getLevel() >= 70){
            h.levelIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_practice_grasped));
        } else h.levelIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_practice_marker));
        return convertView;
    }

    class GrammarViewHolder{
        TextView text;
        ImageView levelIcon;
    }

}
