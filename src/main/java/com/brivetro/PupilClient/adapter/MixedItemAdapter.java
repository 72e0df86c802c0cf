/*
 * Shows a RecyclerView list whose rows can each use a different layout, with each item choosing
 * its own row kind. getItemViewType asks the item for its type through the shared
 * DistrictViewFactory, and the returned value is used directly as a layout resource id.
 * onCreateViewHolder inflates that layout and has the same factory wrap it in a holder. Binding
 * hands the item, an optional payload and its position to CommonViewHolder.bind.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.callback.SelectableItem;
import com.brivetro.PupilClient.utils.DistrictViewFactory;
import com.brivetro.PupilClient.view.CommonViewHolder;

import java.util.List;

public class MixedItemAdapter extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * The same factory serves both type lookup and holder creation, so the ids items return must
     * be ids it can build holders for.
     */
    private DistrictViewFactory holderFactory;
    List<SelectableItem> items;

    public MixedItemAdapter(List<SelectableItem> items, Context c) {
        holderFactory = new DistrictViewFactory(c);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item picks its own view type through the factory; that value reaches
        // onCreateViewHolder as the layout id to inflate.
        return items.get(position).type(holderFactory);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // A full bind passes a null payload, so holders must treat null as "redraw everything".
        holder.bind(items.get(position), null, position);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is forwarded, so several notifications merged into one bind pass
        // just the earliest payload.
        if (payloads != null && !payloads.isEmpty()) {
            holder.bind(items.get(position), payloads.get(0), position);
        } else {
            this.onBindViewHolder(holder,position);
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the view type is the layout resource id
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The view is inflated against parent without being attached to it, so the factory gets a
        // detached row that keeps the parent's layout params.
        return holderFactory.createViewHolder(viewType, v);
    }
}
