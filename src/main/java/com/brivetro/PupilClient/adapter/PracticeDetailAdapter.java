/*
 * Fills a ListView with one row per practice attempt, showing its number, score, store time, a
 * submitted label and an icon for the current attempt. getView builds or reuses a ScoreViewHolder
 * and picks the score text from scoreType, requireSubmit and showScore. When scoreType is "8" or
 * matches practiceType, it replaces that text with composition grading details from listBean. Row
 * taps go through PositionClickListener, which drops taps that come less than a second after the
 * previous one before reporting the position to the ItemClickListener.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.utils.ReciteAssist;

import java.math.BigDecimal;
import java.util.List;

public class PracticeDetailAdapter extends BaseAdapter {
    /**
     * Static, so one tap timestamp is shared by every adapter instance and every row.
     */
    private static long lastClickTime;
    private List<UserPracticeDetailBean.UserHomeworkDetailBean> details;
    private LayoutInflater inflater;
    private String scoreType;
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private ItemClickListener listener;
    private String viewMode;
    /**
     * Public and compared as a string against scoreType, so with the default 105 a scoreType of
     * "105" takes the composition branch.
     */
    public int practiceType = 105;
    private boolean requireSubmit;
    private ReciteAssist scoreUtil;
    private boolean showScore;
    private CompositionHomeworkPracticeListBean listBean;

    /**
     * Returns true when at least one second has passed since the previous call.
     */
    private static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean bool = time - lastClickTime >= 1000;
        // The timestamp is updated even when the tap is rejected, so taps every half second keep
        // being rejected; the very first tap passes because the field starts at 0.
        lastClickTime = time;
        return bool;
    }

    /**
     * Only the list, viewMode, scoreType, showScore, listBean and requireSubmit are stored;
     * context is used only to create the inflater and ReciteAssist.
     */
    public PracticeDetailAdapter(Context context, List<UserPracticeDetailBean.UserHomeworkDetailBean> detailBeanList, String viewMode,
                                 String scoreType, boolean showScore, boolean enableAppeal,
                                 PracticeTestsBean.InfoBean.AuthBean authBean, boolean isHomeWork,
                                 CompositionHomeworkPracticeListBean listBean, boolean isFreezeMode,
                                 boolean isCommitPractice, int currIndex, int totalTime,
                                 String phaseType, int paperPosition, boolean requireSubmit) {
        this.details = detailBeanList;
        this.viewMode = viewMode;
        this.scoreType = scoreType;
        this.showScore = showScore;
        this.listBean = listBean;
        this.requireSubmit = requireSubmit;
        inflater = LayoutInflater.from(context);
        scoreUtil = new ReciteAssist(context);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // details must not be null, because size() is called on it without a check.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ScoreViewHolder holder;
        // A new row is inflated and its views are cached in a tag holder; a recycled row reuses
        // that holder, so every view state set below has to be set again on each bind.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_score, null);
            holder = new ScoreViewHolder();
            holder.itemLayout = view.findViewById(R.id.relativeLayout);
            holder.scoreView = view.findViewById(R.id.item_scroe);
            holder.timeView = view.findViewById(R.id.item_time);
            holder.iconView = view.findViewById(R.id.item_icon);
            holder.scoreView = view.findViewById(R.id.item_scroe);
            holder.iconView = view.findViewById(R.id.item_icon);
            holder.timeView = view.findViewById(R.id.item_time);
            holder.numView = view.findViewById(R.id.tv_num);
            holder.submitTitleView = view.findViewById(R.id.tv_submit_title);
            holder.scoreLabelView = view.findViewById(R.id.tv_score);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ScoreViewHolder) convertView.getTag();
        }
        final UserPracticeDetailBean.UserHomeworkDetailBean bean = details.get(position);
        // The shown number is 1-based, so position 0 shows "1".
        holder.numView.setText(position + 1 + "");
        String targetText = "百分制: " + bean.getPScore();
        String score = null;
        // With scoreType "30" the score must parse as an int or parseInt throws; the level maps 1,
        // 2 and 3 to GREAT, GOOD and BAD, and any other level shows an empty string, with the
        // score label hidden.
        if ("30".equals(scoreType)) {
            int level = scoreUtil.getLevelFromPercent(Integer.parseInt(bean.getScore()));
            if (level == 1) {
                score = "GREAT";
            } else if (level == 2) {
                score = "GOOD";
            } else if (level == 3) {
                score = "BAD";
            } else {
                score = "";
            }
            holder.scoreLabelView.setVisibility(View.GONE);
        } else {
            score = bean.getScore();
            holder.scoreLabelView.setVisibility(View.VISIBLE);
        }
        // Masking applies only to score types other than "10" and "30", e.g. scoreType "20",
        // requireSubmit true and isSubmit 0 show "-- ", and so does showScore false whatever the
        // submit state.
        if (!"10".equals(scoreType) && !"30".equals(scoreType)) {
            if (requireSubmit && bean.getIsSubmit() != 1) {
                score = "-- ";
            }
            if (!showScore) {
                score = "-- ";
            }
        }
        holder.scoreView.setText(score);
        holder.timeView.setText(bean.getStoreTime());
        if ("1".equals(viewMode)) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }
        if (bean.getIsSubmit() == 1) {
            holder.submitTitleView.setVisibility(View.VISIBLE);
        } else {
            holder.submitTitleView.setVisibility(View.GONE);
        }
        // This overrides the visibility set just above, so in the end the icon shows only on the
        // current attempt and only when viewMode is not "1".
        if (bean.isCurrent()) {
            if ("1".equals(viewMode)) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // listBean is read without a null check in this branch, so callers using score type "8" or
        // practiceType must supply it.
        if ("8".equals(scoreType) || (practiceType + "").equals(scoreType)) {
            if (listBean.getList() != null) {
                for (int i = 0; i < listBean.getList().size(); i++) {
                    String comCode = listBean.getList().get(i).getId();
                    // A row matches a list entry when its prid equals the entry's id; if several
                    // entries match, the last one sets the text. getPrid must not be null here.
                    if (details.get(position).getPrid().equals(comCode)) {
                        CompositionHomeworkPracticeListBean.ListBean listBeans = listBean.getList().get(i);
                        CompositionHomeworkPracticeListBean.ListBean listBeanss = position < listBean.getList().size() ? listBean.getList().get(position) : null;
                        checkedStates.put(i, false);
                        checkedStates.get(position);
                        // A "1" in either composition flag shows the entry's own score in bold at
                        // size 18.
                        if ("1".equals(listBeans.getCompositionArr().getComposition3()) ||
                                "1".equals(listBeans.getCompositionArr().getComposition2())) {
                            holder.scoreView.setText(listBeans.getScore());
                            holder.scoreView.setTextSize(18);
                            holder.scoreView.setTextColor(Color.parseColor("#333333"));
                            holder.scoreView.setTypeface(holder.scoreView.getTypeface(), Typeface.BOLD);

                            float countDocment = (Float.parseFloat(listBeans.getScore()) * 100) / Float.parseFloat(listBeans.getAscore());
                            BigDecimal big = new BigDecimal(countDocment);
                            big = big.setScale(0, BigDecimal.ROUND_HALF_UP);
                            countDocment = big.floatValue();

                        } else {
                            // Each of the four mixes of "0" and "2" in the two flags gets its own
                            // status text; any other mix keeps the score text set earlier but
                            // still gets the style below.
                            if ("0".equals(listBeans.getCompositionArr().getComposition2()) &&
                                    "0".equals(listBeans.getCompositionArr().getComposition3())) {
                                holder.scoreView.setText("未申请AI批改，未申请精细批改");
                            } else if ("2".equals(listBeans.getCompositionArr().getComposition2()) &&
                                    "0".equals(listBeans.getCompositionArr().getComposition3())) {
                                holder.scoreView.setText("等待AI批改，未申请精细批改");
                            } else if ("0".equals(listBeans.getCompositionArr().getComposition2()) &&
                                    "2".equals(listBeans.getCompositionArr().getComposition3())) {
                                holder.scoreView.setText("未申请AI批改，等待精细批改");
                            } else if ("2".equals(listBeans.getCompositionArr().getComposition2()) &&
                                    "2".equals(listBeans.getCompositionArr().getComposition3())) {
                                holder.scoreView.setText("等待AI批改，等待精细批改");
                            }
                            // The status text is styled smaller, grey and italic so it stands
                            // apart from a numeric score.
                            holder.scoreView.setTextSize(14);
                            holder.scoreView.setTextColor(Color.parseColor("#718098"));
                            holder.scoreView.setTypeface(holder.scoreView.getTypeface(), Typeface.ITALIC);
                        }
                    }
                }
            }
        }
        // A fresh listener is attached on every bind so a recycled row reports its current
        // position, not the one it was first built for.
        holder.itemLayout.setOnClickListener(new PositionClickListener(position));
        return view;
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    class ScoreViewHolder {
        RelativeLayout itemLayout;
        TextView scoreView;
        ImageView iconView;
        TextView timeView;
        TextView numView;
        TextView submitTitleView;
        TextView scoreLabelView;
    }

    /**
     * Holds the row position fixed at bind time and reports it only for taps on the row layout
     * that pass the one-second check.
     */
    public class PositionClickListener implements View.OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The check runs before the id test, so a tap on any view with this listener updates
            // the shared timestamp.
            if (isFastClick()) {
                switch (view.getId()) {
                    case R.id.relativeLayout:
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                        break;
                }
            }
        }
    }

}
