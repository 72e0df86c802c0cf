/*
 * Read-only score row whose every field, is_final and score included, is a string, so callers
 * parse any number or flag themselves.
 */
package com.brivetro.PupilClient.entity;

public class CompetitionScoreBean {

    private String is_final;
    private String name;
    private String score;
    private String time;

    public String getIs_final() {
        return is_final;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }
}
