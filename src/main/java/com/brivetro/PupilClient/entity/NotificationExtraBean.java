/*
 * Read-only holder of one image string from a notification's extra data.
 */
package com.brivetro.PupilClient.entity;

public class NotificationExtraBean {

    private String image;

    public String getImage() {
        return image;
    }
}
