/*
 * Mutable pair of an int id and a name, set and read through plain accessors.
 */
package com.brivetro.PupilClient.entity;

public class SchoolTypeBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
