/*
 * Holds an alias entry in public fields with no accessors; unassigned ints stay 0.
 */
package com.brivetro.PupilClient.entity;

public class VersionAliasInfo {

    /**
     * 学段
     */
    public int schoolType;
    /**
     * 版本名称
     */
    public String aliasName;
    public int aliasId;
    public int versionId;
}
