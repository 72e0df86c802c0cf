/*
 * Holds the parameters of an upload as returned in JSON and mapped by Gson: a host and directory,
 * an object key, a policy with its signature and access id, an expiry, a prid, and the echoed
 * server and IP. It is Serializable and only stores and returns values.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadCompetitionViedeoOneBean implements Serializable {

    /**
     * dir and key are stored separately; nothing in this class joins the directory and the key
     * into one path.
     */
    @SerializedName("dir")
    private String dir;
    @SerializedName("host")
    private String host;
    @SerializedName("prid")
    private String prid;
    @SerializedName("policy")
    private String policy;
    /**
     * expire is a boxed Integer, so a missing key leaves it null rather than 0; unboxing
     * getExpire() into an int without a null check throws NullPointerException. Its unit is not
     * defined here.
     */
    @SerializedName("expire")
    private Integer expire;
    @SerializedName("_ip")
    private String ip;
    /**
     * accessid and signature are kept exactly as received; this class does not create or verify
     * them.
     */
    @SerializedName("accessid")
    private String accessid;
    @SerializedName("signature")
    private String signature;
    @SerializedName("_server")
    private String server;
    @SerializedName("key")
    private String key;

    public String getDir() {
        return dir;
    }

    public String getHost() {
        return host;
    }

    public String getPrid() {
        return prid;
    }

    public String getPolicy() {
        return policy;
    }

    public Integer getExpire() {
        return expire;
    }

    public String getIp() {
        return ip;
    }

    public String getAccessid() {
        return accessid;
    }

    public String getSignature() {
        return signature;
    }

    public String getServer() {
        return server;
    }

    public String getKey() {
        return key;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setAccessid(String accessid) {
        this.accessid = accessid;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
