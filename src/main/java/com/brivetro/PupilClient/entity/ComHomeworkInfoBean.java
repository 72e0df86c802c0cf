/*
 * Holds a parsed reply with _server and _ip metadata, an outer is_show string, and an info object
 * parsed into InfoBean. InfoBean carries a title, url, test count, token, its own is_show, and
 * start and end times. Every value, counts and times included, stays the raw JSON string; nothing
 * here parses or checks them.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 作文课程-课后练习相关
 */
public class ComHomeworkInfoBean implements Serializable {

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * This outer is_show and InfoBean's is_show are separate fields read from different JSON
     * levels; setting one never changes the other.
     */
    @SerializedName("is_show")
    private String isShow;
    @SerializedName("info")
    private InfoBean info;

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

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean implements Serializable {

        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;
        /**
         * test_num is text, so arithmetic on it needs parsing first, e.g. Integer.parseInt("5")
         * gives 5.
         */
        @SerializedName("test_num")
        private String testNum;
        @SerializedName("token")
        private String token;
        @SerializedName("is_show")
        private String isShow;
        /**
         * start_time and end_time are stored unparsed, in whatever format the reply uses.
         * Comparing them as strings orders them correctly only when that format is fixed-width and
         * year-first.
         */
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTestNum() {
            return testNum;
        }

        public void setTestNum(String testNum) {
            this.testNum = testNum;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
