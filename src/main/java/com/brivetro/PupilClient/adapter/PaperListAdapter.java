/*
 * Shows exam papers as rows with name, score, average, time in minutes and a practised or
 * unpractised badge, and forwards taps to a PaperActionListener set by the caller. Tapping the row
 * calls onDetail and tapping the action text calls onPractice, both with the row position. The
 * action text is visible only for papers practised at least once. A static 200 ms throttle shared
 * by every instance drops rapid repeat taps before the listener is reached.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.WytPaperListBean.PapersBean;

import java.util.List;

public class PaperListAdapter extends BaseAdapter {

	private List<PapersBean> papers;
	private LayoutInflater inflater;
	private PaperActionListener listener;

	/**
	 * Static, so the last tap time is shared across every instance of this adapter.
	 */
	private static long lastClickTime = 0;
	private static final long MIN_CLICK_INTERVAL = 200; // 200ms，快速连续点击阈值

	/**
	 * True when 200 ms or more have passed since the previous call. The timestamp moves on every
	 * call, so after the first tap, taps 150 ms apart are all refused.
	 */
	private static boolean isClickThrottled() {
		long now = System.currentTimeMillis();
		boolean allow = (now - lastClickTime) >= MIN_CLICK_INTERVAL;
		lastClickTime = now;
		return allow;
	}

	public void setListener(PaperActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Both callbacks receive the row's zero-based position in papers.
	 */
	public interface PaperActionListener {
		void onPractice(int position);
		void onDetail(int position);
	}

	public PaperListAdapter(Context context,
							List<PapersBean> papers) {
		super();
		this.papers = papers;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PaperViewHolder holder = null;
		if (convertView == null) {
			holder = new PaperViewHolder();
			convertView = inflater.inflate(R.layout.item_select_task, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.paper_name_text);
			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.paper_layout);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.paper_score_text);
			holder.averageText = (TextView) convertView
					.findViewById(R.id.average_text);
			holder.timeText = (TextView)convertView.findViewById(R.id.time_text);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.paper_status_text);
			holder.actionText = (TextView) convertView
					.findViewById(R.id.action_text);
			convertView.setTag(holder);
		} else {
			holder = (PaperViewHolder) convertView.getTag();
		}
		PapersBean paper = papers.get(position);
		// practice_times is parsed as an integer, so a non-numeric value throws
		// NumberFormatException here. A count above zero marks the paper as practised and shows
		// the action text; zero or less hides it again on recycled rows.
		if(Integer.parseInt(papers.get(position).getPractice_times())>0){
			holder.statusText.setText("已练过");
			holder.statusText.setTextColor(Color.parseColor("#666666"));
			holder.statusText.setBackgroundResource(R.drawable.ic_paper_busy);
			holder.actionText.setVisibility(View.VISIBLE);
		}else{
			holder.statusText.setText("未练过");
			holder.statusText.setTextColor(Color.parseColor("#FF7054"));
			holder.statusText.setBackgroundResource(R.drawable.ic_paper_free);
			holder.actionText.setVisibility(View.GONE);
		}
		holder.nameText.setText(paper.getName());
		holder.scoreText.setText("" + paper.getScore());
		// Integer division of the seconds value means 150 shows as 2 and 59 as 0.
		holder.timeText.setText("" + Integer.parseInt(paper.getPracticeTime())/60);//秒转换分钟
		holder.averageText.setText("" + paper.getAverage_score());
		// Fresh listeners on each bind keep the position in step with the item the recycled row
		// now shows.
		holder.actionText.setOnClickListener(new PaperClickListener(position));
		holder.rowLayout.setOnClickListener(new PaperClickListener(position));
		
		return convertView;
	}

	class PaperViewHolder {
		TextView nameText;
		TextView scoreText;
		TextView timeText;
		TextView averageText;
		TextView actionText;
        TextView statusText;
		RelativeLayout rowLayout;
	}

	public class PaperClickListener implements View.OnClickListener {
		private int position;
		public PaperClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 全局防抖
			if (!PaperListAdapter.isClickThrottled()) {
				return;
			}
			int i = v.getId();
			if (i == R.id.paper_layout) {
				// With no listener set, taps do nothing beyond resetting the throttle timestamp.
				if(listener != null){
					listener.onDetail(position);
				}
			} else if (i == R.id.action_text) {
				if(listener != null){
					listener.onPractice(position);
				}
			}
		}
	}
}
