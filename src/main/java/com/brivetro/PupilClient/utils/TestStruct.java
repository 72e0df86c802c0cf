/*
 * Holds one parsed spoken question: its type and subtype, its counts, its answer texts, and
 * per-answer and per-sentence items. Most fields are plain setters filled during parsing. Readers
 * use the type, counts, first answers, getSz and the two item lists.
 */
package com.brivetro.PupilClient.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道口语题解析后的结构：题型、句数、各类答案文本与逐句信息（由 kyXmlParseDemo 填充）
 */
public class TestStruct {
    private int testId;
    private int type;
    private int subType;
    private int questionCount;
    /**
     * Kept as received; no getter reads it back.
     */
    private String tsXml;
    private int sentenceCount;
    private int sentenceCount2;
    private int sentenceCount3;
    private String speakingAnswer;
    private String speakingAnswer2;
    private String speakingAnswer3;
    private String speakingForCompareing;
    private String speaking_Exten_Answer;
    private String speaking_Occasion;
    /**
     * Both lists start empty, never null, but the setters may replace them with whatever list is
     * passed, null included.
     */
    private List<TestAnswerStruct> testAnswerStruct = new ArrayList<TestAnswerStruct>();
    private List<TestSpeakItemStruct> testSpeakItemStruct = new ArrayList<TestSpeakItemStruct>();

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void settsXml(String tsXml) {
        this.tsXml = tsXml;
    }

    public int getSentenceCount() {
        return sentenceCount;
    }

    public void setSentenceCount(int sentenceCount) {
        this.sentenceCount = sentenceCount;
    }

    public void setSentenceCount2(int sentenceCount2) {
        this.sentenceCount2 = sentenceCount2;
    }

    public void setSentenceCount3(int sentenceCount3) {
        this.sentenceCount3 = sentenceCount3;
    }

    public String getSpeakingAnswer() {
        return speakingAnswer;
    }

    public void setSpeakingAnswer(String speakingAnswer) {
        this.speakingAnswer = speakingAnswer;
    }

    public String getSpeakingAnswer2() {
        return speakingAnswer2;
    }

    public void setSpeakingAnswer2(String speakingAnswer2) {
        this.speakingAnswer2 = speakingAnswer2;
    }

    public void setSpeakingAnswer3(String speakingAnswer3) {
        this.speakingAnswer3 = speakingAnswer3;
    }

    public void setSpeakingForCompareing(String speakingForCompareing) {
        this.speakingForCompareing = speakingForCompareing;
    }

    public void setSpeaking_Exten_Answer(String speaking_Exten_Answer) {
        this.speaking_Exten_Answer = speaking_Exten_Answer;
    }

    public void setSpeaking_Occasion(String speaking_Occasion) {
        this.speaking_Occasion = speaking_Occasion;
    }

    /**
     * 问答题的答案按“#”分成的各项
     */
    public String[] getSz() {
        // A null answer yields an empty array. "a#b" gives ["a","b"], and "a#b#" also gives
        // ["a","b"] because split drops trailing empty strings. An empty answer gives one empty
        // element.
        return speakingAnswer == null ? new String[0] : speakingAnswer.split("#");
    }

    public List<TestAnswerStruct> gettestAnswerStruct() {
        return testAnswerStruct;
    }

    public void settestAnswerStruct(List<TestAnswerStruct> testAnswerStruct) {
        this.testAnswerStruct = testAnswerStruct;
    }

    public List<TestSpeakItemStruct> gettestSpeakItemStruct() {
        // Returns the live list, so callers that change it change this object;
        // TestExerciseController indexes into it by sentence number.
        return testSpeakItemStruct;
    }

    public void settestSpeakItemStruct(List<TestSpeakItemStruct> testSpeakItemStruct) {
        this.testSpeakItemStruct = testSpeakItemStruct;
    }
}
