/*
 * Selectable time option made of a time string and a select flag, both set and read by the caller,
 * for example to mark one choice.
 */
package com.brivetro.PupilClient.entity;

public class EyeTimeBean {

    private boolean select;
    private String time;

    public String getTime() {
        return time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
