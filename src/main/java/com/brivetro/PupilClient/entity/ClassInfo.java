/*
 * Pairs a ClassApplyBean with an int type code. The bean is reachable through both the public
 * field and the getter, and toString prints only the bean.
 */
package com.brivetro.PupilClient.entity;

public class ClassInfo {
	public ClassApplyBean bean;
	private int type;

	public ClassInfo(ClassApplyBean bean, int type) {
		this.bean = bean;
		this.type = type;
	}

	public ClassApplyBean getBean() {
		return bean;
	}

	public int getType() {
		return type;
	}

	public void setBean(ClassApplyBean bean) {
		this.bean = bean;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ClassInfo{" +
				"bean=" + bean +
				'}';
	}
}
