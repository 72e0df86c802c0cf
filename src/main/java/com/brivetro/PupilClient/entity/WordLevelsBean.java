/*
 * Bundles word test records, word practice records, knowledge beans and a float level, with each
 * of two constructors filling a different subset; fields are package-private and reachable through
 * getters and setters.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;
import java.util.Map;

/**
 * 单词等级Bean
 */
public class WordLevelsBean {

    /**
     * Lists are stored by reference, not copied, so changes the caller makes show through here.
     */
    List<Map<String, String>> tsTestRecordList;// 测试记录集合
    List<Map<String, String>> tsWordRecordList;// 单词练习记录集合
    List<MyKnowlegesBean> myKnowlegesBeans;
    float levels;

    /**
     * Leaves myKnowlegesBeans null, so callers using this form must not iterate
     * getMyKnowlegesBeans() unchecked.
     */
    public WordLevelsBean(List<Map<String, String>> tsTestRecordList, List<Map<String, String>> tsWordRecordList, float levels) {
        this.tsTestRecordList = tsTestRecordList;
        this.tsWordRecordList = tsWordRecordList;
        this.levels = levels;
    }

    public float getLevels() {
        return levels;
    }

    public List<MyKnowlegesBean> getMyKnowlegesBeans() {
        return myKnowlegesBeans;
    }

    public List<Map<String, String>> getTsTestRecordList() {
        return tsTestRecordList;
    }

    public List<Map<String, String>> getTsWordRecordList() {
        return tsWordRecordList;
    }

    public void setLevels(float levels) {
        this.levels = levels;
    }

    public void setMyKnowlegesBeans(List<MyKnowlegesBean> myKnowlegesBeans) {
        this.myKnowlegesBeans = myKnowlegesBeans;
    }

    public void setTsTestRecordList(List<Map<String, String>> tsTestRecordList) {
        this.tsTestRecordList = tsTestRecordList;
    }

    public void setTsWordRecordList(List<Map<String, String>> tsWordRecordList) {
        this.tsWordRecordList = tsWordRecordList;
    }

    /**
     * Leaves tsWordRecordList null and levels at 0.0f; for example, getLevels() returns 0.0 unless
     * setLevels is called.
     */
    public WordLevelsBean(List<Map<String, String>> tsTestRecordList, List<MyKnowlegesBean> myKnowlegesBeans) {
        this.tsTestRecordList = tsTestRecordList;
        this.myKnowlegesBeans = myKnowlegesBeans;
    }
}
