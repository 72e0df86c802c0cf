/*
 * Renders a list of homework records and uses a separate layout for the record marked current.
 * Each row shows a 1-based index, the completion time with its last three characters dropped, a
 * status icon and a score. The icon depends on whether PracticeRecordDao has the practice as
 * submitted and on the record's submit time. Whether the score or "--" is shown depends on the
 * type string, AppStateChecker.isReady(), that submit state and the per-school setting from
 * HomeworkConfigParser. The helpers are built once in the constructor and queried on every getView
 * call.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.database.PracticeRecordDao;
import com.brivetro.PupilClient.entity.HomeworkRecord;
import com.brivetro.PupilClient.utils.AppStateChecker;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;
import com.brivetro.PupilClient.utils.PracticeDataHelper;

import java.util.List;

public class HomeworkRecordAdapter extends BaseAdapter {
	
	private List<HomeworkRecord> records;
	private LayoutInflater inflater;
	// 1: submitted, 0: not submitted
	private int submitState = 0;
	private PracticeRecordDao practiceCache;
	private AppStateChecker networkHelper;
	private boolean hasPractice = false;
	private String type;
	private HomeworkConfigParser permissionHelper;
	private String schoolId;

	public HomeworkRecordAdapter(List<HomeworkRecord> records, Context context, String type, String schoolId) {
		this.records = records;
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.schoolId = schoolId;
		new PracticeDataHelper(context);
		practiceCache = new PracticeRecordDao(context);
		networkHelper = new AppStateChecker(context);
		permissionHelper = new HomeworkConfigParser(context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {

		return records.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Returns 1 for the current record and 0 otherwise, which must stay below getViewTypeCount()
	 * so ListView keeps a separate recycle pool per layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return records.get(position).isCurrent()?1:0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HomeworkRecord record = records.get(position);
		
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			// The layout is picked only when inflating, because ListView hands back only
			// convertViews of the same view type.
			if(getItemViewType(position)==1){
				convertView = inflater
						.inflate(R.layout.list_item_homework_record_current, null);
			}else{
				convertView = inflater
						.inflate(R.layout.list_item_homework_record, null);
			}
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.tv_score);
			holder.statusIcon = (ImageView)convertView.findViewById(R.id.iv_status);
			holder.completeTimeView = (TextView) convertView
					.findViewById(R.id.tv_complete_time);
			holder.indexView = (TextView) convertView
					.findViewById(R.id.tv_index);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions start at 0, so the first row shows "1.".
		holder.indexView.setText((position+1)+".");
		int id= records.get(position).getPractice_id();
		// Both fields are shared across rows. submitState is reset for each row and becomes 1 only
		// when the practice is marked submitted locally with a real submit time; the score logic
		// below reads it.
		hasPractice= practiceCache.hasSubmitted(id);
		submitState = 0;
		if(hasPractice){
			// This placeholder timestamp means no real submit time, so such a record counts as not
			// submitted even when the local cache has it.
			if(!"1970-01-01 00:00:00".equals(record.getSubmit_time())){
				submitState = 1;
				if(holder.statusIcon.getVisibility()==View.GONE){
					holder.statusIcon.setVisibility(View.VISIBLE);
				}
			}else{
				submitState = 0;
				if(holder.statusIcon.getVisibility()==View.VISIBLE){
					holder.statusIcon.setVisibility(View.GONE);
				}
			}
			// The current row shows the icon whenever the cache has the practice, even if the
			// placeholder time hid it just above.
			if (getItemViewType(position) == 1) {
				if (holder.statusIcon.getVisibility() == View.GONE) {
					holder.statusIcon.setVisibility(View.VISIBLE);
				}
			}
		}else{
			holder.statusIcon.setVisibility(View.GONE);
		}
		// The string must have at least three characters; for example "12:30:45" is shown as
		// "12:30".
		holder.completeTimeView.setText(record.getComplete_time().substring(0,record.getComplete_time().length()-3));
		String score=record.getScore()+ "";
		// Type "10" always shows the score and skips both the readiness and the school checks.
		if("10".equals(type)){
			holder.scoreView.setText(score);
		}
		else{
			// Otherwise the score shows when the checker is ready, or when the practice was
			// submitted locally with a real time; otherwise "--" is shown.
			if(networkHelper.isReady()){
				  holder.scoreView.setText(score);
			  }else{
				  if(submitState==1){
					  holder.scoreView.setText(score);
				  }else{
					  holder.scoreView.setText("-- ");
				  }
			  }
			// This check runs last, so a school that hides scores overrides any score set above.
			if(!permissionHelper.isScoreDisplayedById(schoolId)){
				holder.scoreView.setText("-- ");
			}
		}
		
		 
		return convertView;
	}
	

	class ViewHolder {
		TextView indexView;
		TextView scoreView;
		TextView completeTimeView;
		ImageView statusIcon; 
	}
}
