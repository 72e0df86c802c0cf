/*
 * Wraps an inflated list row and offers chained setters that find a child view by id and then set
 * its text, text color, background or the row's click listener. Each setter returns the holder, so
 * an adapter's bind step can string several calls together.
 */
package com.brivetro.PupilClient.view.RecyclerViewHolders;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder<T> extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache;
    private View rootView;

    public CommonViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        viewCache = new SparseArray<>();
    }

    public static CommonViewHolder create(Context context,ViewGroup parent,int layoutId){
        // Passing false for attachToRoot lets the parent supply layout params only; RecyclerView
        // attaches the row itself.
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId,parent,false));
    }

    /**
     * Looks in viewCache first, then searches the row's view tree. An id absent from the layout
     * yields null, and the setters below then throw when they use it.
     */
    public View findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
        }
        return view;
    }

//图像处理
    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }
    public CommonViewHolder/*设置背景色*/ setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }
    public CommonViewHolder setOnClickListener(View.OnClickListener listener){
            // The listener is set on the whole row, not on a child view.
            rootView.setOnClickListener(listener);
            return this;
        }
    public CommonViewHolder setText(int viewId, String text) {

        // The cast throws ClassCastException if the id names a view that is not a TextView.
        TextView view = (TextView) findView(viewId);
        view.setText(text);
        return this;
    }
    public CommonViewHolder setTextColor(int viewId, int textColor) {

        TextView view = (TextView) findView(viewId);
        view.setTextColor(textColor);
        return this;
    }




}
