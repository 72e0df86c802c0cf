/*
 * Gson-mapped response for a homework list. The outer bean holds the list under the JSON key
 * "homeworks" plus the "_ip" and "_server" values. Each element is a HomeworksBean with one field
 * per homework key. Both classes only store and return what is set or deserialized, with no
 * checking or conversion, so values such as score, start_time or end_time stay strings and callers
 * must parse them. Both implement Serializable, so an instance can travel in a Bundle or Intent as
 * long as the list it holds is serializable too.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 作业相关传输bean
 */
public class WytHomeworkListBean implements Serializable {

    /**
     * The Java name differs from the JSON key "homeworks". Renaming the field keeps parsing
     * intact, but changing the annotation value stops Gson from filling it, and the list is then
     * left null.
     */
    @SerializedName("homeworks")
    private List<HomeworksBean> homeworkList;

    /**
     * _ip and _server are top-level response values that the other response beans also carry; they
     * are stored exactly as received.
     */
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;


    public List<HomeworksBean> getHomeworkList() {
        return homeworkList;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setHomeworkList(List<HomeworksBean> homeworkList) {
        this.homeworkList = homeworkList;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Declared static so Gson can create entries without an enclosing WytHomeworkListBean
     * instance.
     */
    public static class HomeworksBean implements Serializable {

        @SerializedName("id")
        private String id;
        /**
         * Numeric flags are boxed Integer, so a key missing from the JSON leaves null rather than
         * 0, and unboxing them without a null check throws.
         */
        @SerializedName("is_comment")
        private Integer isComment;
        @SerializedName("practice_type")
        private String practiceType;
        @SerializedName("title")
        private String title;
        /**
         * practice_times (an Integer here) and practice_time (a String) are separate JSON keys
         * with different types; keep them apart when editing.
         */
        @SerializedName("practice_times")
        private Integer practiceTimes;
        @SerializedName("tags")
        private String tags;
        @SerializedName("kind")
        private String kind;
        @SerializedName("status")
        private String status;
        @SerializedName("config")
        private String config;
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("is_vip")
        private Integer isVip;
        @SerializedName("practice_time")
        private String practiceTime;
        @SerializedName("score")
        private String score;
        /**
         * The field keeps the JSON spelling, and its accessors follow it as getUnit_ids and
         * setUnit_ids. The annotation, not the field name, fixes the key.
         */
        @SerializedName("unit_ids")
        private String unit_ids;
        @SerializedName("homework_model")
        private Integer homeworkModel;
        @SerializedName("submit_status")
        private String submitStatus;
        private String show_time;

        public String getConfig() {
            return config;
        }

        public String getEndTime() {
            return endTime;
        }

        public Integer getHomeworkModel() {
            return homeworkModel;
        }

        public String getId() {
            return id;
        }

        public Integer getIsComment() {
            return isComment;
        }

        public Integer getIsVip() {
            return isVip;
        }

        public String getKind() {
            return kind;
        }

        public String getPracticeTime() {
            return practiceTime;
        }

        public Integer getPracticeTimes() {
            return practiceTimes;
        }

        public String getPracticeType() {
            return practiceType;
        }

        public String getScore() {
            return score;
        }

        public String getShow_time() {
            return show_time;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public String getSubmitStatus() {
            return submitStatus;
        }

        public String getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public String getUnit_ids() {
            return unit_ids;
        }

        public String getVersionId() {
            return versionId;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setHomeworkModel(Integer homeworkModel) {
            this.homeworkModel = homeworkModel;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsComment(Integer isComment) {
            this.isComment = isComment;
        }

        public void setIsVip(Integer isVip) {
            this.isVip = isVip;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setPracticeTime(String practiceTime) {
            this.practiceTime = practiceTime;
        }

        public void setPracticeTimes(Integer practiceTimes) {
            this.practiceTimes = practiceTimes;
        }

        public void setPracticeType(String practiceType) {
            this.practiceType = practiceType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubmitStatus(String submitStatus) {
            this.submitStatus = submitStatus;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUnit_ids(String unit_ids) {
            this.unit_ids = unit_ids;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

    }
}
