/*
 * Wraps a list of alias entries, each tying an alias string to province, city and zone ids, all
 * kept as strings.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class CourseCityAliasBean {

    /**
     * Null rather than empty when never assigned, so iterate only after a null check.
     */
    private List<courseCityAliasBean> courseCityAlias;

    public List<courseCityAliasBean> getCourseCityAlias() {
        return courseCityAlias;
    }

    public static class courseCityAliasBean {

        private String alias;
        private String city_id;
        private String province_id;
        private String zone_id;

        public String getAlias() {
            return alias;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getZone_id() {
            return zone_id;
        }
    }
}
