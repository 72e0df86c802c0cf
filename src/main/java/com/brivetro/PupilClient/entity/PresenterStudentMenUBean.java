/*
 * Holds a small Gson-mapped reply with a notice_msg string and the _ip and _server strings. The
 * annotations bind underscore keys to fields without the underscore, and an absent key leaves its
 * field null.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class PresenterStudentMenUBean {

    @SerializedName("_ip")
    private String ip;
    @SerializedName("notice_msg")
    private String noticeMsg;
    @SerializedName("_server")
    private String server;

    public String getIp() {
        return ip;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public String getServer() {
        return server;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
