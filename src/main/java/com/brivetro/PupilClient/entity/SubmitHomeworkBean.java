/*
 * Holds the reply read after a practice is submitted: one practice record plus the _ip and _server
 * strings, with plain getters and setters and no logic. The record sits under the JSON key "0",
 * which Gson's @SerializedName maps onto ts_practice_record. Every other field is matched by its
 * own name, so _ip and _server must arrive with the leading underscore. The record type is a
 * non-static inner class, so each record instance is tied to an enclosing SubmitHomeworkBean
 * instance.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 练习结束提交作业后的返回结果
 */
public class SubmitHomeworkBean {

    /**
     * 参数 的key  "0"
     **/
    @SerializedName("0")
    private TsPracticeRecord ts_practice_record;
    private String _ip;
    private String _server;

    /**
     * Returns null when the reply carried no "0" key or no record has been set, so check it before
     * reading the record's fields.
     */
    public TsPracticeRecord getTs_practice_record() {
        return ts_practice_record;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setTs_practice_record(TsPracticeRecord ts_practice_record) {
        this.ts_practice_record = ts_practice_record;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * Because this is a non-static inner class, code outside this bean must create one through an
     * existing instance, as in bean.new TsPracticeRecord(). Its fields map to JSON keys by their
     * exact snake_case names.
     */
    public class TsPracticeRecord {
        /**
         * The numeric fields are primitives, so a missing key reads back as 0 rather than null,
         * and that 0 cannot be told apart from a real zero.
         */
        private int id;
        private int user_id;
        private int practice_id;
        private int practice_type;
        private int grade_id;
        private int version_id;
        /**
         * unit, config and the three time values are kept as raw strings; nothing in this class
         * parses them or checks their format.
         */
        private String unit;
        /**
         * score and ascore are floats, so a value such as 87.5 is kept, but exact equality checks
         * on computed decimals are unreliable.
         */
        private float score;
        private float ascore;
        private String config;
        private String submit_time;
        private String complete_time;
        private String duration_time;
        private String comment;
        /**
         * is_comment is an int rather than a boolean, so it holds whatever values the sender uses;
         * this class does not restrict them.
         */
        private int is_comment;
        private String temp1;
        private String temp2;
        private String temp3;

        public float getAscore() {
            return ascore;
        }

        public String getComment() {
            return comment;
        }

        public String getComplete_time() {
            return complete_time;
        }

        public String getConfig() {
            return config;
        }

        public String getDuration_time() {
            return duration_time;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public int getId() {
            return id;
        }

        public int getIs_comment() {
            return is_comment;
        }

        public int getPractice_id() {
            return practice_id;
        }

        public int getPractice_type() {
            return practice_type;
        }

        public float getScore() {
            return score;
        }

        public String getSubmit_time() {
            return submit_time;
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

        public String getUnit() {
            return unit;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getVersion_id() {
            return version_id;
        }

        public void setAscore(float ascore) {
            this.ascore = ascore;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setComplete_time(String complete_time) {
            this.complete_time = complete_time;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public void setDuration_time(String duration_time) {
            this.duration_time = duration_time;
        }

        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_comment(int is_comment) {
            this.is_comment = is_comment;
        }

        public void setPractice_id(int practice_id) {
            this.practice_id = practice_id;
        }

        public void setPractice_type(int practice_type) {
            this.practice_type = practice_type;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public void setSubmit_time(String submit_time) {
            this.submit_time = submit_time;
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

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setVersion_id(int version_id) {
            this.version_id = version_id;
        }
    }
}
