/*
 * Holds a book version id, an alias id and an alias name as public fields with no accessors; the
 * ints start at 0 and the name at null.
 */
package com.brivetro.PupilClient.entity;

public class CourseVersionAliasInfo {
    public int bookVersionId;
    public int aliasId;
    public String aliasName;
}
