/*
 * RecyclerView adapter that lists SelectedInfo entries by name, colouring selected entries with
 * one colour and the rest with another. Each bind attaches a click handler to the row container
 * that reports the entry's name and bound position to the SelectedListener, if one is set. The
 * adapter never changes selection flags itself, so callers update the entries and refresh the
 * list.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.SelectedInfo;

import java.util.List;

public class SelectedItemAdapter extends RecyclerView.Adapter<SelectedItemAdapter.SelectedItemViewHolder> {
    private Context context;
    private List<SelectedInfo> items;
    private SelectedListener listener;

    public SelectedItemAdapter(Context context, List<SelectedInfo> selectedInfos) {
        this.context = context;
        this.items = selectedInfos;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(SelectedItemViewHolder holder, final int position) {
        if (items != null) {
            SelectedInfo info = items.get(position);
            holder.nameView.setText(info.getName());
            // isSelectedd is the entity's selection flag and picks between the two text colours.
            if (info.isSelectedd()) {
                holder.nameView.setTextColor(Color.parseColor("#0FA2FF"));
            } else holder.nameView.setTextColor(Color.parseColor("#666666"));
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) listener.onItemSelected(info.getName(), position);
                }
            });
        }
    }

    @Override
    public SelectedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent for layout parameters but does not attach, because RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected2, parent, false);
        return new SelectedItemViewHolder(view);
    }

    public void setOnSelectedListener(SelectedListener listener) {
        this.listener = listener;
    }

    class SelectedItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        LinearLayout container;

        /**
         * The two views are looked up once per holder, so binding skips findViewById.
         */
        public SelectedItemViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.item_option_name);
            this.container = itemView.findViewById(R.id.item_option_container);
        }
    }

    public interface SelectedListener {
        void onItemSelected(String name, int position);
    }

}
