/*
 * Event object that carries one homework id string, set in the constructor and read through
 * getHid, with no setter.
 */
package com.brivetro.PupilClient.utils;

/**
 * 用于在事件中传递 hid（作业ID）的自定义事件类。
 */
public class HomeworkAllSubjectEvent {

    private String hid;

    public HomeworkAllSubjectEvent(String hid) {
        this.hid = hid;
    }

    public String getHid() {
        return hid;
    }

    @Override
    public String toString() {
        return "HomeworkAllSubjectEvent{" +
                "hid='" + hid + '\'' +
                '}';
    }
}
