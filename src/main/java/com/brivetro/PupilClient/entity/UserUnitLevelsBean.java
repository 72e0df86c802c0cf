/*
 * Gson-mapped model of a unit levels response. The outer object holds two underscore-prefixed
 * metadata strings and a data object, which in turn holds an untyped main_type list and a list of
 * six_items entries. Every level overrides toString and embeds its children's toString, so logging
 * the outer object prints the whole decoded tree, with absent values shown as null. Unlike
 * UserPracticeDetailBean, none of these types is Serializable, and accessors only read and write
 * fields.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserUnitLevelsBean {

    /**
     * Null when the response has no data key, so callers of getData() must check before reaching
     * sixItems.
     */
    @SerializedName("data")
    private Data data;
    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;

    /**
     * Returns the decoded object itself, so changes made through it alter this bean.
     */
    public Data getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    @Override
    public String toString() {
        return "UserUnitLevelsBean{" +
                "server='" + server + '\'' +
                ", ip='" + ip + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Wrapper for the data object; each list stays null, not empty, if its key is missing.
     */
    public static class Data {
        @Override
        public String toString() {
            return "Data{" +
                    "mainType=" + mainType +
                    ", sixItems=" + sixItems +
                    '}';
        }

        /**
         * Declared with a wildcard, so Gson decodes elements without a target type: JSON numbers
         * become Double, strings String, and objects LinkedTreeMap; callers must cast each element
         * accordingly.
         */
        @SerializedName("main_type")
        private List<?> mainType;
        /**
         * Each element of the six_items array is decoded into SixItems in array order.
         */
        @SerializedName("six_items")
        private List<SixItems> sixItems;

        public List<?> getMainType() {
            return mainType;
        }

        public List<SixItems> getSixItems() {
            return sixItems;
        }

        public void setMainType(List<?> mainType) {
            this.mainType = mainType;
        }

        /**
         * Replaces the list reference; no copy is made.
         */
        public void setSixItems(List<SixItems> sixItems) {
            this.sixItems = sixItems;
        }

        /**
         * One six_items entry; all numeric values are boxed Integer, so any missing key leaves
         * null, and unboxing it into an int throws NullPointerException.
         */
        public static class SixItems {
            /**
             * Strings are quoted, so empty and null can be told apart in logs: an empty name
             * prints as name='' while a null one prints as name='null'.
             */
            @Override
            public String toString() {
                return "SixItems{" +
                        "type=" + type +
                        ", versionId='" + versionId + '\'' +
                        ", gradeId='" + gradeId + '\'' +
                        ", unitId='" + unitId + '\'' +
                        ", name='" + name + '\'' +
                        ", countName='" + countName + '\'' +
                        ", masterName='" + masterName + '\'' +
                        ", countUnit='" + countUnit + '\'' +
                        ", typeName='" + typeName + '\'' +
                        ", totalCount=" + totalCount +
                        ", masterCount=" + masterCount +
                        ", level=" + level +
                        ", count=" + count +
                        ", get=" + get +
                        ", personal=" + personal +
                        ", classX=" + classX +
                        ", grade=" + grade +
                        '}';
            }

            @SerializedName("type")
            private Integer type;
            /**
             * The three ids are kept as strings, so compare them with equals, not ==, and parse
             * them before any numeric comparison.
             */
            @SerializedName("version_id")
            private String versionId;
            @SerializedName("grade_id")
            private String gradeId;
            @SerializedName("unit_id")
            private String unitId;
            @SerializedName("name")
            private String name;
            @SerializedName("count_name")
            private String countName;
            @SerializedName("master_name")
            private String masterName;
            @SerializedName("count_unit")
            private String countUnit;
            /**
             * type holds the numeric code while typeName holds text; both come from the response
             * and nothing here keeps them consistent.
             */
            @SerializedName("type_name")
            private String typeName;
            /**
             * total_count, master_count, count and get are independent values from the response;
             * no relation between them is checked here.
             */
            @SerializedName("total_count")
            private Integer totalCount;
            @SerializedName("master_count")
            private Integer masterCount;
            @SerializedName("level")
            private Integer level;
            @SerializedName("count")
            private Integer count;
            @SerializedName("get")
            private Integer get;
            @SerializedName("personal")
            private Integer personal;
            /**
             * The JSON key is class, a Java keyword, so the field is named classX and the
             * annotation maps it back.
             */
            @SerializedName("class")
            private Integer classX;
            @SerializedName("grade")
            private Integer grade;

            /**
             * Getter and setter follow the field name, so a bean tool sees the property as classX,
             * not class.
             */
            public Integer getClassX() {
                return classX;
            }

            public Integer getCount() {
                return count;
            }

            public String getCountName() {
                return countName;
            }

            public String getCountUnit() {
                return countUnit;
            }

            /**
             * The accessor name comes from the get key, giving getGet and setGet.
             */
            public Integer getGet() {
                return get;
            }

            public Integer getGrade() {
                return grade;
            }

            public String getGradeId() {
                return gradeId;
            }

            public Integer getLevel() {
                return level;
            }

            public Integer getMasterCount() {
                return masterCount;
            }

            public String getMasterName() {
                return masterName;
            }

            public String getName() {
                return name;
            }

            public Integer getPersonal() {
                return personal;
            }

            public Integer getTotalCount() {
                return totalCount;
            }

            public Integer getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getUnitId() {
                return unitId;
            }

            public String getVersionId() {
                return versionId;
            }

            public void setClassX(Integer classX) {
                this.classX = classX;
            }

            public void setCount(Integer count) {
                this.count = count;
            }

            public void setCountName(String countName) {
                this.countName = countName;
            }

            public void setCountUnit(String countUnit) {
                this.countUnit = countUnit;
            }

            public void setGet(Integer get) {
                this.get = get;
            }

            public void setGrade(Integer grade) {
                this.grade = grade;
            }

            public void setGradeId(String gradeId) {
                this.gradeId = gradeId;
            }

            public void setLevel(Integer level) {
                this.level = level;
            }

            public void setMasterCount(Integer masterCount) {
                this.masterCount = masterCount;
            }

            public void setMasterName(String masterName) {
                this.masterName = masterName;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPersonal(Integer personal) {
                this.personal = personal;
            }

            public void setTotalCount(Integer totalCount) {
                this.totalCount = totalCount;
            }

            public void setType(Integer type) {
                this.type = type;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public void setUnitId(String unitId) {
                this.unitId = unitId;
            }

            public void setVersionId(String versionId) {
                this.versionId = versionId;
            }
        }
    }
}
