/*
 * Holds counts of homework not yet submitted, plus the server and IP values echoed back, filled
 * from JSON by Gson. Each @SerializedName string names the JSON key for its field, so renaming a
 * Java field keeps the mapping, while editing an annotation string changes which key fills it.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable; all five fields are Strings, which Java serialization handles.
 */
public class UnSubmitHomeworkNumBean implements Serializable {

    /**
     * The counts stay Strings exactly as received; callers parse them before arithmetic, and a key
     * absent from the JSON leaves its field null.
     */
    @SerializedName("allsubject_num")
    private String allsubjectNum;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("outsite_num")
    private String outsiteNum;
    @SerializedName("_server")
    private String server;
    @SerializedName("waiyutong_num")
    private String waiyutongNum;

    public String getAllsubjectNum() {
        return allsubjectNum;
    }

    public String getIp() {
        return ip;
    }

    public String getOutsiteNum() {
        return outsiteNum;
    }

    public String getServer() {
        return server;
    }

    public String getWaiyutongNum() {
        return waiyutongNum;
    }

    public void setAllsubjectNum(String allsubjectNum) {
        this.allsubjectNum = allsubjectNum;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOutsiteNum(String outsiteNum) {
        this.outsiteNum = outsiteNum;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setWaiyutongNum(String waiyutongNum) {
        this.waiyutongNum = waiyutongNum;
    }
}
