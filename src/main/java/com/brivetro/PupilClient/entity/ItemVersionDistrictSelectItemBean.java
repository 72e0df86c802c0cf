/*
 * Plain holder with public id, name, version and type numbers plus selected and vip flags, all
 * filled by one constructor; it does not implement SelectableItem itself.
 */
package com.brivetro.PupilClient.entity;

public class ItemVersionDistrictSelectItemBean {


    public int id;
    public String name;
    public int versionId;
    public int shoolType;
    public boolean isSelected;
    public boolean isVip;


    public ItemVersionDistrictSelectItemBean(int id, String name, boolean isSelected,int versionId,int shoolType,boolean isVip) {
        super();
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
        this.versionId = versionId;
        this.shoolType = shoolType;
        this.isVip = isVip;
    }


}
