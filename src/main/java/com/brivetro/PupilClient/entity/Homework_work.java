/*
 * Mutable carrier for one assignment record: thirty-three private fields, each with a plain getter
 * and setter, and a toString that prints every field. Nothing is validated or derived; strings
 * start null, ints 0 and booleans false until a setter runs. Two fields, practice_time and time,
 * are stored as int but read back as long. Start and end times and every id are kept as raw text.
 */
package com.brivetro.PupilClient.entity;

/**
 * 作业
 */

public class Homework_work {

    /**
     * Held as text with no format check; stays null until setId runs.
     */
    private String id;
    private String sender_type;
    private String sender_id;
    private String work_type;
    private String practice_type;
    private String version_id;
    private String grade_id;
    private String title;
    private String status;
    /**
     * Stored as int; the getter widens it to long, so any value read back still lies within the
     * int range.
     */
    private int practice_time;
    /**
     * end_time and start_time are unparsed strings; nothing here compares them, so an end before
     * the start is stored as given.
     */
    private String end_time;
    private String start_time;
    private int score;
    /**
     * A single string; if it holds several ids they stay in whatever packed form the setter
     * received, since nothing here splits them.
     */
    private String unit_ids;
    private String struct_id;
    private String struct_type;
    /**
     * receiver_num, test_num and is_show are text; this class never parses them, so callers
     * convert as needed.
     */
    private String receiver_num;
    private int kind;
    /**
     * temp1 to temp3 are free string slots with no behavior attached here.
     */
    private String temp1;
    private String temp2;
    private String temp3;
    /**
     * Stored as one opaque string; nothing here interprets it.
     */
    private String config;
    /**
     * Under JavaBeans naming, isVip() and setVip() expose this as a property called vip, not
     * isVip; isSubmit and isComment follow the same pattern.
     */
    private boolean isVip;
    private int total;
    /**
     * Same int-stored, long-read shape as practice_time.
     */
    private int time;
    private boolean isSubmit;
    private boolean isComment;
    private boolean haveRecord;
    private boolean hasPoint;
    private String test_num;
    private String is_show;
    /**
     * Kept as a plain string field and echoed by toString.
     */
    private String token;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSender_type() {
        return sender_type;
    }

    public void setSender_type(String sender_type) {
        this.sender_type = sender_type;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }

    public String getPractice_type() {
        return practice_type;
    }

    public void setPractice_type(String practice_type) {
        this.practice_type = practice_type;
    }

    public String getVersion_id() {
        return version_id;
    }

    public void setVersion_id(String version_id) {
        this.version_id = version_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns long though the field and setter are int: 90 stored comes back as 90L, and writing
     * it back through setPractice_time needs a cast to int.
     */
    public long getPractice_time() {
        return practice_time;
    }

    public void setPractice_time(int practice_time) {
        this.practice_time = practice_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public int getScore() {
        return score;
    }

    /**
     * Accepts any int, including negatives; no range check is applied.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public String getUnit_ids() {
        return unit_ids;
    }

    public void setUnit_ids(String unit_ids) {
        this.unit_ids = unit_ids;
    }

    public String getStruct_id() {
        return struct_id;
    }

    public void setStruct_id(String struct_id) {
        this.struct_id = struct_id;
    }

    public String getStruct_type() {
        return struct_type;
    }

    public void setStruct_type(String struct_type) {
        this.struct_type = struct_type;
    }

    public String getReceiver_num() {
        return receiver_num;
    }

    public void setReceiver_num(String receiver_num) {
        this.receiver_num = receiver_num;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getTemp1() {
        return temp1;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public String getTemp2() {
        return temp2;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public String getTemp3() {
        return temp3;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Widens the int field to long, like getPractice_time; the matching setter still takes int.
     */
    public long getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public boolean isComment() {
        return isComment;
    }

    public void setComment(boolean comment) {
        isComment = comment;
    }

    /**
     * haveRecord and hasPoint lack the is prefix, so their accessors are isHaveRecord and
     * isHasPoint.
     */
    public boolean isHaveRecord() {
        return haveRecord;
    }

    public void setHaveRecord(boolean haveRecord) {
        this.haveRecord = haveRecord;
    }

    public boolean isHasPoint() {
        return hasPoint;
    }

    public void setHasPoint(boolean hasPoint) {
        this.hasPoint = hasPoint;
    }

    public String getTest_num() {
        return test_num;
    }

    public void setTest_num(String test_num) {
        this.test_num = test_num;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Concatenates every field into one line, quoting strings in single quotes and leaving
        // numbers and booleans bare; a null string prints as 'null'. With id "7", score 0 and
        // isVip false the output begins Homework{id='7' and later contains score=0 and
        // isVip=false. The token and url fields are included.
        return "Homework{" +
                "id='" + id + '\'' +
                ", sender_type='" + sender_type + '\'' +
                ", sender_id='" + sender_id + '\'' +
                ", work_type='" + work_type + '\'' +
                ", practice_type='" + practice_type + '\'' +
                ", version_id='" + version_id + '\'' +
                ", grade_id='" + grade_id + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", practice_time=" + practice_time +
                ", end_time='" + end_time + '\'' +
                ", start_time='" + start_time + '\'' +
                ", score=" + score +
                ", unit_ids='" + unit_ids + '\'' +
                ", struct_id='" + struct_id + '\'' +
                ", struct_type='" + struct_type + '\'' +
                ", receiver_num='" + receiver_num + '\'' +
                ", kind=" + kind +
                ", temp1='" + temp1 + '\'' +
                ", temp2='" + temp2 + '\'' +
                ", temp3='" + temp3 + '\'' +
                ", config='" + config + '\'' +
                ", isVip=" + isVip +
                ", total=" + total +
                ", time=" + time +
                ", isSubmit=" + isSubmit +
                ", isComment=" + isComment +
                ", haveRecord=" + haveRecord +
                ", hasPoint=" + hasPoint +
                ", test_num='" + test_num + '\'' +
                ", is_show='" + is_show + '\'' +
                ", token='" + token + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
