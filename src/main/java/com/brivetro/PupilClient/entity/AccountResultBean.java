/*
 * Holds five string identifiers in a plain bean with one getter and one setter per field, and
 * toString prints all five in single quotes, with null for any that are unset.
 */
package com.brivetro.PupilClient.entity;

public class AccountResultBean {

    /**
     * The field names keep their underscores, so the accessors follow them as getClass_id rather
     * than getClassId.
     */
    private String id;
    private String class_id;
    private String outside_class;
    private String course_history_id;
    private String login_time_id;

    public String getClass_id() {
        return class_id;
    }

    public String getCourse_history_id() {
        return course_history_id;
    }

    public String getId() {
        return id;
    }

    public String getLogin_time_id() {
        return login_time_id;
    }

    public String getOutside_class() {
        return outside_class;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setCourse_history_id(String course_history_id) {
        this.course_history_id = course_history_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin_time_id(String login_time_id) {
        this.login_time_id = login_time_id;
    }

    public void setOutside_class(String outside_class) {
        this.outside_class = outside_class;
    }

    @Override
    public String toString() {
        return "AccountResultBean{" +
                "id='" + id + '\'' +
                ", class_id='" + class_id + '\'' +
                ", outside_class='" + outside_class + '\'' +
                ", course_history_id='" + course_history_id + '\'' +
                ", login_time_id='" + login_time_id + '\'' +
                '}';
    }
}
