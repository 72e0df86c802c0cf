/*
 * Looks up textbook version data in the local tables ts_bookversion and ts_book_version_alias
 * through the application's SQLite database. The province, city and zone queries narrow the same
 * table step by step. A province-level row has city_id and zone_id of -1, a city-level row has
 * zone_id of -1, and all three queries also require status 1 and school_type 1. The list queries
 * return null, not an empty list, when nothing matches, so callers must check for null.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.VersionDistrictDataBean;

import java.util.ArrayList;
import java.util.List;

public class VersionDistrictDao {


	/**
	 * Pinyin.init sets global state in the TinyPinyin library, so every new instance reinitialises
	 * it with the city dictionary loaded from this context.
	 */
	public VersionDistrictDao(Context context) {
		// 初始化拼音库并加入城市词典
		com.github.promeg.pinyinhelper.Pinyin.Config builder = com.github.promeg.pinyinhelper.Pinyin.newConfig();
		builder.with(com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict.getInstance(context));
		com.github.promeg.pinyinhelper.Pinyin.init(builder);
	}

	/**
	 * 根据bookVersionId查询schoolType
	 */
	public String querySchoolType(int bookVersionId) {
		// This value stays "" when no row matches or the read throws, and only the first matching
		// row is read.
		String schoolType = "";
		// This method uses the readable database, whereas the other methods open the writable one.
		SQLiteDatabase db = MyApplication.getInstance().getReadableDatabase();
		String sql = "SELECT SchoolType FROM ts_bookversion WHERE VersionId = " + bookVersionId;
		// rawQuery sits outside the try, so a failing query is thrown to the caller rather than
		// logged.
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				schoolType = cursor.getString(cursor.getColumnIndex("SchoolType"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return schoolType;
	}

	/**
	 * 查询该ID对应的版本数据
	 */
	public VersionDistrictDataBean queryVersionDistrict(int id) {
		SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
		// This value stays null when no row matches.
		VersionDistrictDataBean versionDistrictDataBean = null;
		String sql = "SELECT * FROM ts_book_version_alias " + " WHERE id = " + id;
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					// A new bean is made per row, so with duplicate ids the last row is returned;
					// if a column read throws, the bean filled so far is returned.
					versionDistrictDataBean = new VersionDistrictDataBean();
					versionDistrictDataBean.id = cursor.getInt(cursor.getColumnIndex("id"));
					versionDistrictDataBean.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
					versionDistrictDataBean.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
					versionDistrictDataBean.zone_id = cursor.getInt(cursor.getColumnIndex("zone_id"));
					versionDistrictDataBean.book_version_id = cursor.getInt(cursor.getColumnIndex("book_version_id"));
					versionDistrictDataBean.status = cursor.getInt(cursor.getColumnIndex("status"));
					versionDistrictDataBean.school_type = cursor.getInt(cursor.getColumnIndex("school_type"));
					versionDistrictDataBean.alias = cursor.getString(cursor.getColumnIndex("alias"));
					versionDistrictDataBean.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
					versionDistrictDataBean.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return versionDistrictDataBean;
	}

	/**
	 * 获取本省所有对应版本
	 */
	public List<VersionDistrictDataBean> queryProvinceVersions(int provinceId) {
		SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
		List<VersionDistrictDataBean> list = null;
		// For provinceId 11 this gives WHERE province_id=11 and city_id = -1 and zone_id = -1 and
		// status == 1 AND school_type = 1; SQLite treats == as =.
		String sql = "SELECT * FROM ts_book_version_alias "
				+ "WHERE province_id=" + provinceId + " and city_id = -1 and zone_id = -1"
				+ " and status == 1 " + "AND school_type = 1";
		// As in the other methods, a query error here propagates out of the method because
		// rawQuery is outside the try.
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				// The list is created only once a first row exists, which is why no match returns
				// null.
				list = new ArrayList<>();
				do {
					VersionDistrictDataBean districtDataBean = new VersionDistrictDataBean();
					districtDataBean.id = cursor.getInt(cursor.getColumnIndex("id"));
					districtDataBean.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
					districtDataBean.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
					districtDataBean.zone_id = cursor.getInt(cursor.getColumnIndex("zone_id"));
					districtDataBean.book_version_id = cursor.getInt(cursor.getColumnIndex("book_version_id"));
					districtDataBean.status = cursor.getInt(cursor.getColumnIndex("status"));
					districtDataBean.school_type = cursor.getInt(cursor.getColumnIndex("school_type"));
					districtDataBean.alias = cursor.getString(cursor.getColumnIndex("alias"));
					districtDataBean.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
					districtDataBean.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
					list.add(districtDataBean);
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// If a row fails to read, the rows already added are returned and the rest are lost.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取本市所有对应版本
	 */
	public List<VersionDistrictDataBean> queryCityVersions(int provinceId, int cityId) {
		SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
		List<VersionDistrictDataBean> list = null;
		// For provinceId 11 and cityId 3 only rows with city_id=3 and zone_id = -1 match, so
		// province-level and zone-level rows are left out.
		String sql = "SELECT * FROM ts_book_version_alias "
				+ "WHERE province_id=" + provinceId + " and city_id=" + cityId + " and zone_id = -1"
				+ " and status == 1 " + "AND school_type = 1";
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				list = new ArrayList<>();
				do {
					VersionDistrictDataBean districtDataBean = new VersionDistrictDataBean();
					districtDataBean.id = cursor.getInt(cursor.getColumnIndex("id"));
					districtDataBean.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
					districtDataBean.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
					districtDataBean.zone_id = cursor.getInt(cursor.getColumnIndex("zone_id"));
					districtDataBean.book_version_id = cursor.getInt(cursor.getColumnIndex("book_version_id"));
					districtDataBean.status = cursor.getInt(cursor.getColumnIndex("status"));
					districtDataBean.school_type = cursor.getInt(cursor.getColumnIndex("school_type"));
					districtDataBean.alias = cursor.getString(cursor.getColumnIndex("alias"));
					districtDataBean.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
					districtDataBean.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
					list.add(districtDataBean);
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 获取本区域所有对应版本
	 */
	public List<VersionDistrictDataBean> queryZoneVersions(int provinceId, int cityId, int zoneId) {
		SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
		List<VersionDistrictDataBean> list = null;
		// All three ids must match exactly, so province-level and city-level rows, which carry -1,
		// are not included.
		String sql = "SELECT * FROM ts_book_version_alias "
				+ "WHERE province_id=" + provinceId + " and city_id=" + cityId + " and zone_id=" + zoneId
				+ " and status == 1 " + "AND school_type = 1";
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				list = new ArrayList<>();
				do {
					VersionDistrictDataBean districtDataBean = new VersionDistrictDataBean();
					districtDataBean.id = cursor.getInt(cursor.getColumnIndex("id"));
					districtDataBean.province_id = cursor.getInt(cursor.getColumnIndex("province_id"));
					districtDataBean.city_id = cursor.getInt(cursor.getColumnIndex("city_id"));
					districtDataBean.zone_id = cursor.getInt(cursor.getColumnIndex("zone_id"));
					districtDataBean.book_version_id = cursor.getInt(cursor.getColumnIndex("book_version_id"));
					districtDataBean.status = cursor.getInt(cursor.getColumnIndex("status"));
					districtDataBean.school_type = cursor.getInt(cursor.getColumnIndex("school_type"));
					districtDataBean.alias = cursor.getString(cursor.getColumnIndex("alias"));
					districtDataBean.created_at = cursor.getString(cursor.getColumnIndex("created_at"));
					districtDataBean.updated_at = cursor.getString(cursor.getColumnIndex("updated_at"));
					list.add(districtDataBean);
				}
				while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
}
