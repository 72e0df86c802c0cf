/*
 * Plain holder for login-result flags and an array of step names. It has no Gson annotations, so
 * any JSON mapping uses the field names as they stand.
 */
package com.brivetro.PupilClient.entity;

import java.util.Arrays;

public class UserLoginBean {
	private boolean havedExpand;// 有没有可扩展项
	private boolean boundedMobile;// 是否绑定手机
	private boolean isWeakPassword;// 是否弱密码
	/**
	 * The getter and setter pass this same array reference around, so changing its elements
	 * elsewhere changes this bean too.
	 */
	private String base_steps[]; // 基础流程

	public String[] getBase_steps() {
		return base_steps;
	}

	public boolean isBoundedMobile() {
		return boundedMobile;
	}

	public boolean isHavedExpand() {
		return havedExpand;
	}

	public boolean isWeakPassword() {
		return isWeakPassword;
	}

	public void setBase_steps(String[] base_steps) {
		this.base_steps = base_steps;
	}

	public void setBoundedMobile(boolean boundedMobile) {
		this.boundedMobile = boundedMobile;
	}

	public void setHavedExpand(boolean havedExpand) {
		this.havedExpand = havedExpand;
	}

	public void setWeakPassword(boolean isWeakPassword) {
		this.isWeakPassword = isWeakPassword;
	}

	/**
	 * Arrays.toString prints the step elements, or null when the array is unset, instead of an
	 * array identity hash.
	 */
	@Override
	public String toString() {
		return "UserLoginBean{" +
				"havedExpand=" + havedExpand +
				", boundedMobile=" + boundedMobile +
				", isWeakPassword=" + isWeakPassword +
				", base_steps=" + Arrays.toString(base_steps) +
				'}';
	}
}
