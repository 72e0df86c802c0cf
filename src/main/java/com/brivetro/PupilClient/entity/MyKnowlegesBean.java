/*
 * Holds an id with two Integer values, level and levelnum, set together through the only
 * constructor or changed later through the setters.
 */
package com.brivetro.PupilClient.entity;

public class MyKnowlegesBean {

    /**
     * Package-private fields, so other classes in this package can read or change them directly
     * without going through the setters.
     */
    String id;
    Integer level;
    Integer levelnum;

    /**
     * There is no no-argument constructor, so every new instance must supply all three values.
     * Nulls are stored as given.
     */
    public MyKnowlegesBean(String id, Integer level, Integer levelnum) {
        this.id = id;
        this.level = level;
        this.levelnum = levelnum;
    }

    public String getId() {
        return id;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getLevelnum() {
        return levelnum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLevelnum(Integer levelnum) {
        this.levelnum = levelnum;
    }

    @Override
    public String toString() {
        return "MyKnowlegesBean{" +
                "id='" + id + '\'' +
                ", level=" + level +
                ", levelnum=" + levelnum +
                '}';
    }
}
