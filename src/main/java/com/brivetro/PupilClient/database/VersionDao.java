/*
 * Builds the list of textbook versions a learner can choose from. Ids from
 * MyApplication.getSelectedIds are marked vip, and the application's tagged ids that are not among
 * the selected ones are marked as free. Each entry is named from ts_bookversion, added at most
 * once, and the list is sorted by version id. getSchoolType reads another column of the same table
 * for a single version.
 */
package com.brivetro.PupilClient.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.VersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VersionDao {
    private static final String TAG = "com.brivetro.PupilClient.e.g";
    /**
     * Reassigned by each lookup method before its query.
     */
    private SQLiteDatabase database = null;

    public List<VersionInfo> getVersionInfos() {
        MyApplication app = MyApplication.getInstance();
        // 所有版本信息
        List<VersionInfo> versionInfos = new ArrayList<VersionInfo>();
        // Tracks ids already added, across both passes, so each version appears at most once in
        // the result.
        List<Integer> versionIds = new ArrayList<>();

        // 选送装版本号
        List<Integer> selectedVipIds = MyApplication.getSelectedIds();
        if (selectedVipIds != null) {
            for (int i = 0; i < selectedVipIds.size(); i++) {
                int versionId = selectedVipIds.get(i);
                // The first occurrence wins, so selected ids [3, 1, 3] add versions 3 and 1 once
                // each.
                if (!versionIds.contains(versionId)) {
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.setVersionId(versionId);
                    // 根据版本号获得版本名
                    versionInfo.setVersionName(getVersionName(versionId));
                    versionInfo.setCanSelected(true);
                    versionInfo.setVip(true);
                    versionInfos.add(versionInfo);
                    versionIds.add(versionId);
                }
            }
        } else {
            Log.e(TAG, "getVersionInfos: 套餐数据没有vipId列表为空");
        }

        // 免费装版本号
        List<Integer> taggedVersionIds = app.getTagIds();
        // The selected ids are fetched again and removed from the tagged list, so a version that
        // is both tagged and selected stays marked vip.
        List<Integer> Ids = MyApplication.getSelectedIds();
        List<Integer> freeVersionIds = new ArrayList<>();
        if (taggedVersionIds != null) {
            freeVersionIds.addAll(taggedVersionIds);
        }
        // 如果存在选送装版本
        if (Ids != null) {
            // removeAll drops every occurrence: tagged [1, 2] minus selected [3, 1] leaves [2].
            freeVersionIds.removeAll(Ids);
        }
        if (freeVersionIds.size() > 0) {
            for (int i = 0; i < freeVersionIds.size(); i++) {
                int versionId = freeVersionIds.get(i);
                if (!versionIds.contains(versionId)) {
                    VersionInfo versionInfo = new VersionInfo();
                    versionInfo.setVersionId(versionId);
                    // 根据版本号获得版本名
                    versionInfo.setVersionName(getVersionName(versionId));
                    versionInfo.setCanSelected(true);
                    versionInfo.setVip(false);
                    versionInfos.add(versionInfo);
                    versionIds.add(versionId);
                }
            }
        } else {
            // This is also logged when every tagged id was already selected, because the remainder
            // is then empty.
            Log.e(TAG, "getVersionInfos: 套餐数据免费单元id列表为空");
        }

        // Sorts ascending by id regardless of vip status, so the example gives 1 (vip), 2 (free),
        // 3 (vip).
        Collections.sort(versionInfos, new Comparator<VersionInfo>() {
            @Override
            public int compare(VersionInfo arg0, VersionInfo arg1) {
                return arg0.getVersionId() - arg1.getVersionId();
            }
        });
        return versionInfos;
    }

    public String getVersionName(int versionID) {
        database = MyApplication.getInstance().getDatabase();
        String versionName = "";
        String sql = "SELECT VersionName FROM ts_bookversion WHERE VersionId = "
                + versionID;
        // Only the first row is read; the empty string is returned when no row matches or the read
        // throws.
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                versionName = cursor.getString(cursor.getColumnIndex("VersionName"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return versionName;
    }

    /**
     * 取得学制
     */
    public String getSchoolType(int bookVersionID) {
        // Uses the readable handle, unlike getVersionName, and returns the empty string when the
        // version has no row or the read throws.
        database = MyApplication.getInstance().getReadableDatabase();
        String schoolType = "";
        String sql = "SELECT SchoolType FROM ts_bookversion WHERE VersionId = "
                + bookVersionID;
        Cursor cursor = database.rawQuery(sql, null);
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
}
