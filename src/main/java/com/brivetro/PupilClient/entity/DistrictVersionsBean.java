/*
 * Wraps a list of version aliases, each linking an alias to a book_version_id, its own id and a
 * school_type, all as strings.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class DistrictVersionsBean {

    /**
     * Null rather than empty when never assigned; check before looping.
     */
    private List<versionBean> versionAlias;

    public List<versionBean> getVersionAlias() {
        return versionAlias;
    }

    public static class versionBean {

        private String alias;
        private String book_version_id;
        private String id;
        private String school_type;

        public String getAlias() {
            return alias;
        }

        public String getBook_version_id() {
            return book_version_id;
        }

        public String getId() {
            return id;
        }

        public String getSchool_type() {
            return school_type;
        }
    }
}
