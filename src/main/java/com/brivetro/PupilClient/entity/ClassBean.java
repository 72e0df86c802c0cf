/*
 * Read-only id and name pair for a class, both strings that nothing in the class sets.
 */
package com.brivetro.PupilClient.entity;

public class ClassBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
