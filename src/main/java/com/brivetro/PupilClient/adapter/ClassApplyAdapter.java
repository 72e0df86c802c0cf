/*
 * Renders a mixed list of class applications with three row kinds: in-school applications,
 * outside-school applications and date headers. getItemViewType maps each ClassInfo type to 1, 2
 * or 3, and onCreateViewHolder inflates the matching layout. onBindViewHolder casts the holder to
 * that kind and calls its bind method. The two application binders fill texts from the
 * ClassApplyBean and style the status by status code. Taps on their icons go to the
 * OnApplyActionListener with a source code of 1 or 2, while date rows only show the bean's
 * time-difference text.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ClassApplyBean;
import com.brivetro.PupilClient.entity.ClassInfo;
import com.brivetro.PupilClient.utils.DebouncedClickListener;
import com.brivetro.PupilClient.view.CenteredImageSpan;

import java.util.List;

public class ClassApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "com.brivetro.PupilClient.c.g";

    private Context context;
    private LayoutInflater inflater;
    private List<ClassInfo> items;
    private OnApplyActionListener listener;

    public ClassApplyAdapter(Context context, List<ClassInfo> items, OnApplyActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
    }

    //1:校内 2:校外 3:日期
    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 or 2 falls through to the date row, so every item gets a layout.
        if (this.items.get(position).getType() == 1) {
            return 1;
        } else if (this.items.get(position).getType() == 2) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The view type is computed again here with the same rule, so the cast below matches the
        // holder that onCreateViewHolder created for this type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                Log.i(TAG, "onBindViewHolder: 校内");
                bindSchoolHolder((SchoolApplyHolder) viewHolder, position);
                break;
            case 2:
                Log.i(TAG, "onBindViewHolder: 校外");
                bindOutsideHolder((OutsideApplyHolder) viewHolder, position);
                break;
            case 3:
                Log.i(TAG, "onBindViewHolder: 日期");
                bindDateHolder((DateHolder) viewHolder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // holder stays null only for a view type outside 1 to 3, which getItemViewType never
        // produces.
        RecyclerView.ViewHolder holder = null;
        Log.i(TAG, "onCreateViewHolder: " + viewType);
        switch (viewType) {
            case 1:
                holder = new SchoolApplyHolder(this.inflater.inflate(R.layout.item_class_apply_school, viewGroup, false));
                break;
            case 2:
                holder = new OutsideApplyHolder(this.inflater.inflate(R.layout.item_class_apply_outside, viewGroup, false));
                break;
            case 3:
                holder = new DateHolder(this.inflater.inflate(R.layout.item_class_apply_date, viewGroup, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void bindDateHolder(DateHolder holder, int position) {
        // Date rows also read their text from the item's ClassApplyBean, so header items need a
        // bean too.
        final ClassApplyBean bean = this.items.get(position).getBean();
        holder.dateText.setText(bean.getApply_time_diff());
    }

    public void bindSchoolHolder(SchoolApplyHolder holder, final int position) {
        final ClassApplyBean bean = this.items.get(position).getBean();
        holder.schoolName.setText(bean.getSchool_name());
        holder.teacherCode.setText("班级码:" + bean.getTeacher_id());
        styleSchoolStatus(holder, bean);
        final int actionType;
        // A status above 1 sends action 2, and status 1 or lower sends action 1. For example,
        // status 4 gives 2 and status 1 gives 1. Status 3 hides the icon in styleSchoolStatus, so
        // that row cannot be tapped.
        if (bean.getStatus() > 1) {
            actionType = 2;
        } else {
            actionType = 1;
        }
        // DebouncedClickListener splits taps into onFastClick and onValidClick. Fast repeat taps
        // do nothing here, and only a valid click reaches the listener.
        holder.statusIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onValidClick() {
                if (listener != null) {
                    // For in-school rows the last argument is the teacher id (shown as the class
                    // code), not the application id.
                    listener.onApplyAction(1, position, actionType, bean.getTeacher_id());
                }
            }
        });
    }

    public void bindOutsideHolder(OutsideApplyHolder holder, int position) {
        final ClassApplyBean bean = this.items.get(position).getBean();
        //添加 图标
        SpannableString spannable = new SpannableString("  " + bean.getSchool_name());
        //声明CenterImageSpan
        CenteredImageSpan imageSpan = new CenteredImageSpan(this.context, R.drawable.outside_school_tag, ImageSpan.ALIGN_CENTER);
        //给SpannableString添加提示头标
        spannable.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置学校名称
        holder.schoolText.setText(spannable);
        //设置教师姓名
        holder.teacherText.setText(bean.getTeacher_name());
        //班级名称
        holder.classText.setText(bean.getClass_name());
        // This label uses a full-width colon, while the in-school row uses an ASCII one.
        holder.teacherCodeText.setText("班级码：" + bean.getTeacher_id());
        //设置审核状态
        styleOutsideStatus(holder, bean);
        holder.actionIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onValidClick() {
                if (listener != null) {
                    // Outside rows pass the raw status and the bean id, unlike in-school rows,
                    // which pass a derived action and the teacher id.
                    listener.onApplyAction(2, position, bean.getStatus(), bean.getId());
                }
            }
        });
    }

    //设置校内状态
    private void styleSchoolStatus(SchoolApplyHolder holder, ClassApplyBean bean) {
        Drawable image = null;
        // Visibility is reset first because holders are recycled. A refused row sets the icon to
        // GONE, and without the reset a reused holder would keep it hidden for any status.
        holder.statusIcon.setVisibility(View.VISIBLE);
        // Statuses 2, 4 and 6 all count as in class for in-school rows, while styleOutsideStatus
        // treats only 2 that way.
        if (bean.getStatus() == 2 || bean.getStatus() == 4 || bean.getStatus() == 6) {
            holder.statusText.setText("在班");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            image = this.context.getResources().getDrawable(R.drawable.class_apply_success_icon);
            holder.statusIcon.setBackgroundResource(R.drawable.class_apply_submit_icon);
        } else if (bean.getStatus() == 1) {
            holder.statusText.setText("等待系统确认");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            image = this.context.getResources().getDrawable(R.drawable.class_apply_apply_icon);
            holder.statusIcon.setBackgroundResource(R.drawable.class_apply_agree_icon);
        } else if (bean.getStatus() == 3) {
            holder.statusText.setText("已拒绝:“" + bean.getRefuse_reason() + "”");
            holder.statusText.setTextColor(Color.parseColor("#F55C5C"));
            image = this.context.getResources().getDrawable(R.drawable.class_apply_refuse_icon);
            holder.statusIcon.setVisibility(View.GONE);
        }
        // For a status matching none of the branches, image stays null and the left drawable is
        // removed.
        holder.statusText.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
    }

    //设置状态
    private void styleOutsideStatus(OutsideApplyHolder holder, ClassApplyBean bean) {
        Drawable image = null;
        // Same reset as for in-school rows, so a holder reused after a refused row shows its
        // action icon again.
        holder.actionIcon.setVisibility(View.VISIBLE);
        if (bean.getStatus() == 2) {
            holder.statusText.setText("在班");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            image = this.context.getResources().getDrawable(R.drawable.class_apply_success_icon);
            holder.actionIcon.setBackgroundResource(R.drawable.class_apply_submit_icon);
        } else if (bean.getStatus() == 1) {
            holder.statusText.setText("等待系统确认");
            holder.statusText.setTextColor(Color.parseColor("#22A4FC"));
            image = this.context.getResources().getDrawable(R.drawable.class_apply_apply_icon);
            holder.actionIcon.setBackgroundResource(R.drawable.class_apply_agree_icon);
        } else if (bean.getStatus() == 3) {
            holder.statusText.setText("已拒绝:“" + bean.getRefuse_reason() + "”");
            holder.statusText.setTextColor(Color.parseColor("#F55C5C"));
            image = this.context.getResources().getDrawable(R.drawable.class_apply_refuse_icon);
            holder.actionIcon.setVisibility(View.GONE);
        }
        holder.statusText.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
    }

    public interface OnApplyActionListener {
        /**
         * from is 1 for in-school rows and 2 for outside rows. status and targetId mean different
         * things for each source, as set in the two bind methods.
         */
        void onApplyAction(int from, int position, int status, int targetId);
    }

    class SchoolApplyHolder extends RecyclerView.ViewHolder {

        TextView schoolName;
        TextView teacherCode;
        TextView statusText;
        ImageView statusIcon;

        public SchoolApplyHolder(View view) {
            super(view);
            schoolName = (TextView) view.findViewById(R.id.txb_school_name);
            teacherCode = (TextView) view.findViewById(R.id.txb_teacher_code);
            statusText = (TextView) view.findViewById(R.id.txb_apply_status);
            statusIcon = (ImageView) view.findViewById(R.id.img_agree);
        }
    }

    class OutsideApplyHolder extends RecyclerView.ViewHolder {

        TextView schoolText;
        TextView teacherText;
        TextView statusText;
        TextView classText;
        TextView teacherCodeText;
        ImageView actionIcon;

        public OutsideApplyHolder(View view) {
            super(view);
            schoolText = (TextView) view.findViewById(R.id.txb_school_text);
            teacherText = (TextView) view.findViewById(R.id.txb_teacher_text);
            statusText = (TextView) view.findViewById(R.id.txb_outside_apply_status);
            classText = (TextView) view.findViewById(R.id.txb_class_text);
            teacherCodeText = (TextView) view.findViewById(R.id.txb_outside_teacher_code);
            actionIcon = (ImageView) view.findViewById(R.id.img_apply_icon);
        }
    }

    class DateHolder extends RecyclerView.ViewHolder {

        TextView dateText;

        public DateHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.txb_date_time);
        }
    }
}
