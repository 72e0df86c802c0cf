/*
 * Carries an update-check result: several update timestamps, version and release details, a
 * download url, a status, and three change sets named insert, update and delete. Each change set
 * maps a string key to a list of records, and each record is a map from a string key to any value.
 * Every other field is a String, so times, counts and flags must be parsed by the code that uses
 * them. Accessors store and return references directly, with no copying or validation.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;
import java.util.Map;

public class UpdateDataBean {
    /**
     * The update-time fields are Strings with no format enforced here; parsing and comparing them
     * is left to callers.
     */
    private String classUpdateTime;
    private String configUpdateTime;

    /**
     * Example shape: a key "k" mapping to [{"id": 5}] holds one record with one entry. An absent
     * change set stays null, not empty, so callers check for null before iterating.
     */
    private Map<String,List<Map<String,Object>>> delete;
    /**
     * ForceUpdate and force_update are two separate fields with separate accessors; setting one
     * leaves the other unchanged, so code that reads only one never sees a value stored in the
     * other.
     */
    private String ForceUpdate;
    private String force_update;
    private String importantUpdateTime;
    private Map<String,List<Map<String,Object>>> insert;
    private String lastUpdateTime;
    private String level;
    private String oss_name;
    /**
     * release_count is text; numeric use needs parsing, and an absent value stays null.
     */
    private String release_count;
    private String release_note;
    private String release_time;
    private String startUpdateTime;
    private String status;
    private String ts_course_auth;
    private Map<String,List<Map<String,Object>>> update;
    private String updateEnded;
    private String url;
    private String version;
    /**
     * _ip and _server keep their leading underscores, and their accessors are named get_ip,
     * set_ip, get_server and set_server.
     */
    private String _ip;
    private String _server;

    public String getClassUpdateTime() {
        return classUpdateTime;
    }

    public String getConfigUpdateTime() {
        return configUpdateTime;
    }

    /**
     * Returns the stored map itself, so changes made through the result are visible through this
     * object as well.
     */
    public Map<String, List<Map<String, Object>>> getDelete() {
        return delete;
    }

    public String getForceUpdate() {
        return ForceUpdate;
    }

    public String getForce_update() {
        return force_update;
    }

    public String getImportantUpdateTime() {
        return importantUpdateTime;
    }

    public Map<String, List<Map<String, Object>>> getInsert() {
        return insert;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLevel() {
        return level;
    }

    public String getOss_name() {
        return oss_name;
    }

    public String getRelease_count() {
        return release_count;
    }

    public String getRelease_note() {
        return release_note;
    }

    public String getRelease_time() {
        return release_time;
    }

    public String getStartUpdateTime() {
        return startUpdateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTs_course_auth() {
        return ts_course_auth;
    }

    public Map<String, List<Map<String, Object>>> getUpdate() {
        return update;
    }

    public String getUpdateEnded() {
        return updateEnded;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setClassUpdateTime(String classUpdateTime) {
        this.classUpdateTime = classUpdateTime;
    }

    public void setConfigUpdateTime(String configUpdateTime) {
        this.configUpdateTime = configUpdateTime;
    }

    /**
     * Keeps the caller's map reference without copying, so later changes by the caller show up
     * here; the same holds for setInsert and setUpdate.
     */
    public void setDelete(Map<String, List<Map<String, Object>>> delete) {
        this.delete = delete;
    }

    public void setForceUpdate(String forceUpdate) {
        ForceUpdate = forceUpdate;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public void setImportantUpdateTime(String importantUpdateTime) {
        this.importantUpdateTime = importantUpdateTime;
    }

    public void setInsert(Map<String, List<Map<String, Object>>> insert) {
        this.insert = insert;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOss_name(String oss_name) {
        this.oss_name = oss_name;
    }

    public void setRelease_count(String release_count) {
        this.release_count = release_count;
    }

    public void setRelease_note(String release_note) {
        this.release_note = release_note;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public void setStartUpdateTime(String startUpdateTime) {
        this.startUpdateTime = startUpdateTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTs_course_auth(String ts_course_auth) {
        this.ts_course_auth = ts_course_auth;
    }

    public void setUpdate(Map<String, List<Map<String, Object>>> update) {
        this.update = update;
    }

    public void setUpdateEnded(String updateEnded) {
        this.updateEnded = updateEnded;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }


}
