/*
 * Gson model of the outer reply envelope for ApiService calls. ResponseParser reads status to tell
 * success ("1") from error ("0"). info holds the encrypted payload or the plain error text.
 */
package com.brivetro.PupilClient.remote.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 所有返回的基类
 */

public class BaseResponseEntity implements Serializable {
    private String status;
    private String info;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    public String getInfo() {
        return this.info;
    }

    public String getIp() {
        return this.ip;
    }

    public String getServer() {
        return this.server;
    }

    public String getStatus() {
        return this.status;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
