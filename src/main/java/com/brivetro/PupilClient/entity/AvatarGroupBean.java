/*
 * Avatar group record built through setters, with an int group image, a display name and an id.
 */
package com.brivetro.PupilClient.entity;

public class AvatarGroupBean {

    /**
     * An int, so it cannot hold a link string.
     */
    private int group_image;
    private String group_name;
    private int id;

    public int getGroup_image() {
        return group_image;
    }

    public int getId() {
        return id;
    }

    public void setGroup_image(int group_image) {
        this.group_image = group_image;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
