/*
 * A plain in-memory holder for one grade: an id and a name, the list of UnitInfo objects it
 * contains, and two independent flags. It has no Gson annotations, so any JSON mapping would use
 * the field names as they stand.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class GradeInfo {
    /**
     * The accessors for this field are isSelected() and setSelected(). canSelected is a separate
     * flag, and nothing here stops isSelected being true while canSelected is false.
     */
    private boolean isSelected;
    private List<UnitInfo> containUnitArray;
    private int gradeId;
    private String gradeName;
    private boolean canSelected;

    public List<UnitInfo> getContainUnitArray() {
        return containUnitArray;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    public void setContainUnitArray(List<UnitInfo> containUnitArray) {
        this.containUnitArray = containUnitArray;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
