/*
 * Renders homework assignments as list rows and routes taps on a row to either a test screen or a
 * record screen. The listType string passed as the constructor's mode decides two things: the row
 * layout ("Outside" shows the assigned class names, "AllSubject" hides them) and the mode number
 * sent to the test screen. getView fills a cached holder from each ListBean, maps status and
 * submit codes to colored badges, and attaches a HomeworkClickListener to the tappable views.
 * Clicks pass a static one-second throttle before openRecord or openTest reads the item's config
 * JSON for the share and score-display flags.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.HomeworkAllSubjectRecordActivity;
import com.brivetro.PupilClient.allobject.AllObjectTestActivity;
import com.brivetro.PupilClient.entity.HomeworkAllSubjectBean.ListBean;
import com.brivetro.PupilClient.entity.HomeworkAllSubjectBean.ListBean.ClassesBean;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HomeworkAdapter2 extends BaseAdapter {

	private List<ListBean> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set only inside openTest from listType; it keeps its last value (initially 0) when listType
	 * matches neither known string.
	 */
	private int mode;
	private String listType;
    private  HomeworkConfigParser configHelper;

	/**
	 * Static, so the throttle is shared by every instance of this adapter.
	 */
	private static long lastClickTime = 0;
	private static final long MIN_CLICK_INTERVAL = 1000; // 1秒

	/**
	 * Returns true when at least MIN_CLICK_INTERVAL ms have passed since the previous call. The
	 * timestamp updates on every call, even refused ones, so taps at 0, 600 and 1200 ms let only
	 * the first through, because each gap is measured from the latest tap.
	 */
	private static boolean isClickThrottled() {
		long now = System.currentTimeMillis();
		boolean allow = (now - lastClickTime) >= MIN_CLICK_INTERVAL;
		lastClickTime = now;
		return allow;
	}

	/**
	 * The third argument is stored as listType, not in the int mode field.
	 */
	public HomeworkAdapter2(Context context, List<ListBean> items, String mode) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.listType = mode;
        this.configHelper = new HomeworkConfigParser(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		HomeworkViewHolder holder = null;
		// Inflates item_testlist only when no recycled row is given and caches the views in the
		// tag; practiceImage is looked up but not kept.
		if (convertView == null) {
			holder = new HomeworkViewHolder();
			convertView = inflater.inflate(R.layout.item_testlist, null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.title_text);
            ImageView practiceImage = (ImageView) convertView
                    .findViewById(R.id.practice_image);
			holder.vipIcon = (ImageView)convertView.findViewById(R.id.vip_icon);
			holder.subjectTypeText = (TextView) convertView
					.findViewById(R.id.subject_type_text);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.complete_time_text);
			holder.practiceTimeText = (TextView) convertView
					.findViewById(R.id.practice_time_text);
			holder.submitStatusText = (TextView) convertView
					.findViewById(R.id.submit_status_text);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.status_text);
			holder.commentText = (TextView)convertView.findViewById(R.id.comment_text);
            holder.actionText = (TextView) convertView
                    .findViewById(R.id.action_text);
            holder.testLayout = (RelativeLayout)convertView.findViewById(R.id.test_layout);
			//Outside
			holder.classLayout = (RelativeLayout)convertView.findViewById(R.id.class_layout);
			holder.classNamesText = (TextView) convertView.findViewById(R.id.class_names_text);
			convertView.setTag(holder);
		} else {
			holder = (HomeworkViewHolder) convertView.getTag();
		}

		final ListBean entity = items.get(position);

		if(listType.equals("AllSubject")){
			holder.classLayout.setVisibility(View.GONE);
		}else if(listType.equals("Outside")){
			holder.classLayout.setVisibility(View.VISIBLE);
			String className = "";
			List<ClassesBean> list = entity.getClasses();
			// Each class name is followed by a semicolon, so classes A and B give "A;B;". A null
			// or empty list gives an empty string, which also replaces the text of a recycled row.
			if(list != null && list.size() > 0){
				for(int i = 0 ; i < list.size(); i++){
					className += list.get(i).getClass_name() + ";";
				}
			}
			holder.classNamesText.setText(className);
		}

		if(entity.getIsVIP() == 0){
			holder.vipIcon.setVisibility(View.GONE);
		}else{
			holder.vipIcon.setVisibility(View.VISIBLE);
		}

		holder.titleText.setText(entity.getTitle());

		if (entity.getSubject_type_name() != null) {
			holder.subjectTypeText.setVisibility(View.VISIBLE);
			holder.subjectTypeText.setText(entity.getSubject_type_name());
		} else {
			holder.subjectTypeText.setVisibility(View.GONE);
		}

		// Status "4" shows the closed label in gold, "2" the open label in blue, and any other
		// value, null included, the withdrawn label.
		if ("4".equals(entity.getStatus())) {
			holder.statusText.setText("已截止");
			holder.statusText.setTextColor(Color.parseColor("#F7A632"));
			holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.tv_whole_corner_gold));
		} else if ("2".equals(entity.getStatus())) {
			holder.statusText.setText("未截止");
			holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
			holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.tv_whole_corner_blue));
		}else {
			holder.statusText.setText("已撤销");
            holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.tv_whole_corner_blue));
        }

		// For a null submit flag, or a value other than "1" or "2", this method leaves the submit
		// badge as it is.
		if(entity.getIs_submit() != null){
			if("1".equals(entity.getIs_submit())){
				holder.submitStatusText.setText("已提交");
				holder.submitStatusText.setTextColor(Color.parseColor("#F7A632"));
				holder.submitStatusText.setBackground(context.getResources().getDrawable(R.drawable.tv_whole_corner_gold));
			}else if("2".equals(entity.getIs_submit())){
				// An unsubmitted item is offered as makeup work only when its status is "4" and it
				// has no practice attempts; otherwise it is marked not submitted in red.
				if("4".equals(entity.getStatus()) && entity.getPractice().size() == 0){
					holder.submitStatusText.setText("可补做");
					holder.submitStatusText.setTextColor(Color.parseColor("#3BAF7E"));
					holder.submitStatusText.setBackground(context.getResources().getDrawable(R.drawable.tv_whole_corner_green));
				}else{
					holder.submitStatusText.setText("未提交");
					holder.submitStatusText.setTextColor(Color.parseColor("#FD7159"));
					holder.submitStatusText.setBackground(context.getResources().getDrawable(R.drawable.tv_whole_corner_red));
				}

			}
		}
		
		String start_time = entity.getStart_time();
		String end_time = entity.getEnd_time();
		// A value that fails to parse becomes an empty string, so that side of the range is blank.
		start_time = formatDate(start_time);
		end_time = formatDate(end_time);
		holder.timeText.setText(start_time + "~" + end_time);
		
		String practiceTime = entity.getPractice_time();
		// The practice time is shown as-is with a minutes-per-attempt suffix; a null value would
		// appear as the text "null".
		holder.practiceTimeText.setText(practiceTime + " 分钟/次");

        List<ListBean.PracticeBean> practice = entity.getPractice();
        if(practice != null && practice.size() > 0){
            for(int i = 0;i <practice.size(); i++){
                if("1".equals(practice.get(i).getIs_comment())){
                	holder.commentText.setVisibility(View.GONE);
                    break;
                }else{
					holder.commentText.setVisibility(View.GONE);
                }

            }
        }else {
			holder.commentText.setVisibility(View.GONE);
		}


		// A new listener on each bind carries the current position, so a recycled row reports the
		// item it now shows.
		holder.actionText.setOnClickListener(new HomeworkClickListener(position));

        holder.testLayout.setOnClickListener(new HomeworkClickListener(position));

		return convertView;
	}

	/**
	 * Returns true only when the config parses as a JSON object whose is_share reads as "1";
	 * optString also turns a numeric 1 into "1". Empty text, invalid JSON or a missing key give
	 * false.
	 */
	private boolean isShared(String configText) {
		if(TextUtils.isEmpty(configText)) return false;
		try {
			JSONObject json = new JSONObject(configText);
			String v = json.optString("is_share");
			return !TextUtils.isEmpty(v) && v.equals("1");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Maps listType to the test screen's mode (0 for AllSubject, 1 for Outside) and reads both
	 * flags from the tapped item's config before starting the screen.
	 */
	private void openTest(int position){
		if(listType.equals("AllSubject")){
			mode = 0;
		}else if(listType.equals("Outside")){
			mode = 1;
		}
		// 解析config中的is_share
		boolean shared = isShared(items.get(position).getConfig());
		boolean scoreDisplayed = configHelper.isScoreDisplayedFlag(items.get(position).getConfig());
		AllObjectTestActivity.start(context, items.get(position).getId(), mode, shared, scoreDisplayed);

	}

	/**
	 * isSubmitted is true only for submit flag "1"; listType, the item id and its raw status are
	 * passed along with the derived flags.
	 */
	private void openRecord(int position){
		boolean isSubmitted;
		if ("1".equals(items.get(position).getIs_submit())) {
			isSubmitted = true;
		}else {
			isSubmitted = false;
		}

		boolean isShared = isShared(items.get(position).getConfig());
		// 是否展示成绩
		boolean scoreDisplayed = configHelper.isScoreDisplayedFlag(items.get(position).getConfig());

		HomeworkAllSubjectRecordActivity.start(context,
			listType, 
			items.get(position).getId(),
			isSubmitted,
				items.get(position).getStatus(),
                isShared,
				scoreDisplayed);

	}

	class HomeworkViewHolder {
		TextView titleText;
		ImageView vipIcon;
		TextView subjectTypeText;
		TextView timeText;
		TextView practiceTimeText;
		TextView submitStatusText;
		TextView statusText;
        TextView commentText;
        TextView actionText;
        RelativeLayout testLayout;
		//Outside整个布局
        RelativeLayout classLayout;
		TextView classNamesText;
	}

	/**
	 * 将时间格式化为 yyyy-MM-dd HH:mm
	 * */
	private String formatDate(String startDate) {
		// Parses and re-formats with the same pattern. Parsing stops after the minutes, so
		// trailing seconds are dropped. On ParseException it logs and returns an empty string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String formatDate = "";
		try {
			Date f = format.parse(startDate);
			formatDate = format.format(f);
		} catch (ParseException e) {
			Log.e("info", "日期转换异常");
			e.printStackTrace();
		}
		return formatDate;
	}

    /**
     * One class serves both action_text and test_layout and tells them apart by view id.
     */
    public class HomeworkClickListener implements View.OnClickListener {
		private int position;
		
		public HomeworkClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// 全局防抖
			if (!HomeworkAdapter2.isClickThrottled()) {
				// A refused click returns before the id check, so neither screen opens.
				return;
			}
			// Dispatches on the clicked view's id: action_text opens the record, test_layout
			// opens the test.
			int i = v.getId();
			if (i == R.id.action_text) {
				openRecord(position);

			} else if (i == R.id.test_layout) {
				openTest(position);
			}

		}
	}
}
