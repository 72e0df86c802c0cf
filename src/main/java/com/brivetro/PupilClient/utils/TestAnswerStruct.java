/*
 * Holds the analysis text for one answer item of a test question.
 */
package com.brivetro.PupilClient.utils;

/**
 * 试题答案项的解析
 */
public class TestAnswerStruct {
    private String analysis;

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }
}
