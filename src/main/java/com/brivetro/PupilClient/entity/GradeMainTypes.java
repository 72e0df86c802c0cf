/*
 * A plain holder of ten values: nine kept as String and main_type as an int. The empty constructor
 * is for callers that fill it through setters, and the full constructor takes every field in
 * declared order. toString prints all ten as name=value pairs.
 */
package com.brivetro.PupilClient.entity;

public class GradeMainTypes {

	/**
	 * The field name scjool_id is also used in its accessors and in toString, so any code that
	 * maps by name must use that exact spelling.
	 */
	private String scjool_id;
	private String school_store_state;
	private String term;
	private String grade;
	private String practice_id;
	private String practice_type;
	private int main_type;
	private String test_practice_time;
	/**
	 * ascore and average_score are text, so a value like "87.5" must be parsed by the caller
	 * before any arithmetic. GradePractices holds the same names as int and float.
	 */
	private String ascore;
	private String average_score;

	public GradeMainTypes() {
		super();
	}

	public String getAscore() {
		return ascore;
	}

	public String getAverage_score() {
		return average_score;
	}

	public String getGrade() {
		return grade;
	}

	public int getMain_type() {
		return main_type;
	}

	public String getPractice_id() {
		return practice_id;
	}

	public String getPractice_type() {
		return practice_type;
	}

	public String getSchool_store_state() {
		return school_store_state;
	}

	public String getScjool_id() {
		return scjool_id;
	}

	public String getTerm() {
		return term;
	}

	public String getTest_practice_time() {
		return test_practice_time;
	}

	public void setAscore(String ascore) {
		this.ascore = ascore;
	}

	public void setAverage_score(String average_score) {
		this.average_score = average_score;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setMain_type(int main_type) {
		this.main_type = main_type;
	}

	public void setPractice_id(String practice_id) {
		this.practice_id = practice_id;
	}

	public void setPractice_type(String practice_type) {
		this.practice_type = practice_type;
	}

	public void setSchool_store_state(String school_store_state) {
		this.school_store_state = school_store_state;
	}

	public void setScjool_id(String scjool_id) {
		this.scjool_id = scjool_id;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public void setTest_practice_time(String test_practice_time) {
		this.test_practice_time = test_practice_time;
	}

	@Override
	public String toString() {
		return "GradeMainTypes [scjool_id=" + scjool_id
				+ ", school_store_state=" + school_store_state + ", term="
				+ term + ", grade=" + grade + ", practice_id=" + practice_id
				+ ", practice_type=" + practice_type + ", main_type="
				+ main_type + ", test_practice_time=" + test_practice_time
				+ ", ascore=" + ascore + ", average_score=" + average_score
				+ "]";
	}

	/**
	 * The parameters follow the field order exactly. Since most are String, swapping two adjacent
	 * text arguments still compiles and stores the values in the wrong fields.
	 */
	public GradeMainTypes(String scjool_id, String school_store_state,
			String term, String grade, String practice_id,
			String practice_type, int main_type, String test_practice_time,
			String ascore, String average_score) {
		super();
		this.scjool_id = scjool_id;
		this.school_store_state = school_store_state;
		this.term = term;
		this.grade = grade;
		this.practice_id = practice_id;
		this.practice_type = practice_type;
		this.main_type = main_type;
		this.test_practice_time = test_practice_time;
		this.ascore = ascore;
		this.average_score = average_score;
	}

}
