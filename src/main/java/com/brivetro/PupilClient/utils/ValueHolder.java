/*
 * Holds one int, fixed at construction and readable through getValue.
 */
package com.brivetro.PupilClient.utils;

public class ValueHolder {

	private int value;

	public ValueHolder(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String toString() {
		return super.toString();
	}

}
