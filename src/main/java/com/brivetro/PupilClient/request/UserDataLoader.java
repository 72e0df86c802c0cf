/*
 * Reads the current student's courses, region and default textbook from the local SQLite database
 * on an AsyncTask and copies them into MyApplication and shared preferences. When the task is
 * done, it notifies the load listener on the main thread. load starts the task. loadUserData first
 * runs loadCourses, then reads ts_user_expand and ts_user_default_book inside one transaction and
 * writes the ids and looked-up names. loadCourses is public and can also run on its own.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.database.VersionDao;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.LocalDbQuery;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDataLoader {

    private Context context;
    private LoadListener listener;

    public UserDataLoader(Context context) {
        this.context = context;
    }

    /**
     * As a non-static inner class it reads the outer listener field only when it finishes, so a
     * listener set by a later load call is the one notified.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            loadUserData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (listener != null) {
                listener.onLoaded();
            }
            super.onPostExecute(aVoid);
        }
    }

    private void loadUserData(){
        Cursor defaultCursor;


        // Course data is loaded before the transaction begins, so it is published even if the
        // reads below fail.
        loadCourses();


        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        SharedPrefsHelper mSp = new SharedPrefsHelper(context);

        // These defaults are saved unchanged when the student has no rows, so preferences then
        // hold -1 and empty strings.
        String provinceId = "", cityId = "";
        int bookId = -1, versionId = -1, gradeId = -1, schoolType = -1, versionDownId=-1;
        String unitId = "";

        // The transaction is always ended in the finally block. It is marked successful only when
        // no exception escapes the block.
        db.beginTransaction();
        try{
            String userExpandSql = "select * " +
                    "FROM ts_user_expand where user_id= " +
                    MyApplication.getStudentId();
            Cursor userExpandCursor = db.rawQuery(userExpandSql,null);
            try {
                // When several rows match, each pass overwrites the values, so the last row wins.
                if(userExpandCursor.moveToFirst()){
                    do{
                        provinceId = String.valueOf(userExpandCursor.getInt(userExpandCursor.getColumnIndex("province_id")));
                        cityId = String.valueOf(userExpandCursor.getInt(userExpandCursor.getColumnIndex("city_id")));
                    }while(userExpandCursor.moveToNext());
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (userExpandCursor!=null){
                    userExpandCursor.close();
                }
            }

            String sql = "SELECT * FROM ts_user_default_book where user_id="+MyApplication.getStudentId();
            defaultCursor = db.rawQuery(sql, null);

            try {
                // As with the expand table, the last matching row decides every field.
                if (defaultCursor.moveToFirst()) {//判断Cursor中是否有数据
                    do {
                        bookId = defaultCursor.getInt(defaultCursor.getColumnIndex("book_id"));
                        versionId = defaultCursor.getInt(defaultCursor.getColumnIndex("version_id"));
                        gradeId = defaultCursor.getInt(defaultCursor.getColumnIndex("grade_id"));
                        unitId = defaultCursor.getString(defaultCursor.getColumnIndex("unit_id"));
                        schoolType = defaultCursor.getInt(defaultCursor.getColumnIndex("school_type"));
                        versionDownId = defaultCursor.getInt(defaultCursor.getColumnIndex("version_alias_id"));
                    } while (defaultCursor.moveToNext());//判断Cursor中是否有数据
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (defaultCursor!=null){
                    defaultCursor.close();
                }
            }

                TextbookDao mTextDao = new TextbookDao();//查询教材基础信息
                VersionDao mVersionDao = new VersionDao();//查询版本基础信息
                mVersionDao.getVersionName(versionId);//根据versionId查询具体的名称
                // Names are looked up even when the ids are still -1 or empty because no default
                // book row was found.
                String gradeName = mTextDao.getGradeName(gradeId);//根据gradeId查询具体的名称
                String unitName = mTextDao.getUnitName(unitId);//根据unitId查询具体的名称

                mSp.putString2("provinceId",provinceId);
                mSp.putString2("cityId",cityId);

                mSp.putInt("bookId",bookId);
                // Ids are stored as text, so a missing version id is saved as "-1".
                MyApplication.saveVersionGradeUnit(String.valueOf(versionId),String.valueOf(gradeId),unitId);

                mSp.putInt("schoolType",schoolType);

                MyApplication.getInstance().setVersionAliasId(versionDownId);

                MyApplication.setGradeName(gradeName);
                MyApplication.setUnitName(unitName);

            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Gathers the ids of the student's courses whose status is 1. Each one is expanded through
     * LocalDbQuery into version and grade pairs, and the resulting lists are then deduplicated,
     * sorted and published to MyApplication. Course id 1 adds to the version and grade lists for
     * all courses but not to courseVersionIds or vlist.
     */
    public void loadCourses(){
        Cursor c;
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        List<Integer> course_ids = new ArrayList<>();

        // Ordering by course_id means the course ids are visited in ascending order.
        String sql2 = "SELECT course_id,status FROM ts_user_course where user_id= " +
                MyApplication.getStudentId() + " order by course_id";

        c = db.rawQuery(sql2, null);
        try {
            if (c.moveToFirst()) {
                do {
                    int status = c.getInt(c.getColumnIndex("status"));
                    // Courses with any other status are skipped entirely.
                    if( status == 1 ){
                        int id = c.getInt(c.getColumnIndex("course_id"));
                        course_ids.add(id);
                    }

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        List<String> vlist = new ArrayList<String>();//课程ID不为1的年级ID集合
        List<Integer> courseBookIds = new ArrayList<>();//本地查询获取的课程ID集合
        List<Integer> courseBookVersionIds = new ArrayList<>();//本地查询获取的版本ID集合
        List<Integer> courseBookGradeIds = new ArrayList<>();//本地查询获取的年级ID集合
        List<Integer> courseVersionIds = new ArrayList<>();//课程ID不为1的版本ID集合
        LocalDbQuery localDbQuery = new LocalDbQuery();

        //把课程对应的版本,年级信息列出来
        for (int i = 0; i < course_ids.size(); i++) {
            //课程具体信息 课程与年级版本对应的具体信息
            mapList = localDbQuery.getCourseBooks(course_ids.get(i));
            if (mapList != null && mapList.size() > 0) {
                for (int j = 0; j < mapList.size(); j++) {

                    // parseInt throws on a null or non-numeric value, and this method does not
                    // catch that exception.
                    int versionId = Integer.parseInt(mapList.get(j).get("version_id"));
                    int gradeId = Integer.parseInt(mapList.get(j).get("grade_id"));

                    courseBookVersionIds.add(versionId);
                    courseBookGradeIds.add(gradeId);//此处与版本ID集合一一对应
                    // The Integer is unboxed against the int literal, so this compares values.
                    // Example: courses 1 with (version 3, grade 7) and 5 with (version 4, grade 8)
                    // give version ids 3 and 4 and grade ids 7 and 8, but only version 4 and grade
                    // "8" in the non-1 lists.
                    if (course_ids.get(i) != 1){
                        courseVersionIds.add(versionId);
                        vlist.add( "" + gradeId);
                    }
                }
            }
        }

        //集合排序去重
        CommonUtils.removeDuplicates(courseBookVersionIds);
        CommonUtils.removeDuplicates(courseBookGradeIds);
        CommonUtils.removeDuplicates(courseVersionIds);
        CommonUtils.removeDuplicates(vlist);
        //集合转为字符串
        CommonUtils.sortItems(courseBookVersionIds, 1, true);
        CommonUtils.sortItems(courseBookGradeIds, 1, true);
        CommonUtils.sortItems(courseVersionIds, 1, true);
        CommonUtils.sortItems(vlist, 2, true);

        // The four lists replace whatever MyApplication held before, even when they are empty.
        MyApplication.getInstance().setTagIds(courseBookVersionIds);
        MyApplication.getInstance().setSelectedIds(courseVersionIds);
        MyApplication.getInstance().setCourseBookGradeIds(courseBookGradeIds);
        MyApplication.setUnitNames(vlist);


    }

    /**
     * Each call starts a new task and replaces the listener, so an earlier listener is not
     * notified.
     */
    public void load(LoadListener listener){
        this.listener = listener;
        new LoadTask().execute();
    }

    public interface LoadListener{
        void onLoaded();
    }
}
