/*
 * Keeps three counters for one level (level, attempts and correct answers), each 0 until set.
 */
package com.brivetro.PupilClient.entity;

public class PracticeRecord {
	private  int level;//等级
	private int practiceTimes;//练习次数
	/**
	 * Nothing here keeps rightTimes at or below practiceTimes.
	 */
	private int rightTimes;//正确次数

	public int getLevel() {
		return level;
	}

	public int getPracticeTimes() {
		return practiceTimes;
	}

	public int getRightTimes() {
		return rightTimes;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPracticeTimes(int practiceTimes) {
		this.practiceTimes = practiceTimes;
	}

	public void setRightTimes(int rightTimes) {
		this.rightTimes = rightTimes;
	}
}
