/*
 * Models the JSON answer that lists test-paper packages, read by Gson into two underscore-prefixed
 * values and a list of PackageListBean entries. Each entry keeps most package values as Strings,
 * while its practised count, not-practised count and new-package value are boxed Integers that
 * stay null when their key is absent.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ObtainTestPaperPackageBean {

    /**
     * Explicit mapping because the JSON key starts with an underscore.
     */
    @SerializedName("_ip")
    private String ip;
    /**
     * Same underscore-prefixed form as _ip.
     */
    @SerializedName("_server")
    private String server;
    /**
     * Null when the key is missing; each array element becomes one PackageListBean.
     */
    @SerializedName("package_list")
    private List<PackageListBean> packageList;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Returns the stored list itself, so caller changes show up in this bean.
     */
    public List<PackageListBean> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<PackageListBean> packageList) {
        this.packageList = packageList;
    }

    /**
     * Static nested so Gson can build it without an enclosing instance; its keys largely repeat
     * ObtainTestPaperBean.PackageBean, with some values typed differently.
     */
    public static class PackageListBean {

        @SerializedName("type")
        private String type;
        @SerializedName("id")
        private String id;
        @SerializedName("bshow")
        private String bshow;
        @SerializedName("application")
        private String application;
        @SerializedName("unit_id")
        private String unitId;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("new_num")
        private String newNum;
        @SerializedName("name")
        private String name;
        @SerializedName("kind")
        private String kind;
        @SerializedName("school_type")
        private String schoolType;
        /**
         * Ordering compares text, so 10 comes before 9 unless the values are parsed to numbers.
         */
        @SerializedName("package_order")
        private String packageOrder;
        /**
         * Boxed, so a missing practice_num gives null rather than 0; unbox only after a null
         * check.
         */
        @SerializedName("practice_num")
        private Integer practiceNum;
        /**
         * Unlike the counts around it, kept as a String and needs parsing before arithmetic.
         */
        @SerializedName("paper_num")
        private String paperNum;
        /**
         * Same null rule as practiceNum.
         */
        @SerializedName("not_practice_num")
        private Integer notPracticeNum;
        /**
         * No SerializedName, so Gson binds it by the field name itself; renaming the field breaks
         * the mapping to is_new_package. It is an Integer here, whereas PackageBean reads the same
         * key as a String.
         */
        private Integer is_new_package;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBshow() {
            return bshow;
        }

        public void setBshow(String bshow) {
            this.bshow = bshow;
        }

        public String getApplication() {
            return application;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getVersionId() {
            return versionId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public void setSchoolType(String schoolType) {
            this.schoolType = schoolType;
        }

        public String getPackageOrder() {
            return packageOrder;
        }

        public void setPackageOrder(String packageOrder) {
            this.packageOrder = packageOrder;
        }

        public Integer getPracticeNum() {
            return practiceNum;
        }

        public void setPracticeNum(Integer practiceNum) {
            this.practiceNum = practiceNum;
        }

        public Integer getNotPracticeNum() {
            return notPracticeNum;
        }

        public void setNotPracticeNum(Integer notPracticeNum) {
            this.notPracticeNum = notPracticeNum;
        }

        public String getNewNum() {
            return newNum;
        }

        public void setNewNum(String newNum) {
            this.newNum = newNum;
        }

        public String getPaperNum() {
            return paperNum;
        }

        public void setPaperNum(String paperNum) {
            this.paperNum = paperNum;
        }

        /**
         * Returns null when the key was absent; unboxing that value throws a NullPointerException.
         */
        public Integer getIs_new_package() {
            return is_new_package;
        }

        public void setIs_new_package(Integer is_new_package) {
            this.is_new_package = is_new_package;
        }
    }
}
