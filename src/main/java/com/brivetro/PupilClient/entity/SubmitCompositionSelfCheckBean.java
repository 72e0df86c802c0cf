/*
 * Holds a JSON reply as plain fields that Gson fills from the @SerializedName keys, with no logic
 * of its own, so the caller interprets code, the message strings and the counts. Its fields and
 * keys are the same as SubmitCompositionCheckBean, yet the two types are unrelated, so one cannot
 * be passed where the other is expected and an edit to one does not reach the other.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *@描述：上传作文自检接口
 */

public class SubmitCompositionSelfCheckBean implements Serializable{

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * is_read_rule and only_one arrive as text, so any yes or no test on them is a string
     * comparison.
     */
    @SerializedName("is_read_rule")
    private String isReadRule;
    /**
     * Boxed Integer, like lastNum and imgLastNum below: a reply that lacks the key leaves null
     * here, and auto-unboxing that null into an int throws NullPointerException.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("msg_num")
    private String msgNum;
    @SerializedName("msg_rule")
    private String msgRule;
    @SerializedName("last_num")
    private Integer lastNum;
    @SerializedName("img_last_num")
    private Integer imgLastNum;
    @SerializedName("only_one")
    private String onlyOne;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIsReadRule() {
        return isReadRule;
    }

    public void setIsReadRule(String isReadRule) {
        this.isReadRule = isReadRule;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public String getMsgRule() {
        return msgRule;
    }

    public void setMsgRule(String msgRule) {
        this.msgRule = msgRule;
    }

    public Integer getLastNum() {
        return lastNum;
    }

    public void setLastNum(Integer lastNum) {
        this.lastNum = lastNum;
    }

    public Integer getImgLastNum() {
        return imgLastNum;
    }

    public void setImgLastNum(Integer imgLastNum) {
        this.imgLastNum = imgLastNum;
    }

    public String getOnlyOne() {
        return onlyOne;
    }

    public void setOnlyOne(String onlyOne) {
        this.onlyOne = onlyOne;
    }
}
