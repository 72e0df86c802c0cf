/*
 * Holds one question's details as plain strings plus two string lists. They are filled either
 * through the setters after the no-argument constructor or all at once through the full
 * constructor. getTiXing and setTiXing read and write the same mainType field as getMainType and
 * setMainType, so the two names are one value. Nothing here validates or converts, so fields such
 * as praticeTimes and rukuTime stay as text.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class QuestionDetail {

    private String type;
    private String testId;
    private String gradeId;
    private String unit;
    private String mainType;
    private String shuliandu;
    private String laiyuan;
    private String rukuTime;
    private String praticeTimes;
    private String rukuReason;
    private String kaodian;
    private List<String> historytimes;
    private List<String> historyAnswers;

    /**
     * Leaves every field null, including both lists, until a setter runs.
     */
    public QuestionDetail() {
    }

    public String getGradeId() {
        return gradeId;
    }

    public List<String> getHistoryAnswers() {
        return historyAnswers;
    }

    public List<String> getHistorytimes() {
        return historytimes;
    }

    public String getKaodian() {
        return kaodian;
    }

    public String getLaiyuan() {
        return laiyuan;
    }

    public String getMainType() {
        return mainType;
    }

    public String getPraticeTimes() {
        return praticeTimes;
    }

    public String getRukuReason() {
        return rukuReason;
    }

    public String getRukuTime() {
        return rukuTime;
    }

    public String getShuliandu() {
        return shuliandu;
    }

    public String getTestId() {
        return testId;
    }

    /**
     * Returns mainType, the same field getMainType returns.
     */
    public String getTiXing() {
        return mainType;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here.
     */
    public void setHistoryAnswers(List<String> historyAnswers) {
        this.historyAnswers = historyAnswers;
    }

    public void setHistorytimes(List<String> historytimes) {
        this.historytimes = historytimes;
    }

    public void setKaodian(String kaodian) {
        this.kaodian = kaodian;
    }

    public void setLaiyuan(String laiyuan) {
        this.laiyuan = laiyuan;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public void setPraticeTimes(String praticeTimes) {
        this.praticeTimes = praticeTimes;
    }

    public void setRukuReason(String rukuReason) {
        this.rukuReason = rukuReason;
    }

    public void setRukuTime(String rukuTime) {
        this.rukuTime = rukuTime;
    }

    public void setShuliandu(String shuliandu) {
        this.shuliandu = shuliandu;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    /**
     * Writes mainType, so it overwrites any value set by setMainType or the constructor, and
     * setMainType overwrites this one in turn.
     */
    public void setTiXing(String tiXing) {
        this.mainType = tiXing;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Assigns each argument to the field of the same name, in declaration order. Most parameters
     * are adjacent Strings, so passing two in swapped order still compiles and stores them in the
     * wrong fields. Both lists are stored as given and shared with the caller.
     */
    public QuestionDetail(String type, String testId, String gradeId, String unit, String mainType, String shuliandu, String laiyuan, String rukuTime, String praticeTimes, String rukuReason, String kaodian, List<String> historytimes, List<String> historyAnswers) {
        this.type = type;
        this.testId = testId;
        this.gradeId = gradeId;
        this.unit = unit;
        this.mainType = mainType;
        this.shuliandu = shuliandu;
        this.laiyuan = laiyuan;
        this.rukuTime = rukuTime;
        this.praticeTimes = praticeTimes;
        this.rukuReason = rukuReason;
        this.kaodian = kaodian;
        this.historytimes = historytimes;
        this.historyAnswers = historyAnswers;
    }
}
