/*
 * Holds a list of books, each pairing a name with school_type and version_id strings; both classes
 * implement Serializable so the whole tree can be serialized.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;

public class SchoolTypeAndVersionBean implements Serializable {

    private List<BooksBean> books;

    public List<BooksBean> getBooks() {
        return books;
    }

    /**
     * Must stay Serializable as well, or serializing the outer bean fails on its books list.
     */
    public static class BooksBean implements Serializable {

        private String name;
        private String school_type;
        private String version_id;

        public String getName() {
            return name;
        }

        public String getSchool_type() {
            return school_type;
        }

        public String getVersion_id() {
            return version_id;
        }
    }
}
