/*
 * Grammar item that pairs content text with an int level through plain accessors, with no check on
 * the level's range.
 */
package com.brivetro.PupilClient.entity;

public class GrammerGraspBean {

    private String content;
    private int level;

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
