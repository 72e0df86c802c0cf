/*
 * Holds one practice record with every value as a String, including ids, type, score and comment
 * flag, each behind a plain getter and setter. It carries the 18 values taken by the full
 * constructor, plus a config field that is set only through setConfig and is left out of both the
 * constructor and toString. Numbers and times go in and come out as text, so any parsing or range
 * checks fall to callers.
 */
package com.brivetro.PupilClient.entity;

public class Ts_practice_record {
	/**
	 * localid and id are text here, so comparing two records' ids means comparing strings, and 10
	 * and 010 count as different.
	 */
	private String localid;
	private String id;
	private String practice_type; //练习记录类型
	private String practice_id; //练习id
	private String grade_id;
	private String version_id;
	private String unit;
	private String complete_time;
	private String duration_time;
	private String submit_time;
	/**
	 * score and ascore are text, so ordering them as strings puts 100 before 90, because the
	 * character 1 sorts before 9.
	 */
	private String score;
	private String ascore;
	private String comment;
	/**
	 * This flag is named iscomment, without an underscore, and its accessors are getIscomment and
	 * setIscomment.
	 */
	private String iscomment;
	private String user_id;
	private String temp1;
	private String temp2;
	private String temp3;
	/**
	 * Leaves every field null, config included.
	 */
	public Ts_practice_record(){};
	public String getAscore() {
		return ascore;
	}
	public String getComment() {
		return comment;
	}
	public String getComplete_time() {
		return complete_time;
	}
	/**
	 * Returns config, which is declared further down; it stays null unless setConfig has been
	 * called, because no constructor sets it.
	 */
	public String getConfig() {
		return config;
	}
	public String getDuration_time() {
		return duration_time;
	}
	public String getGrade_id() {
		return grade_id;
	}
	public String getId() {
		return id;
	}
	public String getIscomment() {
		return iscomment;
	}
	public String getLocalid() {
		return localid;
	}
	public String getPractice_id() {
		return practice_id;
	}
	public String getPractice_type() {
		return practice_type;
	}
	public String getScore() {
		return score;
	}
	public String getSubmit_time() {
		return submit_time;
	}
	public String getTemp1() {
		return temp1;
	}
	public String getTemp2() {
		return temp2;
	}
	public String getTemp3() {
		return temp3;
	}
	public String getUnit() {
		return unit;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getVersion_id() {
		return version_id;
	}
	public void setAscore(String ascore) {
		this.ascore = ascore;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setComplete_time(String complete_time) {
		this.complete_time = complete_time;
	}
	public void setConfig(String config) {
		this.config = config;
	}
	public void setDuration_time(String duration_time) {
		this.duration_time = duration_time;
	}
	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}
	public void setLocalid(String localid) {
		this.localid = localid;
	}
	public void setPractice_id(String practice_id) {
		this.practice_id = practice_id;
	}
	public void setPractice_type(String practice_type) {
		this.practice_type = practice_type;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setSubmit_time(String submit_time) {
		this.submit_time = submit_time;
	}
	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}
	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}
	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setVersion_id(String version_id) {
		this.version_id = version_id;
	}
	/**
	 * config sits apart from the other fields and is not printed by toString below, so a printed
	 * record never shows it.
	 */
	private String config;
	@Override
	public String toString() {
		// Prints the 18 constructor fields in declaration order without quotes, so a null prints
		// as null and an empty string leaves nothing after the equals sign.
		return "Ts_practice_record [localid=" + localid + ", id=" + id
				+ ", practice_type=" + practice_type + ", practice_id="
				+ practice_id + ", grade_id=" + grade_id + ", version_id="
				+ version_id + ", unit=" + unit + ", complete_time="
				+ complete_time + ", duration_time=" + duration_time
				+ ", submit_time=" + submit_time + ", score=" + score
				+ ", ascore=" + ascore + ", comment=" + comment
				+ ", iscomment=" + iscomment + ", user_id=" + user_id
				+ ", temp1=" + temp1 + ", temp2=" + temp2 + ", temp3=" + temp3
				+ "]";
	}
	/**
	 * All 18 parameters are Strings in field order, so swapped arguments still compile; config is
	 * not among them.
	 */
	public Ts_practice_record(String localid, String id, String practice_type,
			String practice_id, String grade_id, String version_id,
			String unit, String complete_time, String duration_time,
			String submit_time, String score, String ascore, String comment,
			String iscomment, String user_id, String temp1, String temp2,
			String temp3) {
		super();
		this.localid = localid;
		this.id = id;
		this.practice_type = practice_type;
		this.practice_id = practice_id;
		this.grade_id = grade_id;
		this.version_id = version_id;
		this.unit = unit;
		this.complete_time = complete_time;
		this.duration_time = duration_time;
		this.submit_time = submit_time;
		this.score = score;
		this.ascore = ascore;
		this.comment = comment;
		this.iscomment = iscomment;
		this.user_id = user_id;
		this.temp1 = temp1;
		this.temp2 = temp2;
		this.temp3 = temp3;
	}
	
}
