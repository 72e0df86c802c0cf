/*
 * Immutable pair of an int image value and a name, both set only by the constructor.
 */
package com.brivetro.PupilClient.entity;

public class ShareInfoBean {

    private int image;
    private String name;

    public ShareInfoBean(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
