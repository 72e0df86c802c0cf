/*
 * Gson-mapped model of a word part levels response whose data key is a JSON array, decoded into a
 * list of flat records. Every record value, including the level, times and counts, is declared
 * String, so the caller parses any number it needs. Nothing here is computed, validated or
 * Serializable; accessors only read and write fields.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserWordpartLevelsBean {

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * An array here, unlike the data object in UserUnitLevelsBean; null when the key is missing.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * One record per array element; Gson fills these String fields from JSON numbers too, storing
     * the number's text, so a response of 3 or "3" both read as "3".
     */
    public static class DataBean {

        @SerializedName("id")
        private String id;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("word_id")
        private String wordId;
        @SerializedName("type")
        private String type;
        @SerializedName("item_order")
        private String itemOrder;
        /**
         * level, right_times and practice_times arrive as text; parse them before arithmetic, and
         * expect Integer.parseInt to throw NumberFormatException on an empty or non-numeric value.
         */
        @SerializedName("level")
        private String level;
        /**
         * last_time is kept verbatim; no date format is assumed or checked here.
         */
        @SerializedName("last_time")
        private String lastTime;
        @SerializedName("right_times")
        private String rightTimes;
        @SerializedName("practice_times")
        private String practiceTimes;
        /**
         * temp1 to temp3 are mapped like the rest and carry whatever text the response sends.
         */
        @SerializedName("temp1")
        private String temp1;
        @SerializedName("temp2")
        private String temp2;
        @SerializedName("temp3")
        private String temp3;

        /**
         * Getters return the stored reference as decoded, with no trimming or defaulting.
         */
        public String getId() {
            return id;
        }

        public String getItemOrder() {
            return itemOrder;
        }

        public String getLastTime() {
            return lastTime;
        }

        public String getLevel() {
            return level;
        }

        public String getPracticeTimes() {
            return practiceTimes;
        }

        public String getRightTimes() {
            return rightTimes;
        }

        public String getTemp1() {
            return temp1;
        }

        public String getTemp2() {
            return temp2;
        }

        public String getTemp3() {
            return temp3;
        }

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public String getWordId() {
            return wordId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemOrder(String itemOrder) {
            this.itemOrder = itemOrder;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPracticeTimes(String practiceTimes) {
            this.practiceTimes = practiceTimes;
        }

        public void setRightTimes(String rightTimes) {
            this.rightTimes = rightTimes;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }
    }
}
