/*
 * Reads and writes avatar data. The avatar catalogue and its groups come from SQLite tables
 * reached through MyApplication's writable database. The current student's chosen avatar is kept
 * in ts_avatar_user, keyed by MyApplication.getStudentId(), and a second copy is kept per username
 * in the "data" store through SharedPrefsHelper. Drawables are found by name, as portrait_<id>.
 * Each loader runs a raw query, maps rows to beans and closes the cursor in a finally block. The
 * database field is reassigned by every loader, so it holds only the last handle fetched.
 */
package com.brivetro.PupilClient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.AvatarBean;
import com.brivetro.PupilClient.entity.AvatarGroupBean;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class AvatarDao {
    private static final String LOG_TAG = "com.brivetro.PupilClient.e.a";

    private SQLiteDatabase database;

    public AvatarDao(){}

    /**
     * Reads the int stored under uid in the "data" store, passing 0 as the fallback argument.
     * saveAvatarPref writes under the username string, so callers must pass that same string here
     * to read the value back.
     */
    public static int getSavedInt(Context context, String uid) {
        SharedPrefsHelper sp = new SharedPrefsHelper(context, "data");
        return sp.getInt(uid, 0);
    }

    /**
     * Resolves the drawable named portrait_<avatarId> in this package, so avatar 7 looks up
     * portrait_7. Resources.getIdentifier returns 0 when no such drawable exists.
     */
    public static int getPortraitResId(Context context, int avatarId) {
        String drawableName = "portrait_" + avatarId;
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        return resId;
    }

    //判断当前用户的头像id是否存在
    private boolean hasAvatarForUser() {
        // Returns true as soon as any row exists for the current student. A query exception yields
        // false, and the finally block still closes the cursor.
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        String s = (new StringBuilder()).append("select id FROM  ts_avatar_user where uid = ").append(MyApplication.getStudentId()).toString();
        Cursor cursor = db.rawQuery(s, null);
        boolean flag = false;
        boolean found;
        try {
            found = cursor.moveToFirst();
            if (found) {
                flag = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Joins ts_avatar with ts_avatar_group on id and filters by group_id, which is compared as
     * quoted text. Returns null, not an empty list, when the group has no rows. On an exception it
     * returns whatever beans were mapped before it.
     */
    public List<AvatarBean> loadAvatarsByGroup(Context context, int groupId) {
        List<AvatarBean> ret = null;

        database = MyApplication.getInstance().getWritableDatabase();

        //加载头像组中所有的头像
        String sql = (new StringBuilder()).append("SELECT * ").append("FROM ts_avatar,ts_avatar_group ").append("WHERE ts_avatar.id = ts_avatar_group.id ").append("AND ts_avatar_group.group_id = '").append(groupId).append("'").toString();

        //cursor将查询到的结果集对象返回
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                ret = new ArrayList<>();
                do {
                    AvatarBean bean = new AvatarBean();
                    bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    bean.setOss_name(cursor.getString(cursor.getColumnIndex("oss_name")));
                    bean.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
                    bean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                    // imageUrl receives a drawable resource id derived from the avatar id, not a
                    // URL. It is 0 when no portrait_<id> drawable exists.
                    bean.setImageUrl(getPortraitResId(context, bean.getId()));

                    ret.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        } finally {
            // Runs even when the catch block returns, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Maps every row of ts_avatar_group_name to a bean. Returns null when the table is empty.
     */
    public List<AvatarGroupBean> loadAvatarGroups() {
        List<AvatarGroupBean> ret = null;

        database = MyApplication.getInstance().getWritableDatabase();

        //加载头像组中所有的组名和id
        String sql = "SELECT * FROM ts_avatar_group_name";

        //cursor将查询到的结果集对象返回
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                ret = new ArrayList<>();
                do {
                    AvatarGroupBean bean = new AvatarGroupBean();
                    bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    bean.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));

                    ret.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * ret stays 0 when the cursor is empty or an exception is thrown.
     */
    public int getCurrentAvatarId() {
        int ret = 0;

        database = MyApplication.getInstance().getWritableDatabase();

        // In SQLite, a bare column beside MAX() takes its value from the row holding the maximum.
        // pic_id therefore comes from the highest-id row with status 1. With no matching row, the
        // aggregate still yields one row whose pic_id is NULL.
        String sql = "SELECT pic_id ,MAX(id) FROM ts_avatar_user "
                + "WHERE uid = " + MyApplication.getStudentId() + " AND status = 1";
        Cursor cursor = database.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ret = cursor.getInt(cursor.getColumnIndex("pic_id"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Uses a local handle and leaves the database field unchanged. It chooses between update and
     * insert using hasAvatarForUser(), which runs a separate query first.
     */
    public void saveAvatarId(int avatarId) {
        SQLiteDatabase database = MyApplication.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid",MyApplication.getStudentId());
        values.put("pic_id", avatarId);
        values.put("status", 1);

        boolean flag = hasAvatarForUser();
        if (flag) {
            // Rewrites pic_id and status on every row for this uid, not just the newest one.
            database.execSQL("update ts_avatar_user SET pic_id=?,status=? where uid = ? ", new String[]{String.valueOf(avatarId), "1",String.valueOf(MyApplication.getStudentId())});
            Log.i(LOG_TAG, "saveAvatarId: 更新 avatar=" + avatarId);
        } else {
            database.insert("ts_avatar_user", null, values);
            database.execSQL("insert into ts_avatar_user(uid,pic_id,status) values (?,?,?)", new Object[]{MyApplication.getStudentId(), avatarId, "1"});
            Log.i(LOG_TAG, "saveAvatarId: 插入 avatar=" + avatarId);
        }
    }

    //存储头像id
    public void saveAvatarPref(Context context, int avatarId) {
        // Keys the avatar id by the username read from the same "data" store, which is the key
        // getSavedInt expects as its uid argument.
        SharedPrefsHelper sp = new SharedPrefsHelper(context, "data");
        String uid = sp.getString2("username");
        sp.putInt(uid, avatarId);
    }
}
