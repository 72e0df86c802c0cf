/*
 * Adapts a list of homework entries to card rows. Status codes, a submit code and a per-homework
 * config string become labels, colours, badges and a score-config section. The config string is
 * read by a HomeworkConfigParser built once per adapter. Taps on a card or its action view go
 * through one click class, which debounces them with a static timestamp and then passes the row
 * index to the listener set with setClickListener.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.WytHomeworkListBean;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;

import java.util.List;

/**
 * 作业列表适配器类
 */

public class HomeworkAdapter extends BaseAdapter {

    private Context context;
    /**
     * 上次点击时间
     */
    private static long lastClickTime;

    /**
     * 作业列表
     */
    private List<WytHomeworkListBean.HomeworksBean> homeworks;
    private LayoutInflater inflater;
    /**
     * Reads each homework's config string to decide two things: whether late submission is
     * blocked, and whether the score section is shown.
     */
    private HomeworkConfigParser helper;

    /**
     * May stay null; the click handling checks it before every call.
     */
    private OnHomeworkClickListener clickListener;


    public HomeworkAdapter(Context context, List<WytHomeworkListBean.HomeworksBean> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
        inflater = LayoutInflater.from(context);
        helper = new HomeworkConfigParser(context);
    }

    /**
     * 点击间隔判断
     * @return 距上次点击不少于1秒时为true
     */
    private static boolean isRapidClick() {
        // Returns true, letting the click through, when at least 1000 ms have passed since the
        // previous call. lastClickTime starts at 0, so the first click passes. Because the
        // timestamp is static, it is shared by every adapter instance and every row.
        long currentTime = System.currentTimeMillis();
        long time = 1000;
        boolean isClicked;
        if (currentTime - lastClickTime >= time) {
            isClicked = true;
        } else {
            isClicked = false;
        }
        // Stored even for rejected clicks. After a long pause, taps at 0, 600 and 1200 ms
        // therefore pass, fail and fail, since each gap from the previous tap is only 600 ms.
        lastClickTime = currentTime;
        return isClicked;
    }

    /**
     * 作业点击设置监听方法
     * @param listener 作业监听对象
     */
    public void setClickListener(OnHomeworkClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the constructor needs a non-null list.
        return homeworks.size();
    }

    @Override
    public Object getItem(int i) {
        return homeworks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        HomeworkHolder holder;

        // New rows are inflated with no parent, so the item root's layout parameters are not
        // applied. The child views are cached in the holder kept in the tag.
        if (view == null) {
            holder = new HomeworkHolder();
            view = inflater.inflate(R.layout.homework_item, null);
            holder.rootLayout = view.findViewById(R.id.cardView);
            holder.statusText = view.findViewById(R.id.cardview_item_status);
            holder.titleText = view.findViewById(R.id.cardview_item_title);
            holder.rangeText = view.findViewById(R.id.cardview_item_range);
            holder.actionText = view.findViewById(R.id.cardview_item_action);
            holder.submitText = view.findViewById(R.id.cardview_item_if_submit);
            holder.timeText = view.findViewById(R.id.homework_item_time);
            holder.vipIcon = view.findViewById(R.id.item_vip);
            holder.modelIcon = view.findViewById(R.id.item_model);
            holder.configLayout = view.findViewById(R.id.score_config_layout);
            view.setTag(holder);
        } else {
            holder = (HomeworkHolder) view.getTag();
        }

        WytHomeworkListBean.HomeworksBean homework = homeworks.get(position);

        holder.titleText.setText(homework.getTitle());
        holder.rangeText.setText(homework.getStartTime() + " ~ " + homework.getEndTime());

        // Show time is read as a decimal string of seconds, and integer division keeps whole
        // minutes. For example, "150" gives 2 and the label "2分钟/次". A non-numeric value throws
        // NumberFormatException.
        int timeNum = Integer.parseInt(homework.getShow_time()) / 60;

        String timeStr = timeNum + "分钟/次";

        holder.timeText.setText(timeStr);

        if (homework.getIsVip() == 1) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }


        if (homework.getHomeworkModel() == 2) {
            holder.modelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.modelIcon.setVisibility(View.GONE);
        }

