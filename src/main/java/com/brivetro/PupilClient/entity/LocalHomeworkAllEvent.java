/*
 * Event object carrying one int type, fixed at construction, for subscribers to branch on.
 */
package com.brivetro.PupilClient.entity;

public class LocalHomeworkAllEvent {

    private int eventType;

    public LocalHomeworkAllEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
