/*
 * Answers course questions for the current student from the local database. hasSpecialCourse scans
 * the rows returned by the inherited getCourseList. isVersionInUserCourses relies on
 * getUserCourseVersionsAndGrades, which joins the user's course rows with course book rows and
 * gathers distinct version and grade ids into a map keyed "version" and "grade".
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseQuery extends LocalDbQuery {
    public static boolean hasSpecialCourse(Context context, int schoolType) {
        LocalDbQuery query = new LocalDbQuery();
        List<Map<String, String>> courseList = query.getCourseList(schoolType);
        boolean hasSpecial = false;
        for (int i = 0; i < courseList.size(); i++) {
            Map<String, String> map = courseList.get(i);
            String courseId = map.get("course_id");
            String status = map.get("status");
            String courseType = map.get("course_type");
            // A row counts only if its id is not "1", its status is "1" and its type is "5" or
            // "8". For example, id "12", status "1", type "8" matches, while the same row with
            // status "0" does not. The loop stops at the first match, and an empty list yields
            // false.
            if (!"1".equals(courseId) &&
                    "1".equals(status) &&
                    ("5".equals(courseType) || "8".equals(courseType))) {
                hasSpecial = true;
                break;
            }
        }
        return hasSpecial;
    }

    public static boolean isVersionInUserCourses(Context context, String cbVersionId) {
        Map<String, List<Integer>> userCourseVersionsAndGrades = getUserCourseVersionsAndGrades();
        List<Integer> cbVersions = userCourseVersionsAndGrades.get("version");
        List<Integer> cbGrades = userCourseVersionsAndGrades.get("grade");
        // Starts true, so a student with no matching course rows (either list empty) is treated as
        // having every version; the lookup decides only when both lists have entries.
        boolean isInCourses = true;
        if (cbVersions != null && cbGrades != null && cbVersions.size() > 0 && cbGrades.size() > 0) {
            isInCourses = false;
            boolean isVersionFound = false;
            for (int i = 0; i < cbVersions.size(); i++) {
                int versionId = cbVersions.get(i);
                // cbVersionId is parsed on every pass and must be numeric, or
                // NumberFormatException propagates; this line is reached only when both lists are
                // non-empty. The grade list is checked for emptiness but never searched.
                if (versionId == Integer.parseInt(cbVersionId)) {
                    isVersionFound = true;
                    break;
                }
            }
            if (isVersionFound) {
                isInCourses = true;
            }
        }
        return isInCourses;
    }

    public static Map<String, List<Integer>> getUserCourseVersionsAndGrades() {
        Map<String, List<Integer>> result = new HashMap<String, List<Integer>>();
        List<Integer> cbVersions = new ArrayList<Integer>();
        List<Integer> cbGrades = new ArrayList<Integer>();
        SQLiteDatabase sqLiteDatabase = MyApplication.getInstance().getWritableDatabase();
        String userCoursesSql = "select distinct tb.version_id,tb.grade_id from ts_user_course as tc, ts_course_book as tb where tc.course_id = tb.course_id and tb.school_type = 1 and tc.status = 1 and tc.course_id !=1 and tc.course_type!=6|7 and tc.user_id = " + MyApplication.getStudentId();
        Cursor queryUserCoursesCursor = sqLiteDatabase.rawQuery(userCoursesSql, null);
        // Versions and grades are deduplicated separately in first-seen order, so the pairs (3,1),
        // (3,2), (4,1) yield versions [3,4] and grades [1,2], and the pairing between them is
        // lost.
        while (queryUserCoursesCursor.moveToNext()) {
            int versionId = queryUserCoursesCursor.getInt(0);
            int gradeId = queryUserCoursesCursor.getInt(1);
            if (!cbVersions.contains(versionId)) {
                cbVersions.add(versionId);
            }
            if (!cbGrades.contains(gradeId)) {
                cbGrades.add(gradeId);
            }
        }
        queryUserCoursesCursor.close();
        result.put("version", cbVersions);
        result.put("grade", cbGrades);
        return result;
    }

}
