/*
 * Knowledge key fixed at construction; level is a boxed Integer, so it may be null and unboxing it
 * then throws.
 */
package com.brivetro.PupilClient.entity;

public class KnowlegesBean {

    private String id;
    private String testId;
    private Integer level;

    public KnowlegesBean(String id, String testId, Integer level) {
        this.id = id;
        this.testId = testId;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public Integer getLevel() {
        return level;
    }
}
