/*
 * Holds a user-detail response as read by Gson: two top-level strings plus a nested UserInfo
 * record of profile and study-setting fields. Every JSON key is bound through @SerializedName. The
 * Java fields can therefore be renamed freely, but the annotation strings must match the server
 * keys exactly. Both classes implement Serializable, so the whole object can pass through Java
 * serialization, for example as an Android Bundle extra.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Neither class declares a serialVersionUID, so the runtime derives one from the class shape.
 * Adding or removing a field therefore makes older serialized copies fail to load.
 */
public class UserDetailInfoBean implements Serializable {
    /**
     * These annotations are what drop the leading underscore from the JSON keys _ip and _server on
     * the Java side.
     */
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * When the response has no user_info object this stays null, so callers must check it before
     * reading any profile field.
     */
    @SerializedName("user_info")
    private UserInfo userInfo;

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Being static, this class can be created without an outer instance. It must be Serializable
     * itself, because serializing the outer object also writes this field, and a non-serializable
     * value there would throw NotSerializableException.
     */
    public static class UserInfo implements Serializable {
        /**
         * Every value, ids included, is a String. Gson also accepts a JSON number here and keeps
         * its text, and a key absent from the response leaves the field null.
         */
        @SerializedName("stu_id")
        private String stuId;
        @SerializedName("sid")
        private String sid;
        @SerializedName("sname")
        private String sname;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("name")
        private String name;
        @SerializedName("username")
        private String username;
        @SerializedName("cid")
        private String cid;
        @SerializedName("cname")
        private String cname;
        @SerializedName("gid")
        private String gid;
        @SerializedName("gname")
        private String gname;
        @SerializedName("mobile")
        private String mobile;
        /**
         * These id fields are stored exactly as received. Nothing here checks them against the
         * name fields or against each other.
         */
        @SerializedName("book_id")
        private String bookId;
        @SerializedName("unit_id")
        private String unitId;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("version_school_type")
        private String versionSchoolType;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("zid")
        private String zid;
        @SerializedName("zname")
        private String zname;
        @SerializedName("pic_id")
        private String picId;
        /**
         * pic_url and pic_id are independent fields, and the class never derives one from the
         * other.
         */
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("czname")
        private String czname;
        @SerializedName("czid")
        private String czid;
        @SerializedName("vaname")
        private String vaname;
        @SerializedName("version_alias_id")
        private String versionAliasId;
        @SerializedName("pid")
        private String pid;
        @SerializedName("pname")
        private String pname;
        /**
         * state is kept as raw text, and any meaning of its values is decided by callers, not
         * here.
         */
        @SerializedName("state")
        private String state;

        /**
         * The accessors below are plain field access with no validation, so any setter can store
         * null or any text.
         */
        public String getBookId() {
            return bookId;
        }

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public String getGid() {
            return gid;
        }

        public String getGname() {
            return gname;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getPicId() {
            return picId;
        }

        public String getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }

        public String getStuId() {
            return stuId;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getVersionSchoolType() {
            return versionSchoolType;
        }

        public String getZid() {
            return zid;
        }

        public String getZname() {
            return zname;
        }

        public String getCzname() {
            return czname;
        }

        public String getCzid() {
            return czid;
        }

        public String getVaname() {
            return vaname;
        }

        public String getVersionAliasId() {
            return versionAliasId;
        }

        public String getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public String getState() {
            return state;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setGname(String gname) {
            this.gname = gname;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public void setVersionSchoolType(String versionSchoolType) {
            this.versionSchoolType = versionSchoolType;
        }

        public void setZid(String zid) {
            this.zid = zid;
        }

        public void setZname(String zname) {
            this.zname = zname;
        }

        public void setCzname(String czname) {
            this.czname = czname;
        }

        public void setCzid(String czid) {
            this.czid = czid;
        }

        public void setVaname(String vaname) {
            this.vaname = vaname;
        }

        public void setVersionAliasId(String versionAliasId) {
            this.versionAliasId = versionAliasId;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
