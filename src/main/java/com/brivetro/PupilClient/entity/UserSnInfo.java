/*
 * Mutable record whose eight fields are all strings. Every field has a setter, but only name,
 * payStatus, sn, status and termValidity have getters; course_type, startTime and endTime cannot
 * be read back through this class.
 */
package com.brivetro.PupilClient.entity;

public class UserSnInfo {

    /**
     * Uses underscore naming, unlike its camelCase neighbours, and its setter follows that
     * spelling.
     */
    private String course_type;
    private String endTime;
    private String name;
    private String payStatus;
    private String sn;
    private String startTime;
    private String status;
    private String termValidity;

    public String getName() {
        return name;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returned exactly as set; no value is derived from startTime or endTime.
     */
    public String getTermValidity() {
        return termValidity;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTermValidity(String termValidity) {
        this.termValidity = termValidity;
    }
}
