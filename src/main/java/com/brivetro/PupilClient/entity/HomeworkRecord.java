/*
 * Plain record of one homework attempt for a user, combining a local key with the server's
 * homework ids, grade and textbook version, timing text, score figures, a teacher remark and the
 * text fields temp1 to temp3. Scores are floats and flags are ints here, so text values from
 * HomeworkAllSubjectBean must be parsed before they are stored. No constructor is declared, so
 * every field starts at 0, 0.0f, false or null.
 */
package com.brivetro.PupilClient.entity;

/**
 * 数据实体类
 */
public class HomeworkRecord {

    /**
     * Separate from id below: this is the record's own key, while id is the homework's.
     */
    private int localId;// id 主键
    private int id;// 作业ID
    private int practice_type;// 作业类型
    private int practice_id;// 对应作业类型id
    private int grade_id;// 年级ID
    private int version_id;// 教材版本
    private String unit;// 作业单元
    private String complete_time;// 完成时间
    /**
     * Held as text rather than a number, so any sum or comparison of durations has to parse it
     * first.
     */
    private String duration_time;// 做题用时
    private String submit_time;// 提交时间
    /**
     * score and ascore are floats, so a value such as "82.66" arriving as text must go through
     * Float.parseFloat, which throws NumberFormatException on empty or non-numeric input.
     */
    private float score;// 得分
    private float ascore;// 正确率
    private String comment;// 点评
    /**
     * An int flag, unlike the String is_comment in HomeworkAllSubjectBean.PracticeBean, so the two
     * cannot be copied across without conversion.
     */
    private int is_comment;// 是否点评
    private int user_id;// 用户ID
    private String temp1;// 临时1
    private String temp2;// 临时2
    private String temp3;// 临时3

    /**
     * Left out of toString, so log output built from it never shows this value.
     */
    private String config;

    /**
     * Starts false and changes only through setCurrent; its getter is isCurrent(), which gives a
     * bean property named current.
     */
    private boolean isCurrent;

    public float getAscore() {
        return ascore;
    }

    public String getComment() {
        return comment;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public String getConfig() {
        return config;
    }

    public String getDuration_time() {
        return duration_time;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public int getLocalId() {
        return localId;
    }

    public int getPractice_id() {
        return practice_id;
    }

    public int getPractice_type() {
        return practice_type;
    }

    public float getScore() {
        return score;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public String getTemp1() {
        return temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    public String getUnit() {
        return unit;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getVersion_id() {
        return version_id;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setAscore(float ascore) {
        this.ascore = ascore;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setDuration_time(String duration_time) {
        this.duration_time = duration_time;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setPractice_id(int practice_id) {
        this.practice_id = practice_id;
    }

    public void setPractice_type(int practice_type) {
        this.practice_type = practice_type;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }

    /**
     * Joins the fields in declaration order, with isCurrent last and config left out; null strings
     * print as "null".
     */
    @Override
    public String toString() {
        return "HomeworkRecord [localId=" + localId + ", id=" + id + ", practice_type=" + practice_type
                + ", practice_id=" + practice_id + ", grade_id=" + grade_id + ", version_id=" + version_id + ", unit="
                + unit + ", complete_time=" + complete_time + ", duration_time=" + duration_time + ", submit_time="
                + submit_time + ", score=" + score + ", ascore=" + ascore + ", comment=" + comment + ", is_comment="
                + is_comment + ", user_id=" + user_id + ", temp1=" + temp1 + ", temp2=" + temp2 + ", temp3=" + temp3
                + ", isCurrent=" + isCurrent + "]";
    }

}
