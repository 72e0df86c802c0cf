/*
 * Holds a name plus select and vip flags, all fixed by the constructor; afterwards only select can
 * change, since it alone has a setter.
 */
package com.brivetro.PupilClient.entity;

public class SelectVersionVipBean {

    private boolean select;
    private String name;
    private boolean vip;

    public SelectVersionVipBean(boolean select, String name, boolean vip) {
        this.select = select;
        this.name = name;
        this.vip = vip;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * Toggles only the selection; name and vip keep their constructed values.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
