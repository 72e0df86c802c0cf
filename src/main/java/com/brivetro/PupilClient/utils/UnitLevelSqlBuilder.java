/*
 * Builds SQL text that selects rows from ts_test_unit_level_cities joined with their ts_test and
 * index entries, for one unit, one grade and a mapped subtype.
 */
package com.brivetro.PupilClient.utils;

import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;

public class UnitLevelSqlBuilder {

	public UnitLevelSqlBuilder() {
		MyApplication.getInstance().getDatabase();
	}

	/**
	 * @param prefix_sort
	 *            查询的列
	 */
	private String buildQuery(String prefix_sort, String SubType, String GradeId, String Unit, String suffix) {
		// Unit is quoted, but GradeId and the mapped subtype are inserted bare, so GradeId must be
		// numeric text. suffix is appended only when it is non-empty.
		String sql = "select " + prefix_sort + " from ts_test_unit_level_cities as tl,ts_test as tt," +
				"ts_lddw_index as ti where tl.TestId=tt.TestId and ti.DWId=tl.TestId and tl.Unit = '" + Unit + "' "
				+ "and tl.GradeId = " + GradeId + " and tl.SubType = " + mapSubTypeCode(SubType) + " and tt.TaskType > 2 and ti.DWSrc !='未设置' ";
		if (!TextUtils.isEmpty(suffix))
			sql += suffix;
		return sql;
	}

	private String mapSubTypeCode(String id) {
		// Four subtype IDs map to fixed codes, so "30" gives "1433"; any other ID gives "0001",
		// and a null ID makes the switch throw NullPointerException.
		String result = "0001";
		switch (id) {
		case "29":
			result = "1421";
			break;
		case "30":
			result = "1433";
			break;
		case "31":
			result = "1431";
			break;
		case "32":
			result = "1426";
			break;
		}
		return result;
	}

	/**
	 * 自带排序的
	 */
	public String buildSortedLevelQuery(String SubType, String GradeId, String Unit) {
		// Orders the rows by level first, then by DWSrc.
		return buildQuery("distinct tl.TestId,tl.TypeId,tl.Level", SubType, GradeId, Unit, " order by tl.Level,ti.DWSrc");
	}

}
