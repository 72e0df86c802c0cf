/*
 * Serializable list-row data: a title, float score and aScore values and a list of int smart
 * indexes, all handled through plain accessors.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;

public class ListViewInfo implements Serializable {

    private float aScore;
    private float score;
    /**
     * Java serialization includes this list, so the list instance passed in must itself be
     * serializable, as ArrayList is.
     */
    private List<Integer> smartIndexList;
    private String title;

    public float getaScore() {
        return aScore;
    }

    public float getScore() {
        return score;
    }

    public List<Integer> getSmartIndexList() {
        return smartIndexList;
    }

    public String getTitle() {
        return title;
    }

    public void setaScore(float aScore) {
        this.aScore = aScore;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSmartIndexList(List<Integer> smartIndexList) {
        this.smartIndexList = smartIndexList;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
