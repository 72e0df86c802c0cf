/*
 * Holds one notification's display data: a title, content text, a time string, an optional bitmap
 * image, and integer type, id and new-marker values, each read and written through plain accessors
 * that store whatever they are given without checks.
 */
package com.brivetro.PupilClient.entity;

import android.graphics.Bitmap;

public class NotificationSimpleBean {
    private String title;//标题
    private String contentMessage;//内容信息
    /**
     * The field name is capitalised, so setTime assigns it without a this prefix.
     */
    private String Time;//时间

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private Bitmap bitmap;//图片
    private int type;
    private int id;
    /**
     * An int rather than a boolean; it stays 0 until setIsNew is called.
     */
    private int isNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentMessage() {
        return contentMessage;
    }

    public void setContentMessage(String contentMessage) {
        this.contentMessage = contentMessage;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
