/*
 * Avatar record built through setters, holding an id, an int image reference and remote-file
 * details: oss_name, size, update_time and url.
 */
package com.brivetro.PupilClient.entity;

public class AvatarBean {

    private int id;
    private int imageUrl; // 本地头像资源 id
    private String oss_name;
    private int size;
    /**
     * Kept as a raw string; nothing here parses it into a time.
     */
    private String update_time;
    private String url;

    public int getId() {
        return id;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOss_name(String oss_name) {
        this.oss_name = oss_name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
