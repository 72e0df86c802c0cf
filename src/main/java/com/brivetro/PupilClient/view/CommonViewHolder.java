/*
 * Generic RecyclerView row holder that finds child views by id and offers chainable setters for
 * text, background colour and the whole-row click listener.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    private View itemView;
    private SparseArray<View> views;

    public CommonViewHolder(View view) {
        super(view);
        itemView = view;
        views = new SparseArray<>();
    }

    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
     * parent still supplies the layout params.
     */
    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(view);
    }

    /**
     * Checks the SparseArray first and otherwise searches the item view; an id missing from the
     * layout yields null, which makes the setters below throw.
     */
    public View findView(int viewId) {
        View view = views.get(viewId);
        return view == null ? itemView.findViewById(viewId) : view;
    }

    public CommonViewHolder setItemBackground(int viewId, int color) {
        findView(viewId).setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setText(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    /**
     * Empty hook that does nothing unless a subclass overrides it.
     */
    public void bind(T item, Object clickL, int position) {
    }
}
