/*
 * Carries a name and three float readings, set either by the all-fields constructor or by setters.
 * The no-argument constructor leaves the floats at 0.0f and the name null.
 */
package com.brivetro.PupilClient.entity;

public class SLDMessage {

	private String	name;
	private float mySLD;
	private float classSLD;
	private float gradeSLD;

	public SLDMessage() {
		super();
	}

	public float getClassSLD() {
		return classSLD;
	}

	public float getGradeSLD() {
		return gradeSLD;
	}

	public float getMySLD() {
		return mySLD;
	}

	public String getName() {
		return name;
	}

	public void setClassSLD(float classSLD) {
		this.classSLD = classSLD;
	}

	public void setGradeSLD(float gradeSLD) {
		this.gradeSLD = gradeSLD;
	}

	public void setMySLD(float mySLD) {
		this.mySLD = mySLD;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// With name "A" and values 1, 2 and 3, this yields SLDMessage [name=A, mySLD=1.0,
		// classSLD=2.0, gradeSLD=3.0].
		return "SLDMessage [name=" + name + ", mySLD=" + mySLD + ", classSLD=" + classSLD + ", gradeSLD=" + gradeSLD +"]";
	}

	public SLDMessage(String name, float mySLD, float classSLD, float gradeSLD) {
		super();
		this.name = name;
		this.mySLD = mySLD;
		this.classSLD = classSLD;
		this.gradeSLD = gradeSLD;
	}
	 
}
