/*
 * Gson-mapped model of a practice detail response. The top-level object carries two
 * underscore-prefixed metadata strings, a free-user flag and a list of per-homework entries, each
 * decoded into the nested type. Both types implement Serializable and hold only Serializable-typed
 * fields, so a decoded instance can be written with Java serialization as a whole. Accessors only
 * read and write fields; nothing is computed or validated.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserPracticeDetailBean implements Serializable {

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * Boxed Boolean, so it stays null when the key is absent, and unboxing getFreeUser() in a
     * condition then throws NullPointerException.
     */
    @SerializedName("is_free_user")
    private Boolean isFreeUser;
    /**
     * Null when the key is missing, so check before iterating; the element type must stay
     * Serializable for the outer object to serialize.
     */
    @SerializedName("user_homework_detail")
    private List<UserHomeworkDetailBean> userHomeworkDetail;

    public Boolean getFreeUser() {
        return isFreeUser;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public List<UserHomeworkDetailBean> getUserHomeworkDetail() {
        return userHomeworkDetail;
    }

    public void setFreeUser(Boolean freeUser) {
        isFreeUser = freeUser;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUserHomeworkDetail(List<UserHomeworkDetailBean> userHomeworkDetail) {
        this.userHomeworkDetail = userHomeworkDetail;
    }

    /**
     * One homework entry; every value is copied straight from its JSON key, with no conversion
     * beyond Gson's own.
     */
    public static class UserHomeworkDetailBean implements Serializable {

        @SerializedName("prid")
        private String prid;
        @SerializedName("config")
        private String config;
        /**
         * Kept as the raw string from the response, unlike the Integer p_score, so callers must
         * parse it before doing arithmetic.
         */
        @SerializedName("score")
        private String score;
        /**
         * Primitive int, so a missing key reads as 0 rather than null; the other numeric fields
         * are boxed and can be null.
         */
        @SerializedName("duration_time")
        private int duration_time;
        @SerializedName("is_comment")
        private String isComment;
        @SerializedName("is_submit")
        private Integer isSubmit;
        @SerializedName("p_score")
        private Integer pScore;
        @SerializedName("submit_type")
        private Integer submitType;
        @SerializedName("store_time")
        private String storeTime;
        /**
         * Key is camelCase unlike its siblings; as a primitive it defaults to false when absent,
         * and setCurrent can change it after decoding.
         */
        @SerializedName("isCurrent")
        private boolean isCurrent;

        public String getConfig() {
            return config;
        }

        public int getDuration_time() {
            return duration_time;
        }

        public String getIsComment() {
            return isComment;
        }

        public Integer getIsSubmit() {
            return isSubmit;
        }

        public Integer getPScore() {
            return pScore;
        }

        public String getPrid() {
            return prid;
        }

        public String getScore() {
            return score;
        }

        public String getStoreTime() {
            return storeTime;
        }

        public Integer getSubmitType() {
            return submitType;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setCurrent(boolean current) {
            isCurrent = current;
        }

        public void setDuration_time(int duration_time) {
            this.duration_time = duration_time;
        }

        public void setIsComment(String isComment) {
            this.isComment = isComment;
        }

        public void setIsSubmit(Integer isSubmit) {
            this.isSubmit = isSubmit;
        }

        public void setPScore(Integer pScore) {
            this.pScore = pScore;
        }

        public void setPrid(String prid) {
            this.prid = prid;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setStoreTime(String storeTime) {
            this.storeTime = storeTime;
        }

        public void setSubmitType(Integer submitType) {
            this.submitType = submitType;
        }
    }
}
