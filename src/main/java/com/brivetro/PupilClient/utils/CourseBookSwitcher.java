/*
 * Chooses and applies the student's default textbook version, grade and unit, keeping the server,
 * the application object and the local SQLite tables in step. One path (refreshDefaultBook)
 * derives the default from the user's enrolled courses. It pulls course history from the server,
 * maps course cities to province, city and zone, and looks up regional version aliases in the
 * local database. It then picks a version, grade and unit, sends a ChangeDefaultBookRequest and
 * only then saves the result locally. The other path (checkVersionChange, switchVersion,
 * applySelection) applies a version the caller picked, first checking on an io thread whether it
 * fits the user's courses and asking for confirmation in a popup when it does not. The pending
 * version, alias, grade and unit are kept in fields so the request callbacks, the popup and the
 * background save task all read the same selection; loadCourseAndAliases runs only the alias part.
 */
package com.brivetro.PupilClient.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.entity.CourseCityAliasBean;
import com.brivetro.PupilClient.entity.CourseCityAreaInfo;
import com.brivetro.PupilClient.entity.CourseVersionAliasInfo;
import com.brivetro.PupilClient.entity.SelectGradeAndUnitEvent;
import com.brivetro.PupilClient.entity.UserCourseBean;
import com.brivetro.PupilClient.request.BaseRequest;
import com.brivetro.PupilClient.request.ChangeDefaultBookRequest;
import com.brivetro.PupilClient.request.UserDataLoader;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.UnitPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CourseBookSwitcher {
    private static final String LOG_TAG = "h4";
    private Context context;
    /**
     * Result listener for the selection path. checkVersionChange and switchVersion set it, and
     * applySelection's error handler, SaveDefaultsTask and the io checks read it.
     * refreshDefaultBook passes its listener directly instead and leaves this field unchanged.
     */
    private SwitchCallback callback;
    /**
     * Target selection shared by applySelection, the mismatch popup and SaveDefaultsTask.
     * versionId and aliasId are written before a switch starts; gradeId and unitId are filled by
     * applySelection from getGradeAndUnit.
     */
    private int versionId;
    private int aliasId;
    private String gradeId;
    private String unitId;
    /**
     * Holds only the most recently shown dialog, because showLoadingDialog creates a new one on
     * each call, so dismissLoadingDialog can close only that one.
     */
    private ProgressDialog progressDialog;
    /**
     * Server course history, written by the two network callbacks and read by
     * getAliasesForCourses, which yields null while this is still null or empty.
     */
    private List<UserCourseBean.courseHistoryBean> courseHistory;

    private MyApplication app;
    SharedPrefsHelper preferences;

    /**
     * Callers receive onResult(true) when a switch or refresh finished or a version was accepted,
     * onResult(false) when the alias was already current or a mismatch was found, and onError with
     * code 1 on failure.
     */
    public interface SwitchCallback {
        void onResult(boolean changed);

        void onError(int code, String message);
    }

    /**
     * The application singleton is taken once here, and every database access in this class goes
     * through it.
     */
    public CourseBookSwitcher(Context context) {
        this.context = context;
        preferences = new SharedPrefsHelper(context);
        app = MyApplication.getInstance();
    }

    /**
     * Reads active school-type-1 aliases for an exact province, city and zone match. It returns
     * null, not an empty list, when no row matches, and collectUniqueAliases relies on that null
     * to move on to the next, wider lookup. Passing -1 matches rows whose city_id or zone_id is
     * stored as -1.
     */
    private List<CourseVersionAliasInfo> queryAliasesByArea(int p, int c, int z) {
        SQLiteDatabase version_db = app.getWritableDatabase();
        String sql = "SELECT alias,id,book_version_id FROM ts_book_version_alias" +
                " where province_id = " + p +
                " AND city_id = " + c +
                " AND zone_id = " + z +
                " AND status = 1 AND school_type = 1";
        Cursor versionCursor = version_db.rawQuery(sql, null);
        List<CourseVersionAliasInfo> bookVersionInfos = null;
        try {
            if (versionCursor.moveToFirst()) {
                bookVersionInfos = new ArrayList<>();
                do {
                    CourseVersionAliasInfo courseVersionAliasInfo = new CourseVersionAliasInfo();
                    courseVersionAliasInfo.aliasId = versionCursor.getInt(versionCursor.getColumnIndex("id"));
                    courseVersionAliasInfo.bookVersionId = versionCursor.getInt(versionCursor.getColumnIndex("book_version_id"));
                    courseVersionAliasInfo.aliasName = versionCursor.getString(versionCursor.getColumnIndex("alias"));
                    bookVersionInfos.add(courseVersionAliasInfo);
                } while (versionCursor.moveToNext());
            }
        } catch (Exception e) {
            // A read error is printed, and whatever rows were read before it are still returned.
            e.printStackTrace();
        } finally {
            if (versionCursor != null && !versionCursor.isClosed()) {
                versionCursor.close();
            }
        }
        return bookVersionInfos;
    }

    /**
     * For each area it tries the zone level first, then the city level, then the province level,
     * stopping at the first query that returns rows. It merges the hits into one list keyed by
     * aliasId. It returns null for null or empty input, otherwise a list that can be empty.
     */
    private List<CourseVersionAliasInfo> collectUniqueAliases(List<CourseCityAreaInfo> areaInfos) {
        if (areaInfos == null || areaInfos.size() <= 0) return null;
        List<CourseVersionAliasInfo> uniqueVersionAliasInfos = new ArrayList<>();
        for (int i = 0; i < areaInfos.size(); i++) {
            List<CourseVersionAliasInfo> bookVersionInfos = null;
            CourseCityAreaInfo courseCityAreaInfo = areaInfos.get(i);
            int j = 0;
            // j counts the attempts 1 to 3, and the loop exits when a query returned rows or after
            // the province query. Example: an area with no zone rows but two city rows stops at j
            // = 2 with those two aliases.
            do {
                j++;
                switch (j) {
                    case 1:  // 查找所有同省市县的别名
                        bookVersionInfos = queryAliasesByArea(courseCityAreaInfo.provinceId, courseCityAreaInfo.cityId, courseCityAreaInfo.zoneId);
                        break;
                    case 2:  // 查找同省市的别名
                        bookVersionInfos = queryAliasesByArea(courseCityAreaInfo.provinceId, courseCityAreaInfo.cityId,
                                -1);
                        break;
                    case 3: // 查找同省的别名
                        bookVersionInfos = queryAliasesByArea(courseCityAreaInfo.provinceId, -1, -1);
                        break;
                    default:
                        break;
                }
            } while (bookVersionInfos == null && j != 3);
            if (bookVersionInfos != null) {
                // Ids come from the aliases already merged from earlier areas, so an alias found
                // for two areas is kept once, at the place it first appeared.
                List<Integer> tempIds = new ArrayList<>();
                for (int k = 0; k < uniqueVersionAliasInfos.size(); k++) {
                    tempIds.add(uniqueVersionAliasInfos.get(k).aliasId);
                }
                for (int k = 0; k < bookVersionInfos.size(); k++) {
                    if (!tempIds.contains(bookVersionInfos.get(k).aliasId)) {
                        uniqueVersionAliasInfos.add(bookVersionInfos.get(k));
                    }
                }
            }
        }
        return uniqueVersionAliasInfos;
    }

    /**
     * Returns two lists. Index 0 holds the given version's course-1 grades that no other course
     * covers; index 1 holds the distinct grades of that version gathered from every course id
     * above 1. Example: courses [1, 3], where version 7 gives course 1 grades [3, 4, 5] and course
     * 3 grades [5, 6], yield [[3, 4], [5, 6]]. Callers then prefer "5", the first entry of index
     * 1.
     */
    private List<List<String>> resolveGradeAndUnitLists(List<Integer> courseId, int defaultVersionId) {
        List<String> needRemoveGradeIds = new ArrayList<>();
        List<String> gradeIds = null;
        List<String> unitIds = null;
        for (int i = 0; i < courseId.size(); i++) {
            Map<String, List<String>> versionGrades = getVersionGradeMap(String.valueOf(courseId.get(i)));
            if (courseId.get(i) == 1) {
                gradeIds = versionGrades.get(String.valueOf(defaultVersionId));
            } else if (courseId.get(i) > 1) {
                unitIds = versionGrades.get(String.valueOf(defaultVersionId));
                // Removing already collected grades before appending keeps index 1 free of repeats
                // across courses.
                if (unitIds != null && versionGrades.size() > 0) {
                    unitIds.removeAll(needRemoveGradeIds);
                    needRemoveGradeIds.addAll(unitIds);
                }
            }
        }
        // Falls back to every grade of the version in ts_book only when course 1 gave no list for
        // this version and no other course gave any grade.
        if (gradeIds == null && needRemoveGradeIds.size() == 0) {
            gradeIds = queryGradeIds(String.valueOf(defaultVersionId));
        }
        if (gradeIds != null) gradeIds.removeAll(needRemoveGradeIds);
        List<List<String>> gradeUnitList = new ArrayList<>();
        gradeUnitList.add(gradeIds);
        gradeUnitList.add(needRemoveGradeIds);
        return gradeUnitList;
    }

    /**
     * Returns two lists of version ids: index 0 holds course 1's versions, deduplicated and sorted
     * through CommonUtils, and is null when course 1 is absent. Index 1 holds the distinct
     * versions of all other courses. When any other course was seen, index 0 also loses every
     * version that appears in index 1, leaving versions used only by course 1.
     */
    private List<List<Integer>> resolveVersionAndGradeLists(List<Integer> courseId) {
        List<Integer> versionIdList = null;
        List<Integer> extractVersionList = new ArrayList<>();
        List<Integer> gradeIdList = null;
        for (int i = 0; i < courseId.size(); i++) {
            if (courseId.get(i) == 1) {
                versionIdList = queryVersionIds(String.valueOf(courseId.get(i)));
                CommonUtils.removeDuplicates(versionIdList);
                CommonUtils.sortList(versionIdList, 1, true);
            } else {
                gradeIdList = queryVersionIds(String.valueOf(courseId.get(i)));
                CommonUtils.removeDuplicates(versionIdList);
                if (gradeIdList != null) {
                    gradeIdList.removeAll(extractVersionList);
                    extractVersionList.addAll(gradeIdList);
                }
            }
        }
        int versionId;
        if (gradeIdList == null) {
            versionId = versionIdList.get(0);
        } else if (versionIdList != null) {
            // This removal changes the list that is returned at index 0, not just a local copy.
            versionIdList.removeAll(extractVersionList);
            versionId = extractVersionList.get(0);
        }

        List<List<Integer>> versionGradeList = new ArrayList<>();
        versionGradeList.add(versionIdList);
        versionGradeList.add(extractVersionList);
        return versionGradeList;
    }

    /**
     * Fetches course history from the server, then on a new worker thread filters it, resolves the
     * regional aliases for the user's local courses and stores them with setVersionAliases. The
     * listener is called from that worker thread with true, or with onFailed when the fetch fails.
     */
    public void loadCourseAndAliases(ActivityInfoListener callback) {
        Log.i(LOG_TAG, "getActivityInfo: " + Thread.currentThread());
        CourseApi.getUserCourseInfo(context, new CourseApi.UserCourseCallback() {
            @Override
            public void onSuccess(UserCourseBean data) {
                // The database reads and the direct server call inside getCityAreas run on this
                // separate thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response leaves the history from an earlier call in place.
                        if (data != null) {
                            courseHistory = data.getCourseHistory();
                        }
                        if (courseHistory != null) {
                            //记录正常使用的课程
                            for (int i = 0; i < courseHistory.size(); i++) {
                                UserCourseBean.courseHistoryBean courseHistory =
                                        CourseBookSwitcher.this.courseHistory.get(i);
                                // Only entries of course type 5 or 8 whose course_city_id is not 1
                                // are kept. For instance, type 5 with city 1 is dropped, and so is
                                // type 3 with any city.
                                if (!(courseHistory.getCourse_type() == 5 ||
                                        courseHistory.getCourse_type() == 8) ||
                                        courseHistory.getCourse_city_id() == 1) {
                                    CourseBookSwitcher.this.courseHistory.remove(i);
                                    // Stepping back after the removal keeps the element that
                                    // shifted into slot i from being skipped.
                                    i--;
                                }
                            }
                        }
                        List<Integer> courseId = getUserCourseIds();
                        Log.i(LOG_TAG, "OnHttpSuccess: " + Thread.currentThread());
                        List<CourseVersionAliasInfo> uniqueAlias = getAliasesForCourses(courseId);
                        MyApplication.getInstance().setVersionAliases(uniqueAlias);
                        if (callback != null) callback.onResult(true);
                    }
                }).start();
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) callback.onFailed();
            }
        });
    }

    public interface ActivityInfoListener {
        void onResult(boolean showChangeBook);

        void onFailed();
    }

    /**
     * Chains history, city ids, areas and aliases, so courseHistory must be set first. A null
     * history makes getCityIdsForCourses return null, and the whole result is then null.
     */
    public List<CourseVersionAliasInfo> getAliasesForCourses(List<Integer> courseIds) {
        List<CourseCityAreaInfo> areaInfos = getCityAreas(getCityIdsForCourses(courseHistory, courseIds));
        List<CourseVersionAliasInfo> uniqueAliases = collectUniqueAliases(areaInfos);
        return uniqueAliases;
    }

    /**
     * Asks the server in one call for the province, city and zone of each city id and returns them
     * in response order. It returns null for empty input or a null response. The call's return
     * value is used directly, and both callers in this class invoke it from a worker thread.
     */
    public List<CourseCityAreaInfo> getCityAreas(List<Integer> cityIds) {
        StringBuilder builder = new StringBuilder();
        if (cityIds == null || cityIds.size() <= 0) {
            return null;
        }
        for (int i = 0; i < cityIds.size(); i++) {
            builder.append(String.valueOf(cityIds.get(i)) + ",");
        }
        // Drops the trailing comma, so [12, 34] becomes "12,34".
        builder = builder.delete(builder.length() - 1, builder.length());
        Log.i(LOG_TAG, "getAreaInfos: " + Thread.currentThread());
        CourseApi courseApi = new CourseApi();
        CourseCityAliasBean cityAlias = courseApi.getCourseCityAlias(context, builder.toString(), new CourseApi.CityAliasCallback() {
            // A failure report is not acted on here; only the returned bean decides the result.
            @Override
            public void onFailure(int code, String message) {
            }
        });
        if (cityAlias != null) {
            List<CourseCityAliasBean.courseCityAliasBean> courseCityAlias = cityAlias.getCourseCityAlias();
            List<CourseCityAreaInfo> areaInfos = new ArrayList<>();
            for (int i = 0; i < courseCityAlias.size(); i++) {
                CourseCityAliasBean.courseCityAliasBean courseCityAlia =
                        courseCityAlias.get(i);
                CourseCityAreaInfo courseCityAreaInfo = new CourseCityAreaInfo();
                // The ids arrive as strings and are parsed, so a non-numeric value throws
                // NumberFormatException out of this method.
                courseCityAreaInfo.provinceId = Integer.parseInt(courseCityAlia.getProvince_id());
                courseCityAreaInfo.cityId = Integer.parseInt(courseCityAlia.getCity_id());
                courseCityAreaInfo.zoneId = Integer.parseInt(courseCityAlia.getZone_id());
                Log.i(LOG_TAG, "getAreaInfos: " + courseCityAlia.getAlias());
                areaInfos.add(courseCityAreaInfo);
            }
            return areaInfos;
        }
        return null;
    }

    /**
     * Collects the course_city_id of each history entry with status 1 whose course id is in
     * courseIds. A city shared by several courses appears several times, and getCityAreas sends
     * every copy. Returns null when either list is null or empty.
     */
    public List<Integer> getCityIdsForCourses(List<UserCourseBean.courseHistoryBean> HistoryCourses, List<Integer> courseIds) {
        if (HistoryCourses == null || HistoryCourses.size() <= 0 || courseIds == null || courseIds.size() <= 0) {
            return null;
        }
        List<Integer> cityIds = new ArrayList<>();
        for (int i = 0; i < HistoryCourses.size(); i++) {
            UserCourseBean.courseHistoryBean courseHistoryBean = HistoryCourses.get(i);
            if (courseHistoryBean.getStatus() == 1 && courseIds.contains(courseHistoryBean.getCourse_id())) {
                cityIds.add(courseHistoryBean.getCourse_city_id());
            }
        }
        return cityIds;
    }

    /**
     * 获取指定版本对应的年级和单元
     */
    public String[] getGradeAndUnit(String versionId) {
        // The grade comes from the first grade contributed by a course other than course 1, then
        // from the first course-1 grade, and stays null when both lists are empty. The unit is the
        // first Unit row for that version and grade, or the fixed fallback id when there is none.
        List<Integer> courseIds = getUserCourseIds();
        List<List<String>> gradeAndUnit = resolveGradeAndUnitLists(courseIds, Integer.parseInt(versionId));
        List<String> gradeIds = gradeAndUnit.get(0);
        List<String> unitIds = gradeAndUnit.get(1);

        String gradeId = null;
        if (unitIds != null && unitIds.size() > 0) {
            gradeId = unitIds.get(0);
        } else if (gradeIds != null && gradeIds.size() > 0) {
            gradeId = gradeIds.get(0);
        }
        List<String> dbUnitIds;
        String unitId = "00000201";
        dbUnitIds = queryUnits(versionId, gradeId);
        if (dbUnitIds != null && dbUnitIds.size() > 0) {
            unitId = dbUnitIds.get(0);
        }
        return new String[]{gradeId, unitId};
    }

    /**
     * Returns every GradeId of the version's school-type-1 books as strings, in query order with
     * duplicates. resolveGradeAndUnitLists uses it as its last fallback.
     */
    public List<String> queryGradeIds(String id) {
        List<String> grades = new ArrayList<>();
        SQLiteDatabase db = app.getDatabase();
        String sql = "SELECT GradeId FROM ts_book WHERE VersionId = ? AND SchoolType = '1'";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String gradeId = String.valueOf(cursor.getInt(cursor.getColumnIndex("GradeId")));
                grades.add(gradeId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return grades;
    }

    /**
     * Reads the current student's active courses (status 1, course types 6 and 7 excluded) from
     * ts_user_course, ordered by course_id. The result is an empty list, never null, when nothing
     * matches or the read fails.
     */
    public List<Integer> getUserCourseIds() {
        SQLiteDatabase db = app.getWritableDatabase();
        String courseIdSql = "SELECT course_id,status FROM ts_user_course where user_id= " + MyApplication.getStudentId()
                + " AND course_type<>6 AND course_type<>7 AND status = 1 order by course_id";
        Cursor cursor = db.rawQuery(courseIdSql, null);
        List<Integer> courseId = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    courseId.add(cursor.getInt(cursor.getColumnIndex("course_id")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return courseId;
    }

    /**
     * Returns the Unit values of the book for this version and grade, in query order. The inner
     * select is a scalar subquery, so if several books match, SQLite compares against the first
     * row it yields.
     */
    public List<String> queryUnits(String versionId, String gradeId) {
        List<String> units = new ArrayList<>();
        SQLiteDatabase db = app.getDatabase();
        String sql = "select Unit from ts_bookunit_info where VersionId = ?" +
                " and BookId = (select BookId from ts_book where VersionId = ?" +
                " and GradeId = ?)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(versionId), String.valueOf(versionId),
                String.valueOf(gradeId)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String unit = cursor.getString(cursor.getColumnIndex("Unit"));
                units.add(unit);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return units;
    }

    /**
     * Builds a map from version_id to that version's grade ids for one course, or an empty map
     * when the course has no school-type-1 rows. Each call creates new lists, so
     * resolveGradeAndUnitLists can change them in place.
     */
    public Map<String, List<String>> getVersionGradeMap(String courseId) {
        SQLiteDatabase db = app.getWritableDatabase();
        String versionGradeSql = "SELECT version_id,grade_id FROM ts_course_book WHERE course_id = ? AND school_type = '1'";
        Cursor cursor = db.rawQuery(versionGradeSql, new String[]{String.valueOf(courseId)});
        List<Map<String, String>> versionGradeList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Map<String, String> versionGradeTemMap = new HashMap<>();
                versionGradeTemMap.put("version_id", cursor.getString(cursor.getColumnIndex("version_id")));
                versionGradeTemMap.put("grade_id", cursor.getString(cursor.getColumnIndex("grade_id")));
                versionGradeList.add(versionGradeTemMap);
            } while (cursor.moveToNext());
        }
        Map<String, List<String>> versionGradeMap = groupGradesByVersion(versionGradeList);
        cursor.close();
        return versionGradeMap;
    }

    /**
     * Returns the version_id of every ts_course_book row for the course, one entry per row, so a
     * version listed for several grades repeats.
     */
    public List<Integer> queryVersionIds(String courseId) {
        List<Integer> versionIdList = new ArrayList<>();
        SQLiteDatabase db = app.getWritableDatabase();
        String sql = "SELECT version_id,grade_id FROM ts_course_book WHERE course_id = ? AND school_type = '1'";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(courseId)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int versionId = cursor.getInt(cursor.getColumnIndex("version_id"));
                versionIdList.add(versionId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return versionIdList;
    }

    /**
     * Groups rows by version while keeping row order and duplicate grades. Example: rows (7,3),
     * (7,4), (9,3) give {"7": ["3","4"], "9": ["3"]}.
     */
    public static Map<String, List<String>> groupGradesByVersion(List<Map<String, String>> versionGradeList) {
        Map<String, List<String>> versionGradeMap = new HashMap<>();
        for (Map<String, String> item : versionGradeList) {
            String versionId = item.get("version_id");
            if (versionGradeMap.get(versionId) == null) {
                versionGradeMap.put(versionId, new ArrayList<String>());
                versionGradeMap.get(versionId).add(item.get("grade_id"));
            } else {
                versionGradeMap.get(versionId).add(item.get("grade_id"));
            }
        }
        return versionGradeMap;
    }

    /**
     * Writes the selection into ts_user_default_book and ts_user_expand for the current student,
     * on whatever thread calls it; both callers here are background work. The unit id is bound as
     * a parameter, while version, alias and grade are placed into the statement text.
     */
    public void updateDefaultBook(int versionId, int aliasId, String gradeId, String unitId) {
        Log.i("TAG", "upDateDefault: versionid:" + versionId + "; aliasId:" + aliasId);
        SQLiteDatabase db = app.getWritableDatabase();
        String sql = "update ts_user_default_book SET version_id=" + versionId + ",version_alias_id=" + aliasId + ",grade_id=" + gradeId +
                ",unit_id=? where user_id= " + MyApplication.getStudentId();
        db.execSQL(sql, new Object[]{String.valueOf(unitId)});
        String expandSql = "update ts_user_expand SET book_version_id=?,version_alias_id=? where user_id=? ";
        db.execSQL(expandSql, new Object[]{versionId, aliasId, MyApplication.getStudentId()});
    }

    /**
     * Shows the blocking dialog, derives grade and unit for the version into the fields on the
     * calling thread, and sends the change to the server. On success the local save runs in
     * SaveDefaultsTask, which closes the dialog and reports true. On error the listener gets code
     * 1 and the dialog closes. aliasId comes from the field, so checkVersionChange or
     * switchVersion must have set it.
     */
    public void applySelection(String versionId) {
        showLoadingDialog();

        this.versionId = Integer.parseInt(versionId);
        String[] gradeAndUnit = getGradeAndUnit(String.valueOf(versionId));
        gradeId = gradeAndUnit[0];
        unitId = gradeAndUnit[1];

        ChangeDefaultBookRequest request = new ChangeDefaultBookRequest(context);
        request.setSuccessListener(new BaseRequest.SuccessCallback() {
            @Override
            public void onSuccess(String response) {
                // 在另外的线程执行数据的保存
                new SaveDefaultsTask().execute();

                // These steps run right after the task starts, without waiting for it, and read
                // the same fields the task reads.
                app.saveGradeInfos(new TextbookDao(context).loadGrades(CourseBookSwitcher.this.versionId));
                UnitPicker.clearInstance();
                UnitPicker.getInstance(context, Integer.parseInt(gradeId), unitId);
                SelectGradeAndUnitEvent selectGradeAndUnitEvent = new SelectGradeAndUnitEvent();
                selectGradeAndUnitEvent.gradeId = Integer.parseInt(gradeId);
                selectGradeAndUnitEvent.unitId = unitId;
                List<Integer> gradeIds = new ArrayList<>();
                gradeIds.add(selectGradeAndUnitEvent.gradeId);
                // The exam grade preference is stored as a JSON array holding one grade; grade 5,
                // for example, becomes "[5]".
                Gson gson = new Gson();
                String grade_ld = gson.toJson(gradeIds);
                preferences.putString2("examGradeId", grade_ld);
                EventBus.getDefault().post(selectGradeAndUnitEvent);
            }
        });
        request.setErrorListener(new BaseRequest.ErrorCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(1, msg);
                }
                dismissLoadingDialog();
            }
        });
        request.changeDefaultBook(versionId, gradeId, unitId, String.valueOf(aliasId));
    }

    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("连接资料库");
        progressDialog.setMessage("正在配置文件，请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Off the main thread, stores the selection in the application object, reloads course data and
     * unit levels, and updates the local tables. onPostExecute then closes the dialog and reports
     * success on the main thread.
     */
    class SaveDefaultsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            app.saveVersionGradeUnit(String.valueOf(versionId), gradeId, unitId);
            app.setVersionAliasId(aliasId);
            app.saveGradeAndUnit(gradeId, unitId);
            app.setUnitId(unitId);
            reloadUserData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissLoadingDialog();
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    /**
     * Runs inside doInBackground; the default-book rows are written last, after courses and unit
     * levels are reloaded.
     */
    private void reloadUserData() {
        new UserDataLoader(context).loadCourses();
        new UnitLevelRefresher(context).refreshAll();
        updateDefaultBook(versionId, aliasId, gradeId, unitId);
    }

    private void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Confirm re-runs applySelection with the pending versionId field. Cancel does nothing, so the
     * listener gets no result in that case.
     */
    private ConfirmPopup buildMismatchDialog() {
        ConfirmPopup dialog = new ConfirmPopup(context);
        dialog.setTitle("您选择的适用地区和套餐不匹配");
        dialog.setMessage("可能影响某些功能的正常使用，\n 确定切换到该适用地区吗？");
        dialog.setFirstButtonText("取消");
        dialog.setSecondButtonText("确定");
        dialog.setSecondListener(new ActionCallback() {
            @Override
            @SuppressLint("CheckResult")
            public void onTrigger() {
                applySelection(String.valueOf(versionId));
            }
        });
        dialog.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {
            }
        });
        dialog.build();
        return dialog;
    }

    /**
     * A version needs confirmation only when the student has a special course and the version is
     * not among the user's courses. Both callers run this lookup on an io thread.
     */
    private boolean needsCityChange(String versionId) {
        return CourseQuery.hasSpecialCourse(context, MyApplication.getStudentId()) &&
                !CourseQuery.isVersionInUserCourses(context, versionId);
    }

    /**
     * Shows the dialog, refreshes courseHistory from the server and hands over to
     * applyDefaultBook. Unlike loadCourseAndAliases, the history is stored without filtering. A
     * failed fetch closes the dialog and reports code 1.
     */
    public void refreshDefaultBook(SwitchCallback callback) {
        showLoadingDialog();
        CourseApi.getUserCourseInfo(context, new CourseApi.UserCourseCallback() {
            @Override
            public void onSuccess(UserCourseBean data) {
                if (data != null) {
                    courseHistory = data.getCourseHistory();
                }
                applyDefaultBook(callback);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoadingDialog();
                if (callback != null) {
                    callback.onError(1, msg);
                }
            }
        });
    }

    /**
     * Computes a default on an io thread and sends it to the server. Only after the server accepts
     * it does it save it to the application object and the local tables, refresh unit levels and
     * report on the main thread. Any exception or failed request along the way ends in onError
     * with code 1 and a closed dialog.
     */
    private void applyDefaultBook(SwitchCallback callback) {
        Single.create((SingleOnSubscribe<List<Object>>) emitter -> {
                    List<Object> mapList = new ArrayList<>();
                    List<Integer> courseId = getUserCourseIds();
                    List<CourseVersionAliasInfo> aliases = getAliasesForCourses(courseId);
                    MyApplication.getInstance().setVersionAliases(aliases);

                    List<List<Integer>> versionAndGradeLists = resolveVersionAndGradeLists(courseId);
                    List<Integer> versionIdList = versionAndGradeLists.get(0);
                    List<Integer> extractVersionList = versionAndGradeLists.get(1);
                    // 匹配别名id和versionId
                    int versionId = 0;
                    int aliasId = 0;
                    // With no versions from other courses, the first course-1 version is used and
                    // aliasId stays 0. Otherwise the first regional alias whose book version
                    // belongs to another course supplies both ids, and if none matches both stay
                    // 0. With no aliases at all, the first other-course version is used without an
                    // alias.
                    if (extractVersionList == null || extractVersionList.isEmpty()) {
                        versionId = versionIdList.get(0);
                    } else {
                        if (aliases != null && aliases.size() > 0) {
                            for (int i = 0; i < aliases.size(); i++) {
                                CourseVersionAliasInfo info = aliases.get(i);
                                int bookVersionId = info.bookVersionId;
                                if (extractVersionList.contains(bookVersionId)) {
                                    versionId = bookVersionId;
                                    aliasId = info.aliasId;
                                    break;
                                }
                            }
                        } else {
                            versionId = extractVersionList.get(0);
                        }
                    }
                    List<List<String>> gradeUnitList = resolveGradeAndUnitLists(courseId, versionId);
                    List<String> gradeIds = gradeUnitList.get(0);
                    List<String> unitIds = gradeUnitList.get(1);

                    // Grade and unit follow the same preference order as getGradeAndUnit, with the
                    // same fallback unit id.
                    String defaultGradeId = null;
                    if (unitIds != null && unitIds.size() > 0) {
                        defaultGradeId = unitIds.get(0);
                    } else if (gradeIds != null && gradeIds.size() > 0) {
                        defaultGradeId = gradeIds.get(0);
                    }
                    List<String> dbUnitIds = queryUnits(String.valueOf(versionId), defaultGradeId);
                    String defaultUnitId;
                    if (dbUnitIds != null && dbUnitIds.size() > 0) {
                        defaultUnitId = dbUnitIds.get(0);
                    } else {
                        defaultUnitId = "00000201";
                    }
                    // Index order matters: the next step reads the version at 2, grade at 5, unit
                    // at 6 and alias at 7, while indices 0, 1, 3 and 4 are carried but not read.
                    mapList.add(versionIdList);
                    mapList.add(extractVersionList);
                    mapList.add(versionId);
                    mapList.add(gradeIds);
                    mapList.add(unitIds);
                    mapList.add(defaultGradeId);
                    mapList.add(defaultUnitId);
                    mapList.add(aliasId);

                    ChangeDefaultBookRequest request = new ChangeDefaultBookRequest(context);
                    request.setSuccessListener(new BaseRequest.SuccessCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // The emission happens when the request reports back, so nothing
                            // downstream runs until the server answers.
                            emitter.onSuccess(mapList);
                        }
                    });
                    request.setErrorListener(new BaseRequest.ErrorCallback() {
                        @Override
                        public void onError(int errorCode, String msg) {
                            // The server message becomes the Throwable message, which the final
                            // onError passes to the listener.
                            emitter.onError(new Throwable(msg));
                        }
                    });

                    request.changeDefaultBook(String.valueOf(versionId), defaultGradeId, defaultUnitId, String.valueOf(aliasId));
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).map(new Function<List<Object>, Object>() {
                    @Override
                    public Object apply(List<Object> objects) throws Exception {
                        if (objects != null) {
                            app.saveVersionGradeUnit(String.valueOf(objects
                                    .get(2)), String.valueOf(objects.get(5)), String.valueOf(objects.get(6)));
                            app.saveGradeAndUnit(String.valueOf(objects.get(5)),
                                    String.valueOf(objects.get(6)));
                            app.setUnitId(String.valueOf(objects.get(6)));
                            app.setVersionAliasId((int) objects.get(7));
                            // The tables are written from the values the application getters
                            // report after the saves above, not from the list.
                            updateDefaultBook(Integer.parseInt(MyApplication.getVersionId()), app.getVersionAliasId(), MyApplication.getGradeId(), MyApplication.getUnitId());
                        }
                        return 1;
                    }
                }).map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // Unit levels are refreshed only after the local tables were written.
                        UnitLevelRefresher unitLevelRefresher = new UnitLevelRefresher(context);
                        unitLevelRefresher.refreshAll();
                        return 1;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Runs on the main thread after the unit-level refresh, so the dialog
                        // closes only once all saves are done.
                        dismissLoadingDialog();
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        if (callback != null) {
                            callback.onError(1, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Starts a switch only when the alias differs from the current one: it stores the listener and
     * target, runs the check and returns true. With the same alias it calls onResult(false) at
     * once and returns false.
     */
    public boolean checkVersionChange(int newVersionId, String versionName, int newAliasId, SwitchCallback callback) {
        if (app.getVersionAliasId() != newAliasId) {
            this.callback = callback;
            versionId = newVersionId;
            aliasId = newAliasId;
            checkAndSwitchVersion(newVersionId);
            return true;
        } else {
            if (callback != null) {
                callback.onResult(false);
            }
            return false;
        }
    }

    /**
     * Runs needsCityChange on an io thread and then returns to the main thread. The map yields -1
     * when no confirmation is needed and the version id otherwise. Example: target 7 with no
     * mismatch yields -1, and applySelection runs at once; a mismatch yields 7, and the
     * confirmation popup opens instead.
     */
    private void checkAndSwitchVersion(int targetVersionId) {
        Single.create((SingleOnSubscribe<Integer>) emitter -> emitter.onSuccess(targetVersionId))
                .observeOn(Schedulers.io())
                .map(integer -> {
                    if (needsCityChange(String.valueOf(integer))) {
                        return integer;
                    } else {
                        return -1;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        if (result == -1) {
                            applySelection(String.valueOf(targetVersionId));
                        } else {
                            buildMismatchDialog().show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check reports code 1 with a fixed failure message; no loading
                        // dialog has been opened at this point.
                        if (callback != null) {
                            callback.onError(1, "修改失败");
                        }
                    }
                });
    }

    /**
     * With forceSwitch false this only validates: it reports true when the version fits and false
     * when confirmation would be needed, without sending anything. With forceSwitch true the check
     * is skipped and applySelection runs, unless the alias is already current, in which case it
     * reports true directly. Fields are set first so applySelection and its task see the target.
     */
    public void switchVersion(int newVersionId, String versionName, int newAliasId, boolean forceSwitch, SwitchCallback callback) {
        versionId = newVersionId;
        aliasId = newAliasId;
        this.callback = callback;
        Single.create((SingleOnSubscribe<Integer>) emitter -> emitter.onSuccess(newVersionId)).observeOn(Schedulers.io()).map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        if (forceSwitch) {
                            return -1;
                        } else {
                            if (needsCityChange(String.valueOf(integer))) {
                                return integer;
                            } else {
                                return -1;
                            }
                        }
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Integer result) {
                if (result == -1) {
                    if (forceSwitch && app.getVersionAliasId() != newAliasId) {
                        applySelection(String.valueOf(newVersionId));
                    } else {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(1, "修改失败");
                }
            }
        });
    }
}
