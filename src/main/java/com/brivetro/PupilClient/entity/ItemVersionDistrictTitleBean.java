/*
 * Entry holding a title and an id; type() defers to visitTitle, setSelected does nothing and
 * getTag returns the id.
 */
package com.brivetro.PupilClient.entity;

import com.brivetro.PupilClient.callback.ItemVersionVisitor;
import com.brivetro.PupilClient.callback.SelectableItem;

public class ItemVersionDistrictTitleBean implements SelectableItem {


    public int id;
    public String title;

    /**
     * The parameter named name is stored into title.
     */
    public ItemVersionDistrictTitleBean(String name,int id) {
        this.id = id;
        this.title = name;
    }

    @Override
    public int type(ItemVersionVisitor visitor) {
        return visitor.visitTitle(this);
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public int getTag() {
        return id;
    }
}
