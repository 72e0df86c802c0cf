package com.brivetro.PupilClient.entity;

/**
 * 选择年级和单元的事件
 */
public class SelectGradeAndUnitEvent {

	/**
	 * These are public mutable fields. An unset gradeId reads 0 and an unset unitId reads null.
	 */
	public int gradeId;// 年级ID
	public String unitId;// 单元ID
}
