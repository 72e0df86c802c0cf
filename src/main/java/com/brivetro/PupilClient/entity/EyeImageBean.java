/*
 * Selectable list item: a name set by the caller and a select flag read back with isSelect.
 */
package com.brivetro.PupilClient.entity;

public class EyeImageBean {

    private String name;
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
