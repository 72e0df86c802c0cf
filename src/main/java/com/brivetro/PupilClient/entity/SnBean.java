/*
 * Holds read-only info and status strings with no setters; only reflection can fill them.
 */
package com.brivetro.PupilClient.entity;

public class SnBean {

    private String info;
    private String status;

    public String getInfo() {
        return info;
    }

    public String getStatus() {
        return status;
    }
}
