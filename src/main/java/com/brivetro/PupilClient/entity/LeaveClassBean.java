package com.brivetro.PupilClient.entity;

import java.util.List;

public class LeaveClassBean {

    private List<TsClassApplyBean> ts_class_apply;

    public List<TsClassApplyBean> getTs_class_apply() {
        return ts_class_apply;
    }

    public static class TsClassApplyBean {

        private String apply_time;
        private int class_id;
        private int id;
        private int status;
        private int teacher_id;
        private String temp1;
        private String temp2;
        private String temp3;
        private int user_id;

        public String getApply_time() {
            return apply_time;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public int getTeacher_id() {
            return teacher_id;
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

        public int getUser_id() {
            return user_id;
        }
    }
}
