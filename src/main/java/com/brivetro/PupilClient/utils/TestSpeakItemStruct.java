/*
 * Holds one sentence of a spoken question: its text, the audio path with start and end times, and
 * the score. Question-and-answer items also carry a standard answer with its own audio span.
 * TestExerciseController sizes each recording from the difference between the end and start times.
 */
package com.brivetro.PupilClient.utils;

import java.util.List;

/**
 * 口语题的一句：原文、音频路径、音频起止（毫秒）与得分；问答题另有标准答案及其音频
 */
public class TestSpeakItemStruct {
    /**
     * Public lists that have no accessors; they are read and written directly.
     */
    public List<String> Osentence;
    public List<String> Psentence;

    private String sEng_Text_St;
    private String sQsPath;
    /**
     * The start time in milliseconds; end minus start is the sentence length. For example, 1200 to
     * 2700 gives 1500 ms.
     */
    private int iQsStar;
    private int iQsEnd;
    private int iScore;
    private String normAnswer;
    /**
     * The audio path and the start and end fields of the standard answer, stored like the question
     * audio above.
     */
    private String normAsPath;
    private int normAsStar;
    private int normAsEnd;

    public String getsEng_Text_St() {
        return sEng_Text_St;
    }

    public void setsEng_Text_St(String sEng_Text_St) {
        this.sEng_Text_St = sEng_Text_St;
    }

    public String getsQsPath() {
        return sQsPath;
    }

    public void setsQsPath(String sQsPath) {
        this.sQsPath = sQsPath;
    }

    public int getiQsStar() {
        return iQsStar;
    }

    public void setiQsStar(int iQsStar) {
        this.iQsStar = iQsStar;
    }

    public int getiQsEnd() {
        return iQsEnd;
    }

    public void setiQsEnd(int iQsEnd) {
        this.iQsEnd = iQsEnd;
    }

    public void setiScore(int iScore) {
        this.iScore = iScore;
    }

    public void setNormAnswer(String normAnswer) {
        this.normAnswer = normAnswer;
    }

    public String getNormAsPath() {
        return normAsPath;
    }

    public void setNormAsPath(String normAsPath) {
        this.normAsPath = normAsPath;
    }

    public int getNormAsStar() {
        return normAsStar;
    }

    public void setNormAsStar(int normAsStar) {
        this.normAsStar = normAsStar;
    }

    public int getNormAsEnd() {
        return normAsEnd;
    }

    public void setNormAsEnd(int normAsEnd) {
        this.normAsEnd = normAsEnd;
    }
}
