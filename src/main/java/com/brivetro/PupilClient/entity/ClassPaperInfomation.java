/*
 * Gathers values for one paper: id, name, score, time, counts, type, a button label, flags, and
 * per-user, per-class and per-grade lists. Most setters return this, so values can be chained, for
 * example new ClassPaperInfomation().setPaperId("p1").setAllScore(95.5f).setVip(true). setConfig,
 * setGradeId, setNew and setPoorKnowledgeNumber return void, so they must be called as separate
 * statements or last in a chain. The lists are stored by reference, so later changes to a passed
 * list show through the getters.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class ClassPaperInfomation {

    private String paperId;
    private String paperName;
    private int application;
    /**
     * The booleans isShow, isVip and isNew are read through isShow(), isVip() and isNew(), but
     * their setters drop the prefix: setShow, setVip and setNew.
     */
    private boolean isShow;
    private float allScore; //得分
    /**
     * This and the other capitalised fields differ from their setter parameters only in case. Java
     * treats them as distinct names, which is why the setters assign without this. Renaming a
     * parameter to the field's exact spelling would turn the assignment into a self-assignment.
     */
    private int PredictTime; //用时
    private int PracticeTimes; //次数
    private int KnowledgeNumber; //知识点数
    private int PoorKnowledgeNumber; //较差知识点数
    private int AverageScore; //平均成绩
    private int paperType;  //试卷阶段
    private String LeftButton; //左按钮文字
    private boolean isVip;//是否为vip
    private List<UserMainTypes> userMainTypes;  //个人

    private List<ClassMainTypes> classMainTypes; //班级
    private List<GradeMainTypes> gradeMainTypes; //年级
    private int level; //能力结构
    private boolean isNew; //是否是新数据字段

    /**
     * config and gradeId have plain void setters and are left out of toString.
     */
    private String config;
    private String gradeId;

    public float getAllScore() {
        return allScore;
    }

    /**
     * Takes a float, so an int argument widens silently, for example 90 becomes 90.0.
     */
    public ClassPaperInfomation setAllScore(float allScore) {
        this.allScore = allScore;
        return this;
    }

    public int getApplication() {
        return application;
    }

    public ClassPaperInfomation setApplication(int application) {
        this.application = application;
        return this;
    }

    public int getAverageScore() {
        return AverageScore;
    }

    public ClassPaperInfomation setAverageScore(int averageScore) {
        AverageScore = averageScore;
        return this;
    }

    public List<ClassMainTypes> getClassMainTypes() {
        return classMainTypes;
    }

    public ClassPaperInfomation setClassMainTypes(List<ClassMainTypes> classMainTypes) {
        this.classMainTypes = classMainTypes;
        return this;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in the middle of a chain.
     */
    public void setConfig(String config) {
        this.config = config;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public List<GradeMainTypes> getGradeMainTypes() {
        return gradeMainTypes;
    }

    public ClassPaperInfomation setGradeMainTypes(List<GradeMainTypes> gradeMainTypes) {
        this.gradeMainTypes = gradeMainTypes;
        return this;
    }

    public int getKnowledgeNumber() {
        return KnowledgeNumber;
    }

    public ClassPaperInfomation setKnowledgeNumber(int knowledgeNumber) {
        KnowledgeNumber = knowledgeNumber;
        return this;
    }

    public String getLeftButton() {
        return LeftButton;
    }

    public ClassPaperInfomation setLeftButton(String leftButton) {
        LeftButton = leftButton;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public ClassPaperInfomation setLevel(int level) {
        this.level = level;
        return this;
    }

    public String getPaperId() {
        return paperId;
    }

    public ClassPaperInfomation setPaperId(String paperId) {
        this.paperId = paperId;
        return this;
    }

    public String getPaperName() {
        return paperName;
    }

    public ClassPaperInfomation setPaperName(String paperName) {
        this.paperName = paperName;
        return this;
    }

    public int getPaperType() {
        return paperType;
    }

    public ClassPaperInfomation setPaperType(int paperType) {
        this.paperType = paperType;
        return this;
    }

    public int getPracticeTimes() {
        return PracticeTimes;
    }

    public ClassPaperInfomation setPracticeTimes(int practiceTimes) {
        PracticeTimes = practiceTimes;
        return this;
    }

    public int getPredictTime() {
        return PredictTime;
    }

    public ClassPaperInfomation setPredictTime(int predictTime) {
        PredictTime = predictTime;
        return this;
    }

    public List<UserMainTypes> getUserMainTypes() {
        return userMainTypes;
    }

    public ClassPaperInfomation setUserMainTypes(List<UserMainTypes> userMainTypes) {
        this.userMainTypes = userMainTypes;
        return this;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Returns void. Because the field is named isNew, its setter is setNew.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isShow() {
        return isShow;
    }

    public ClassPaperInfomation setShow(boolean show) {
        isShow = show;
        return this;
    }

    public boolean isVip() {
        return isVip;
    }

    public ClassPaperInfomation setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public int getPoorKnowledgeNumber() {
        return PoorKnowledgeNumber;
    }

    /**
     * Returns void like setConfig, so it breaks a chain.
     */
    public void setPoorKnowledgeNumber(int poorKnowledgeNumber) {
        PoorKnowledgeNumber = poorKnowledgeNumber;
    }

    /**
     * Leaves numbers at 0, booleans false, and Strings and lists null.
     */
    public ClassPaperInfomation() {
        super();
    }

    @Override
    public String toString() {
        // Omits PoorKnowledgeNumber, level, isNew, config and gradeId, so two instances that
        // differ only in those fields print the same. The three lists print through each element's
        // toString.
        return "[paperId=" + paperId + ", paperName=" + paperName + ", application=" + application
                + ", isShow=" + isShow + ", allScore=" + allScore + ", PredictTime=" + PredictTime + ", PracticeTimes="
                + PracticeTimes + ", KnowledgeNumber=" + KnowledgeNumber + ", AverageScore=" + AverageScore
                + ", paperType=" + paperType + ", LeftButton=" + LeftButton + ", isVip=" + isVip + ", userMainTypes="
                + userMainTypes + ", classMainTypes=" + classMainTypes + ", gradeMainTypes=" + gradeMainTypes + "]";
    }
}
