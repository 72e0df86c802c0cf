/*
 * Empties and refills three test tables in the app database from region, version and grade values
 * read through SharedPrefsHelper. clearUnitLevels deletes all rows. rebuildUnitLevels then refills
 * the tables inside one transaction: a cities table filtered by province and city, a local table
 * filtered by version only, and a classic table built from papers when a stored flag is 1. Each
 * test's level is then copied in from ts_personal_test_level. refreshAll runs both steps on the
 * calling thread, while refreshAsync runs them on a new thread and rebuilds only after the clear
 * succeeds.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.TextbookDao;

import java.util.ArrayList;
import java.util.List;

public class UnitLevelRefresher {

    private Context context;
    /**
     * Both handles are assigned from MyApplication at the start of each method that uses them, not
     * in the constructor, so they stay null until such a call.
     */
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;
    private SharedPrefsHelper prefs;

    public UnitLevelRefresher(Context context) {
        this.context = context;
        prefs = new SharedPrefsHelper(context);
    }

    /**
     * 从 ts_sn_book 表查询年级id
     */
    private List<Integer> queryGradeIds(String prefix, String versionId) {
        // Reads use the writable handle. Grade IDs are collected in cursor order with duplicates
        // dropped. If reading fails, the error is printed and the IDs gathered so far are
        // returned, so the result is never null.
        readDb = MyApplication.getInstance().getWritableDatabase();

        List<Integer> gradeIds = new ArrayList<>();
        String gradeSql = "SELECT grade_id FROM ts_sn_book where product_number = '" + prefix + "' AND version_id = '" + versionId + "'";
        Cursor cursor = readDb.rawQuery(gradeSql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int gradeid = cursor.getInt(cursor.getColumnIndex("grade_id"));
                    if (!gradeIds.contains(gradeid))
                        gradeIds.add(gradeid);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return gradeIds;
    }

    /**
     * SP 中保存的产品编号
     */
    private String getProductNumber() {
        return new SharedPrefsHelper(context).getString2("");
    }


    /**
     * SP 省市版本年级
     */
    private String[] getSavedRegion() {
        SharedPrefsHelper sp = new SharedPrefsHelper(context);
        // The array layout is fixed: 0 province, 1 city, 2 version, 3 grade, and rebuildUnitLevels
        // reads it by these indexes.
        String[] region = new String[4];
        region[2] = sp.getString2("versionId");
        region[3] = sp.getString2("gradeId");
        region[0] = sp.getString2("provinceId");
        region[1] = sp.getString2("cityId");
        return region;
    }

    /**
     * SP 中保存的整型标志
     */
    private int getClassicFlag(String prefix) {
        SharedPrefsHelper sp = new SharedPrefsHelper(context);
        // Returns 0 when nothing is stored; rebuildUnitLevels runs the classic inserts only when
        // this value is 1.
        return sp.getInt("", 0);
    }

    /**
     * 清空 ts_test_unit_level_local, ts_test_unit_level_cities, ts_test_unit_level_classic
     */
    public void clearUnitLevels(ClearCallback callback) {
        // The three deletes run outside any transaction, so if a later one fails, the tables
        // emptied before it stay empty and onFailure is called. A null callback is allowed.
        writeDb = MyApplication.getInstance().getDatabase();
        try {
            writeDb.execSQL("DELETE from ts_test_unit_level_local");
            writeDb.execSQL("DELETE from ts_test_unit_level_cities");
            writeDb.execSQL("DELETE from ts_test_unit_level_classic");
            if (callback != null)
                callback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFailure();
        }
    }

    /**
     * 获取条件，重建 ts_test_unit_level_local, ts_test_unit_level_cities, ts_test_unit_level_classic
     */
    public void rebuildUnitLevels(RefreshCallback callback) {
        writeDb = MyApplication.getInstance().getDatabase();
        readDb = MyApplication.getInstance().getWritableDatabase();

        // The version saved in prefs is used first; the region's version is used only when that
        // value is empty.
        String versionId = prefs.getString2("versionId");
        String[] region = getSavedRegion();
        String provinceId, cityId, gradeId;
        if (region != null) {
            provinceId = region[0];
            cityId = region[1];
            if (TextUtils.isEmpty(versionId)) versionId = region[2];
            gradeId = region[3];
        } else {
            versionId = "1";
            provinceId = "15";
            cityId = "328";
            gradeId = "11";
        }

        String sn = getProductNumber();
        // Grade IDs come from TextbookDao first. When it yields none, they come from ts_sn_book,
        // matched by product number and version.
        List<Integer> gradeIds = new TextbookDao().loadSortedGradeIds(versionId);
        if (gradeIds == null || gradeIds.size() == 0) {
            gradeIds = queryGradeIds(sn, versionId);
        }
        String gradeIds_ = "";
        for (int i = 0; i < gradeIds.size(); i++) {
            gradeIds_ = gradeIds_ + gradeIds.get(i) + ",";
        }
        gradeIds_ = gradeIds_.trim();
        // The IDs are joined for an SQL IN list and the trailing comma is dropped: [11, 12, 13]
        // gives "11,12,13". With no IDs at all, the saved grade ID alone is used.
        gradeIds_ = gradeIds_.length() > 0 ? gradeIds_.substring(0, gradeIds_.length() - 1) : gradeId;

        int classicFlag = getClassicFlag(sn);
        int sn_kind_in = 0;

        // insert
        writeDb.beginTransaction();
        // All inserts and level updates below share this transaction, and they are committed only
        // when it ends after setTransactionSuccessful.
        try {
            // insert into ts_test_unit_level_cities
            String build_sql = "INSERT into ts_test_unit_level_cities (TestId,TypeId,SubType,GradeId,Unit) SELECT distinct ti.TestId,ti.QsType,ti.SubType,ti.GradeId,ti.Unit FROM ts_subtype_cities as sc, ts_test_index as ti,ts_test as t where ti.SubType = sc.SubType and t.TestId = ti.TestId and t.TaskType>2 and ti.VersionId='" + versionId + "' "
                    + " and sc.ProvinceId='" + provinceId + "' "
                    + " and sc.CityId='" + cityId + "' and ti.GradeId<20";

            try {
                // A failed insert is only printed, so the other tables are still built and the
                // transaction can still commit with this table empty.
                writeDb.execSQL(build_sql);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // insert into ts_test_unit_level_local
            String local_sql = "INSERT into ts_test_unit_level_local (TestId,TypeId,SubType,GradeId,Unit) SELECT distinct ti.TestId,t.TypeId,t.SubType,ti.GradeId,ti.Unit FROM  ts_test_index as ti,"
                    + " ts_test as t where t.TestId = ti.TestId and t.TaskType>2 and ti.VersionId='" + versionId + "'  and ti.GradeId<20";
            // Unlike the cities insert, TypeId and SubType here come from ts_test rather than
            // ts_test_index, and no province or city filter applies.
            try {
                writeDb.execSQL(local_sql);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The classic table is refilled only when the stored flag equals 1; otherwise it stays
            // empty after clearing.
            if (classicFlag == 1) {
                // 生成 ts_test_unit_level_classic
                String shaoer_paperList_sql = "SELECT distinct pi.PaperId,pi.PaperName from ts_paper_info as pi LEFT JOIN ts_paper_cities as pc on pi.PaperId=pc.PaperId where pi.Tasktype>2 and PaperKind=0 and pc.ProvinceId='" + provinceId + "' and pc.CityId='" + cityId + "' and ( pi.Application=1 OR (pi.VersionId='" + versionId + "' and pi.Application>2 )) group by pi.PaperId";
                Cursor paperCursor = writeDb.rawQuery(shaoer_paperList_sql, null);
                // moveToNext on a fresh cursor succeeds exactly when the query returns a row, so
                // this records whether any kind-0 paper matches the region and version.
                boolean shaor_paper_1 = false;
                try {
                    if (paperCursor.moveToNext()) {
                        shaor_paper_1 = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (paperCursor != null && !paperCursor.isClosed()) {
                        paperCursor.close();
                    }
                }

                shaoer_paperList_sql = "SELECT distinct pi.PaperId,pi.PaperName from ts_paper_info as pi LEFT JOIN ts_paper_cities as pc on pi.PaperId=pc.PaperId where pi.Tasktype>2 and PaperKind>0 and pc.ProvinceId='" + provinceId + "' and pc.CityId='" + cityId + "' and ( pi.Application=1 OR (pi.VersionId='" + versionId + "' and pi.Application>2 )) group by pi.PaperId";
                paperCursor = writeDb.rawQuery(shaoer_paperList_sql, null);
                // The same existence check, for papers whose kind is above 0.
                boolean shaor_paper_2 = false;
                try {
                    if (paperCursor.moveToNext()) {
                        shaor_paper_2 = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (paperCursor != null && !paperCursor.isClosed()) {
                        paperCursor.close();
                    }
                }

                // Any grade ID above 16 widens the classic filters below. Example: [11, 17] sets
                // the flag at 17 and stops the loop.
                for (int i = 0; i < gradeIds.size(); i++) {
                    if (gradeIds.get(i) > 16) {
                        sn_kind_in = 1;
                        break;
                    }
                }

                // paperKind=0
                String classic_sql = "INSERT into ts_test_unit_level_classic (TestId,TypeId,SubType,Kind) SELECT distinct t.TestId,t.TypeId,t.SubType,substr(t.TypeId,1,1)"
                        + " FROM ts_subtype_cities as sc,ts_test as t,ts_papers_tests as pt, ts_paper_info as pi ,ts_test_types_sub as tts,ts_paper_cities as pc"
                        + " where t.TestId=pt.TestId and pt.PaperId=pi.PaperId and pc.PaperId = pi.PaperId and tts.SubType=sc.SubType"
                        + " and t.SubType=sc.SubType and t.TaskType>2 and pi.TaskType>2  and "
                        + " pi.PaperKind=0 and sc.ProvinceId='" + provinceId + "' and sc.CityId='" + cityId + "' and pi.GradeId< 20";

                // With the flag set, papers with VersionId 0 and Application 1 qualify alongside
                // version-specific papers for the listed grades; without it, only version-specific
                // papers with Application above 2 for those grades qualify. Kind is filled with
                // the first character of TypeId.
                if (sn_kind_in != 0) {
                    classic_sql += " and ((pi.VersionId=0 and pi.Application=1) or (pi.VersionId='" + versionId + "' and"
                            + " pi.Application>2  and pi.GradeId in(" + gradeIds_ + ")))";
                } else {
                    classic_sql += " and pi.VersionId='" + versionId + "' and pi.Application>2 and pi.GradeId in(" + gradeIds_ + ")";
                }
                if (shaor_paper_1)
                    classic_sql += "";
                classic_sql += " order by pi.PaperId";
                try {
                    writeDb.execSQL(classic_sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // paperKind>0
                classic_sql = "INSERT into ts_test_unit_level_classic (TestId,TypeId,SubType,Kind) SELECT distinct t.TestId,t.TypeId,t.SubType,substr(t.TypeId,1,1)"
                        + " FROM ts_subtype_cities as sc,ts_test as t,ts_papers_tests as pt, ts_paper_info as pi ,ts_test_types_sub as tts,ts_paper_cities as pc"
                        + " where t.TestId=pt.TestId and pt.PaperId=pi.PaperId and pc.PaperId = pi.PaperId and tts.SubType=sc.SubType"
                        + " and t.SubType=sc.SubType and t.TaskType>2 and pi.TaskType>2  and"
                        + " pi.PaperKind>0 and sc.ProvinceId='" + provinceId + "' and sc.CityId='" + cityId + "' and pi.GradeId< 20";

                // The same filter choice for papers of kind above 0, whose rows are inserted after
                // the kind-0 rows.
                if (sn_kind_in != 0) {
                    classic_sql += " and ((pi.VersionId=0 and pi.Application=1) or (pi.VersionId='" + versionId + "' and"
                            + " pi.Application>2  and pi.GradeId in(" + gradeIds_ + ")))";
                } else {
                    classic_sql += " and pi.VersionId='" + versionId + "' and pi.Application>2 and pi.GradeId in(" + gradeIds_ + ")";
                }
                if (shaor_paper_2)
                    classic_sql += "";
                classic_sql += " order by pi.PaperId";
                try {
                    writeDb.execSQL(classic_sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 根据测试结果给单元测试加级别
            String check_sql = "select distinct test_id,level from ts_personal_test_level where item_order = 0";
            // Levels from ts_personal_test_level rows with item_order 0 are copied into all three
            // tables by TestId, using bound arguments. If a test has several distinct levels, the
            // last row read overwrites the earlier ones.
            Cursor cursor_check = readDb.rawQuery(check_sql, null);
            try {
                while (cursor_check.moveToNext()) {
                    String test_id = cursor_check.getString(0);
                    String level = cursor_check.getString(1);
                    writeDb.execSQL("update ts_test_unit_level_local set Level = ? where TestId = ?", new Object[]{level, test_id});
                    writeDb.execSQL("update ts_test_unit_level_cities set Level = ? where TestId = ?", new Object[]{level, test_id});
                    writeDb.execSQL("update ts_test_unit_level_classic set Level = ? where TestId = ?", new Object[]{level, test_id});
                }
            } catch (Exception e) {
                // Returning here skips setTransactionSuccessful, so endTransaction in the outer
                // finally rolls back every insert and update made by this call; the inner finally
                // closes the cursor first.
                if (callback != null)
                    callback.onFailure();
                e.printStackTrace();
                return;
            } finally {
                if (cursor_check != null) {
                    cursor_check.close();
                }
            }

            // onSuccess runs before the transaction is marked successful and ended, so the rows
            // are committed only after the callback returns. An exception thrown from the callback
            // reaches the outer catch, which then calls onFailure and rolls back.
            if (callback != null)
                callback.onSuccess();

            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            if (callback != null)
                callback.onFailure();
            e.printStackTrace();
        } finally {
            // endTransaction commits when the transaction was marked successful and rolls back
            // otherwise.
            writeDb.endTransaction();
        }
    }

    /**
     * 先清空再重建
     */
    public void refreshAll() {
        // Runs on the calling thread. With no callbacks, the rebuild runs even if clearing failed.
        clearUnitLevels(null);
        rebuildUnitLevels(null);
    }

    public void refreshAsync(final ProgressCallback callback) {
        // Both steps run on a new thread, and the callbacks fire on that thread. The rebuild
        // starts only after clearing succeeds, and callback must not be null because it is called
        // without a check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearUnitLevels(new ClearCallback() {
                    @Override
                    public void onSuccess() {
                        rebuildUnitLevels(new RefreshCallback() {
                            @Override
                            public void onSuccess() {
                                callback.onSuccess();
                            }

                            @Override
                            public void onFailure() {
                                callback.onFailure("");
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure("");
                    }
                });
            }
        }).start();
    }

    public interface ClearCallback {
        void onSuccess();

        void onFailure();
    }

    public interface RefreshCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Outcome of refreshAsync; unlike the other two interfaces, its failure method takes a
     * message.
     */
    public interface ProgressCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
