/*
 * Holds one record with ids for teacher, class and student, int status and refusal codes, and text
 * fields for a refusal reason, times, a status name and the teacher, school and class names. It
 * has no logic: values are stored and returned exactly as given. It is the element type of every
 * list in ClassOutsideBean, and ClassInfo pairs it with a type code.
 */
package com.brivetro.PupilClient.entity;

public class ClassApplyBean {

	/**
	 * Fields keep their snake_case spelling with no annotation, so the accessors are named after
	 * them as written, for example getApply_time.
	 */
	private int id;
	private int teacher_id;
	private int class_id;
	private int student_id;
	/**
	 * status and refuse_type are raw int codes with no mapping here. status_name is a separate
	 * field, not derived from status, so the two can disagree if set independently.
	 */
	private int status;
	private int refuse_type;
	private String refuse_reason;
	/**
	 * All times are plain Strings that nothing parses, and apply_time_diff is not computed from
	 * apply_time.
	 */
	private String apply_time;
	private String updated_at;
	private String apply_time_diff;
	private String status_name;
	private String teacher_name;
	private String school_name;
	private String class_name;

	public String getApply_time() {
		return apply_time;
	}

	public String getApply_time_diff() {
		return apply_time_diff;
	}

	public int getClass_id() {
		return class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public int getId() {
		return id;
	}

	public String getRefuse_reason() {
		return refuse_reason;
	}

	public int getRefuse_type() {
		return refuse_type;
	}

	public String getSchool_name() {
		return school_name;
	}

	public int getStatus() {
		return status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public int getStudent_id() {
		return student_id;
	}

	public int getTeacher_id() {
		return teacher_id;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public void setApply_time_diff(String apply_time_diff) {
		this.apply_time_diff = apply_time_diff;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRefuse_reason(String refuse_reason) {
		this.refuse_reason = refuse_reason;
	}

	public void setRefuse_type(int refuse_type) {
		this.refuse_type = refuse_type;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public void setStudent_id(int student_id) {
		this.student_id = student_id;
	}

	public void setTeacher_id(int teacher_id) {
		this.teacher_id = teacher_id;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	@Override
	public String toString() {
		// Ints print bare and Strings in single quotes, so an unset String shows as 'null' and an
		// unset int as 0.
		return "ClassApplyBean{" +
				"id=" + id +
				", teacher_id=" + teacher_id +
				", class_id=" + class_id +
				", student_id=" + student_id +
				", status=" + status +
				", refuse_type=" + refuse_type +
				", refuse_reason='" + refuse_reason + '\'' +
				", apply_time='" + apply_time + '\'' +
				", updated_at='" + updated_at + '\'' +
				", apply_time_diff='" + apply_time_diff + '\'' +
				", status_name='" + status_name + '\'' +
				", teacher_name='" + teacher_name + '\'' +
				", school_name='" + school_name + '\'' +
				", class_name='" + class_name + '\'' +
				'}';
	}

	/**
	 * Leaves every int at 0 and every String null.
	 */
	public ClassApplyBean() {
	}

	/**
	 * Sets only apply_time_diff. All ids stay 0 and the other strings stay null, so the instance
	 * carries that text but no usable ids.
	 */
	public ClassApplyBean(String apply_time_diff) {
		this.apply_time_diff = apply_time_diff;
	}
}
