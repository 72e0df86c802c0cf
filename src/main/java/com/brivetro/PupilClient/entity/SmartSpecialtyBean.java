/*
 * Models a JSON response whose items array lists entries, each carrying identifiers, type lists,
 * counters and a nested weikes array of WeikesBean records. Gson follows the @SerializedName keys
 * down this three-level tree, filling ItemsBean objects and, inside each, WeikesBean objects.
 * Every level implements Serializable, so a parsed response can travel as one serialized graph.
 * The classes hold no logic: checks for null and number parsing all fall to the caller.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *@描述：智能专用
 */

public class SmartSpecialtyBean implements Serializable {
    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * Null, not an empty list, when the response omits items; iterate only after a null check.
     */
    @SerializedName("items")
    private List<ItemsBean> items;

    public String getServer() {
        return server;
    }

    public String getIp() {
        return ip;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One entry of items. Most fields are strings even where the values look numeric, so callers
     * parse them; userLevel is the only boxed number here.
     */
    public static class ItemsBean implements Serializable{
        @SerializedName("test_count")
        private String testCount;
        /**
         * Integer rather than int, so a missing user_level stays null; unboxing it without a check
         * throws NullPointerException.
         */
        @SerializedName("user_level")
        private Integer userLevel;
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("main_type")
        private String mainType;
        /**
         * main_type_ids arrives as an array and maps to a list, while main_types below is a single
         * string; they are separate keys and nothing here keeps them in step.
         */
        @SerializedName("main_type_ids")
        private List<String> mainTypeIds;
        @SerializedName("main_types")
        private String mainTypes;
        @SerializedName("sub_types")
        private String subTypes;
        @SerializedName("sub_type_ids")
        private List<String> subTypeIds;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("unit_id")
        private String unitId;
        @SerializedName("city_id")
        private String cityId;
        /**
         * Held as an opaque string; nothing in this class computes or checks it.
         */
        @SerializedName("md5")
        private String md5;
        /**
         * Nested array mapped element by element into WeikesBean; null when the key is missing.
         */
        @SerializedName("weikes")
        private List<WeikesBean> weikes;
        /**
         * These accessors sit above the two fields they use; Java resolves fields anywhere in the
         * class body, so the order has no effect.
         */
        public String getPractice_times() {
            return practice_times;
        }

        public void setPractice_times(String practice_times) {
            this.practice_times = practice_times;
        }

        public String getMaster_count() {
            return master_count;
        }

        public void setMaster_count(String master_count) {
            this.master_count = master_count;
        }
        /**
         * The underscored field names differ from the rest of the class, but the annotation fixes
         * the JSON key, so renaming the field would change the accessors and not the parsing.
         */
        @SerializedName("practice_times")
        private String practice_times;
        @SerializedName("master_count")
        private String master_count;

        public String getTestCount() {
            return testCount;
        }

        public void setTestCount(String testCount) {
            this.testCount = testCount;
        }

        public Integer getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(Integer userLevel) {
            this.userLevel = userLevel;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMainType() {
            return mainType;
        }

        public void setMainType(String mainType) {
            this.mainType = mainType;
        }

        public List<String> getMainTypeIds() {
            return mainTypeIds;
        }

        public void setMainTypeIds(List<String> mainTypeIds) {
            this.mainTypeIds = mainTypeIds;
        }

        public String getMainTypes() {
            return mainTypes;
        }

        public void setMainTypes(String mainTypes) {
            this.mainTypes = mainTypes;
        }

        public String getSubTypes() {
            return subTypes;
        }

        public void setSubTypes(String subTypes) {
            this.subTypes = subTypes;
        }

        public List<String> getSubTypeIds() {
            return subTypeIds;
        }

        public void setSubTypeIds(List<String> subTypeIds) {
            this.subTypeIds = subTypeIds;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public String getVersionId() {
            return versionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public List<WeikesBean> getWeikes() {
            return weikes;
        }

        public void setWeikes(List<WeikesBean> weikes) {
            this.weikes = weikes;
        }

        /**
         * One record of the weikes array. Every field is a string, including the ids and
         * update_time, so no type conversion happens during parsing and any comparison or date
         * handling is left to the caller.
         */
        public static class WeikesBean implements Serializable {
            @SerializedName("id")
            private String id;
            /**
             * The keys microLecture_id and microLecture_showname mix camel case and underscores
             * and must match exactly, since Gson compares keys case-sensitively.
             */
            @SerializedName("microLecture_id")
            private String microlectureId;
            @SerializedName("microLecture_showname")
            private String microlectureShowname;
            @SerializedName("file_name")
            private String fileName;
            @SerializedName("md5")
            private String md5;
            @SerializedName("update_time")
            private String updateTime;
            @SerializedName("school_type")
            private String schoolType;
            @SerializedName("province_id")
            private String provinceId;
            /**
             * city_id also appears on ItemsBean; the two fields are independent and each is filled
             * from its own object's key.
             */
            @SerializedName("city_id")
            private String cityId;
            @SerializedName("sub_type")
            private String subType;
            /**
             * isvip is text, so a test against it must compare strings, not booleans.
             */
            @SerializedName("isvip")
            private String isvip;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMicrolectureId() {
                return microlectureId;
            }

            public void setMicrolectureId(String microlectureId) {
                this.microlectureId = microlectureId;
            }

            public String getMicrolectureShowname() {
                return microlectureShowname;
            }

            public void setMicrolectureShowname(String microlectureShowname) {
                this.microlectureShowname = microlectureShowname;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getSchoolType() {
                return schoolType;
            }

            public void setSchoolType(String schoolType) {
                this.schoolType = schoolType;
            }

            public String getProvinceId() {
                return provinceId;
            }

            public void setProvinceId(String provinceId) {
                this.provinceId = provinceId;
            }

            public String getCityId() {
                return cityId;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getIsvip() {
                return isvip;
            }

            public void setIsvip(String isvip) {
                this.isvip = isvip;
            }
        }
    }
}
