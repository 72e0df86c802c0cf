/*
 * Binds a list of items to a RecyclerView that uses one layout. onCreateViewHolder inflates that
 * layout into a CommonViewHolder, and onBindViewHolder passes the item at each position, with the
 * position, to the subclass's bindItem.
 */
package com.brivetro.PupilClient.view.RecyclerViewHolders;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<E> extends RecyclerView.Adapter<CommonViewHolder> {

    private Context context;
    protected List<E> items;
    private int[] layoutIds; // 存放多种布局

    public BaseListAdapter(Context context, List<E> data, int layoutResId) {
        this.context = context;
        this.items = data;
        this.layoutIds = new int[]{layoutResId};
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindItem is never reached with a missing list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    public abstract void bindItem(CommonViewHolder holder, E item, int position);


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView's default view type is 0, which picks the single layout id stored by the
        // constructor.
        return CommonViewHolder.create(context,parent,layoutIds[viewType]);
    }
}
