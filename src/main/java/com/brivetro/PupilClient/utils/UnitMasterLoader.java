/*
 * Builds the unit list for the textbook version and grade saved in shared preferences and fills
 * each unit's mastery percentage from local SQLite tables. The constructor reads versionId and
 * gradeId once. buildUnitMasters then lists the units and gives them random class and user
 * mastery, and attachMastery can overwrite the user value with a pass rate chosen by module code.
 * Test and vocabulary rates count rows of the main database whose Level exceeds 69. Word and
 * grammar rates look up knowledge ids in teaching_purpose, then count passing rows of
 * ts_personal_knowledge_level in the second database against the number of ids.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UnitMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 单元掌握情况获取工具类
 */
public class UnitMasterLoader {
    private Context context;
    /**
     * database serves teaching_purpose and the test queries; secondDatabase serves
     * ts_personal_knowledge_level; unitDatabase is set by queryUnits from the same source as
     * database.
     */
    private SQLiteDatabase database = null;
    private SQLiteDatabase secondDatabase = null;
    private SQLiteDatabase unitDatabase = null;
    /**
     * Read from shared preferences at construction only, so later preference changes are not seen
     * by this instance; they are spliced into the SQL as text.
     */
    private String versionId, gradeId;
    private UnitLevelSqlBuilder dataHelper = null;
    private MyApplication app = null;

    public UnitMasterLoader(Context c) {
        context = c;
        app = MyApplication.getInstance();
        initDatabases();
    }

    /**
     * Returns the percentage of returned rows whose Level column is above 69, rounded down. For
     * example, 2 passing rows out of 3 gives 66, and no rows gives 0.
     */
    private int queryPassRate(String sql) {
        Cursor cursor = database.rawQuery(sql, null);
        int counter = 0;
        int total = 0;
        int passCount = 0;
        while (cursor.moveToNext()) {
            counter = cursor.getInt(cursor.getColumnIndex("Level"));
            total++;
            if (counter > 69) {
                passCount++;
            }
        }
        cursor.close();
        return total == 0 ? 0 : passCount * 100 / total;
    }

    /**
     * Unlike queryPassRate, the denominator is the caller's id count, not the number of rows, so
     * ids with no stored level count as not passed. For example, 4 ids with 3 rows found, 2 of
     * them above 69, gives 2 * 100 / 4 = 50. Level is read by position as the second selected
     * column.
     */
    private int queryPassRateByCount(String sql, int total) {
        Cursor cursor = secondDatabase.rawQuery(sql, null);
        int counter = 0;
        int passCount = 0;

        while (cursor.moveToNext()) {
            counter = cursor.getInt(1);

            if (counter > 69) {
                passCount++;
            }
        }
        cursor.close();
        return total == 0 ? 0 : passCount * 100 / total;
    }

    private List<UnitMaster> attachWordMastery(List<UnitMaster> list) {
        for (UnitMaster unit : list) {
            String unitId = unit.getUnitId();
            String ciziString = "";
            String sqlCizi = "select WordString from teaching_purpose where VersionId = " + versionId
                    + " and GradeId = " + gradeId + " and UnitId = '" + unitId + "'";
            Cursor cursor = database.rawQuery(sqlCizi, null);
            // If several teaching_purpose rows match, the last one read supplies the list.
            while (cursor.moveToNext()) {
                ciziString = cursor.getString(0);
            }
            cursor.close();
            if (ciziString == null) {
                ciziString = "";
            }
            // String.split drops trailing empty entries, so "a,b," counts 2. With an empty list
            // the count is 1 and the IN list is (''), so the rate is 0 unless an empty knowledge
            // id has a level above 69.
            int ciziCount = ciziString.split(",").length;
            // Wraps each id in quotes, so "a,b,c" becomes 'a','b','c' for the IN clause; only
            // knowledge types 1 and 2 are counted here.
            String ciziArray = "'" + ciziString.replace(",", "','") + "'";
            String selectSql = "select DISTINCT knowledge_id,Level from ts_personal_knowledge_level" +
                    " where knowledge_id in ( " + ciziArray + ") and knowledge_type in (1,2)";
            int userLevelPercent = queryPassRateByCount(selectSql, ciziCount);
            unit.setmMaster(userLevelPercent);
        }
        return list;
    }

