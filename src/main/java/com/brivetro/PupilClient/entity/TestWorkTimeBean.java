/*
 * Holds a reply made of _ip and _server strings plus remaining and start time values. Each field
 * is mapped from its JSON key by Gson's @SerializedName, so the Java names can differ from the
 * keys.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class TestWorkTimeBean {

    /**
         * _ip : string,
         * _server : string,
         * time_remaining: integer,
         * time_start: integer
         */
        @SerializedName(value = "_ip")
        private String ip;
        @SerializedName(value = "_server")
        private String server;
        /**
         * The time fields use boxed Integer rather than int, so an absent key leaves null.
         * Unboxing that null, as in int t = getTimeRemaining(), throws NullPointerException.
         */
        @SerializedName(value = "time_remaining")
        private  Integer timeRemaining;
        @SerializedName(value = "time_start")
        private Integer timeStart;

        public String getIp() {
            return ip;
        }

        public String getServer() {
            return server;
        }

        public Integer getTimeRemaining() {
            return timeRemaining;
        }

        public Integer getTimeStart() {
            return timeStart;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public void setTimeRemaining(Integer timeRemaining) {
            this.timeRemaining = timeRemaining;
        }

        public void setTimeStart(Integer timeStart) {
            this.timeStart = timeStart;
        }
    }
