/*
 * Exam attempt record built through setters, holding server strings (id, practice_id, score,
 * ascore, config, complete_time) and an int localId.
 */
package com.brivetro.PupilClient.entity;

public class ExamRecord {

    private String ascore;
    private String complete_time;
    private String config;
    private String id;
    /**
     * An int separate from the string id, so one record can carry a local key and a server key at
     * the same time.
     */
    private int localId;
    private String practice_id;
    /**
     * A string, so convert it before any arithmetic or numeric comparison.
     */
    private String score;

    public String getComplete_time() {
        return complete_time;
    }

    public String getId() {
        return id;
    }

    public int getLocalId() {
        return localId;
    }

    public String getScore() {
        return score;
    }

    public void setAscore(String ascore) {
        this.ascore = ascore;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setPractice_id(String practice_id) {
        this.practice_id = practice_id;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
