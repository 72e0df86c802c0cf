/*
 * Groups three lists of main types, keyed by user, class and grade, with _ip and _server text
 * beside them. An instance can be built empty or from all three lists at once.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class PracticeMainTypeByIdAndTypeBean {

	private List<UserMainTypes> userMainTypes;
	private List<ClassMainTypes> classMainTypes;
	private List<GradeMainTypes> gradeMainTypes;

	private String _ip;
	private String _server;

	public List<ClassMainTypes> getClassMainTypes() {
		return classMainTypes;
	}

	public List<GradeMainTypes> getGradeMainTypes() {
		return gradeMainTypes;
	}

	public List<UserMainTypes> getUserMainTypes() {
		return userMainTypes;
	}

	public String get_ip() {
		return _ip;
	}

	public String get_server() {
		return _server;
	}

	public void setClassMainTypes(List<ClassMainTypes> classMainTypes) {
		this.classMainTypes = classMainTypes;
	}

	public void setGradeMainTypes(List<GradeMainTypes> gradeMainTypes) {
		this.gradeMainTypes = gradeMainTypes;
	}

	public void setUserMainTypes(List<UserMainTypes> userMainTypes) {
		this.userMainTypes = userMainTypes;
	}

	public void set_ip(String _ip) {
		this._ip = _ip;
	}

	public void set_server(String _server) {
		this._server = _server;
	}

	/**
	 * Prints the three lists through their own toString but leaves out _ip and _server.
	 */
	@Override
	public String toString() {
		return "PracticeMainTypeByIdAndTypeBean [userMainTypes="
				+ userMainTypes + ", classMainTypes=" + classMainTypes
				+ ", gradeMainTypes=" + gradeMainTypes + "]";
	}

	/**
	 * Stores the three references as passed, with no copy and no null check, so later changes to
	 * the caller's lists show through.
	 */
	public PracticeMainTypeByIdAndTypeBean(
			List<UserMainTypes> userMainTypes,
			List<ClassMainTypes> classMainTypes,
			List<GradeMainTypes> gradeMainTypes) {
		this.userMainTypes = userMainTypes;
		this.classMainTypes = classMainTypes;
		this.gradeMainTypes = gradeMainTypes;
	}

	/**
	 * Declaring the three-list constructor removes Java's implicit no-argument one. This explicit
	 * constructor keeps no-argument construction possible, and all fields start null.
	 */
	public PracticeMainTypeByIdAndTypeBean() {
	}

}
