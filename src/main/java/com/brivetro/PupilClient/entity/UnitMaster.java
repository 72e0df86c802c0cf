/*
 * Pairs a unit's id and name with two mastery scores and a selection flag. Instances are built
 * either field by field through the setters or in one step through the five-argument constructor.
 */
package com.brivetro.PupilClient.entity;

public class UnitMaster {

    private String unitId;
    private String name;
    private float mMaster;//课堂来源掌握度
    private float classMaster;//课堂掌握度
    /**
     * The boolean accessors follow the "is"/"set" form: isSelect() reads it and setSelect(boolean)
     * writes it.
     */
    private boolean isSelect;

    public float getClassMaster() {
        return classMaster;
    }

    public String getName() {
        return name;
    }

    public String getUnitId() {
        return unitId;
    }

    public float getmMaster() {
        return mMaster;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setClassMaster(float classMaster) {
        this.classMaster = classMaster;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean aSelect) {
        isSelect = aSelect;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setmMaster(float mMaster) {
        this.mMaster = mMaster;
    }

    @Override
    public String toString() {
        // Shows only name, mMaster and isSelect, and labels mMaster as "master"; unitId and
        // classMaster do not appear.
        return "UnitMaster [name=" + name + ", master=" + mMaster + ", isSelect=" + isSelect + "]";
    }

    /**
     * Argument order is unitId, name, mMaster, classMaster, isSelect; the two float parameters sit
     * next to each other, so swapping them still compiles and silently stores the scores in the
     * wrong fields.
     */
    public UnitMaster(String unitId,String name, float mMaster, float classMaster,boolean isSelect) {
        this.unitId=unitId;
        this.name = name;
        this.mMaster = mMaster;
        this.classMaster=classMaster;
        this.isSelect = isSelect;
    }

    /**
     * Leaves both strings null, both scores 0.0 and isSelect false.
     */
    public UnitMaster() {

    }
}
