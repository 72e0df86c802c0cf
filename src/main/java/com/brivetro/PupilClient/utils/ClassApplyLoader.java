/*
 * Builds the current student's class-application summary from the local SQLite database with three
 * queries that must run in order. The first finds the teacher the student applied to. The second
 * takes the newest application row for that student and teacher. The third reads the school and
 * class names from that teacher's ts_user_expand row. Results are held in instance fields, then
 * copied into a ClassApplyBean wrapped in a ClassInfo.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ClassApplyBean;
import com.brivetro.PupilClient.entity.ClassInfo;

public class ClassApplyLoader {

    private MyApplication app;
    private SQLiteDatabase database;

    /**
     * These fields are filled only inside the cursor loops of loadClassInfo, so a query that
     * returns no rows leaves the value from an earlier call (or the Java default) in place.
     */
    private int teacherId;//老师的id
    private String schoolName;//学校的名称
    private String className;//班级的名称
    private int status; //状态
    private String applyTime; //提交申请的时间
    private int refuseType;//教师拒绝学生申请的类型
    private String refuseReason;//拒绝原因

    public ClassApplyLoader(Context context) {
        app = MyApplication.getInstance();
        new JsonUtils(context);
    }


    public ClassInfo loadClassInfo() {

        database = app.getWritableDatabase();
        String sql = "";
        Cursor cursor = null;
        // 任一查询执行失败时跳过后续查询
        try {
            // Scans every matching row and keeps the teacher_id of the last one; with no rows
            // teacherId is left unchanged and the next two queries use that value.
            sql = "SELECT teacher_id FROM ts_class_apply  where user_id = "+ MyApplication.getStudentId();
            cursor = database.rawQuery(sql, null);
            try {
                if (cursor.moveToFirst()){
                    do {
                        teacherId = cursor.getInt(cursor.getColumnIndex("teacher_id"));
                    }while (cursor.moveToNext());
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Keeps the fields of the row with the highest id, which is the newest application:
            // for ids 3, 7, 5 the values come from row 7. Starting at -1 lets the first
            // non-negative id win.
            int maxId = -1;
            sql = "SELECT * FROM ts_class_apply  where user_id = "+ MyApplication.getStudentId()+ " and teacher_id = "+teacherId;
            cursor = database.rawQuery(sql, null);
            try {
                if (cursor.moveToFirst()){
                    do {
                        int currentId = cursor.getInt(cursor.getColumnIndex("id"));
                        if (maxId<currentId){
                            maxId = currentId;
                            status = cursor.getInt(cursor.getColumnIndex("status"));
                            applyTime = cursor.getString(cursor.getColumnIndex("apply_time"));
                            refuseType = cursor.getInt(cursor.getColumnIndex("refuse_type"));
                            refuseReason = cursor.getString(cursor.getColumnIndex("refuse_reason"));

                        }

                    }while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            //老师所在班级
            sql = "SELECT school_name,class_name FROM ts_user_expand where user_id ="+teacherId;
            // Uses teacherId from the first query; if several rows match, the last row's school
            // and class names are kept.
            cursor = database.rawQuery(sql, null);
            try {
                if (cursor.moveToFirst()){
                    do {
                         schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
                         className = cursor.getString(cursor.getColumnIndex("class_name"));

                    }while (cursor.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //填充班级和申请数据
        ClassApplyBean class_apply_bean = new ClassApplyBean();

        int statusCode = status;
        class_apply_bean.setStatus(statusCode);
        // Maps the code to a display label: 3 is rejected, 2, 4 or 6 is in class, 1 is awaiting
        // review; any other code leaves the label unset while the numeric status is still stored.
        if (statusCode == 3) {
            class_apply_bean.setStatus_name("被拒绝");
        } else if (statusCode == 2 ||statusCode==4||statusCode==6) {
            class_apply_bean.setStatus_name("在班");
        } else if (statusCode == 1) {
            class_apply_bean.setStatus_name("等待审核");
        }
        class_apply_bean.setTeacher_id(teacherId);
        class_apply_bean.setSchool_name(schoolName);
        class_apply_bean.setClass_name(className);
        /*
         * 提交申请的时间
         * */
        if (applyTime != null && applyTime.length() > 10) {
            // Keeps the first 10 characters, so a value shaped like yyyy-MM-dd HH:mm:ss is cut to
            // its yyyy-MM-dd part; null or shorter values pass through unchanged.
            applyTime = applyTime.substring(0, 10);
        }
        class_apply_bean.setRefuse_reason(refuseReason);
        class_apply_bean.setApply_time_diff(applyTime);
        class_apply_bean.setRefuse_type(refuseType);

        return new ClassInfo(class_apply_bean,1);
    }

}
