/*
 * Selectable entry whose id and name have no setters, while the select flag is toggled by app code
 * through setSelect.
 */
package com.brivetro.PupilClient.entity;

public class FindOutsideBean {

    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
