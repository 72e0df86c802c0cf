/*
 * Immutable pair of a title and a float value; the constructor fixes both, and there are only
 * getters.
 */
package com.brivetro.PupilClient.entity;

/**
 * 图表上的一项：标题和数值
 */
public class TitleValueEntity {

    private String title;
    private float value;

    public TitleValueEntity(String title, float value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }
}
