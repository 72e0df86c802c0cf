/*
 * Holds a user id, a practice id, an int type code, a time string and two score strings. Objects
 * are made either empty and filled through setters, or all at once by the six-argument
 * constructor.
 */
package com.brivetro.PupilClient.entity;

public class UserMainTypes {
	private String user_id;
	private String practice_id;
	/**
	 * This is the only numeric field. If neither construction path sets it, it is 0, while the
	 * String fields default to null.
	 */
	private int main_type;
	private String test_practice_time;
	private String ascore;
	private String average_score;
	
	
	public UserMainTypes() {
	}
	public String getAscore() {
		return ascore;
	}
	public String getAverage_score() {
		return average_score;
	}
	public int getMain_type() {
		return main_type;
	}
	public String getPractice_id() {
		return practice_id;
	}
	public String getTest_practice_time() {
		return test_practice_time;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setAscore(String ascore) {
		this.ascore = ascore;
	}
	public void setAverage_score(String average_score) {
		this.average_score = average_score;
	}
	public void setMain_type(int main_type) {
		this.main_type = main_type;
	}
	public void setPractice_id(String practice_id) {
		this.practice_id = practice_id;
	}
	public void setTest_practice_time(String test_practice_time) {
		this.test_practice_time = test_practice_time;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	
	@Override
	public String toString() {
		return "UserMainTypes [user_id=" + user_id + ", practice_id="
				+ practice_id + ", main_type=" + main_type
				+ ", test_practice_time=" + test_practice_time + ", ascore="
				+ ascore + ", average_score=" + average_score + "]";
	}
	/**
	 * Arguments follow field order and are assigned without checks. Five of the six are Strings,
	 * so passing two of them in the wrong order still compiles.
	 */
	public UserMainTypes(String user_id, String practice_id, int main_type,
			String test_practice_time, String ascore, String average_score) {
		super();
		this.user_id = user_id;
		this.practice_id = practice_id;
		this.main_type = main_type;
		this.test_practice_time = test_practice_time;
		this.ascore = ascore;
		this.average_score = average_score;
	}
	
	
}
