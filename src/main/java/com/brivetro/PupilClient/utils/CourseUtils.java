/*
 * Answers course questions about the current student from local study records read through
 * LocalStudyDao: whether an opened course of type 5 or 8 exists, which permission status applies
 * to a module and operation, and which course aliases to list. Rows arrive as maps of string
 * columns such as course_id, status and course_type. The permission lookup also reads versionId,
 * gradeId and unitId from SharedPrefsHelper and the student id from MyApplication.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.TsCourseAuthClass;

import java.util.List;
import java.util.Map;

/**
 * @description 课程的一些工具类
 */
public class CourseUtils {

    /**
     * 查询用户是否有已开通的类型为5或8的课程
     *
     * @return 有则返回true
     */
    public static boolean hasActiveCourse(Context mContext, int userId) {
        // Stays false for an empty list; the loop ends at the first row whose course_id is not
        // "1", whose status is "1" and whose course_type is "5" or "8".
        boolean realFlag = false;
        LocalStudyDao localStudyDao = new LocalStudyDao();
        List<Map<String, String>> mapList = localStudyDao.queryUserCourses(userId);
        for (int i = 0; i < mapList.size(); i++) {
            Map<String, String> m = mapList.get(i);
            if (!"1".equals(m.get("course_id")) && "1".equals(m.get("status"))
                    && ("5".equals(m.get("course_type")) || "8".equals(m.get("course_type")))) {
                realFlag = true;
                break;
            }
        }
        return realFlag;
    }

    /**
     * 根据传入的模块和权限查询学生所购买课程的权限情况
     *
     * @return 返回权限的状态值
     */
    public static int getAuthStatus(Context mContext, int eProType, int eOpType) {
        int max = queryAuthStatus(mContext, eProType, eOpType);
        return max;
    }

    /**
     * 根据传入的模块和权限查询学生所购买课程的权限情况
     *
     * @return 返回权限的状态值
     */
    private static int queryAuthStatus(Context mContext, int eProType, int eOpType) {
        SharedPrefsHelper sp = new SharedPrefsHelper(mContext);
        LocalStudyDao localStudyDao = new LocalStudyDao();
        String versionId = sp.getString2("versionId");
        String gradeId = sp.getString2("gradeId");
        String unitId = sp.getString2("unitId");
        int userId = MyApplication.getStudentId();
        Map<?, ?> moduleMap = localStudyDao.findModuleOperation(eProType, eOpType);
        TsCourseAuthClass tsCourseAuthClass = null;
        // module_scope must be a decimal string, or Integer.parseInt throws NumberFormatException.
        int moduleScope = Integer.parseInt((String) moduleMap.get("module_scope"));
        List<Map<String, String>> mapList = localStudyDao.queryActiveUserCourses(userId);
        // The course loop is never cut short, so a later course's match replaces an earlier one:
        // course A giving a status 1 row and then course B giving a status 2 row ends with 2.
        for (int i = 0; i < mapList.size(); i++) {
            Map<String, String> m = mapList.get(i);
            int courseId = Integer.parseInt(m.get("course_id"));
            if (localStudyDao.hasCourseBook(courseId,
                    versionId, gradeId)) {
                List<TsCourseAuthClass> list = localStudyDao.queryCourseAuth(moduleScope, courseId, eProType,
                        eOpType, versionId, gradeId, unitId);
                // Within one course, a status 1 row is taken and ends that course's scan, while a
                // status 2 row is kept only until a status 1 row appears.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getStatus() == 1) {
                        tsCourseAuthClass = list.get(j);
                        break;
                    } else if (list.get(j).getStatus() == 2) {
                        tsCourseAuthClass = list.get(j);
                    }
                }
            }
        }
        // With no matching row, the result is the status of a freshly constructed
        // TsCourseAuthClass.
        if (tsCourseAuthClass == null) {
            tsCourseAuthClass = new TsCourseAuthClass();
        }
        return tsCourseAuthClass.getStatus();
    }


    public static String getCourseAliases(Context mContext) {
        StringBuffer sb = new StringBuffer();
        LocalStudyDao localStudyDao = new LocalStudyDao();
        int userId = MyApplication.getStudentId();
        List<Map<String, String>> mList = localStudyDao.queryCourseHistory(userId);
        for (int i = 0; i < mList.size(); i++) {
            Map<String, String> map = mList.get(i);
            if (!"1".equals(map.get("course_id")) && "1".equals(map.get("status"))
                    && !"6".equals(map.get("course_type")) && !"7".equals(map.get("course_type"))) {
                sb.append(map.get("alias"));
                // The separator depends on the row's place in the whole list, not among kept rows.
                // So A kept and then B dropped gives "A\n", and the step below trims that one
                // trailing newline to "A".
                if (i < mList.size() - 1) {
                    sb.append("\n");
                }
            }
        }
        if (sb.lastIndexOf("\n") != -1) {
            if (sb.toString().endsWith("\n")) {
                sb = new StringBuffer(sb.substring(0, sb.length() - 1));
            }
        }
        return sb.toString();
    }

}
