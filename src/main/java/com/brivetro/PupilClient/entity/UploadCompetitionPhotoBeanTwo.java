/*
 * Holds the parameters of an upload as returned in JSON and mapped by Gson: a target url and file
 * name, a policy in two forms, several q-prefixed signature values, a host and key, an origin
 * type, and the echoed server and IP. Gson fills the fields directly, so each @SerializedName
 * string, not the getter name, sets the JSON key. Every field is a String and starts as null; the
 * class only stores and returns values and builds nothing from them. It has the same fields as
 * UploadCosCompetitionViedeoTwoBean minus prid, and unlike that class it is not Serializable.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class UploadCompetitionPhotoBeanTwo {

    @SerializedName("url")
    private String url;
    /**
     * policyObj and policy come from separate keys and are stored separately; nothing here derives
     * one from the other.
     */
    @SerializedName("policyObj")
    private String policyObj;
    @SerializedName("policy")
    private String policy;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("origin_type")
    private String originType;
    @SerializedName("_server")
    private String server;
    /**
     * The q-prefixed fields are kept exactly as received; this class neither computes nor checks
     * any signature.
     */
    @SerializedName("qSignature")
    private String qSignature;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("qSignAlgorithm")
    private String qSignAlgorithm;
    @SerializedName("qAk")
    private String qAk;
    @SerializedName("qKeyTime")
    private String qKeyTime;
    /**
     * cosHost and cosKey are independent of url and fileName; no field here is built from another.
     */
    @SerializedName("cosHost")
    private String cosHost;
    @SerializedName("cosKey")
    private String cosKey;

    public String getUrl() {
        return url;
    }

    public String getPolicyObj() {
        return policyObj;
    }

    public String getPolicy() {
        return policy;
    }

    public String getIp() {
        return ip;
    }

    public String getOriginType() {
        return originType;
    }

    public String getServer() {
        return server;
    }

    /**
     * The getter capitalizes the q as getQSignature, while the field and JSON key keep the
     * lowercase qSignature.
     */
    public String getQSignature() {
        return qSignature;
    }

    public String getFileName() {
        return fileName;
    }

    public String getQSignAlgorithm() {
        return qSignAlgorithm;
    }

    public String getQAk() {
        return qAk;
    }

    public String getQKeyTime() {
        return qKeyTime;
    }

    public String getCosHost() {
        return cosHost;
    }

    public String getCosKey() {
        return cosKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPolicyObj(String policyObj) {
        this.policyObj = policyObj;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setQSignature(String qSignature) {
        this.qSignature = qSignature;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setQSignAlgorithm(String qSignAlgorithm) {
        this.qSignAlgorithm = qSignAlgorithm;
    }

    public void setQAk(String qAk) {
        this.qAk = qAk;
    }

    public void setQKeyTime(String qKeyTime) {
        this.qKeyTime = qKeyTime;
    }

    public void setCosHost(String cosHost) {
        this.cosHost = cosHost;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }
}
