/*
 * Shows course packages as price cards. Each row shows a count, the current price, a
 * struck-through old price, a badge, and a checked or unchecked card background taken from the
 * bean's selected flag. Rows are recycled through a tagged ViewHolder, and every field is
 * rewritten on each bind so nothing carries over from a reused row.
 */
package com.brivetro.PupilClient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.CompositionCourseBean;

import java.util.List;

public class CompositionCourseAdapter extends BaseAdapter {

    private List<CompositionCourseBean.CompositionListBean> courseBeans;

    private LayoutInflater inflater;

    public CompositionCourseAdapter(Context context,List<CompositionCourseBean.CompositionListBean> courseBeans) {
        this.courseBeans = courseBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return courseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return courseBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_composition_course, null);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.ll_item);
            viewHolder.countView = (TextView) view.findViewById(R.id.tv_count);
            viewHolder.priceView = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.oldPriceView = (TextView) view.findViewById(R.id.tv_price_old);
            viewHolder.badgeView = (TextView) view.findViewById(R.id.tv_badge);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CompositionCourseBean.CompositionListBean bean = courseBeans.get(position);
        // The badge shows for every count other than the string "1", including a null count,
        // because the literal is the receiver of equals.
        if(!"1".equals(bean.getCount())){
            viewHolder.badgeView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.badgeView.setVisibility(View.GONE);
        }
        viewHolder.countView.setText(bean.getCount());
        // Prices are wrapped as currency text, so an old price of 199 displays as "￥199元".
        viewHolder.oldPriceView.setText("￥"+bean.getPriceOld()+"元");
        viewHolder.oldPriceView.getPaint().setAntiAlias(true);
        // setFlags replaces every paint flag with exactly strike-through plus anti-alias, so
        // anti-aliasing is also set here.
        viewHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHolder.priceView.setText("￥"+bean.getPrice()+"元");
        // The selected flag is read only while binding, so a changed flag appears once the row is
        // bound again.
        if(bean.isSelected()){
            viewHolder.container.setBackgroundResource(R.drawable.bg_pay_card_check);
        }else{
            viewHolder.container.setBackgroundResource(R.drawable.bg_pay_card_uncheck);
        }
        return view;
    }

    public class ViewHolder {
        LinearLayout container;
        TextView countView;
        TextView priceView;
        TextView oldPriceView;
        TextView badgeView;
    }
}
