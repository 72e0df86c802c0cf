/*
 * Holds one parsed JSON reply: two metadata strings read from the underscore-prefixed keys _server
 * and _ip, and the data array, whose entries become DataBean objects. Gson fills each field from
 * the key named in its @SerializedName. A key absent from the JSON leaves the field at its Java
 * default, so the strings and the list stay null and level stays 0. Callers should null-check data
 * before iterating it.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 经典美文列表
 */
public class ClassicLddwsBean implements Serializable {

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("data")
    private List<DataBean> data;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each entry of the data array. It implements Serializable itself because Java serialization
     * of the outer bean walks into every list element, and a non-serializable element would throw
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("md5")
        private String md5;
        /**
         * sort arrives as text, so any numeric ordering must parse it first; comparing the strings
         * puts "10" before "9".
         */
        @SerializedName("sort")
        private String sort;
        @SerializedName("preview_text")
        private String previewText;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("unit_id")
        private String unitId;
        @SerializedName("test_id")
        private String testId;
        @SerializedName("origin")
        private String origin;
        /**
         * level is a primitive int, so a missing or null level key leaves it at 0 rather than
         * null.
         */
        @SerializedName("level")
        private int level;
        private boolean isSelected;
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getPreviewText() {
            return previewText;
        }

        public void setPreviewText(String previewText) {
            this.previewText = previewText;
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

        public String getTestId() {
            return testId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isSelected() { return isSelected;  }

        public void setSelected(boolean selected) { isSelected = selected;  }
    }
}
