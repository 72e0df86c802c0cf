/*
 * Three public mutable fields, read and written directly without accessors or checks.
 */
package com.brivetro.PupilClient.entity;

/**
 * 选择版本的事件
 */
public class SelectVersionEvent {

	public String provinceId;
	public String cityId;
	public String zoneId;
}
