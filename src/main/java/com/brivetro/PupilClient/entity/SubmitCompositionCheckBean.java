/*
 * Holds a JSON reply as plain fields: Gson copies each annotated key into its field, and the class
 * adds no logic, so reading code, the messages and the remaining counts is left to the caller. It
 * matches SubmitCompositionSelfCheckBean field for field and key for key, so a change in the
 * response format has to be made in both.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *@描述：上传作文自检接口
 */

public class SubmitCompositionCheckBean implements Serializable{
    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * is_read_rule and only_one are string flags; compare their text rather than treating them as
     * booleans.
     */
    @SerializedName("is_read_rule")
    private String isReadRule;
    /**
     * code, last_num and img_last_num are boxed Integers, so an absent key leaves null; unboxing
     * into an int without a null check throws NullPointerException.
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

    public String getIp() {
        return ip;
    }

    public String getIsReadRule() {
        return isReadRule;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public String getMsgRule() {
        return msgRule;
    }

    public Integer getLastNum() {
        return lastNum;
    }

    public Integer getImgLastNum() {
        return imgLastNum;
    }

    public String getOnlyOne() {
        return onlyOne;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsReadRule(String isReadRule) {
        this.isReadRule = isReadRule;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }

    public void setMsgRule(String msgRule) {
        this.msgRule = msgRule;
    }

    public void setLastNum(Integer lastNum) {
        this.lastNum = lastNum;
    }

    public void setImgLastNum(Integer imgLastNum) {
        this.imgLastNum = imgLastNum;
    }

    public void setOnlyOne(String onlyOne) {
        this.onlyOne = onlyOne;
    }
}
