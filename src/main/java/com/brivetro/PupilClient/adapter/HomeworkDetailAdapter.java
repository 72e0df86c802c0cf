/*
 * Lists a pupil's homework attempts with a running number, the stored time and the score, and
 * reports taps on a row through OnItemClickListener. Each bind attaches a
 * HomeworkItemClickListener that holds the row position. Its onClick first passes a shared
 * one-second tap gate and then, for the row container, forwards the position to the listener set
 * with setListener.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;

import java.util.List;

public class HomeworkDetailAdapter extends BaseAdapter {


    private List<UserPracticeDetailBean.UserHomeworkDetailBean> details;

    private LayoutInflater inflater;

    /**
     * Stays null until setListener is called, and until then taps are ignored.
     */
    private OnItemClickListener listener;

    public HomeworkDetailAdapter(Context context,List<UserPracticeDetailBean.UserHomeworkDetailBean> details) {
        this.details = details;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view =inflater.inflate(R.layout.item_homework_detail, null);
            viewHolder = new ViewHolder();
            viewHolder.container = (RelativeLayout) view.findViewById(R.id.rl_item);
            viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.scoreView = (TextView) view.findViewById(R.id.tv_score);
            viewHolder.indexView = (TextView) view.findViewById(R.id.tv_index);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserPracticeDetailBean.UserHomeworkDetailBean detailBean = details.get(position);
        // Integer addition runs before string concatenation, so position 0 shows "1.".
        viewHolder.indexView.setText(position+1+".");
        viewHolder.timeView.setText(detailBean.getStoreTime());
        // Appending an empty string turns the score into text for setText.
        String scoreStr = detailBean.getPScore()+"";
        viewHolder.scoreView.setText(scoreStr);
        viewHolder.container.setOnClickListener(new HomeworkItemClickListener(position));
        return view;
    }

    /**
     * Static, so the one-second gate is shared by every instance of this adapter and by every row.
     */
    private static long lastClickTime;

    /**
     * Item 快速点击拦截
     */
    private static boolean isFastClick() {
        // Returns true only when at least 1000 ms have passed since the previous call. The time is
        // stored on every call, so a refused tap also restarts the window. For example, with taps
        // at t, t+600 and t+1700, the second is refused and the third passes, because 1100 ms have
        // elapsed since the second.
        long time = System.currentTimeMillis();
        boolean isAllowClick = (time - lastClickTime) >= 1000;
        lastClickTime = time;
        return isAllowClick;
    }

    class ViewHolder {
        RelativeLayout container;
        TextView timeView;
        TextView scoreView;
        TextView indexView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public class HomeworkItemClickListener implements View.OnClickListener {

        private int position;

        public HomeworkItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!HomeworkDetailAdapter.isFastClick()){
                return;
            }
            // Only the rl_item view is handled, which is the container this listener is set on.
            switch (v.getId()){
                case R.id.rl_item:
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    break;
            }
        }
    }
}
