/*
 * Mutable unit entry with an id, a name, a title and two flags; only unitId, unitName and the
 * select flag can be read back.
 */
package com.brivetro.PupilClient.entity;

public class UnitInfo {

    private boolean canSelect;
    private boolean select;
    private String title;
    private String unitId;
    private String unitName;

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * Reads the select field, but the getter is named isSelected while the setter is setSelect, so
     * name-based bean tools see two different properties.
     */
    public boolean isSelected() {
        return select;
    }

    /**
     * canSelect and title have setters but no getters here.
     */
    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
