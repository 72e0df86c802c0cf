/*
 * Holds a class-membership response read by Gson: two top-level strings and a UserClass record
 * describing the user's class application and its outcome. Both classes are Serializable, so the
 * result can travel through Java serialization as one object.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserLineInfoBean implements Serializable{
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * This stays null when the response has no user_class object.
     */
    @SerializedName("user_class")
    private UserClass userClass;

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public UserClass getUserClass() {
        return userClass;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUserClass(UserClass userClass) {
        this.userClass = userClass;
    }

    public static class UserClass implements Serializable{
        @SerializedName("sname")
        private String sname;
        @SerializedName("cname")
        private String cname; //班级
        /**
         * apply_status and apply_time stay raw strings; nothing here parses the time or limits the
         * status values.
         */
        @SerializedName("apply_status")
        private String applyStatus;
        @SerializedName("apply_time")
        private String applyTime; //申请时间
        @SerializedName("teacher_id")
        private String teacherId;
        /**
         * stu_num is also a String, so it must be parsed before any arithmetic.
         */
        @SerializedName("stu_num")
        private String stuNum;
        private String qr_url; //二维码图片链接
        private String refuse_type; // 拒绝申请类型
        private String refuse_reason; //拒绝申请原因
        private String online_class_id; //班级id


        public String getApplyStatus() {
            return applyStatus;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public String getCname() {
            return cname;
        }

        public String getOnline_class_id() {
            return online_class_id;
        }

        public String getQr_url() {
            return qr_url;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }

        public String getRefuse_type() {
            return refuse_type;
        }

        public String getSname() {
            return sname;
        }

        public String getStuNum() {
            return stuNum;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public void setApplyStatus(String applyStatus) {
            this.applyStatus = applyStatus;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public void setOnline_class_id(String online_class_id) {
            this.online_class_id = online_class_id;
        }

        public void setQr_url(String qr_url) {
            this.qr_url = qr_url;
        }

        public void setRefuse_reason(String refuse_reason) {
            this.refuse_reason = refuse_reason;
        }

        public void setRefuse_type(String refuse_type) {
            this.refuse_type = refuse_type;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setStuNum(String stuNum) {
            this.stuNum = stuNum;
        }

        public void setTeacherId(String teacherId) {
            this.teacherId = teacherId;
        }
    }


}
