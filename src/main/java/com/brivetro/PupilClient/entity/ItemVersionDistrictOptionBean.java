/*
 * Selectable list entry with name, id, version and type numbers; type() routes to visitOption, and
 * unlike the letter, title, current and recommend entries it actually records setSelected calls.
 */
package com.brivetro.PupilClient.entity;

import com.brivetro.PupilClient.callback.ItemVersionVisitor;
import com.brivetro.PupilClient.callback.SelectableItem;

public class ItemVersionDistrictOptionBean implements SelectableItem {


    private String name;
    /**
     * Public as well as having setId, so it can change without the setter; getTag always reflects
     * the current value.
     */
    public int id;
    private int versionId;
    private int shoolType;
    /**
     * The constructor never sets this, so every new option starts unselected.
     */
    private boolean isSelected;


    public ItemVersionDistrictOptionBean(String name,int id,int versionId,int shoolType){
        this.name = name;
        this.id = id;
        this.versionId = versionId;
        this.shoolType = shoolType;
    }




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getShoolType() {
        return shoolType;
    }

    public void setShoolType(int shoolType) {
        this.shoolType = shoolType;
    }



    @Override
    public int type(ItemVersionVisitor visitor) {
        return visitor.visitOption(this);
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Tag is the id, so two options with the same id report the same tag.
     */
    @Override
    public int getTag() {
        return id;
    }
}
