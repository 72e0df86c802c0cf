/*
 * Read-only list of version alias records. Each VersionsBean holds an alias and a book_version_id,
 * together with province_id, city_id, zone_id, school_type, status and the created_at and
 * updated_at strings.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class SyncVersionAliasBean {

    /**
     * Stays null until deserialization fills it, so check it before iterating.
     */
    private List<VersionsBean> versions;

    public List<VersionsBean> getVersions() {
        return versions;
    }

    public static class VersionsBean {

        /**
         * Every field here, ids and timestamps included, is a String; compare or parse them as
         * text, not as numbers.
         */
        private String alias;
        private String book_version_id;
        private String city_id;
        private String created_at;
        private String id;
        private String province_id;
        private String school_type;
        private String status;
        private String updated_at;
        private String zone_id;

        public String getAlias() {
            return alias;
        }

        public String getBook_version_id() {
            return book_version_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getId() {
            return id;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getSchool_type() {
            return school_type;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getZone_id() {
            return zone_id;
        }
    }
}
