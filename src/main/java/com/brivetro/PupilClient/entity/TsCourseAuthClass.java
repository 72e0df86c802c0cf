/*
 * Mutable record built field by field through setters. Only school_type and status have getters;
 * the other ten fields can be written but not read back through this class.
 */
package com.brivetro.PupilClient.entity;

/**
 * ts_course_auth 表的一行
 */
public class TsCourseAuthClass {

    private int course_id;
    private int data_type;
    private int grade_id;
    private int id;
    private int mode;
    private int module_id;
    private int oper_id;
    private int school_type;
    private int scope;
    private int status;
    /**
     * unit_id is the only String field; every other field is an int that stays 0 until its setter
     * runs.
     */
    private String unit_id;
    private int version_id;

    /**
     * One of only two readable fields, so code that filters these records can test only
     * school_type and status.
     */
    public int getSchool_type() {
        return school_type;
    }

    public int getStatus() {
        return status;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public void setOper_id(int oper_id) {
        this.oper_id = oper_id;
    }

    public void setSchool_type(int school_type) {
        this.school_type = school_type;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }
}
