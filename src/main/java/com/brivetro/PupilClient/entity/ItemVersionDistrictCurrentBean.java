/*
 * Wraps one selected item as a list entry; type() asks the visitor's visitCurrent for its int,
 * selection changes are ignored and getTag always returns -1.
 */
package com.brivetro.PupilClient.entity;

import com.brivetro.PupilClient.callback.ItemVersionVisitor;
import com.brivetro.PupilClient.callback.SelectableItem;

/**
 * 当前
 * */
public class ItemVersionDistrictCurrentBean implements SelectableItem {



    /**
     * 当前选中item
     */
    private ItemVersionDistrictSelectItemBean datas;


    /**
     * Stores the given item by reference; null is accepted, and getDatas then returns null.
     */
    public ItemVersionDistrictCurrentBean(ItemVersionDistrictSelectItemBean dataList) {
        this.datas = dataList;
    }


    public ItemVersionDistrictSelectItemBean getDatas() {
        return datas;
    }

    public void setDatas(ItemVersionDistrictSelectItemBean datas) {
        this.datas = datas;
    }

    @Override
    public int type(ItemVersionVisitor visitor) {
        return visitor.visitCurrent(this);
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public int getTag() {
        return -1;
    }
}
