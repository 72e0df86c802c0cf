/*
 * Holds the account-status flags from one response, read by Gson through @SerializedName keys.
 * Four flags are boxed Integer and is_bound_mobile is a String, so callers must test them in
 * different ways.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class UserLineStatusBean {
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * This is Integer rather than int, so a missing key stays null instead of becoming 0.
     * Auto-unboxing a null, as in getIsOnlineClass() == 1, throws NullPointerException.
     */
    @SerializedName("is_online_class")
    private Integer isOnlineClass;
    @SerializedName("is_bound_weixin")
    private Integer isBoundWeixin;
    /**
     * Unlike its neighbours this flag is a String, so compare it as text with equals, not against
     * a number.
     */
    @SerializedName("is_bound_mobile")
    private String isBoundMobile;
    @SerializedName("is_bound_family")
    private Integer isBoundFamily;
    @SerializedName("is_need_join_class")
    private Integer isNeedJoinClass; //是否需要加入班级

    public String getIp() {
        return ip;
    }

    public Integer getIsBoundFamily() {
        return isBoundFamily;
    }

    public String getIsBoundMobile() {
        return isBoundMobile;
    }

    public Integer getIsBoundWeixin() {
        return isBoundWeixin;
    }

    public Integer getIsNeedJoinClass() {
        return isNeedJoinClass;
    }

    public Integer getIsOnlineClass() {
        return isOnlineClass;
    }

    public String getServer() {
        return server;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsBoundFamily(Integer isBoundFamily) {
        this.isBoundFamily = isBoundFamily;
    }

    public void setIsBoundMobile(String isBoundMobile) {
        this.isBoundMobile = isBoundMobile;
    }

    public void setIsBoundWeixin(Integer isBoundWeixin) {
        this.isBoundWeixin = isBoundWeixin;
    }

    public void setIsNeedJoinClass(Integer isNeedJoinClass) {
        this.isNeedJoinClass = isNeedJoinClass;
    }

    public void setIsOnlineClass(Integer isOnlineClass) {
        this.isOnlineClass = isOnlineClass;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
