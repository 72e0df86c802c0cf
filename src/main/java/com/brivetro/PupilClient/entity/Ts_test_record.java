/*
 * Holds one answered test item as a mutable bean of 18 String fields, each with a plain getter and
 * setter. It can be built empty and filled by setters, or filled at once by the 18-argument
 * constructor, whose parameters follow the field declaration order. Besides its own localid and id
 * it stores practice_record_localid and practice_record_id, which come in the same two id kinds.
 * Order, counts and scores are all text, so parsing and range checks are left to callers.
 */
package com.brivetro.PupilClient.entity;

public class Ts_test_record {
	private String localid;
	private String id;
	/**
	 * The two practice_record fields are independent strings; setting one never updates the other,
	 * and either may stay null.
	 */
	private String practice_record_localid;
	private String practice_record_id;
	private String test_type;
	private String qstype;
	/**
	 * item_order is text, so sorting records by it as strings gives 1, 10, 2 rather than 1, 2, 10.
	 */
	private String item_order;
	private String qsnum;
	private String test_id;
	private String answer;
	private String score;
	private String ascore;
	private String comment;
	/**
	 * Mp3 starts with a capital letter, so setMp3 assigns it without this, while the constructor
	 * writes this.Mp3 from the lowercase parameter mp3.
	 */
	private String Mp3;
	private String user_id;
	private String temp1;
	private String temp2;
	private String temp3;
	/**
	 * Leaves all 18 fields null for code that fills them through setters.
	 */
	public Ts_test_record() {
		super();
	}
	public String getAnswer() {
		return answer;
	}
	public String getAscore() {
		return ascore;
	}
	public String getComment() {
		return comment;
	}
	public String getId() {
		return id;
	}
	public String getItem_order() {
		return item_order;
	}
	public String getLocalid() {
		return localid;
	}
	public String getMp3() {
		return Mp3;
	}
	public String getPractice_record_id() {
		return practice_record_id;
	}
	public String getPractice_record_localid() {
		return practice_record_localid;
	}
	public String getQsnum() {
		return qsnum;
	}
	public String getQstype() {
		return qstype;
	}
	public String getScore() {
		return score;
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
	public String getTest_id() {
		return test_id;
	}
	public String getTest_type() {
		return test_type;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setAscore(String ascore) {
		this.ascore = ascore;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setItem_order(String item_order) {
		this.item_order = item_order;
	}
	public void setLocalid(String localid) {
		this.localid = localid;
	}
	public void setMp3(String mp3) {
		Mp3 = mp3;
	}
	public void setPractice_record_id(String practice_record_id) {
		this.practice_record_id = practice_record_id;
	}
	public void setPractice_record_localid(String practice_record_localid) {
		this.practice_record_localid = practice_record_localid;
	}
	public void setQsnum(String qsnum) {
		this.qsnum = qsnum;
	}
	public void setQstype(String qstype) {
		this.qstype = qstype;
	}
	public void setScore(String score) {
		this.score = score;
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
	public void setTest_id(String test_id) {
		this.test_id = test_id;
	}
	public void setTest_type(String test_type) {
		this.test_type = test_type;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order with no quoting, so null values print as null
		// and empty strings leave nothing after the equals sign.
		return "Ts_test_record [localid=" + localid + ", id=" + id
				+ ", practice_record_localid=" + practice_record_localid
				+ ", practice_record_id=" + practice_record_id + ", test_type="
				+ test_type + ", qstype=" + qstype + ", item_order="
				+ item_order + ", qsnum=" + qsnum + ", test_id=" + test_id
				+ ", answer=" + answer + ", score=" + score + ", ascore="
				+ ascore + ", comment=" + comment + ", Mp3=" + Mp3
				+ ", user_id=" + user_id + ", temp1=" + temp1 + ", temp2="
				+ temp2 + ", temp3=" + temp3 + "]";
	}
	/**
	 * All parameters are Strings, so arguments swapped by position compile and end up in each
	 * other's fields. mp3 comes after comment, matching the field order.
	 */
	public Ts_test_record(String localid, String id,
			String practice_record_localid, String practice_record_id,
			String test_type, String qstype, String item_order, String qsnum,
			String test_id, String answer, String score, String ascore,
			String comment, String mp3, String user_id, String temp1,
			String temp2, String temp3) {
		super();
		this.localid = localid;
		this.id = id;
		this.practice_record_localid = practice_record_localid;
		this.practice_record_id = practice_record_id;
		this.test_type = test_type;
		this.qstype = qstype;
		this.item_order = item_order;
		this.qsnum = qsnum;
		this.test_id = test_id;
		this.answer = answer;
		this.score = score;
		this.ascore = ascore;
		this.comment = comment;
		this.Mp3 = mp3;
		this.user_id = user_id;
		this.temp1 = temp1;
		this.temp2 = temp2;
		this.temp3 = temp3;
	}
	
}
