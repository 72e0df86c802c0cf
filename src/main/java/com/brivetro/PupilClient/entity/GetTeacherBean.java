/*
 * Wraps a list of teachers, each a read-only id and name string; the list is null until something
 * assigns it.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class GetTeacherBean {

    private List<TeacherInfo> teachers;

    public List<TeacherInfo> getTeachers() {
        return teachers;
    }

    public static class TeacherInfo {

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
