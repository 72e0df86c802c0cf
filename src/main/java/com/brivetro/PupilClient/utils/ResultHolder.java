/*
 * Read-only pair of an int code and a String value, exposed by code() and getValue().
 */
package com.brivetro.PupilClient.utils;

public class ResultHolder {
    private int code;
    private String value;

    public String getValue() {
        return value;
    }

    public int code() {
        return code;
    }
}
