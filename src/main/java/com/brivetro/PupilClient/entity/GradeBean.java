/*
 * Grade id and name pair, both strings that can be read and set, so app code can build entries as
 * well as receive them.
 */
package com.brivetro.PupilClient.entity;

public class GradeBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
