/*
 * Builds the logged-in student's profile from local SQLite tables and formats a grade-plus-class
 * label. loadUserData runs six queries in a fixed order. In each query every row is visited, so
 * the last row's value wins, and a query with no rows leaves its fields unset. The teacher id read
 * by the fourth query keys the fifth and sixth queries, so these must stay after it.
 * loadUserDataAsync runs the load on a new thread and calls back on that thread.
 */
package com.brivetro.PupilClient.request;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UserDatas;

/**
 * 专门用于异步加载当前登录用户的环境/基础信息（{@link UserDatas}）。
 *
 */
public class UserDataLoader2 {

    public interface UserDataCallback {
        void onLoaded(UserDatas userDatas);
    }

    /**
     * 从本地数据库合并用户各表字段，拼装成 {@link UserDatas}。
     */
    private UserDatas loadUserData() {
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        UserDatas bean = new UserDatas();

        // 姓名
        Cursor question_cursor = db.rawQuery(
                "select name,phone FROM ts_user where id= " + MyApplication.getStudentId(), null);
        // phone is selected but only name is stored.
        try {
            if (question_cursor.moveToFirst()) {
                do {
                    bean.setName(question_cursor.getString(question_cursor.getColumnIndex("name")));
                } while (question_cursor.moveToNext());
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failing query leaves its fields unset and
            // the method still returns a partly filled bean.
            e.printStackTrace();
        } finally {
            // Closed in finally so that each cursor is released even when reading a column throws.
            if (question_cursor != null && !question_cursor.isClosed()) {
                question_cursor.close();
            }
        }

        // 序列号
        Cursor queryCursor = db.rawQuery(
                "select sn FROM ts_user_sn where user_id= " + MyApplication.getStudentId(), null);
        try {
            if (queryCursor.moveToFirst()) {
                do {
                    // If the student has several serial numbers, the last row returned is the one
                    // kept.
                    bean.setSn(queryCursor.getString(queryCursor.getColumnIndex("sn")));
                } while (queryCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (queryCursor != null && !queryCursor.isClosed()) {
                queryCursor.close();
            }
        }

        // 学校/年级/班级信息
        Cursor queryCursart = db.rawQuery(
                "select * FROM ts_user_expand where user_id= " + MyApplication.getStudentId(), null);
        try {
            if (queryCursart.moveToFirst()) {
                do {
                    // The column names school_name, grade_id and class_name are read by name, so a
                    // missing column makes getColumnIndex return -1 and the read throws into the
                    // catch below.
                    bean.setSchooleName(queryCursart.getString(queryCursart.getColumnIndex("school_name")));
                    bean.setGradeId(queryCursart.getString(queryCursart.getColumnIndex("grade_id")));
                    bean.setClassName(queryCursart.getString(queryCursart.getColumnIndex("class_name")));
                } while (queryCursart.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (queryCursart != null && !queryCursart.isClosed()) {
                queryCursart.close();
            }
        }

        // 老师id
        Cursor cursartTeacher = db.rawQuery(
                "SELECT teacher_id FROM ts_class_apply  where user_id = " + MyApplication.getStudentId(), null);
        try {
            if (cursartTeacher.moveToFirst()) {
                do {
                    // This teacher id is reused by the two queries that follow. With several
                    // applications, the last row's teacher is the one used.
                    bean.setTeacherId(cursartTeacher.getInt(cursartTeacher.getColumnIndex("teacher_id")));
                } while (cursartTeacher.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursartTeacher != null && !cursartTeacher.isClosed()) {
                cursartTeacher.close();
            }
        }

        // 班级申请状态
        Cursor cursartStudent = db.rawQuery(
                "SELECT * FROM ts_class_apply  where user_id = " + MyApplication.getStudentId()
                        + " and teacher_id = " + bean.getTeacherId(), null);
        try {
            if (cursartStudent.moveToFirst()) {
                do {
                    // Reads the status of the application matching both this student and the
                    // teacher chosen above.
                    bean.setApplyStatus(cursartStudent.getInt(cursartStudent.getColumnIndex("status")));
                } while (cursartStudent.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursartStudent != null && !cursartStudent.isClosed()) {
                cursartStudent.close();
            }
        }

        // 老师姓名
        Cursor cursartName = db.rawQuery(
                "SELECT name FROM ts_user where id =" + bean.getTeacherId(), null);
        try {
            if (cursartName.moveToFirst()) {
                do {
                    // The teacher's name comes from ts_user, the same table that gave the
                    // student's name, keyed by the teacher id.
                    bean.setTeacherName(cursartName.getString(cursartName.getColumnIndex("name")));
                } while (cursartName.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursartName != null && !cursartName.isClosed()) {
                cursartName.close();
            }
        }

        // Always a non-null bean, even when every query found nothing.
        return bean;
    }

    /**
     * 拼接年级 + 班级显示，如 "grade_id=2", "className=3" → 返回 "二年级3班"。
     *
     * @return 拼接后的年级班级字符串；没有可用数据时返回空串，不返回 null
     */
    public String getGradeClassName() {
        // Joins the student's expand row with online classes of the same school. If several
        // classes match, the last row supplies both values.
        Cursor queryCursart = MyApplication.getInstance().getWritableDatabase()
                .rawQuery("SELECT tc.grade_id,name FROM ts_user_expand as tu,ts_online_class as tc where tu.school_id = tc.school_id and user_id ="
                        + MyApplication.getStudentId(), null);
        String grade_id = "";
        String className = "";
        try {
            if (queryCursart.moveToFirst()) {
                do {
                    // Columns are read by position: 0 is tc.grade_id and 1 is the class name.
                    grade_id = queryCursart.getString(0);
                    className = queryCursart.getString(1);
                } while (queryCursart.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (queryCursart != null && !queryCursart.isClosed()) {
                queryCursart.close();
            }
        }

        // TextUtils.isEmpty also treats null as empty, so a NULL column from the database returns
        // "" here.
        if (TextUtils.isEmpty(grade_id) || TextUtils.isEmpty(className)) return "";

        // "3" becomes "3班", while "3班" is left as it is. With grade "2" the result is "二年级3班".
        if (!className.endsWith("班")) {
            className += "班";
        }
        // An unknown grade code maps to "", so the result is then just the class part, for example
        // "3班".
        return toGradeName(grade_id) + className;
    }

    /**
     * 将纯数字年级编码转换为中文年级名称。
     *
     * @param grade 年级编码字符串（如 "1"）
     * @return 对应的中文年级名（如 "一年级"），未知编码返回空串
     */
    private String toGradeName(String grade) {
        // Matches exact strings only: codes 1 to 9 map to 一年级 through 九年级, and 10 to 12 map to 高一
        // through 高三. Values such as "13", "01" or " 1" fall through to "".
        if ("1".equals(grade)) {
            return "一年级";
        } else if ("2".equals(grade)) {
            return "二年级";
        } else if ("3".equals(grade)) {
            return "三年级";
        } else if ("4".equals(grade)) {
            return "四年级";
        } else if ("5".equals(grade)) {
            return "五年级";
        } else if ("6".equals(grade)) {
            return "六年级";
        } else if ("7".equals(grade)) {
            return "七年级";
        } else if ("8".equals(grade)) {
            return "八年级";
        } else if ("9".equals(grade)) {
            return "九年级";
        } else if ("10".equals(grade)) {
            return "高一";
        } else if ("11".equals(grade)) {
            return "高二";
        } else if ("12".equals(grade)) {
            return "高三";
        }
        return "";
    }

    /**
     * 在后台线程加载用户数据并通过回调返回结果（回调在后台线程执行）。
     *
     * @param callback 用户数据加载回调，不可为 null
     */
    public void loadUserDataAsync(final UserDataCallback callback) {
        // A new thread is started on every call. The callback runs on that thread, so any UI work
        // must be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserDatas data = loadUserData();
                // A null callback throws here on the background thread after the load has
                // finished.
                callback.onLoaded(data);
            }
        }).start();
    }
}
