/*
 * Fills one grid of question-number cells on a smart answer card. Each cell position maps through
 * indexList to a question number starting at 1, which selects a SmartTestInfo in the shared infos
 * list. Attempted questions get a background chosen by type and showResult, plus white text. Every
 * cell shows its question number. SmartTestGroupAdapter builds one of these adapters for each
 * group.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.SmartTestInfo;

import java.util.List;

/**
 * 描述:智能卡中一组题号的适配器
 */

public class SmartTestAdapter extends BaseAdapter {

    private List<SmartTestInfo> infos;
    private List<Integer> indexList;
    private Context context;
    /**
     * With type 1 every attempted question gets the done background. With type 2 the background
     * can show right or wrong, depending on showResult.
     */
    private int type;
    /**
     * Matters only when type is 2: true shows right or wrong backgrounds, false shows the done
     * background for all attempted questions.
     */
    private boolean showResult;

    public SmartTestAdapter(List<SmartTestInfo> infos, List<Integer> indexList, Context context, int type, boolean showResult) {
        this.infos = infos;
        this.indexList = indexList;
        this.context = context;
        this.type = type;
        this.showResult = showResult;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.gridview_smart_card, null);
            holder = new ItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        int smartIndex = this.indexList.get(position);
        // Example: an indexList entry of 5 reads infos.get(4). An entry of 0 or one above
        // infos.size() throws IndexOutOfBoundsException.
        SmartTestInfo info = this.infos.get(smartIndex - 1); //题号从1开始，- 1 得到List的index
        // Cells for unattempted questions get no background or text colour from this method.
        if (info.isTest()) {
            if (this.type == 1) {
                holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.smart_card_done_bg));
            } else if (this.type == 2) {
                // With showResult false both branches use the done background, so attempted
                // questions look the same whether the answer was right or wrong.
                if (showResult) {
                    //显示答案
                    if (info.isTrue()) {
                        //正确
                        holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.smart_card_right_bg));
                    } else if (!info.isTrue()) {
                        //错误
                        holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.smart_card_false_bg));
                    }
                } else {
                    //不显示答案
                    if (info.isTrue()) {
                        holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.smart_card_done_bg));
                    } else if (!info.isTrue()) {
                        //所有的都是已试
                        holder.label.setBackground(this.context.getResources().getDrawable(R.drawable.smart_card_done_bg));
                    }
                }
            }
            // White text is set for attempted cells whatever the type.
            holder.label.setTextColor(Color.parseColor("#ffffff"));
        }
        // Adding "" turns the int into text. setText(int) would treat the number as a string
        // resource id.
        holder.label.setText("" + info.getSmartIndex());
        return view;
    }

    @Override
    public int getCount() {
        // The cell count is the length of this group's index list, not of infos.
        return this.indexList.size();
    }

    private class ItemHolder {
        public TextView label;

        public ItemHolder(View view) {
            label = (TextView) view.findViewById(R.id.txb_label);
        }
    }
}
