/*
 * Abstract base for list adapters that holds a context, an item list and a LayoutInflater, and
 * gives null-safe count and item lookup by position; subclasses supply getView.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;
	protected LayoutInflater inflater;
	
	public ListAdapter(Context context, List<T> items){
		this(context, items, null);
	}
	
	public ListAdapter(Context context, List<T> items, ListView listView){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so ListView never calls getItem or getView for it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
