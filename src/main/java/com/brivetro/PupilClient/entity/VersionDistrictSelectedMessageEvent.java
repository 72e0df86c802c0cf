/*
 * Mutable holder adding a list position to version, stage, id and name.
 */
package com.brivetro.PupilClient.entity;

public class VersionDistrictSelectedMessageEvent {

    public int versionId;
    public int position;
    public String name;

    public int schoolType;
    public int id;
}
