/*
 * Holds the reply of a version check: version string, download url, force-update flag, a
 * validation flag, release note, time and count, status, server and ip values, and a storage name.
 * Gson maps JSON keys to fields by name, except isValidate, which is bound to a different key
 * through SerializedName. All fields are Strings with plain getters and setters, so callers must
 * parse or compare them as text.
 */
package com.brivetro.PupilClient.entity;

import com.google.gson.annotations.SerializedName;

public class CheckVersionBean {

    private String version;

    private String url;

    /**
     * A String, not a boolean, so callers have to compare it against text values.
     */
    private String force_update;

    /**
     * Gson reads and writes this field under the JSON key is_primary_validate instead of its Java
     * name.
     */
    @SerializedName("is_primary_validate")
    private String isValidate;

    private String release_note;

    private String release_time;

    private String release_count;

    private String status;

    /**
     * Getter and setter keep the underscore, as get_server and set_server.
     */
    private String _server;

    private String _ip;

    private String oss_name;

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public String getIsValidate() {
        return isValidate;
    }

    public void setIsValidate(String isValidate) {
        this.isValidate = isValidate;
    }

    public String getOss_name() {
        return oss_name;
    }

    public void setOss_name(String oss_name) {
        this.oss_name = oss_name;
    }

    public String getRelease_count() {
        return release_count;
    }

    public void setRelease_count(String release_count) {
        this.release_count = release_count;
    }

    public String getRelease_note() {
        return release_note;
    }

    public void setRelease_note(String release_note) {
        this.release_note = release_note;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String get_ip() {
        return _ip;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }
}
