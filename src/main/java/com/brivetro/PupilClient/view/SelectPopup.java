/*
 * Builds a full-width drop-down list picker and dims the activity while it is open. createPopup
 * must run before showAt, because it creates the adapter and the PopupWindow that showAt and
 * refresh use. When a row is picked, exactly one item is marked selected, the select listener gets
 * the position, and the popup is dismissed. Its dismiss handler calls the dismiss callback and
 * restores the activity's full alpha.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SelectedItemAdapter;
import com.brivetro.PupilClient.entity.SelectedInfo;

import java.util.List;

/**
 * The window actually shown is the popupWindow field built in createPopup, not this instance.
 */
public class SelectPopup extends PopupWindow {

    public interface DismissListener {
        void onDismissed();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    private DismissListener dismissCallback;
    private Activity activity;
    /**
     * Null until createPopup runs; each call replaces it.
     */
    private PopupWindow popupWindow;
    private SelectedItemAdapter adapter;
    private ItemSelectListener selectListener;

    public SelectPopup(Activity act) {
        activity = act;
    }

    // Dims the activity behind the popup
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Exactly 1.0 counts as restored and clears FLAG_DIM_BEHIND; any other value, such as the
        // 0.3 from showAt, sets the flag.
        if (alpha == 1.0F) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once they are written back to the window.
        activity.getWindow().setAttributes(params);
    }

    /**
     * The caller's list is handed to the adapter and changed in place by the selection handler, so
     * the caller sees the new selected flags.
     */
    public PopupWindow createPopup(Context context, List<SelectedInfo> items) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.select_popup, null);
        RecyclerView recycler = (RecyclerView) popupView.findViewById(R.id.popup_select_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);
        adapter = new SelectedItemAdapter(context, items);
        adapter.setOnSelectedListener(new SelectedItemAdapter.SelectedListener() {
            @Override
            public void onItemSelected(String itemName, int position) {
                // Single selection: with four items and position 2, only index 2 gets true and the
                // other three get false.
                for (int idx = 0; idx < items.size(); idx++) {
                    items.get(idx).setSelectedd(idx == position);
                }
                // The listener runs before dismiss, so the popup is still showing during its
                // callback.
                if (selectListener != null) {
                    selectListener.onItemSelected(position);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        recycler.setAdapter(adapter);
        // With focusable set, the back key and outside touches close the popup.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        // A fully transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
                // Runs after the dismiss callback and undoes the 0.3 dim from showAt.
                setWindowAlpha(1.0F);
            }
        });
        return popupWindow;
    }

    /**
     * Does nothing before createPopup has built the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void showAt(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
        }
        // Dims to 0.3; the dismiss listener set in createPopup brings it back to 1.0.
        setWindowAlpha(0.3F);
    }
}
