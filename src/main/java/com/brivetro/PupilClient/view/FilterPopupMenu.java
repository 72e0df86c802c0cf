/*
 * Keeps one shared dropdown that lists filter choices for one of three categories and reports
 * which one is tapped. getInstance creates the menu once but overwrites the static scope on every
 * call. setCategory rebuilds the rows, reading the counts at that moment, and each row is compared
 * with selectedValue when it is drawn. showAt dims the host activity and opens the popup under a
 * view. A tap stores the row text in preferences under a per-category key, passes the text before
 * "(" to the listener, dismisses the popup and empties the rows. Any dismissal also notifies the
 * listener and restores full window alpha.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.ArrayList;

public class FilterPopupMenu
{
    /**
     * Shared until releaseInstance clears it; its views come from the context passed to the first
     * getInstance.
     */
    private static FilterPopupMenu instance;
    private PopupWindow popup;
    private OnFilterListener listener;
    private Context context;
    private View contentView;
    /**
     * Static and written by every getInstance call. It picks the category 1 list in refreshItems:
     * 1 and 2 each select a list, and any other value leaves category 1 empty.
     */
    private static int scope;
    private int category;
    /**
     * The same list object the FilterAdapter reads, so refreshItems changes the rows without a new
     * adapter.
     */
    private ArrayList<String> items;
    private SharedPrefsHelper prefStore;
    private String selectedValue;
    private int allCount;
    private int todayCount;
    private int threeDayCount;
    private int weekCount;
    
    public FilterPopupMenu(final Context context) {
        this.items = new ArrayList<String>();
        this.context = context;
        this.prefStore = new SharedPrefsHelper(context);
        this.popup = this.createPopupWindow();
    }
    
    /**
     * After this, the next getInstance builds a fresh menu with the context it is given.
     */
    public static void releaseInstance() {
        if (FilterPopupMenu.instance != null) {
            synchronized (UnitPicker.class) {
                if (FilterPopupMenu.instance != null) {
                    FilterPopupMenu.instance = null;
                }
            }
        }
    }
    
    /**
     * Double-checked creation: the context is used only when no menu exists yet, while scope is
     * updated on every call.
     */
    public static FilterPopupMenu getInstance(final Context context, final int _scope) {
        FilterPopupMenu.scope = _scope;
        if (FilterPopupMenu.instance == null) {
            synchronized (FilterPopupMenu.class) {
                if (FilterPopupMenu.instance == null) {
                    FilterPopupMenu.instance = new FilterPopupMenu(context);
                }
            }
        }
        return FilterPopupMenu.instance;
    }
    
    /**
     * Inflates with the current context and binds the adapter once to the shared items list.
     */
    private PopupWindow createPopupWindow() {
        this.contentView = LayoutInflater.from(this.context).inflate(2131493126, null);
        final PopupWindow popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(2131821069);
        final ListView listView = (ListView)this.contentView.findViewById(2131297158);
        listView.setAdapter(new FilterAdapter(this.context, this.items));
        // Runs on every dismissal, including the one after a row tap, and undoes the dimming set
        // in showAt.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FilterPopupMenu.this.listener.onDismissed();
                FilterPopupMenu.this.setWindowAlpha(1.0f);
            }
        });
        return popupWindow;
    }
    
    /**
     * The new context must be an Activity because setWindowAlpha casts it. The popup keeps the
     * views it was built with.
     */
    public void showAt(final Context context, final View view) {
        this.context = context;
        if (this.popup == null) {
            this.popup = this.createPopupWindow();
        }
        this.setWindowAlpha(0.5f);
        this.popup.showAsDropDown(view);
    }
    
    /**
     * Dims the host activity while the popup is open. 1.0f clears FLAG_DIM_BEHIND and any other
     * value sets it. Dismissing the popup restores 1.0f.
     */
    public void setWindowAlpha(final float alpha) {
        final WindowManager.LayoutParams attr = ((Activity)this.context).getWindow().getAttributes();
        attr.alpha = alpha;
        if (alpha == 1.0f) {
            ((Activity)this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else {
            ((Activity)this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity)this.context).getWindow().setAttributes(attr);
    }
    
    /**
     * Compared with the part of each row before "(". For a category 0 row such as "X (5)" that
     * part is "X ", trailing space included.
     */
    public void setSelectedValue(final String value) {
        this.selectedValue = value;
    }
    
    /**
     * Only category 0 rows use these, and only when refreshItems runs next.
     */
    public void setCounts(final int allCount, final int todayCount, final int threeDayCount, final int weekCount) {
        this.allCount = allCount;
        this.todayCount = todayCount;
        this.threeDayCount = threeDayCount;
        this.weekCount = weekCount;
    }
    
    public void setCategory(final int category) {
        this.category = category;
        this.refreshItems();
    }
    
    /**
     * Category 0 builds four rows, each ending in its count in parentheses; for example, an
     * allCount of 12 makes the first row end with " (12)". Category 1 depends on scope, and
     * category 2 builds four fixed rows. Any other category leaves the list empty.
     */
    public void refreshItems() {
        this.items.clear();
        if (this.category == 0) {
            this.items.add("\u5168\u90e8\u65f6\u95f4 (" + this.allCount + ")");
            this.items.add("\u4eca\u65e5\u4f5c\u4e1a (" + this.todayCount + ")");
            this.items.add("\u4e09\u65e5\u5185\u4f5c\u4e1a (" + this.threeDayCount + ")");
            this.items.add("\u4e00\u5468\u5185\u4f5c\u4e1a (" + this.weekCount + ")");
        }
        if (this.category == 1) {
            if (FilterPopupMenu.scope == 1) {
                this.items.add("\u5168\u90e8\u7c7b\u578b");
                this.items.add("\u6559\u5e08\u4f5c\u4e1a");
                this.items.add("\u7cfb\u7edf\u4f5c\u4e1a");
                this.items.add("\u5bb6\u957f\u4f5c\u4e1a");
                this.items.add("\u5e74\u7ea7\u7ec4\u4f5c\u4e1a");
                this.items.add("\u53bf\u533a\u8c03\u7814\u5377");
                this.items.add("\u5e02\u8c03\u7814\u5377");
            }
            else if (FilterPopupMenu.scope == 2) {
                this.items.add("\u5168\u90e8\u79d1\u76ee");
                this.items.add("\u82f1\u8bed");
                this.items.add("\u6570\u5b66");
                this.items.add("\u8bed\u6587");
                this.items.add("\u7269\u7406");
                this.items.add("\u5316\u5b66");
                this.items.add("\u751f\u7269");
                this.items.add("\u5730\u7406");
                this.items.add("\u5386\u53f2");
                this.items.add("\u653f\u6cbb");
            }
        }
        if (this.category == 2) {
            this.items.add("\u5168\u90e8\u72b6\u6001");
            this.items.add("\u672a\u622a\u6b62 - \u672a\u63d0\u4ea4");
            this.items.add("\u672a\u622a\u6b62 - \u5df2\u63d0\u4ea4");
            this.items.add("\u5df2\u622a\u6b62");
        }
    }
    
    public void setOnFilterListener(final OnFilterListener onFilterListener) {
        this.listener = onFilterListener;
    }
    
    public interface OnFilterListener
    {
        void onDismissed();
        
        /**
         * value is the tapped row's text before "(", and category is the one active when it was
         * tapped.
         */
        void onFilterSelected(final String value, final int category);
    }
    
    private static class FilterViewHolder
    {
        /**
         * Cached on the row view through setTag, so recycled rows skip findViewById.
         */
        TextView label;
    }
    
    class FilterAdapter extends BaseAdapter
    {
        ArrayList<String> items;
        Context context;
        LayoutInflater inflater;
        
        public FilterAdapter(final Context context, final ArrayList<String> nameItems) {
            this.context = context;
            this.items = nameItems;
            this.inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            return this.items.size();
        }
        
        @Override
        public Object getItem(final int position) {
            return null;
        }
        
        @Override
        public long getItemId(final int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Reuses convertView through its tagged holder. The colour is reset to grey each time,
            // because a recycled row may still carry the highlight colour.
            FilterViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(2131493125, null);
                holder = new FilterViewHolder();
                holder.label = (TextView)convertView.findViewById(2131298072);
                convertView.setTag(holder);
            }
            else {
                holder = (FilterViewHolder)convertView.getTag();
            }
            holder.label.setText(this.items.get(position).toString());
            holder.label.setTextColor(Color.parseColor("#666666"));
            // Rows without "(" are compared as a whole.
            if (FilterPopupMenu.this.selectedValue.equals(this.items.get(position).toString().split("\\(")[0])) {
                holder.label.setTextColor(Color.parseColor("#0fa2ff"));
            }
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (FilterPopupMenu.this.category == 0) {
                        // Stores the full row text, count included, under a key chosen by
                        // category.
                        FilterPopupMenu.this.prefStore.putString2("homeworktype_0", FilterAdapter.this.items.get(position).toString());
                    }
                    else if (FilterPopupMenu.this.category == 1) {
                        FilterPopupMenu.this.prefStore.putString2("homeworktype_1", FilterAdapter.this.items.get(position).toString());
                    }
                    else if (FilterPopupMenu.this.category == 2) {
                        FilterPopupMenu.this.prefStore.putString2("homeworktype_2", FilterAdapter.this.items.get(position).toString());
                    }
                    // Drops the count part, so "X (5)" becomes "X ".
                    final String filterValue = FilterAdapter.this.items.get(position).toString().split("\\(")[0];
                    FilterPopupMenu.this.listener.onFilterSelected(filterValue, FilterPopupMenu.this.category);
                    if (FilterPopupMenu.this.popup != null && FilterPopupMenu.this.popup.isShowing()) {
                        FilterPopupMenu.this.popup.dismiss();
                    }
                    // Empties the shared rows after dismissing, so setCategory or refreshItems has
                    // to run before the next showAt or the list will be empty.
                    FilterPopupMenu.this.items.clear();
                }
            });
            return convertView;
        }
    }
}
