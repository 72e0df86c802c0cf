/*
 * Groups ClassApplyBean records into four lists: applys, agrees, refuses and classes. All four
 * share one element type, so the list a record sits in is the only thing separating them. Setters
 * store the given list by reference, and each list stays null until set.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

public class ClassOutsideBean {

	private List<ClassApplyBean> applys;
	private List<ClassApplyBean> agrees;
	private List<ClassApplyBean> refuses;
	private List<ClassApplyBean> classes;

	public List<ClassApplyBean> getAgrees() {
		return agrees;
	}

	public List<ClassApplyBean> getApplys() {
		return applys;
	}

	public List<ClassApplyBean> getClasses() {
		return classes;
	}

	public List<ClassApplyBean> getRefuses() {
		return refuses;
	}

	public void setAgrees(List<ClassApplyBean> agrees) {
		this.agrees = agrees;
	}

	public void setApplys(List<ClassApplyBean> applys) {
		this.applys = applys;
	}

	public void setClasses(List<ClassApplyBean> classes) {
		this.classes = classes;
	}

	public void setRefuses(List<ClassApplyBean> refuses) {
		this.refuses = refuses;
	}

	@Override
	public String toString() {
		// Each list prints through List.toString, which in turn calls each bean's toString.
		return "ClassOutsideBean{" +
				", applys=" + applys +
				", agrees=" + agrees +
				", refuses=" + refuses +
				", classes=" + classes +
				'}';
	}
}
