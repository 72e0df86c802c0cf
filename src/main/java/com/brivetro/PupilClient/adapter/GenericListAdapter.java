/*
 * Shows course materials as rows with a name and an open button. Tapping open asks for the
 * phone-state permission through the hosting screen and, once it is granted, opens a preview of
 * the material's URL under its name. Despite the type parameter, getView casts each item to
 * CourseMaterialBean, so every item must be one. A null list is treated as empty by the count and
 * item lookups.
 */
package com.brivetro.PupilClient.adapter;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.PreviewFileActivity;
import com.brivetro.PupilClient.entity.CourseMaterialBean;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.utils.permission.PermissionCallback;

import java.util.List;

public class GenericListAdapter<T> extends BaseAdapter{

    private List<T> items;

    private LayoutInflater inflater ;

    /**
     * Used both for inflation and as the host for permission requests and the preview launch, so
     * it must be an ActivityManager instance.
     */
    private Context context;

    public GenericListAdapter(Context context,List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items == null ? 0 : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_generic_list,null,false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.openView = (TextView) view.findViewById(R.id.tv_open);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The cast happens on each bind, so a list holding another type fails here when that row
        // is drawn.
        CourseMaterialBean materialBean = (CourseMaterialBean) items.get(position);
        viewHolder.nameView.setText(materialBean.getMaterialName());
        // A new listener is set on each bind and captures this row's material, so a recycled row
        // opens the material it now shows.
        viewHolder.openView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                ActivityManager activityManager = (ActivityManager) context;
                // The preview opens only in onGranted; onConfirm and cancel just log.
                activityManager.requestPermissionGroup(new String[]{Manifest.permission.READ_PHONE_STATE},new PermissionCallback() {

                    @Override
                    public void onConfirm() {
                        Log.e("msg","goToSet");
                    }

                    @Override
                    public void onGranted() {
                        PreviewFileActivity.start(context,materialBean.getMaterialUrl(),materialBean.getMaterialName());
                    }

                    @Override
                    public void cancel() {
                        Log.e("msg","cancel");
                    }
                });
            }

            @Override
            protected void onFastClick() {

            }
        });
        return view;
    }

    class ViewHolder{
        TextView nameView;
        TextView openView;
    }
}
