/*
 * Supplies list rows from CompetitionScoreBean entries, each showing a name, a score, a time and a
 * final-round tag. getView inflates item_score only for a new row and stores a ScoreViewHolder in
 * the view's tag, so recycled rows skip the view lookups. Every call then resets the score color
 * and the tag visibility, so a recycled row shows nothing left over from its previous entry.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CompetitionScoreBean;

import java.util.List;

public class ScoreListAdapter extends BaseAdapter {
    private List<CompetitionScoreBean> scores;
    private LayoutInflater inflater;

    public ScoreListAdapter(Context context, List<CompetitionScoreBean> scores) {
        this.scores = scores;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return scores == null ? 0 : scores.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of failing when no list was given; getCount is 0 in that case.
        return scores == null ? null : scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        View v;
        if(convertView == null) {
            holder = new ScoreViewHolder();
            // Inflated without a parent, so layout params on the root of item_score are not
            // applied.
            v = inflater.inflate(R.layout.item_score, null);
            holder.nameText = v.findViewById(R.id.tv_score_name);
            holder.scoreText = v.findViewById(R.id.tv_score_achieved);
            // The score view's original colors are saved right after inflation, so they can be
            // restored after the row has shown the gray not-started color.
            holder.scoreColors = holder.scoreText.getTextColors();
            holder.finalTag = v.findViewById(R.id.tv_format_preliminary_text);
            holder.timeText = v.findViewById(R.id.tv_score_time);
            v.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
            v = convertView;
        }

        CompetitionScoreBean score = scores.get(position);
        holder.nameText.setText(score.getName());
        // A score equal to the not-started text is drawn gray; any other score gets the saved
        // colors back, because the view may have been gray for an earlier entry.
        if ("未开始".equals(score.getScore())) {
            holder.scoreText.setTextColor(Color.parseColor("#A6A6A6"));
        } else {
            holder.scoreText.setTextColor(holder.scoreColors);
        }
        holder.scoreText.setText(score.getScore());
        // Only an is_final of exactly "1" shows the tag; null, empty or any other value hides it.
        if (!TextUtils.isEmpty(score.getIs_final()) && "1".equals(score.getIs_final())) {
            holder.finalTag.setVisibility(View.VISIBLE);
        } else {
            holder.finalTag.setVisibility(View.GONE);
        }
        holder.timeText.setText(score.getTime());
        return v;
    }

    class ScoreViewHolder {
        TextView nameText, scoreText, finalTag, timeText;
        ColorStateList scoreColors;
    }
}
