/*
 * Holds one configuration record as fourteen strings: version markers, several update times,
 * show_account, group and the three region ids. It only stores and returns values and never
 * parses, validates or compares them, and every field is null until set. It does not implement
 * Serializable, so it cannot go through Java serialization as written.
 */
package com.brivetro.PupilClient.entity;

public class TsConfig {
    private String version;
    /**
     * The update times are plain strings, so ordering them, for example to decide whether
     * update_time is newer than last_update_time, needs parsing. Plain string comparison matches
     * time order only if every value has the same fixed-width format.
     */
    private String update_time;
    private String last_update_time;
    /**
     * importantUpdateTime and dataVersion use camelCase while the other fields use snake_case.
     * Anything that maps keys to these fields by name must match each spelling exactly.
     */
    private String importantUpdateTime;
    private String start_update_time;
    private String config_update_time;
    private String resource_update_time;
    private String class_update_time;
    private String show_account;
    private String dataVersion;
    private String group;

    /**
     * The region ids are strings, so a value such as "0010" keeps its leading zeros, and comparing
     * two ids means comparing text.
     */
    private String city_id;

    private String province_id;

    private String zone_id;

    public String getCity_id() {
        return city_id;
    }

    public String getClass_update_time() {
        return class_update_time;
    }

    public String getConfig_update_time() {
        return config_update_time;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public String getGroup() {
        return group;
    }

    public String getImportantUpdateTime() {
        return importantUpdateTime;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getResource_update_time() {
        return resource_update_time;
    }

    public String getShow_account() {
        return show_account;
    }

    public String getStart_update_time() {
        return start_update_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVersion() {
        return version;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setClass_update_time(String class_update_time) {
        this.class_update_time = class_update_time;
    }

    public void setConfig_update_time(String config_update_time) {
        this.config_update_time = config_update_time;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setImportantUpdateTime(String importantUpdateTime) {
        this.importantUpdateTime = importantUpdateTime;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setResource_update_time(String resource_update_time) {
        this.resource_update_time = resource_update_time;
    }

    public void setShow_account(String show_account) {
        this.show_account = show_account;
    }

    public void setStart_update_time(String start_update_time) {
        this.start_update_time = start_update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }
}
