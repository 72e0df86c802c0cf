/*
 * Binds a list of combo options to list-view rows, each showing the option's name, end time, price
 * and a selected or unselected icon. Rows are recycled through a holder stored in the view's tag,
 * and a null list is treated as an empty one.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.BuyComboBean;

import java.util.List;

public class ComboAdapter extends BaseAdapter {

    private Context context;
    private List<BuyComboBean.ComboInfoBean> options;
    private LayoutInflater inflater;

    /**
     * Shared setup for the public constructor; the inflater is created once here and reused for
     * every row.
     */
    private ComboAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ComboAdapter(Context context, List<BuyComboBean.ComboInfoBean> options) {
        this(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view asks for no items.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int i) {
        return  options == null ? null : options.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the option's own id when a list exists; the index is used only when the list is
        // null.
        return options == null ? i : options.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ComboHolder holder;
        // A new row is inflated against the parent without being attached to it, and its child
        // views are looked up once and cached in the holder. Recycled rows get that holder back
        // from the tag.
        if (view == null) {
            holder = new ComboHolder();
            view = inflater.inflate(R.layout.item_combo, viewGroup, false);
            holder.selectedIcon = view.findViewById(R.id.select_icon);
            holder.endTimeText = view.findViewById(R.id.end_date);
            holder.nameText = view.findViewById(R.id.name);
            holder.priceText = view.findViewById(R.id.price);

            view.setTag(holder);
        } else {
            holder = (ComboHolder) view.getTag();
        }

        if (options != null) {
            BuyComboBean.ComboInfoBean option = options.get(i);

            holder.nameText.setText(option.getName());
            // The end-time label is the prefix string from resources followed directly by the raw
            // end time, with nothing between them.
            holder.endTimeText.setText(context.getResources().getString(R.string.end_time) + option.getEnd_time());
            holder.priceText.setText(option.getPrice());
            if (option.getIsSelected()) {
                holder.selectedIcon.setImageResource(R.drawable.icon_selecte_yes);
            } else {
                holder.selectedIcon.setImageResource(R.drawable.icon_selecte_no);

            }
        }

        return view;
    }

    private class ComboHolder {

        private ImageView selectedIcon;
        private TextView endTimeText;
        private TextView nameText;
        private TextView priceText;
    }
}
