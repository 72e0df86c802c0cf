/*
 * Generic RecyclerView adapter that inflates the same layout for every item into a
 * CommonViewHolder and leaves filling it to the subclass's convert method.
 */
package com.brivetro.PupilClient.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private LayoutInflater inflater;
    private int layoutId;
    private List<T> items;

    /**
     * Called on each bind with the holder, the item at that position and the position itself.
     */
    public abstract void convert(CommonViewHolder commonViewHolder, T t, int i);

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, this.items.get(position), position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params without being attached, since
        // RecyclerView adds the view itself.
        View v = this.inflater.inflate(this.layoutId, parent, false);
        return new CommonViewHolder(v);
    }
}
