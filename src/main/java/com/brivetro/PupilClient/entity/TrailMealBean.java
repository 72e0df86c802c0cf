/*
 * Holds the ints can and bound_family, the days string and a list of Courses, with getters,
 * setters and a toString for debugging.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;

public class TrailMealBean implements Serializable {
    private int can;
    private String days;
    private int bound_family;
    private List<Courses> courses;

    public int getBound_family() {
        return bound_family;
    }

    public int getCan() {
        return can;
    }

    public List<Courses> getCourses() {
        return courses;
    }

    public String getDays() {
        return days;
    }

    public void setBound_family(int bound_family) {
        this.bound_family = bound_family;
    }

    public void setCan(int can) {
        this.can = can;
    }

    public void setCourses(List<Courses> courses) {
        this.courses = courses;
    }

    public void setDays(String days) {
        this.days = days;
    }

    /**
     * Builds one line of text from all four fields, with days in single quotes. courses prints
     * through the list's own toString, so its text depends on how each Courses renders, and a null
     * list prints as null.
     */
    @Override
    public String toString() {
        return "TrailMealBean{" +
                "can=" + can +
                ", days='" + days + '\'' +
                ", bound_family=" + bound_family +
                ", courses=" + courses +
                '}';
    }
}
