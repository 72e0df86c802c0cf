/*
 * Keeps in-memory state for one test item: three flags and two index positions, plain fields with
 * accessors and no JSON mapping. A new instance starts with every flag false and both indexes 0.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;

/**
 *@描述：智能测试实体类
 */

public class SmartTestInfo implements Serializable {

    private boolean isTest;
    private boolean isSign;
    private boolean isTrue;//是否正确
    private int bigIndex;
    private int smartIndex;

    /**
     * Boolean accessors follow the JavaBeans pattern, so the property is named test, read by
     * isTest and written by setTest.
     */
    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public int getBigIndex() {
        return bigIndex;
    }

    public void setBigIndex(int bigIndex) {
        this.bigIndex = bigIndex;
    }

    public int getSmartIndex() {
        return smartIndex;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public void setSmartIndex(int smartIndex) {
        this.smartIndex = smartIndex;
    }
}
