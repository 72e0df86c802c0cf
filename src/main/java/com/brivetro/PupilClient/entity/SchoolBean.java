/*
 * Stores nine text properties of a school, with a getter and setter for each and no logic or
 * validation.
 */
package com.brivetro.PupilClient.entity;

/**
 * 当前班级的学校信息
 */
public class SchoolBean {

	private String bshow;
	private String city_id;
	/**
	 * Even count-like values such as class_num and grade_num are Strings, so arithmetic needs
	 * parsing first. Integer.parseInt throws NumberFormatException on null or non-digit text.
	 */
	private String class_num;
	private String grade_num;
	private String id;
	private String name;
	private String province_id;
	private String school_type;
	private String zone_id;

	public String getBshow() {
		return bshow;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getClass_num() {
		return class_num;
	}

	public String getGrade_num() {
		return grade_num;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getSchool_type() {
		return school_type;
	}

	public String getZone_id() {
		return zone_id;
	}

	/**
	 * bshow is kept as raw text and nothing here interprets it, so each caller decides what its
	 * values mean.
	 */
	public void setBshow(String bshow) {
		this.bshow = bshow;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setClass_num(String class_num) {
		this.class_num = class_num;
	}

	public void setGrade_num(String grade_num) {
		this.grade_num = grade_num;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setSchool_type(String school_type) {
		this.school_type = school_type;
	}

	public void setZone_id(String zone_id) {
		this.zone_id = zone_id;
	}

}
