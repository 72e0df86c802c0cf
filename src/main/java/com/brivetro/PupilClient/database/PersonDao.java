/*
 * Reads and writes a user's profile in the local SQLite database obtained from MyApplication.
 * getAreaName turns province, city and zone ids into one display string. getPersonInfo fills a
 * PersonInfo from the ts_user row joined with its ts_user_expand row. updateGradeId and
 * updatePersonInfo write edited values back to those two tables, keyed by the user id. Each method
 * fetches its own database handle into the shared database field when it starts, so the methods
 * need no setup call and no order between them.
 */
package com.brivetro.PupilClient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.PersonInfo;

// 个人信息
public class PersonDao {
    /**
     * Taken from the application singleton; the constructor's Context is not stored.
     */
    private MyApplication app;
    /**
     * Overwritten at the start of every method, so it holds whichever handle the most recent call
     * fetched.
     */
    private SQLiteDatabase database = null;

    public PersonDao(Context context) {
        app = MyApplication.getInstance();
    }

    /**
     * 取得地区信息
     */
    public String getAreaName(String provinceID, String cityID, String zoneID) {

        // Returns the province, city and zone names joined by single spaces. It returns the empty
        // string when no row matches, and whatever was built so far if reading throws.
        database = app.getDatabase();
        String areaName = "";
        // 获得省市区名称
        String sql = "select * from ts_provinces as A,ts_cities as B,ts_zones as C where A.ProvinceId = "
                + provinceID
                + " and B.CityId = "
                + cityID
                + " and ZoneId = " + zoneID;
        // The three tables are listed with no join conditions between them, so each id filter
        // narrows only its own table and the result holds every combination of matching rows.
        Cursor cursor = database.rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                // Plain assignment restarts the string on each row, so when several rows match,
                // only the last row's names are returned.
                areaName = cursor.getString(cursor.getColumnIndex("ProvinceName")); // 省
                areaName += " " + cursor.getString(cursor.getColumnIndex("CityName")); // 市
                areaName += " " + cursor.getString(cursor.getColumnIndex("ZoneName"));// 区域
            }

        } catch (Exception e) {
            Log.e("info", "getArea异常了");

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return areaName;
    }

    /**
     * 获得个人信息
     */
    public PersonInfo getPersonInfo(int user_id) {

        // Returned with no fields set when no row matches user_id; the method never returns null.
        PersonInfo persionInfo = new PersonInfo();

        database = app.getWritableDatabase();
        // 获得个人信息
        String sql = "select * from ts_user as A,ts_user_expand as B where A.id = "
                + user_id
                + " and B.user_id = " + user_id;
        // user_id is concatenated into both filters: ts_user is matched on id and ts_user_expand
        // on user_id, which gives one joined row per pair of matching rows.
        Cursor cursor = database.rawQuery(sql, null);
        try {
            // Each pass overwrites every field, so if more than one row matches, the last one
            // wins.
            while (cursor.moveToNext()) {
                // Both this setter and setUser_id below read the user_id column, while the id
                // column goes to setId2.
                persionInfo.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                persionInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                persionInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                persionInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                persionInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                persionInfo.setQq(cursor.getString(cursor.getColumnIndex("qq")));
                persionInfo.setWeixin(cursor.getString(cursor.getColumnIndex("weixin")));
                persionInfo.setBlog(cursor.getString(cursor.getColumnIndex("blog")));
                persionInfo.setRegister_type(cursor.getString(cursor.getColumnIndex("register_type")));
                persionInfo.setRegister_time(cursor.getString(cursor.getColumnIndex("register_time")));
                persionInfo.setLogin_time(cursor.getString(cursor.getColumnIndex("login_time")));
                persionInfo.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                persionInfo.setTemp1(cursor.getString(cursor.getColumnIndex("temp1")));
                persionInfo.setTemp2(cursor.getString(cursor.getColumnIndex("temp2")));
                persionInfo.setTemp3(cursor.getString(cursor.getColumnIndex("temp3")));
                persionInfo.setId2(cursor.getString(cursor.getColumnIndex("id")));
                persionInfo.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                persionInfo.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
                persionInfo.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
                persionInfo.setZoneId(cursor.getString(cursor.getColumnIndex("zone_id")));
                persionInfo.setSchoolId(cursor.getString(cursor.getColumnIndex("school_id")));
                persionInfo.setSchool(cursor.getString(cursor.getColumnIndex("school_name")));
                persionInfo.setSchool_store_state(cursor.getString(cursor.getColumnIndex("school_store_state")));
                persionInfo.setGrade(cursor.getString(cursor.getColumnIndex("grade_id")));
                persionInfo.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
                persionInfo.setmClass(cursor.getString(cursor.getColumnIndex("class_name")));
                persionInfo.setBook_version_id(cursor.getString(cursor.getColumnIndex("book_version_id")));
                // setTemp4 to setTemp6 read the same temp1 to temp3 column names as the three
                // setters above.
                persionInfo.setTemp4(cursor.getString(cursor.getColumnIndex("temp1")));
                persionInfo.setTemp5(cursor.getString(cursor.getColumnIndex("temp2")));
                persionInfo.setTemp6(cursor.getString(cursor.getColumnIndex("temp3")));

            }

        } catch (Exception e) {
            // Any exception stops the filling, and the partly filled object is still returned.
            e.printStackTrace();
            Log.e("info", "getPersonInfo异常了");

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return persionInfo;
    }

    /**
     * 修改个人年级信息
     * @return 修改成功的记录数
     */
    public int updateGradeId(String grade, int userId) {
        database = app.getWritableDatabase();
        // 年级信息
        ContentValues expand = new ContentValues();
        expand.put("grade_id", grade);
        int expandResult = 0;
        try {

            // Yields the number of ts_user_expand rows whose user_id equals userId. It is 0 when
            // none matched or the update threw, because expandResult keeps its initial value.
            expandResult = database.update("ts_user_expand",
                    expand, "user_id = ?", new String[]{userId
                            + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return expandResult;
    }

    /**
     * 修改个人信息
     * @return 修改成功的记录数
     */
    public int updatePersonInfo(PersonInfo personInfo, int userId) {
        // Only name, phone and email go to ts_user, and only the location, school, grade and class
        // fields go to ts_user_expand; other PersonInfo fields are not written.
        database = app.getWritableDatabase();
        // 用户信息
        ContentValues user = new ContentValues();
        user.put("name", personInfo.getName());
        user.put("phone", personInfo.getPhone());
        user.put("email", personInfo.getEmail());
        // 用户扩展信息
        ContentValues expand = new ContentValues();
        expand.put("province_id", personInfo.getProvinceId());
        expand.put("city_id", personInfo.getCityId());
        expand.put("zone_id", personInfo.getZoneId());
        expand.put("school_id", personInfo.getSchoolId());
        expand.put("school_name", personInfo.getSchool());
        expand.put("grade_id", personInfo.getGrade());
        expand.put("class_id", personInfo.getClassId());
        expand.put("class_name", personInfo.getmClass());

        int userResult = 0;
        int expandResult = 0;
        try {
            // ts_user is keyed by id and ts_user_expand by user_id, and both receive the same
            // userId.
            userResult = database.update("ts_user",
                    user, "id = ?", new String[]{userId
                            + ""});

            // The two updates are separate statements, so if this one throws, the ts_user change
            // stays applied and only its count is returned.
            expandResult = database.update("ts_user_expand",
                    expand, "user_id = ?", new String[]{userId
                            + ""});
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("info", "异常了");
        }

        // The result is the sum of both counts: 2 when one row in each table changed, 1 when only
        // one table had a matching row.
        return userResult + expandResult + 0;
    }

}
