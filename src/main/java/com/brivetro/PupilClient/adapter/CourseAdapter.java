/*
 * Feeds a ListView of courses, one row per Courses entry, showing the course alias, a trial-days
 * label built from the same trialDays string for every row, and a check box. The row whose index
 * equals selectedPosition is drawn checked and every other row unchecked, so at most one row looks
 * selected. Taps on a row's container go to the registered CourseClickListener with the row index.
 * The adapter never changes selectedPosition itself; the caller sets it through
 * setSelectedPosition.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.Courses;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private List<Courses> courses;
    private LayoutInflater inflater;
    public CourseClickListener listener;
    private String trialDays;
    /**
     * Adapter positions start at 0, so -1 matches no row.
     */
    private int selectedPosition = -1; // 默认未选中

    public CourseAdapter(Context context, List<Courses> courses, String dayS) {
        this.courses = courses;
        this.trialDays = dayS;
        this.inflater = LayoutInflater.from(context);
    }
    public void setOnItemClickListener(CourseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index; a row shows the change the next time getView binds it.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView is never asked for a row then and can read courses
        // without a null check.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses == null ? null : courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course_list, parent, false);
            holder = new CourseViewHolder();
            holder.container = convertView.findViewById(R.id.rl_course);
            holder.checkBox = convertView.findViewById(R.id.cb_course);
            holder.titleView = convertView.findViewById(R.id.tv_course);
            holder.trialView = convertView.findViewById(R.id.tv_course_trial_days);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        holder.titleView.setText(courses.get(position).getAlias());
        holder.trialView.setText("免费体验"+trialDays+"天");
        // A new listener is attached on every bind so a recycled row reports its current position,
        // not the one it was first inflated for.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) listener.onItemClick(position);
            }
        });
        // The box only displays state; making it unclickable lets taps fall through to the
        // container's listener.
        holder.checkBox.setClickable(false);
        if (selectedPosition==position){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    class CourseViewHolder{
        RelativeLayout container;
        CheckBox checkBox;
        TextView titleView;
        TextView trialView;
    }

    public interface  CourseClickListener{
        void onItemClick(int position);
    }
}
