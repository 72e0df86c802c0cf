/*
 * Gson-mapped response for a practice paper list. The outer bean holds the "papers" array and the
 * "_ip"/"_server" values, and each PapersBean stores one paper's keys. Apart from isShow, every
 * paper value is a String, including ids, counts, orders and scores, so callers parse them
 * themselves, and missing keys come back null. isShow is a primitive boolean that is false when
 * absent and can be changed after parsing through setShow.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 练习相关传输bean
 */
public class WytPaperListBean implements Serializable {

    @SerializedName("_ip")
    private String ip;
    /**
     * Filled from the "papers" array. A response without that key leaves this null rather than an
     * empty list, so check it before iterating.
     */
    @SerializedName("papers")
    private List<PapersBean> papers;
    @SerializedName("_server")
    private String server;

    public String getIp() {
        return ip;
    }

    public List<PapersBean> getPapers() {
        return papers;
    }

    public String getServer() {
        return server;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPapers(List<PapersBean> papers) {
        this.papers = papers;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Declared static so Gson can instantiate each paper without an outer WytPaperListBean
     * instance.
     */
    public static class PapersBean implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("kind")
        private String kind;
        @SerializedName("name")
        private String name;
        /**
         * paper_id is kept separately from id; both arrive and stay as strings.
         */
        @SerializedName("paper_id")
        private String paperId;
        @SerializedName("paper_order")
        private String paperOrder;
        @SerializedName("knowledge_num")
        private String knowledgeNum;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("test_num")
        private String testNum;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("zone_id")
        private String zoneId;
        @SerializedName("city_id")
        private String cityId;
        @SerializedName("province_id")
        private String provinceId;
        @SerializedName("unit_id")
        private String unitId;
        @SerializedName("score")
        private String score;
        @SerializedName("type")
        private String type;
        /**
         * Underscored field names keep the JSON spelling and give accessors such as getType_name,
         * getPractice_times and getAverage_score. The annotation alone decides the key.
         */
        @SerializedName("type_name")
        private String type_name;
        @SerializedName("practice_time")
        private String practiceTime;
        /**
         * Unlike practice_times in the homework bean, this is a String, so any numeric comparison
         * needs parsing first.
         */
        @SerializedName("practice_times")
        private String practice_times;
        @SerializedName("average_score")
        private String average_score;

        /**
         * A primitive boolean, so an absent key leaves false. Gson reads and writes the field
         * directly, so the isShow and setShow accessor names do not affect parsing.
         */
        @SerializedName("isShow")
        private boolean isShow;

        public String getAverage_score() {
            return average_score;
        }

        public String getCityId() {
            return cityId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getKnowledgeNum() {
            return knowledgeNum;
        }

        public String getName() {
            return name;
        }

        public String getPaperId() {
            return paperId;
        }

        public String getPaperOrder() {
            return paperOrder;
        }

        public String getPracticeTime() {
            return practiceTime;
        }

        public String getPractice_times() {
            return practice_times;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public String getScore() {
            return score;
        }

        public String getTestNum() {
            return testNum;
        }

        public String getType() {
            return type;
        }

        public String getType_name() {
            return type_name;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getZoneId() {
            return zoneId;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setAverage_score(String average_score) {
            this.average_score = average_score;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setKnowledgeNum(String knowledgeNum) {
            this.knowledgeNum = knowledgeNum;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public void setPaperOrder(String paperOrder) {
            this.paperOrder = paperOrder;
        }

        public void setPracticeTime(String practiceTime) {
            this.practiceTime = practiceTime;
        }

        public void setPractice_times(String practice_times) {
            this.practice_times = practice_times;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public void setScore(String score) {
            this.score = score;
        }

        /**
         * The parameter is named show, so the field is assigned by its bare name without this.
         */
        public void setShow(boolean show) {
            isShow = show;
        }

        public void setTestNum(String testNum) {
            this.testNum = testNum;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }


        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public void setZoneId(String zoneId) {
            this.zoneId = zoneId;
        }


    }
}
