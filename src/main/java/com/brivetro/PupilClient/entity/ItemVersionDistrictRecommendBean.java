/*
 * Wraps a list of selected items as one entry; type() defers to visitRecommend, setSelected is a
 * no-op and getTag always returns -1, as in the current-item entry.
 */
package com.brivetro.PupilClient.entity;

import com.brivetro.PupilClient.callback.ItemVersionVisitor;
import com.brivetro.PupilClient.callback.SelectableItem;

import java.util.List;

public class ItemVersionDistrictRecommendBean implements SelectableItem {


    private List<ItemVersionDistrictSelectItemBean> datas;


    /**
     * Keeps the caller's list itself, not a copy, so later edits to it appear here.
     */
    public ItemVersionDistrictRecommendBean(List<ItemVersionDistrictSelectItemBean> dataList) {
        this.datas = dataList;
    }



    public List<ItemVersionDistrictSelectItemBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ItemVersionDistrictSelectItemBean> datas) {
        this.datas = datas;
    }

    @Override
    public int type(ItemVersionVisitor visitor) {
        return visitor.visitRecommend(this);
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public int getTag() {
        return -1;
    }
}
