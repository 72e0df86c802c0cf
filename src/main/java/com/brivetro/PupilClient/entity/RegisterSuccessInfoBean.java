/*
 * Holds a limit type, a QR URL string, a nested userBean with id, username and name, and the _ip
 * and _server strings, all set through setters or by Gson.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterSuccessInfoBean {
    @SerializedName("limitType")
    private String limitType;
    @SerializedName("qrUrl")
    private String qrUrl;
    /**
     * This field has no annotation, so it is filled from the user key; _ip and _server likewise
     * come from keys of those exact names.
     */
    private userBean user;
    private String _ip;
    private String _server;

    public String getLimitType() {
        return limitType;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public userBean getUser() {
        return user;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public void setUser(userBean user) {
        this.user = user;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }


    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing
     * RegisterSuccessInfoBean, and outside code must create it through one.
     */
    public class userBean implements Serializable{
        private String id;
        private String username;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
