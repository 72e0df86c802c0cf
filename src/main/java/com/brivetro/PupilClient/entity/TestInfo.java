/*
 * Gathers what is kept about one question as it moves through a practice: its text and hints,
 * position counters, level and score history, the control steps to run, audio paths, spoken-word
 * results and per-answer results. It is a Serializable set of fields with getters and setters and
 * no logic. Each getter returns the stored object itself, so a caller that edits a returned list
 * or array also edits this question's data. Java serialization of an instance works only if every
 * stored map, list and element is itself serializable.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TestInfo implements Serializable {
    /**
     * Maps strings to strings; the class puts no rule on which keys it holds, and the map stays
     * null until it is set.
     */
    private Map<String, String> zzzwMap;
    private String qsContent;
    /**
     * This is exposed through isStore() and setStore(boolean), the usual boolean bean naming, so
     * tools that infer properties from accessors see a property named store.
     */
    private boolean isStore;
    private String testId;
    private String typeText;
    /**
     * This is kept as a String, although TestCtrlInfos stores its itemOrder as an int, so matching
     * the two needs a conversion such as Integer.parseInt.
     */
    private String itemOrder;
    private String lastTime;
    private String title;
    private String subDes;
    private String mainIdea;
    private String questionDescribe;
    private String hintText;
    private String hint;
    private String knowledgeId;
    /**
     * Each int counter below starts at 0 until it is set, and the class never checks that
     * questionIndex stays within totalQuestionIndex or qsNum.
     */
    private int firstIndex;
    private int totalQuestionIndex;
    private int questionIndex;
    private int oldLevel;
    private int level;
    private int qsNum;
    private int sliderHeight;
    private int subType;

    private List<Integer> levelList;
    private List<Float> scoreList;
    /**
     * This field is reached through getTestCtrlInfos and setTestCtrlInfos, whose names differ from
     * the field's. Anything that maps by field name, such as Gson, uses testCtrlInfosList.
     */
    private List<TestCtrlInfos> testCtrlInfosList;
    private List<String> mp3List;
    /**
     * Holds a list of lists of word results, stored as given, with no check that its length lines
     * up with the other per-question lists.
     */
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> spokenWorldsLevelInfo;
    private List<TestResultInfo> resultList;
    private List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Knowledges> knowledges;
    /**
     * The array is held by reference: the setter keeps the caller's array and the getter hands
     * that same array back, so writes through either show up in both.
     */
    private float[] spokenEachScore;
    private float score;
    private int typeId;
    private int testIndex;

    /**
     * Leaves every reference field null and every number 0, so callers must set the lists and the
     * map before reading them.
     */
    public TestInfo() {
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public String getHint() {
        return hint;
    }

    public String getHintText() {
        return hintText;
    }

    public String getItemOrder() {
        return itemOrder;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Knowledges> getKnowledges() {
        return knowledges;
    }

    public String getLastTime() {
        return lastTime;
    }

    public int getLevel() {
        return level;
    }

    public List<Integer> getLevelList() {
        return levelList;
    }

    public String getMainIdea() {
        return mainIdea;
    }

    public List<String> getMp3List() {
        return mp3List;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public String getQsContent() {
        return qsContent;
    }

    public int getQsNum() {
        return qsNum;
    }

    public String getQuestionDescribe() {
        return questionDescribe;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public List<TestResultInfo> getResultList() {
        return resultList;
    }

    public float getScore() {
        return score;
    }

    public List<Float> getScoreList() {
        return scoreList;
    }

    public int getSliderHeight() {
        return sliderHeight;
    }

    public float[] getSpokenEachScore() {
        return spokenEachScore;
    }

    public List<List<SpeakResultBean.resultBean.textBean.wordBean>> getSpokenWorldsLevelInfo() {
        return spokenWorldsLevelInfo;
    }

    public String getSubDes() {
        return subDes;
    }

    public int getSubType() {
        return subType;
    }

    public List<TestCtrlInfos> getTestCtrlInfos() {
        return testCtrlInfosList;
    }

    public String getTestId() {
        return testId;
    }

    public int getTestIndex() {
        return testIndex;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalQuestionIndex() {
        return totalQuestionIndex;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeText() {
        return typeText;
    }

    public Map<String, String> getZzzwMap() {
        return zzzwMap;
    }

    public boolean isStore() {
        return isStore;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setItemOrder(String itemOrder) {
        this.itemOrder = itemOrder;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public void setKnowledges(List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Knowledges> knowledges) {
        this.knowledges = knowledges;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelList(List<Integer> levelList) {
        this.levelList = levelList;
    }

    public void setMainIdea(String mainIdea) {
        this.mainIdea = mainIdea;
    }

    public void setMp3List(List<String> mp3List) {
        this.mp3List = mp3List;
    }

    public void setOldLevel(int oldLevel) {
        this.oldLevel = oldLevel;
    }

    public void setQsContent(String qsContent) {
        this.qsContent = qsContent;
    }

    public void setQsNum(int qsNum) {
        this.qsNum = qsNum;
    }

    public void setQuestionDescribe(String questionDescribe) {
        this.questionDescribe = questionDescribe;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public void setResultList(List<TestResultInfo> resultList) {
        this.resultList = resultList;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setScoreList(List<Float> scoreList) {
        this.scoreList = scoreList;
    }

    public void setSliderHeight(int sliderHeight) {
        this.sliderHeight = sliderHeight;
    }

    public void setSpokenEachScore(float[] spokenEachScore) {
        this.spokenEachScore = spokenEachScore;
    }

    public void setSpokenWorldsLevelInfo(List<List<SpeakResultBean.resultBean.textBean.wordBean>> spokenWorldsLevelInfo) {
        this.spokenWorldsLevelInfo = spokenWorldsLevelInfo;
    }

    public void setStore(boolean store) {
        isStore = store;
    }

    public void setSubDes(String subDes) {
        this.subDes = subDes;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTestCtrlInfos(List<TestCtrlInfos> testCtrlInfos) {
        this.testCtrlInfosList = testCtrlInfos;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestIndex(int testIndex) {
        this.testIndex = testIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalQuestionIndex(int totalQuestionIndex) {
        this.totalQuestionIndex = totalQuestionIndex;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public void setZzzwMap(Map<String, String> zzzwMap) {
        this.zzzwMap = zzzwMap;
    }
}