    private List<UnitMaster> attachWordGrammarMastery(List<UnitMaster> list) {
        for (UnitMaster unit : list) {
            String unitId = unit.getUnitId();
            String grammarString = "";
            String ciziString = "";
            String sql = "select GrammarString,WordString from teaching_purpose " +
                    "where VersionId = " + versionId + " and GradeId = " + gradeId + " and UnitId = '" + unitId + "'";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                grammarString = cursor.getString(0);
                ciziString = cursor.getString(1);
            }
            cursor.close();
            if (grammarString == null) {
                grammarString = "";
            }
            if (ciziString == null) {
                ciziString = "";
            }
            // The comma is added only when both parts are non-empty, so one empty part does not
            // add a blank id.
            String grammarCiziString = grammarString.isEmpty() || ciziString.isEmpty()
                    ? grammarString + ciziString : grammarString + "," + ciziString;
            // Counts over both lists joined. For example, "g1,g2" and "w1" give 3, while two empty
            // strings give one empty entry, which matches nothing, so the result is 0.
            int grammarCiziCount = grammarCiziString.split(",").length;
            String grammarCiziArray = "'" + grammarCiziString.replace(",", "','") + "'";
            // There is no knowledge_type filter here, so ids of any type count.
            String selectSql = "select DISTINCT knowledge_id,Level from ts_personal_knowledge_level where knowledge_id in ( " + grammarCiziArray + ")";
            int userLevelPercent = queryPassRateByCount(selectSql, grammarCiziCount);
            unit.setmMaster(userLevelPercent);
        }
        return list;
    }

    private List<UnitMaster> attachGrammarMastery(List<UnitMaster> list) {
        for (UnitMaster unit : list) {
            String unitId = unit.getUnitId();
            String grammarString = "";
            String sql = "select GrammarString from teaching_purpose " +
                    "where VersionId = " + versionId + " and GradeId = " + gradeId + " and UnitId = '" + unitId + "'";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                grammarString = cursor.getString(0);
            }
            cursor.close();
            if (grammarString == null) {
                grammarString = "";
            }
            int grammarCount = grammarString.split(",").length;
            String grammarArray = "'" + grammarString.replace(",", "','") + "'";
            // Only rows with knowledge_type 3 are counted.
            String selectSql = "select DISTINCT knowledge_id,Level from ts_personal_knowledge_level where knowledge_id in ( " + grammarArray + ") and knowledge_type = 3";
            int userLevelPercent = queryPassRateByCount(selectSql, grammarCount);
            unit.setmMaster(userLevelPercent);
        }
        return list;
    }

    private List<UnitMaster> attachTestLevelsKind1(List<UnitMaster> list) {
        for (UnitMaster unit : list) {
            String unitId = unit.getUnitId();
            // Joins each test level row to its subtype and keeps SubKind 1 only. The filter uses
            // gradeId but not versionId, and the order by does not affect the rate.
            String sql = "select distinct tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_cities as tc," +
                    "ts_test_types_sub as ts where tc.GradeId = " +
                    gradeId + " and tc.Unit = '" + unitId + "' and tc.SubType = ts.SubType and ts.SubKind = 1 order by tc.Level";
            int percent = queryPassRate(sql);
            unit.setmMaster(percent);
        }
        return list;
    }

    private List<UnitMaster> attachTestLevelsKind2(List<UnitMaster> list) {
        for (UnitMaster unit : list) {
            String unitId = unit.getUnitId();
            // Same query as the SubKind 1 variant except for SubKind = 2.
            String sql = "select distinct tc.TestId,tc.TypeId,tc.Level from ts_test_unit_level_cities as tc," +
                    "ts_test_types_sub as ts where tc.GradeId = " +
                    gradeId + " and tc.Unit = '" + unitId + "' and tc.SubType = ts.SubType and ts.SubKind = 2 order by tc.Level";
            int percent = queryPassRate(sql);
            unit.setmMaster(percent);
        }
        return list;
    }

    private List<UnitMaster> attachVocabularyMastery(List<UnitMaster> list) {
        String sql = "";
        // The SQL builder is created on first use and reused for later calls; its query must
        // select a column named Level, which queryPassRate reads by name.
        if (dataHelper == null) {
            dataHelper = new UnitLevelSqlBuilder();
        }
        for (UnitMaster u : list) {
            String currentUnit = u.getUnitId();
            sql = dataHelper.buildSortedLevelQuery(versionId, gradeId, currentUnit);
            u.setmMaster(queryPassRate(sql));
        }
        return list;
    }

    private void initDatabases() {
        database = MyApplication.getInstance().getDatabase();
        secondDatabase = MyApplication.getInstance().getWritableDatabase();

        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(context);
        versionId = sharedPrefsHelper.readString("versionId");
        gradeId = sharedPrefsHelper.readString("gradeId");
    }

    public List<String> queryUnits(String versionId, String gradeId) {
        unitDatabase = app.getDatabase();
        List<String> unitsList = new ArrayList<String>();
        // With = on the subquery, SQLite uses the first BookId it finds if several books match the
        // version and grade.
        String sql = "select * from ts_bookunit_info where BookId = " +
                "(select BookId from ts_book where VersionId = '" + versionId + "' and GradeId= '" + gradeId + "') ORDER BY Unit ASC ";//查询当前年级的单元信息
        Cursor cursor = unitDatabase.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String unit = cursor.getString(cursor.getColumnIndex("Unit"));//读取Unit列的值
                unitsList.add(unit);
            } while (cursor.moveToNext());//移到下一行
        }
        cursor.close();
        return unitsList;
    }

    /**
     * 添加掌握情况
     */
    public List<UnitMaster> attachMastery(List<UnitMaster> unitMasterList, int moduleCustomCode) {
        // Each branch updates the same UnitMaster objects in place and returns the same list.
        // Codes 6 and 7 use test levels of SubKind 1 and 2, 9 the vocabulary query, 10 words, 11
        // words plus grammar, and 13 grammar. Any other code leaves the list unchanged, including
        // the random values from buildUnitMasters.
        switch (moduleCustomCode) {
            case 6:
                unitMasterList = attachTestLevelsKind1(unitMasterList);
                break;
            case 7:
                unitMasterList = attachTestLevelsKind2(unitMasterList);
                break;
            case 9:
                unitMasterList = attachVocabularyMastery(unitMasterList);
                break;
            case 10:
                unitMasterList = attachWordMastery(unitMasterList);
                break;
            case 11:
                unitMasterList = attachWordGrammarMastery(unitMasterList);
                break;
            case 13:
                unitMasterList = attachGrammarMastery(unitMasterList);
                break;
        }

        return unitMasterList;
    }

    public List<UnitMaster> buildUnitMasters() {

        List<UnitMaster> list = new ArrayList<>();
        Random random = new Random();

        int classMastery;
        int userMastery;
        List<UnitMaster> mList = new ArrayList<>();

        // 查询单元列表
        List<String> units = queryUnits(this.versionId, this.gradeId);

        mList.clear();
        // Every unit starts selected, with random class and user mastery from 0 to 99;
        // attachMastery may later replace only the user value.
        for (int i = 0; i < units.size(); i++) {
            UnitMaster unitMaster = new UnitMaster();
            unitMaster.setUnitId(units.get(i));
            unitMaster.setName(CodeSuffixDecoder.decodeSuffix(units.get(i)));
            classMastery = random.nextInt(100);//nextInt(n)方法，用于随机生成一个int类型的正整数，该正整数介于0（包括0）和参数n之间，即：[0, n)
            userMastery = random.nextInt(100);
            unitMaster.setClassMaster(classMastery);
            unitMaster.setmMaster(userMastery);
            unitMaster.setSelect(true);
            list.add(unitMaster);
        }
        return list;
    }

}
