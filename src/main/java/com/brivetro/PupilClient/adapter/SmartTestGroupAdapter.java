/*
 * Lists the groups of a smart answer card, each as a title above a nested grid of question cells.
 * For each group, getView builds a SmartTestAdapter over the shared smartTests list and that
 * group's index list. It tags the grid with the group position. Grid taps go to the listener as a
 * group index and a cell position. The type and showResult flags are passed unchanged to every
 * grid.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ListViewInfo;
import com.brivetro.PupilClient.entity.SmartTestInfo;
import com.brivetro.PupilClient.view.MyGridView;

import java.util.List;

/**
 * 描述:智能卡分组适配器 每一组中嵌套一个gridview
 */

public class SmartTestGroupAdapter extends BaseAdapter {
    private List<ListViewInfo> groups; //外部的整个列表(里面装了Listview中的每个item的数据)
    private List<SmartTestInfo> smartTests; //grid中需要的列表信息
    private Context context;
    private int type;
    private OnGroupItemClickListener listener;
    /**
     * Passed through to each nested SmartTestAdapter, where it decides whether right and wrong
     * answers get different backgrounds.
     */
    private boolean showResult;

    public void setListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    public SmartTestGroupAdapter(List<ListViewInfo> groups, List<SmartTestInfo> smartTests, Context context, int type, boolean showResult) {
        this.groups = groups;
        this.smartTests = smartTests;
        this.context = context;
        this.type = type;
        this.showResult = showResult;
    }

    @Override
    public int getCount() {
        return groups.size(); //有多少个item群
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_smart_card, null);
            holder = new GroupHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        holder.titleText.setText(groups.get(position).getTitle()); //每一组的题目

        //创建grid
        List<Integer> indexList = groups.get(position).getSmartIndexList(); //每一组中的smartCard的Index表
        // A new grid adapter is created on every bind, so a recycled row always shows the cells of
        // the group it now displays.
        SmartTestAdapter adapter = new SmartTestAdapter(this.smartTests, indexList, this.context, this.type, showResult); //group嵌套grid
        //整个是用Tag来区分列 取出来的是Integer形式的位置信息
        holder.gridView.setTag(position); //设置这个item的代号
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The group index is read from the grid's tag when tapped, so it matches the group
                // that the recycled row currently shows. i is the cell position inside that
                // group's grid, not the question number. The question number is
                // getSmartIndexList().get(i) for that group.
                listener.onGroupItemClick((Integer) holder.gridView.getTag(), i);
            }
        });
        return view;
    }

    private class GroupHolder {
        public TextView titleText;
        public MyGridView gridView;

        public GroupHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.tv_title);
            gridView = (MyGridView) view.findViewById(R.id.gv_smart_card);
        }
    }

    public interface OnGroupItemClickListener {

        /**
         * Despite its name, smartIndex receives the cell's position in the grid, counted from 0,
         * not the question number that starts at 1.
         */
        void onGroupItemClick(int groupIndex, int smartIndex);
    }
}
