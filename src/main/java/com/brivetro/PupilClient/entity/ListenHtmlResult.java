/*
 * Holds one answer as three strings, its label, its content and extra content; nothing is checked
 * and each stays null until its setter runs.
 */
package com.brivetro.PupilClient.entity;

/**
 * 用户的答案
 */
public class ListenHtmlResult {
    /**
     * 答案标号
     */
    private String answerNo;
    /**
     * 答案内容
     */
    private String answerStr;
    /**
     * 附加内容
     */
    private String answerExtStr;

    public String getAnswerNo() {
        return answerNo;
    }

    /**
     * Stored exactly as given, with no trimming or format check.
     */
    public void setAnswerNo(String answerNo) {
        this.answerNo = answerNo;
    }

    public String getAnswerStr() {
        return answerStr;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }

    public String getAnswerExtStr() {
        return answerExtStr;
    }

    public void setAnswerExtStr(String answerExtStr) {
        this.answerExtStr = answerExtStr;
    }
}
