/*
 * Reads the current student's class application from the local SQLite database held by the
 * application object and packs it into a ClassInfo for display, and separately builds a
 * grade-plus-class label. loadClassInfo runs three queries in a fixed order: it finds the
 * student's teacher id, uses that id to pick one application row, then looks up the school and
 * class names stored under that teacher. The steps pass results to each other through instance
 * fields that are never reset, so on a second call a query that finds no rows leaves the previous
 * call's value in place. Neither method closes the database it opens.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ClassApplyBean;
import com.brivetro.PupilClient.entity.ClassInfo;

public class ClassInfoLoader {

    private MyApplication app;
    private SQLiteDatabase database;
    /**
     * These fields carry query results from one step of loadClassInfo to the next and on into the
     * returned bean; on a new loader the numbers start at 0 and the strings at null.
     */
    private int status;
    private String refuseReason;
    private String applyTime;
    private String className;
    private int teacherId;
    private String schoolName;
    private int refuseType;


    public ClassInfoLoader(Context context){
        app=MyApplication.getInstance();
        new JsonUtils(context);
    }

    public ClassInfo loadClassInfo(){
        // The database handle is fetched again on every call and kept in the field.
        database=app.getWritableDatabase();
        try {
            //查询老师id
            String sql="SELECT teacher_id FROM ts_class_apply  where user_id = "+ MyApplication.getStudentId();
            Cursor cursor = database.rawQuery(sql, null);
            try {
                // If several application rows match, each one overwrites teacherId, so the last
                // row the cursor returns wins; with no rows teacherId keeps its earlier value.
                if (cursor.moveToFirst()) {
                    do {
                        teacherId=cursor.getInt(cursor.getColumnIndex("teacher_id"));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }

            //查询状态，取最后一条申请记录
            String applySql="SELECT * FROM ts_class_apply  where user_id = "+MyApplication.getStudentId()+" and teacher_id = "+teacherId;
            // This query filters on the teacher id found above, so it has to run after the first
            // query.
            Cursor applyCursor = database.rawQuery(applySql, null);
            try {
                // max starts at -1, so the first row read is always taken; a later row replaces
                // the chosen fields only when its id is strictly larger, e.g. ids 3, 7, 5 leave
                // the values from row 7.
                int max=-1;
                if (applyCursor.moveToFirst()) {
                    do {
                        int lastId=applyCursor.getInt(applyCursor.getColumnIndex(""));
                        if(max<lastId){
                            status=applyCursor.getInt(applyCursor.getColumnIndex("status"));
                            applyTime=applyCursor.getString(applyCursor.getColumnIndex("apply_time"));
                            refuseType=applyCursor.getInt(applyCursor.getColumnIndex("refuse_type"));
                            refuseReason=applyCursor.getString(applyCursor.getColumnIndex("refuse_reason"));
                            max=lastId;
                        }

                    } while (applyCursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (applyCursor != null && !applyCursor.isClosed())
                    applyCursor.close();
            }

            //学校名称和班级名称
            String schoolSql="SELECT school_name,class_name FROM ts_user_expand where user_id ="+teacherId;
            // The teacher id is matched against user_id in ts_user_expand; when several rows
            // match, the last one supplies both names.
            Cursor schoolCursor = database.rawQuery(schoolSql, null);
            try {
                if (schoolCursor.moveToFirst()) {
                    do {
                        schoolName=schoolCursor.getString(schoolCursor.getColumnIndex("school_name"));
                        className=schoolCursor.getString(schoolCursor.getColumnIndex("class_name"));
                    } while (schoolCursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (schoolCursor != null && !schoolCursor.isClosed())
                    schoolCursor.close();
            }

        } catch (Exception e) {
            // Any error is only logged, and the method still builds a ClassInfo from whatever
            // fields were set before it.
            e.printStackTrace();
        }
        ClassApplyBean entity=new ClassApplyBean();
        //开班状态
        entity.setStatus(status);
        // Only status codes 1, 2, 3, 4 and 6 get a status name; any other code, including 0 when
        // no row was found, leaves it unset.
        if(status==1){
            entity.setStatus_name("");
        }else if(status==2){
            entity.setStatus_name("");
        }else if(status==4){
            entity.setStatus_name("");
        }else if(status==6){
            entity.setStatus_name("");
        }else if(status==3){
            entity.setStatus_name("");
        }
        //老师id
        entity.setTeacher_id(teacherId);
        //学校名称
        entity.setSchool_name(schoolName);
        //班级名称
        entity.setClass_name(className);

        //申请时间
        if(applyTime!=null&&applyTime.length()>10){
            // Only the first 10 characters of the apply time are kept, e.g. a 19-character value
            // is cut to characters 0 to 9; null or shorter values pass through unchanged.
            applyTime=applyTime.substring(0,10);
        }
        //拒绝理由
        entity.setRefuse_reason(refuseReason);
        //申请时间
        entity.setApply_time_diff(applyTime);
        //拒绝类型
        entity.setRefuse_type(refuseType);
        // The bean is wrapped with the fixed second argument 1.
        ClassInfo classInfo=new ClassInfo(entity,1);
        return classInfo;
    }

    /**
     * 加载用户年级班级名称
     */
    public String loadGradeClassName(){
        database=app.getWritableDatabase();
        String gradeClassName="";
        String school_id="";
        String name="";
        // The join links the student's ts_user_expand row to ts_online_class rows with the same
        // school_id; column 0 is the grade id and column 1 the class name, and the last joined row
        // wins.
        String sql="SELECT tc.grade_id,name FROM ts_user_expand as tu,ts_online_class as tc where tu.school_id = tc.school_id and user_id ="+MyApplication.getStudentId();
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    school_id=cursor.getString(0);
                    name=cursor.getString(1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // A label is built only when both the grade id and the name are non-empty; otherwise the
        // method returns the initial value of gradeClassName.
        if(!TextUtils.isEmpty(school_id)&&!TextUtils.isEmpty(name)){
            if(!name.endsWith("")){
                name+="";
            }
            // The grade label from gradeName comes first, followed by the class name.
            gradeClassName=gradeName(school_id)+name;
        }

        return gradeClassName;
    }

    // 年级id转换为年级名称
    private String gradeName(String grade_id){
        String ret="";
        if("1".equals(grade_id)){
            ret="";
        }else if("2".equals(grade_id)){
            ret="";
        }else if("3".equals(grade_id)){
            ret="";
        }else if("4".equals(grade_id)){
            ret="";
        }else if("5".equals(grade_id)){
            ret="";
        }else if("6".equals(grade_id)){
            ret="";
        }else if("7".equals(grade_id)){
            ret="";
        }else if("8".equals(grade_id)){
            ret="";
        }else if("9".equals(grade_id)){
            ret="";
        }else if("10".equals(grade_id)){
            ret="";
        }else if("11".equals(grade_id)){
            ret="";
        }else if("12".equals(grade_id)){
            ret="";
        }
        return ret;
    }

}
