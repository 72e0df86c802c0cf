/*
 * Holds one practice record as a mutable bean with int ids, scores and flags, and String times and
 * notes. It can be built empty and filled by setters, or filled at once by the 18-argument
 * constructor, whose parameters follow the field declaration order. No setter validates its input,
 * and no toString is declared.
 */
package com.brivetro.PupilClient.entity;

public class TsPracticeRecordClass {
	 private int    localid;
	 private int    id;
	 private int practice_type;		//练习记录类型
	 private String practice_id;	//练习id
	 private int grade_id;
	 private int version_id;
	 private String unit;
	 /**
	  * The three time fields are plain text; nothing in this class parses or checks their format.
	  */
	 private String complete_time;
	 private String duration_time;
	 private String submit_time;
	 /**
	  * score and ascore are stored as int even though their getters return float.
	  */
	 private int score;
	 private int ascore;
	 private String  comment;
	 private int is_comment;
	 private int    user_id;
	 private String temp1;
	 private String temp2;
	 private String temp3;
	 
	 
	/**
	 * Returns the int ascore widened to float, so a stored 85 comes back as 85.0f; setAscore
	 * accepts only an int, so no fraction can ever be stored.
	 */
	public float getAscore() {
		return ascore;
	}
	public String getComment() {
		return comment;
	}
	public String getComplete_time() {
		return complete_time;
	}
	public String getDuration_time() {
		return duration_time;
	}
	public int getGrade_id() {
		return grade_id;
	}
	public int getId() {
		return id;
	}
	public int getIs_comment() {
		return is_comment;
	}
	public int getLocalid() {
		return localid;
	}
	public String getPractice_id() {
		return practice_id;
	}
	public int getPractice_type() {
		return practice_type;
	}
	/**
	 * Uses the same widening as getAscore, so the value is always whole: setScore(92) followed by
	 * getScore() gives 92.0f.
	 */
	public float getScore() {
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
	public int getUser_id() {
		return user_id;
	}
	public int getVersion_id() {
		return version_id;
	}
	public void setAscore(int ascore) {
		this.ascore = ascore;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setComplete_time(String complete_time) {
		this.complete_time = complete_time;
	}
	public void setDuration_time(String duration_time) {
		this.duration_time = duration_time;
	}
	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIs_comment(int is_comment) {
		this.is_comment = is_comment;
	}
	public void setLocalid(int localid) {
		this.localid = localid;
	}
	public void setPractice_id(String practice_id) {
		this.practice_id = practice_id;
	}
	public void setPractice_type(int practice_type) {
		this.practice_type = practice_type;
	}
	public void setScore(int score) {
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
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setVersion_id(int version_id) {
		this.version_id = version_id;
	}
	
	/**
	 * Leaves every int at 0 and every String at null, for code that fills the record through
	 * setters.
	 */
	public TsPracticeRecordClass() {
		super();
	}
	/**
	 * Arguments are positional and many share a type, so swapping two adjacent ints such as
	 * grade_id and version_id still compiles. Call sites must keep this order.
	 */
	public TsPracticeRecordClass(int localid, int id, int practice_type,
			String practice_id, int grade_id, int version_id, String unit,
			String complete_time, String duration_time, String submit_time,
			int score, int ascore, String comment, int is_comment, int user_id,
			String temp1, String temp2, String temp3) {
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
		this.is_comment = is_comment;
		this.user_id = user_id;
		this.temp1 = temp1;
		this.temp2 = temp2;
		this.temp3 = temp3;
	}
	 
	 
	 
}
