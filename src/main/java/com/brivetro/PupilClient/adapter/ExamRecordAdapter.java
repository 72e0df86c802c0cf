/*
 * Binds a list of exam records to list rows, each showing a 1-based index, the completion time and
 * the score. Each row's layout is inflated once and its text views are cached in a holder kept in
 * the view's tag, so recycled rows skip the lookups.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ExamRecord;

import java.util.List;

public class ExamRecordAdapter extends BaseAdapter {

	private List<ExamRecord> records;
	private LayoutInflater inflater;

	public ExamRecordAdapter(Context context,
			List<ExamRecord> records) {
		super();
		this.records = records;
		inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamRecordViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// three text views are looked up once and stored in the tag.
		if (convertView == null) {
			holder = new ExamRecordViewHolder();
			convertView = inflater.inflate(R.layout.item_exam_record, null);
			holder.scoreText = (TextView) convertView
					.findViewById(R.id.score_text);
			holder.completeTimeText = (TextView) convertView
					.findViewById(R.id.complete_time_text);
			holder.indexText = (TextView) convertView
					.findViewById(R.id.index_text);
			convertView.setTag(holder);
		} else {
			holder = (ExamRecordViewHolder) convertView.getTag();
		}
		// Position is zero-based, so the first row shows "1.", the second "2." and so on.
		holder.indexText.setText((position + 1) + ".");
		holder.completeTimeText.setText(records.get(position).getComplete_time());
		// Concatenating with an empty string turns the score into a CharSequence before it reaches
		// setText.
		String scoreStr = "" + records.get(position).getScore();
		holder.scoreText.setText(scoreStr);
		
		return convertView;
	}

	class ExamRecordViewHolder {
		TextView indexText;
		TextView scoreText;
		TextView completeTimeText;
	}

}