        // Only status codes "4" and "2" restyle the status badge. Any other code leaves the text
        // and style that the recycled row last had.
        if ("4".equals(homework.getStatus())) {
            holder.statusText.setText("已截止");
            holder.statusText.setTextColor(Color.parseColor("#F7A632"));
            holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.homework_finished));
        } else if ("2".equals(homework.getStatus())) {
            holder.statusText.setText("未截止");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.homework_unfinished));
        }

        // Submit code "1" marks the row as submitted. Code "0" depends on the status: a homework
        // with status "4" gets the make-up style, and any other status gets the not-submitted
        // style.
        if ("1".equals(homework.getSubmitStatus())) {
            holder.submitText.setText("已提交");
            holder.submitText.setTextColor(Color.parseColor("#F7A632"));
            holder.submitText.setBackground(context.getResources().getDrawable(R.drawable.homework_finished));
        } else if ("0".equals(homework.getSubmitStatus())) {
            if ("4".equals(homework.getStatus())) {
                holder.submitText.setText("可补做");
                holder.submitText.setTextColor(Color.parseColor("#3BAF7E"));
                holder.submitText.setBackground(context.getResources().getDrawable(R.drawable.homework_check));
                String homeworkConfig = homework.getConfig();
                // When the config blocks submission after the end time, only the text changes; the
                // colour and background stay those of the make-up label.
                if (helper.isEndTimeSubmit(homeworkConfig)) {
                    holder.submitText.setText("不可补做");
                }
            } else {
                holder.submitText.setText("未提交");
                holder.submitText.setTextColor(Color.parseColor("#FD7159"));
                holder.submitText.setBackground(context.getResources().getDrawable(R.drawable.homework_undone));
            }
        }

        // New listeners capture this row's position on each bind, so a recycled view reports the
        // index it currently shows.
        holder.actionText.setOnClickListener(new HomeworkClickListener(position));
        holder.rootLayout.setOnClickListener(new HomeworkClickListener(position));

        if (homework.getHomeworkModel() == 2) {
            holder.modelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.modelIcon.setVisibility(View.GONE);
        }

        //判断是否自定义显示成绩
        String config = homework.getConfig();
        // The score-config section appears when the parser says the score is not displayed, and is
        // hidden otherwise.
        if (!helper.isScoreDisplayed(config)) {
           holder.configLayout.setVisibility(View.VISIBLE);
        } else {
            holder.configLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 作业监听点击接口类
     */
    public interface OnHomeworkClickListener {

        /**
         * 点击作业某个栏位时，根据不同的栏位进行个性化的点击
         * @param position 哪个作业被点击
         */
        public void onActionClick(int position);

        /**
         * 点击作业整个栏目的方法
         * @param position 选中了哪个作业
         */
        public void onCardClick(int position);
    }

    /**
     * 作业holder类
     */
    class HomeworkHolder {

        RelativeLayout rootLayout;
        TextView statusText;
        TextView titleText;
        TextView rangeText;
        TextView actionText;
        TextView timeText;
        ImageView vipIcon;
        ImageView modelIcon;
        RelativeLayout configLayout;
        TextView submitText;
    }



    /**
     * 作业点击监听设置类
     */
    public class HomeworkClickListener implements View.OnClickListener {


        /**
         * 被点击作业的索引
         */
        private int position;

        /**
         * 设置监听被点击作业索引
         * @param position 监听哪个作业
         */
        public HomeworkClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            //两次点击间隔不足1秒时忽略
            if(isRapidClick()){
                // Dispatches on the id of the clicked view, which is either the card root or the
                // action view.
                switch (view.getId()) {
                    // The break sits inside the null check. With no listener, this case falls into
                    // the next one, whose own check also does nothing.
                    case R.id.cardView:
                        if (clickListener != null) {
                            clickListener.onCardClick(this.position);
                            break;
                        }

                    case R.id.cardview_item_action:
                        if (clickListener != null) {
                            clickListener.onActionClick(this.position);
                        }
                        break;
                    default:
                        break;
                }

            }

        }
    }
}
