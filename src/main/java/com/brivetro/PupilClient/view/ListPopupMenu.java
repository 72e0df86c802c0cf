/*
 * Shows a list of strings in a drop-down PopupWindow backed by BaseListAdapter and highlights the
 * last tapped index. showItems builds the popup and the adapter and must run before showPopup,
 * which anchors the popup under a view. A tap updates the highlight, reports the index to the
 * listener and closes the popup. There is no setter for the highlight, so it starts at index 0 and
 * moves only when a row is tapped.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.view.RecyclerViewHolders.BaseListAdapter;
import com.brivetro.PupilClient.view.RecyclerViewHolders.CommonViewHolder;

import java.util.List;

public class ListPopupMenu {


    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

    private PopupWindow popup;
    private View contentView;
    private BaseListAdapter adapter;
    /**
     * Highlighted row index, 0 by default, so the first row starts highlighted.
     */
    private int selectedIndex;
    private Context context;
    private ItemSelectListener listener;

    public ListPopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Replaces the popup and the adapter each time it is called.
     */
    public void showItems(List<String> items) {
        contentView = LayoutInflater.from(context).inflate(2131493226, null);
        // The focusable flag passed here is replaced by setFocusable(false) below.
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background drawable set, touches outside the popup can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.popup_list_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseListAdapter<String>(context, items, 2131493227) {
            @Override
            public void bindItem(CommonViewHolder holder, String item, int index) {
                holder.setText(R.id.list_item_text, item);
                // Read at bind time, so notifyDataSetChanged after a tap is what moves the
                // highlight.
                if (index == selectedIndex) {
                    holder.setBackgroundColor(R.id.list_item_text, Color.parseColor("#e6e6e6"));
                } else {
                    holder.setBackgroundColor(R.id.list_item_text, Color.parseColor("#ffffff"));
                }
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the list position, not the item text.
                        selectedIndex = index;
                        adapter.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onItemSelected(index);
                        }
                        dismissPopup();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismissPopup() {
        // Safe to call when no popup exists or it is already closed; both checks skip the dismiss.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void showPopup(View anchor) {
        if (popup != null && !popup.isShowing()) {
            // Drops 20 pixels below the anchor. It does nothing while the popup is already showing
            // or before showItems has run.
            popup.showAsDropDown(anchor, 0, 20);
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
