/*
 * Serializable holder of one String-to-Integer map, stored as passed in and not copied.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.Map;

public class MyMap implements Serializable {

    private Map<String, Integer> map;

    public Map<String, Integer> getMap() {
        return map;
    }

    public void setMap(Map<String, Integer> map) {
        this.map = map;
    }
}
