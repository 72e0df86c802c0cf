/*
 * Progress step with a type string and two independent flags, complete and select, both false
 * until set; setting one never changes the other.
 */
package com.brivetro.PupilClient.entity;

public class ProgressBean {

    private boolean complete;
    private boolean select;
    private String type;

    public String getType() {
        return type;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isSelect() {
        return select;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType(String type) {
        this.type = type;
    }
}
