/*
 * Extends the basic word record with the state of one recite exercise: whether the answer was
 * correct, the practice and correct counts, a new level, the user's answer and a list of option
 * strings. setWordBasic fills the inherited word fields from an existing record, so a word read as
 * a plain record can become an exercise item before practice starts.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class BasisReciteWordBean extends Ts_word_basic_class{

    private boolean isTrue;//是否正确
    private int practiceTime;//练习时间
    private int trueTime;//正确次数
    private int newLevel;//新等级
    private String userAnswer;//用户答案
    private List<String> interfereOptionList;

    public List<String> getInterfereOptionList() {
        return interfereOptionList;
    }

    public int getNewLevel() {
        return newLevel;
    }

    public int getPracticeTime() {
        return practiceTime;
    }

    public int getTrueTime() {
        return trueTime;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setInterfereOptionList(List<String> interfereOptionList) {
        this.interfereOptionList = interfereOptionList;
    }

    public void setNewLevel(int newLevel) {
        this.newLevel = newLevel;
    }

    public void setPracticeTime(int practiceTime) {
        this.practiceTime = practiceTime;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public void setTrueTime(int trueTime) {
        this.trueTime = trueTime;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * Copies eight inherited values from tswc through the superclass getters and setters and
     * leaves this class's own exercise fields unchanged. A null tswc throws NullPointerException.
     */
    public void setWordBasic(Ts_word_basic_class tswc){
        setWordId(tswc.getWordId());
        setWordText(tswc.getWordText());
        setCategoryId(tswc.getCategoryId());
        setPhoneticEn(tswc.getPhoneticEn());
        setPhoneticAm(tswc.getPhoneticAm());
        setMeaning(tswc.getMeaning());
        setVoicePath(tswc.getVoicePath());
        setLevel(tswc.getLevel());
    }

    /**
     * Calls toString() on interfereOptionList, so the list must be set before this object is
     * printed, or a NullPointerException is thrown.
     */
    @Override
    public String toString() {
        return "{" +
                ", WordId='" + getWordId() + '\'' +
                ", WordText='" + getWordText() + '\'' +
                ", CategoryId='" + getCategoryId() + '\'' +
                ", VoicePath='" + getVoicePath() + '\'' +
                ", Level='" + getLevel() + '\'' +
                ", isTrue=" + isTrue +
                ", practiceTime=" + practiceTime +
                ", trueTime=" + trueTime +
                ", newLevel=" + newLevel +
                ", userAnswer='" + userAnswer +
                "'interfereOptionList=" + interfereOptionList.toString() +
                '}';
    }

}
