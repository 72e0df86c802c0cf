/*
 * Mutable profile record with a getter and setter for every field: name, sn, school, class, grade
 * and teacher details, plus an int applyStatus.
 */
package com.brivetro.PupilClient.entity;

public class UserDatas {

    /**
     * Defaults to 0 until setApplyStatus runs.
     */
    private int applyStatus;
    private String className;
    /**
     * gradeId is a String while teacherId is an int, so these two ids cannot be used
     * interchangeably.
     */
    private String gradeId;
    private String name;
    /**
     * The field and both accessors are spelled schooleName, so renaming any of them breaks callers
     * or name-based mapping.
     */
    private String schooleName;
    private String sn;
    private int teacherId;
    private String teacherName;

    public int getApplyStatus() {
        return applyStatus;
    }

    public String getClassName() {
        return className;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getName() {
        return name;
    }

    public String getSchooleName() {
        return schooleName;
    }

    public String getSn() {
        return sn;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchooleName(String schooleName) {
        this.schooleName = schooleName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
