/*
 * Wraps a TsPaperInfoClass record together with per-paper result values: score, time, average
 * score, a practised flag and an ini text. Construction copies the base record, and the result
 * fields are filled afterwards through setters.
 */
package com.brivetro.PupilClient.entity;

public class PaperDetailBean extends TsPaperInfoClass {
    private float score;
    private int time;
    private float averagescore;
    private boolean ispractice;
    private String iniText;

    /**
     * Copies seventeen values from tpic into the superclass constructor through its getters; tpic
     * must not be null, and the result fields start at 0, false and null.
     */
    public PaperDetailBean(TsPaperInfoClass tpic) {
        super(tpic.getId(), tpic.getPaperId(), tpic.getPaperInfo(), tpic.getPaperType(), tpic.getPaperName(), tpic.getPaperKind(), tpic.getPaperOrder(), tpic.getVersionId(), tpic.getGradeId(), tpic.getUnit(), tpic.getUserId(), tpic.getTaskId(), tpic.getTaskType(), tpic.getXGTime(), tpic.getLockState(), tpic.getApplication(), tpic.getStructId());
    }

    public float getAveragescore() {
        return averagescore;
    }

    public String getIniText() {
        return iniText;
    }

    public float getScore() {
        return score;
    }

    public int getTime() {
        return time;
    }

    public boolean isIspractice() {
        return ispractice;
    }

    public void setAveragescore(float averagescore) {
        this.averagescore = averagescore;
    }

    public void setIniText(String iniText) {
        this.iniText = iniText;
    }

    public void setIspractice(boolean ispractice) {
        this.ispractice = ispractice;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Prints only the paper id, name and struct id from the base plus the result fields; iniText
     * is left out.
     */
    public String toString() {
        return "{, PaperId=" + getPaperId() + ", PaperName=" + getPaperName() + ", StructId=" + getStructId() + ", score=" + this.score + ", time=" + this.time + ", averagescore=" + this.averagescore + ", ispractice=" + this.ispractice + '}';
    }
}
