/*
 * A generic RecyclerView adapter that creates every row from a single layout through
 * CommonViewHolder and leaves binding to subclasses through bindItem. It holds the items list by
 * reference, and a null list counts as zero rows.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<E> extends RecyclerView.Adapter<CommonViewHolder> {

    private Context context;
    protected List<E> items;
    private int[] layoutIds;


    public BaseRecyclerAdapter(Context context, List<E> items, int layoutId) {
        this.context = context;
        this.items = items;
        layoutIds = new int[] { layoutId };
    }

    @Override
    public int getItemCount() {
        if (null == items) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The adapter position is passed along so subclasses can bind by index as well as by item.
        bindItem(holder, items.get(position),position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType indexes layoutIds. Only index 0 exists, which matches the default
        // getItemViewType of 0.
        return CommonViewHolder.create(context, parent, layoutIds[viewType]);
    }

    public abstract void bindItem(CommonViewHolder holder, E item, int position);
}
