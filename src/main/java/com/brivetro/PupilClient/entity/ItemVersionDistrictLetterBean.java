/*
 * Entry holding a name and an id; type() defers to visitLetter, setSelected does nothing and
 * getTag returns the id.
 */
package com.brivetro.PupilClient.entity;

import com.brivetro.PupilClient.callback.ItemVersionVisitor;
import com.brivetro.PupilClient.callback.SelectableItem;

public class ItemVersionDistrictLetterBean implements SelectableItem {


    public int id;
    public String name;


    /**
     * Arguments come name first, then id, the reverse of the field order.
     */
    public ItemVersionDistrictLetterBean(String name,int id) {
        this.id = id;
        this.name = name;
    }


    @Override
    public int type(ItemVersionVisitor visitor) {
        return visitor.visitLetter(this);
    }

    @Override
    public void setSelected(boolean selected) {

    }



    @Override
    public int getTag() {
        return id;
    }
}
