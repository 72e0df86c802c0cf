/*
 * Lists live lesson entries in a RecyclerView, showing a title, a start-to-end time range and a
 * status badge whose text, colours and replay button depend on the status code. Each row has two
 * buttons that report back through OnCourseActionListener with an action type, 1 for entering or 2
 * for replay, plus the row index. Holders are made in onCreateViewHolder and filled in
 * onBindViewHolder, which builds a fresh rounded background for the badge on every bind.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.DoubleTeacherCourse;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.utils.SafeClickListener;

import java.util.List;

public class DoubleTeacherCourseAdapter extends RecyclerView.Adapter<DoubleTeacherCourseAdapter.ViewHolder>{

    /**
     * A null list counts as zero rows.
     */
    private List<DoubleTeacherCourse.DoubleCourseBean> dataList;
    private LayoutInflater inflater;
    private OnCourseActionListener listener;
    private Context context;

    public DoubleTeacherCourseAdapter(Context context, List<DoubleTeacherCourse.DoubleCourseBean> dataList, OnCourseActionListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The row index used for the data and for both callbacks is taken from
        // holder.getAdapterPosition(), not from the position argument.
        final int index = holder.getAdapterPosition();
        final DoubleTeacherCourse.DoubleCourseBean course = dataList.get(index);
        holder.titleView.setText(course.getLsonTitle());

        String beginTime = course.getBeginTimeStr();
        // The end string is split on spaces and only its second piece is kept, so an end value of
        // "d 09:15:00" yields "09:15:00". An end value with no space makes split[1] throw.
        String[] split = course.getEndTimeStr().split(" ");
        String endTime = split[1];
        // 去掉时间末尾的秒
        beginTime = beginTime.substring(0,beginTime.length()-3);
        endTime = endTime.substring(0,endTime.length()-3);
        String timeTip =beginTime+"-"+endTime;
        holder.timeView.setText(timeTip);

        // A new drawable on each bind gives every row its own background, so setting its colour
        // cannot change another row's badge.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(context, 10.0F));

        String statusTip;
        int statusColor;
        int bgColor;
        // Status is matched as the strings "0", "1" and "2". Any other value leaves the badge
        // text, colours and replay button as last set on this holder, and a null status throws.
        switch (dataList.get(index).getStatus()){
            case "0":
                statusTip = "未开始";
                holder.statusView.setText(statusTip);
                statusColor = Color.parseColor("#0EC477");
                holder.statusView.setTextColor(statusColor);
                bgColor = Color.parseColor("#E6F9F1");
                gradientDrawable.setColor(bgColor);
                holder.statusView.setBackground(gradientDrawable);
                holder.replayButton.setVisibility(View.GONE);
                break;
            case "1":
                statusTip = "直播中";
                holder.statusView.setText(statusTip);
                statusColor = Color.parseColor("#FF7054");
                holder.statusView.setTextColor(statusColor);
                bgColor = Color.parseColor("#FFF0EE");
                gradientDrawable.setColor(bgColor);
                holder.statusView.setBackground(gradientDrawable);
                holder.replayButton.setVisibility(View.GONE);
                break;
            case "2":
                statusTip = "已结束";
                holder.statusView.setText(statusTip);
                statusColor = Color.parseColor("#666666");
                holder.statusView.setTextColor(statusColor);
                bgColor = Color.parseColor("#F5F5F5");
                gradientDrawable.setColor(bgColor);
                holder.statusView.setBackground(gradientDrawable);
                // Only rows with status "2" show the replay button.
                holder.replayButton.setVisibility(View.VISIBLE);
                break;
        }

        // Listeners are replaced on every bind, so a recycled holder reports the index captured
        // for the row it now shows. Taps routed to onFastClick do nothing, because both overrides
        // are empty.
        holder.actionButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if(listener != null){
                    listener.onCourseAction(1,index);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });

        holder.replayButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if(listener != null){
                    listener.onCourseAction(2,index);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the row layout's parameters
        // without adding the view, since RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.item_double_teacher_course_list,viewGroup,false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the five child views once per holder, so binding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView statusView;
        TextView timeView;
        TextView actionButton;
        TextView replayButton;
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            actionButton = (TextView) itemView.findViewById(R.id.tv_enter_course);
            replayButton = (TextView) itemView.findViewById(R.id.tv_replay_course);
        }
    }

    public interface OnCourseActionListener{
        /**
         * 课程类型进入
         * @param type  1为直播进入，2为课程回放
         * @param index 课程在列表中的位置
         */
        void onCourseAction(int type,int index);
    }
}
