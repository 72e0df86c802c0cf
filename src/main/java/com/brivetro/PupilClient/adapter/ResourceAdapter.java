/*
 * Drives an ExpandableListView of downloadable resources grouped by name. Child names, status
 * labels, progress values and sizes in megabytes live in parallel nested lists indexed
 * [group][child], and these must line up with groupNames. getGroupView draws an expandable header,
 * and getChildView draws each resource with a title, size, progress bar and an action button
 * styled from its status label. Taps are not handled here but forwarded: header taps go to
 * GroupListener, and button and row taps go to ChildListener. The status and progress lists can be
 * replaced later through their setters.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ResourceBean;

import java.util.List;

public class ResourceAdapter extends BaseExpandableListAdapter {

    private List<String> groupNames = null;
    private List<List<String>> childNames = null;
    private List<List<String>> statusTexts = null;
    /**
     * Progress per child, passed straight to ProgressBar.setProgress, so values are on the bar's
     * configured scale.
     */
    private List<List<Integer>> progressValues = null;
    /**
     * Sizes in megabytes, shown in the title and handed to onDownloadClick.
     */
    private List<List<Float>> sizeValues = null;
    private Context context = null;

    private ChildListener childListener = null;
    private GroupListener groupListener = null;

    /**
     * Every nested list must have an entry for each child in childNames, or binding throws
     * IndexOutOfBoundsException.
     */
    public ResourceAdapter(Context context, List<String> groupNames, List<List<String>> childNames,
                           List<List<ResourceBean.insertBean>> insertBeans, List<List<String>> statusTexts, List<List<Integer>> progressValues, List<List<Float>> sizeValues) {
        this(context);
        this.groupNames = groupNames;
        this.childNames = childNames;
        this.statusTexts = statusTexts;
        this.progressValues = progressValues;
        this.sizeValues = sizeValues;
    }

    private ResourceAdapter(Context context) {
        this.context = context;
    }

    public void setChildListener(ChildListener listener) {
        childListener = listener;
    }

    public void setGroupListener(GroupListener listener) {
        groupListener = listener;
    }

    /**
     * Replaces the list reference only. Rows show the new labels when they are next bound, so the
     * caller refreshes the list afterwards.
     */
    public void setStatusTexts(List<List<String>> list) {
        statusTexts = list;
    }

    /**
     * Same as setStatusTexts: the new values appear when rows are next bound.
     */
    public void setProgressValues(List<List<Integer>> list) {
        progressValues = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childNames.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, final ViewGroup parent) {
        final ChildViewHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child, parent, false);
            childHolder = new ChildViewHolder();
            childHolder.titleView = (TextView) convertView.findViewById(R.id.childTitle);
            childHolder.actionButton = (Button) convertView.findViewById(R.id.actionButton);
            childHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            childHolder.clickArea = (RelativeLayout) convertView.findViewById(R.id.clickArea);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        // Status and progress are applied only when both outer lists are non-empty, so titles can
        // show before download state is known. In that case a recycled row keeps its previous bar
        // and button state.
        if (statusTexts.size() != 0 && progressValues.size() != 0) {
            int progress = progressValues.get(groupPosition).get(childPosition);
            childHolder.progressBar.setProgress(progress);
            childHolder.actionButton.setText(statusTexts.get(groupPosition).get(childPosition));
            // "下载" and "取消" share the red progress style and differ only in button color. "已下载"
            // removes the progress drawable and shows a stroked empty bar. Any other label only
            // sets the text and leaves the earlier styling.
            if ("下载".equals(statusTexts.get(groupPosition).get(childPosition))) {
                childHolder.actionButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                childHolder.progressBar.setBackground(context.getResources().getDrawable(R.drawable.progress_empty_normal));
                childHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_red_normal));
            } else if ("取消".equals(statusTexts.get(groupPosition).get(childPosition))) {
                childHolder.actionButton.setTextColor(context.getResources().getColor(R.color.resource_action_cancel));
                childHolder.progressBar.setBackground(context.getResources().getDrawable(R.drawable.progress_empty_normal));
                childHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_red_normal));
            } else if ("已下载".equals(statusTexts.get(groupPosition).get(childPosition))) {
                childHolder.actionButton.setTextColor(context.getResources().getColor(R.color.group_downloaded_text));
                childHolder.progressBar.setBackground(context.getResources().getDrawable(R.drawable.progress_empty_stroke));
                childHolder.progressBar.setProgressDrawable(null);
            }
        }

        // Builds the title as group-child plus a gray size suffix rendered by Html.fromHtml. Group
        // "Math", child "Unit 1" and size 2.0 give "Math-Unit 1(2.0M)", with the size part in
        // #999999.
        childHolder.titleView.setText(Html.fromHtml(groupNames.get(groupPosition) + "-" + childNames.get(groupPosition).get(childPosition)
                + "<font color=\"#999999\">" + "(" + String.valueOf(sizeValues.get(groupPosition).get(childPosition)) + "M)" + "</font>"));

        // This row's button and bar are passed so the listener can update them in place.
        // childListener must be set before any tap.
        childHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.onDownloadClick(childHolder.actionButton, childHolder.progressBar,
                        groupPosition, childPosition, sizeValues.get(groupPosition).get(childPosition));
            }
        });

        // Row taps report only that a child was tapped, with no position.
        childHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childListener.onChildClick();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no groups at all, otherwise the size of that group's child
        // list.
        return childNames.size() == 0 ? 0 : (childNames.get(groupPosition).size() == 0 ? 0
                : childNames.get(groupPosition).size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Equal to groupNames.size(); the group names alone decide how many headers appear.
        return groupNames.size() == 0 ? 0 : groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.groupTitle);
            groupViewHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.headerLayout);
            groupViewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        String title = groupNames.get(groupPosition) + "资源" ;
        groupViewHolder.titleView.setText(title);
        // The arrow and title color follow isExpanded, which the list passes each time it redraws
        // the header.
        if(isExpanded){
            groupViewHolder.arrowIcon.setImageResource(R.drawable.up_arrow);
            groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorTheme));
        }else{
            groupViewHolder.arrowIcon.setImageResource(R.drawable.right_arrow);
            groupViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.takeText));
        }
        // The adapter does not expand or collapse the group itself. groupListener receives the
        // title view and position, and it must be set before any tap.
        groupViewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupListener.onGroupClick(groupViewHolder.titleView, groupPosition);
            }
        });
        return convertView;
    }


    /**
     * onDownloadClick gets the row's button, bar, group and child indices, and the file size in
     * megabytes.
     */
    public interface ChildListener {
        void onChildClick();

        void onDownloadClick(Button button, ProgressBar progressBar, int groupPosition, int childPosition, float fileSize);
    }

    public interface GroupListener {
        void onGroupClick(TextView titleView, int groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header views of one inflated group row in its tag.
     */
    private class GroupViewHolder {
        public TextView titleView;
        public RelativeLayout headerLayout;
        public ImageView arrowIcon;
    }

    /**
     * Caches one child row's views so rebinding avoids repeated lookups.
     */
    private class ChildViewHolder {
        public TextView titleView;
        public Button actionButton;
        public RelativeLayout clickArea;
        public ProgressBar progressBar;
    }


}
