/*
 * Mutable holder of a tag, name and id plus stage and version ids.
 */
package com.brivetro.PupilClient.entity;

public class VersionDistrictEvent {
    public int tag;
    public String name;
    public int id;
    public int schoolType;//学段ID
    public int versionId;//版本ID
}
