/*
 * Holds one district record in public snake_case fields; the two timestamps stay raw strings.
 */
package com.brivetro.PupilClient.entity;

public class VersionDistrictDataBean {
    public int id;
    public int city_id;
    public int province_id;
    public int zone_id;
    public int book_version_id;
    public int status;
    public String alias;
    public String created_at;
    public String updated_at;
    public int school_type;
}
