/*
 * Holds a mutable id, name and selectedd flag; the flag starts false. The accessors keep the
 * doubled spelling, so renaming the field would also change the accessor names that callers use.
 */
package com.brivetro.PupilClient.entity;

public class SelectedInfo {

    private String id;
    private String name;
    private boolean selectedd;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelectedd() {
        return selectedd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectedd(boolean selectedd) {
        this.selectedd = selectedd;
    }
}
