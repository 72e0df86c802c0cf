/*
 * Holds a Gson-mapped reply whose data object carries two strings, img_mobile and url_mobile, next
 * to the _ip and _server strings. An absent data key leaves getData() returning null, so reading
 * either string needs a null check first.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class QualityCompositionBean {

    @SerializedName("data")
    private DataDTO data;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    public DataDTO getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * A static nested class, so it can be created without an enclosing QualityCompositionBean.
     * Unlike the other beans it does not implement Serializable.
     */
    public static class DataDTO {

        @SerializedName("img_mobile")
        private String imgMobile;
        @SerializedName("url_mobile")
        private String urlMobile;

        public String getImgMobile() {
            return imgMobile;
        }

        public String getUrlMobile() {
            return urlMobile;
        }

        public void setImgMobile(String imgMobile) {
            this.imgMobile = imgMobile;
        }

        public void setUrlMobile(String urlMobile) {
            this.urlMobile = urlMobile;
        }
    }
}
