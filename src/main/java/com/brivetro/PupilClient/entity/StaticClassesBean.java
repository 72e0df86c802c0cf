/*
 * Read-only list of StaticClass entries, each pairing a string id with a name; with no setters,
 * the list stays null unless reflection fills it.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class StaticClassesBean {

    private List<StaticClass> classes;

    public List<StaticClass> getClasses() {
        return classes;
    }

    public static class StaticClass {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
