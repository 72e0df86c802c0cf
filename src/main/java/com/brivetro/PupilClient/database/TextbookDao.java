/*
 * Builds the textbook selection tree from MyApplication's database. loadGrades lists the distinct
 * grades of a version from ts_book. For each grade, getGradeName reads ts_grade and loadUnits
 * reads that book's ts_bookunit_info rows. loadUnits names each unit through getUnitName, which
 * slices the unit id and looks up a type short name in ts_unittype. loadSortedGradeIds instead
 * merges grade ids from MyApplication's unit and pending name lists. Every lookup is a fresh
 * query, so a grade with n units costs n extra ts_unittype queries.
 */
package com.brivetro.PupilClient.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.GradeInfo;
import com.brivetro.PupilClient.entity.UnitInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TextbookDao {
    private SQLiteDatabase database;

    public TextbookDao() {
    }

    /**
     * The context argument is ignored; this behaves like the no-argument constructor.
     */
    public TextbookDao(Context context) {
    }

    //获取TypeId的缩写
    private static String getTypeShortName(String typeId) {
        // Stays null when no ts_unittype row matches or the query throws.
        String result = null;
        MyApplication app = MyApplication.getInstance();
        SQLiteDatabase database = app.getDatabase();
        String sql = "SELECT ShortName FROM ts_unittype WHERE TypeId = " + typeId;
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                //取出该unit的名字
                result = cursor.getString(cursor.getColumnIndex("ShortName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取全部年级的具体的单元，不分片
     *
     * @param bookId
     * @return List<GradeInfo>
     */
    public List<GradeInfo> loadGrades(int bookId) {
        // gradeIds records each grade already built. Rows come ordered by GradeId, and only the
        // first row of each grade produces a GradeInfo.
        List<GradeInfo> list = new ArrayList<GradeInfo>();
        List<Integer> gradeIds = new ArrayList<Integer>();
        MyApplication app = MyApplication.getInstance();
        database = app.getDatabase();

        String sql = "SELECT GradeId FROM ts_book where VersionId = " + bookId + " order by GradeId";

        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    //取出gradeId
                    int gradeId = cursor.getInt(cursor.getColumnIndex("GradeId"));

                    if (!gradeIds.contains(gradeId)) {
                        gradeIds.add(gradeId);
                        GradeInfo gradeInfo = new GradeInfo();
                        //年级ID
                        gradeInfo.setGradeId(gradeId);
                        //年级名称
                        gradeInfo.setGradeName(getGradeName(gradeId));
                        //是否可以点击
                        gradeInfo.setCanSelected(true);
                        //年级具体的详细信息
                        gradeInfo.setContainUnitArray(loadUnits(bookId, gradeId));
                        list.add(gradeInfo);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returns the grades built so far; the finally block still closes the cursor.
            return list;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Merges grade ids parsed from getUnitNames() and then getPendingNames(), drops repeats and
     * sorts ascending. For example, unit names "3","1" and pending names "1","2" give [1, 2, 3]. A
     * non-numeric entry makes Integer.parseInt throw NumberFormatException, which this method does
     * not catch.
     */
    public List<Integer> loadSortedGradeIds(String versionId) {
        MyApplication app = MyApplication.getInstance();
        database = app.getDatabase();
        List<Integer> list = new ArrayList<Integer>();
        List<Integer> repetList = new ArrayList<Integer>();

        List<String> unitNames = MyApplication.getUnitNames();
        if (unitNames != null) {
            for (int i = 0; i < unitNames.size(); i++) {
                int gradeId = Integer.parseInt(unitNames.get(i));
                if (!repetList.contains(gradeId)) {
                    list.add(gradeId);
                    repetList.add(gradeId);
                }
            }
        }

        List<String> pendingNames = MyApplication.getPendingNames();
        if (pendingNames != null ) {
            for (int i = 0; i < pendingNames.size(); i++) {
                int gradeId = Integer.parseInt(pendingNames.get(i));
                if (!repetList.contains(gradeId)) {
                    list.add(gradeId);
                    repetList.add(gradeId);
                }
            }

            // The sort and the return happen only inside the pending-names branch.
            Collections.sort(list, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1 - o2;
                }
            });
            return list;
        }
        // Reached whenever getPendingNames() returns null, even if the unit names supplied ids.
        return null;
    }

    /**
     * 获取年级名称
     *
     * @param gradeId
     * @return
     */
    public String getGradeName(int gradeId) {
        // Defaults to an empty string, unlike getTypeShortName, which yields null when no row
        // matches.
        String result = "";
        database = MyApplication.getInstance().getDatabase();
        String sql = "SELECT GradeName FROM ts_grade WHERE GradeId = " + gradeId;
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                //取出年级ID对应的年级名称
                result = cursor.getString(cursor.getColumnIndex("GradeName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 获取年级下面全部单元信息。
     *
     * @param bookId  版本id
     * @param gradeId 年级id
     */
    public List<UnitInfo> loadUnits(int bookId, int gradeId) {
        List<UnitInfo> unitsList = new ArrayList<UnitInfo>();

        MyApplication app = MyApplication.getInstance();
        database = app.getDatabase();

        //加载该版本和年级对应教材的全部单元
        String sql = "select * from ts_bookunit_info where BookId = (select BookId from ts_book where VersionId =" + bookId + " and GradeId= " + gradeId + ") ORDER BY Unit";

        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // The Unit value is later sliced by getUnitName, which needs at least eight
                    // characters unless the value is "0".
                    String unitId = cursor.getString(cursor.getColumnIndex("Unit"));
                    UnitInfo unitInfo = new UnitInfo();
                    unitInfo.setCanSelect(true);
                    unitInfo.setSelect(false);
                    unitInfo.setUnitId(unitId);
                    unitInfo.setUnitName(getUnitName(unitId));

                    String title = cursor.getString(cursor.getColumnIndex("Title"));
                    unitInfo.setTitle(title);

                    unitsList.add(unitInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return unitsList;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return unitsList;
    }

    /**
     * 获取年级下单元的名称，单元id格式有要求
     *
     * @param unitId
     * @return unitName 年级的单元名称
     */
    public String getUnitName(String unitId) {
        StringBuffer buffer = new StringBuffer();

        // A null or empty id gives null, and "0" gives the fixed label 考场, before any slicing.
        if (TextUtils.isEmpty(unitId))
            return null;
        if ("0".equals(unitId))
            return "考场";

        // Characters 4–5 are the type id and characters 6–7 the unit number. Any other id shorter
        // than eight characters throws StringIndexOutOfBoundsException. For example, abcd0307
        // gives type "03" and suffix "07", so the name is that type's ShortName followed by 07.
        String typeId = unitId.substring(4, 6);
        //Unit名  TypeId+UnitId
        String unitTypeName = getTypeShortName(typeId);

        String str = unitId.substring(6, 8);

        // If getTypeShortName returned null, StringBuffer appends the text "null" before the
        // suffix.
        buffer.append(unitTypeName).append(str);
        return buffer.toString();
    }
}
