/*
 * Gson-mapped response holding an update interval plus the shared "_ip" and "_server" values. The
 * interval stays a String for the caller to convert. Unlike the list beans, this class is not
 * Serializable.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class updataIntervalsBean {

    @SerializedName("update_interval")
    private String updateInterval;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public String getUpdateInterval() {
        return updateInterval;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUpdateInterval(String updateInterval) {
        this.updateInterval = updateInterval;
    }
}
