/*
 * Immutable holder for one int count, set only in the constructor, with a readable toString.
 */
package com.brivetro.PupilClient.utils;

public class CountEvent {
    private int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "CountEvent [count=" + count + "]";
    }

}
