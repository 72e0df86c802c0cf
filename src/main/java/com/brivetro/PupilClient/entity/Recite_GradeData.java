/*
 * Holds a grade id, text and name as strings, filled through the setters or the three-argument
 * constructor.
 */
package com.brivetro.PupilClient.entity;

import android.util.Log;

public class Recite_GradeData {

	private String GradeId;
	
	private String GradeText;
	
	private String GradeName;
	
	public Recite_GradeData() {
		super();
	}

	public String getGradeId() {
		return GradeId;
	}

	public String getGradeName() {
		return GradeName;
	}

	public String getGradeText() {
		return GradeText;
	}

	public void setGradeId(String gradeId) {
		GradeId = gradeId;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public void setGradeText(String gradeText) {
		GradeText = gradeText;
	}
	
	
	/**
	 * Logs all three fields under the tag Recite_GradeData, then returns Object's default
	 * class-and-hash string. The field values therefore appear only in the log, not in the
	 * returned text.
	 */
	@Override
	public String toString() {
		Log.i("Recite_GradeData",GradeId+"--"+GradeText+"--"+GradeName);
		return super.toString();
	}

	public Recite_GradeData(String gradeId, String gradeText, String gradeName) {
		super();
		GradeId = gradeId;
		GradeText = gradeText;
		GradeName = gradeName;
	}

}
