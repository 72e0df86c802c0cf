/*
 * Lists practice attempts with index, score, percentage, completion time, a review marker and
 * submit-time visibility. Items flagged current and all other items use two different layouts,
 * declared through getViewTypeCount and getItemViewType so a recycled view only comes back for an
 * item of the same type. The percentage comes from percentOf, is rounded half up, and shows as
 * dashes when it is not finite. When showScore is false, both score texts are replaced with
 * dashes.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.PracticeListAllSubjectBean.ListBean;

import java.math.BigDecimal;
import java.util.List;

public class PracticeListAdapter extends BaseAdapter {

	private List<ListBean> items;
	private LayoutInflater inflater;
	private boolean hideBadge;
	/**
	 * The initializer is overwritten by the constructor argument.
	 */
	private boolean showScore = true;

	public PracticeListAdapter(Context context,
							   List<ListBean> items, boolean hideBadge, boolean showScore) {
		super();
		this.items = items;
		this.hideBadge = hideBadge;
		this.showScore = showScore;
		inflater = LayoutInflater.from(context);
	}

	@Override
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

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), or the list
		// could hand back a row with the other layout.
		return 2;
	}

    @Override
    public int getItemViewType(int position){
        if(!items.get(position).isCurrent()){//current是否是当前
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * Score times 100 over total score; for example, 45 of 60 gives 75.0. A total of 0 yields
     * infinity, or NaN when the score is also 0. Non-numeric text throws NumberFormatException.
     */
    private float percentOf(int position) {
        float sc = Float.parseFloat(items.get(position).getScore());
        float full = Float.parseFloat(items.get(position).getTotal_score());
        return sc * 100f / full;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PracticeViewHolder holder = null;
		if (convertView == null) {
			holder = new PracticeViewHolder();
            // The layout is chosen from the view type only here, at inflation; recycled rows keep
            // it, and the declared view types make sure it matches.
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.item_practice_completed_list, null);
            } else {
                convertView = inflater.inflate(R.layout.item_practice_test_list, null);
            }

            RelativeLayout practiceLayout = (RelativeLayout)convertView.findViewById(R.id.practice_layout);
			holder.indexText = (TextView) convertView
					.findViewById(R.id.number_text);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.score_text);
			holder.percentText = (TextView) convertView
					.findViewById(R.id.percent_text);
			holder.completeTimeText = (TextView) convertView
					.findViewById(R.id.complete_time_text);
			holder.submitTimeText = (TextView) convertView
					.findViewById(R.id.submit_time_text);
            holder.badgeImage = (ImageView) convertView.findViewById(R.id.badge_image);
			TextView scoreLabel = (TextView) convertView.findViewById(R.id.score_label_text);
			holder.reviewText = (TextView) convertView.findViewById(R.id.review_text);
			holder.reviewLabel = (TextView) convertView.findViewById(R.id.review_label);
			convertView.setTag(holder);
		} else {
			holder = (PracticeViewHolder) convertView.getTag();
		}
		ListBean item = items.get(position);
		holder.indexText.setText(""+(position+1));
		holder.scoreText.setText(item.getScore() + "分");
		float percent = percentOf(position);
		if (Float.isNaN(percent) || Float.isInfinite(percent)) {
			holder.percentText.setText("百分制: --");
		} else {
			// BigDecimal rounds half up to a whole number, so 66.67 becomes 67 and 62.5 becomes
			// 63; the int cast then drops the zero fraction.
			BigDecimal b = new BigDecimal(percent);
			percent = b.setScale(0,BigDecimal.ROUND_HALF_UP).floatValue();
			holder.percentText.setText("百分制: " + (int)percent);
		}
		// This runs after the score and percentage are set, so hiding overrides both whatever
		// their computed values.
		if (!showScore) {
			holder.scoreText.setText("-- ");
			holder.percentText.setText("百分制: --" );
		}

		holder.completeTimeText.setText(item.getComplete_time());
		if("1".equals(item.getIs_comment())){
			holder.reviewLabel.setVisibility(View.VISIBLE);
			holder.reviewText.setVisibility(View.VISIBLE);
		}else {
			holder.reviewLabel.setVisibility(View.GONE);
			holder.reviewText.setVisibility(View.GONE);
		}

		// The badge is only ever hidden; since hideBadge is fixed for the adapter, every row gets
		// the same choice.
		if (hideBadge) {
			holder.badgeImage.setVisibility(View.GONE);
		}

		// The submit-time view is hidden when the submit time equals this exact literal and shown
		// otherwise. Both branches are needed because recycled rows carry their previous
		// visibility.
		if("1970-01-01 00:00:00".equals(item.getSubmit_time())){
			if (holder.submitTimeText.getVisibility() == View.VISIBLE) {
				holder.submitTimeText.setVisibility(View.GONE);
			}
		}else{
			if(holder.submitTimeText.getVisibility() == View.GONE){
				holder.submitTimeText.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class PracticeViewHolder {
		TextView indexText;
		TextView scoreText;
		TextView percentText;
		TextView completeTimeText;
		TextView submitTimeText;
        ImageView badgeImage;
		TextView reviewText;
		TextView reviewLabel;
	}

}
