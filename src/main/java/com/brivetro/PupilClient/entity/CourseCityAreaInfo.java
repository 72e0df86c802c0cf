/*
 * Holds three int ids as public fields with no accessors, each 0 until assigned.
 */
package com.brivetro.PupilClient.entity;

public class CourseCityAreaInfo {
    public int cityId;
    public int provinceId;
    public int zoneId;
}
