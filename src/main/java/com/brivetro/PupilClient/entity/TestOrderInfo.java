/*
 * Bundles three separately typed lists into one Serializable object so they can be passed
 * together. It does not relate the lists or check their sizes, and each stays null until its
 * setter is called.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;

public class TestOrderInfo implements Serializable {
    private List<SmartTestInfo> smartTestList;
    private List<TestInfo> testList;
    private List<ListViewInfo> mlistList;

    public List<ListViewInfo> getMlistList() {
        return mlistList;
    }

    public List<SmartTestInfo> getSmartTestList() {
        return smartTestList;
    }

    public List<TestInfo> getTestList() {
        return testList;
    }

    public void setMlistList(List<ListViewInfo> mlistList) {
        this.mlistList = mlistList;
    }

    public void setSmartTestList(List<SmartTestInfo> smartTestList) {
        this.smartTestList = smartTestList;
    }

    public void setTestList(List<TestInfo> testList) {
        this.testList = testList;
    }
}
