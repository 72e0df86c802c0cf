/*
 * Shows a list of strings in a drop-down PopupWindow, highlights one index and reports taps by
 * index. showItems must run first, because it builds the popup and the adapter; showPopup then
 * anchors the popup under a view. A tap stores the index, redraws the rows, notifies the listener
 * and closes the popup. setSelectedIndex also relies on the adapter built by showItems.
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

import java.util.List;

public class ItemPopupMenu {


    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

    private PopupWindow popup;
    private View contentView;
    private BaseRecyclerAdapter adapter;
    /**
     * Highlighted row index. It defaults to 0, so the first row is highlighted until this changes.
     */
    private int selectedIndex;
    private Context context;
    private ItemSelectListener listener;

    public ItemPopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Replaces the popup and the adapter on every call.
     */
    public void showItems(List<String> items) {
        contentView = LayoutInflater.from(context).inflate(2131493224, null);
        // The popup is made focusable here, then set not focusable below.
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With a background drawable set, touches outside the popup can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.popup_item_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseRecyclerAdapter<String>(context, items, 2131493225) {
            @Override
            public void bindItem(CommonViewHolder holder, String item, int index) {
                holder.setText(R.id.popup_item, item);
                // Compared against the shared selectedIndex at bind time, so notifyDataSetChanged
                // is what moves the highlight.
                if (index == selectedIndex) {
                    holder.setItemBackground(R.id.popup_item, Color.parseColor("#e6e6e6"));
                } else {
                    holder.setItemBackground(R.id.popup_item, Color.parseColor("#ffffff"));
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
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void showPopup(View anchor) {
        if (popup != null && !popup.isShowing()) {
            // Drops 20 pixels below the anchor. It does nothing while the popup is already showing
            // or before showItems.
            popup.showAsDropDown(anchor, 0, 20);
        }
    }

    /**
     * Must follow showItems, since adapter is created there.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
