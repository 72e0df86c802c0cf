/*
 * Lazily opens two SQLite databases in external storage: a shared record database and a
 * per-student version database. Each is created on first use by copying a raw resource into place
 * and is then opened with openOrCreateDatabase. getVersionDatabase follows the student id through
 * a small state machine and reinitialises when the student changes, so callers should fetch the
 * handle on each use instead of keeping it across logins. Both getters are synchronized on the
 * instance, which guards the cached handles and the state fields.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.PupilClient.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseHelper {

    /**
     * Used only to open the raw resources that seed new databases.
     */
    private Context context;
    /**
     * 记录数据库
     */
    private SQLiteDatabase recordDatabase;

    private SQLiteDatabase versionDatabase;


    /**
     * 上次检查的用户状态（0=未检查 1=用户为空或为"1" 2=其他用户）
     */
    private int dbVersionState = 0;

    /**
     * 上次检查的用户
     */
    private String dbVersionUser;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public static long maxCacheSize;
    /**
     * 数据库最大占用存储
     */
    static {
        // 200 * 1024 * 1024 = 209,715,200 bytes, which still fits in an int before widening to
        // long.
        maxCacheSize = 200 * 1024 * 1024;
    }

    /**
     * 检查用户状态是否变化
     */
    private boolean checkVersionChanged(String userId) {
        // The first call never reports a change; after that, switching between anonymous (null or
        // "1") and a real id, or between two real ids, returns true. For example, "1" then "42"
        // gives true, "42" then "42" gives false, and "42" then "57" gives true.
        Log.i("aaa","checkChange: "+userId);
        boolean changed = false;

        if (dbVersionState == 0) {
            if (userId == null || userId.equals("1")) {
                dbVersionState = 1;
            } else {
                dbVersionState = 2;
            }

        } else if (dbVersionState == 1) {
            if (userId == null || userId.equals("1")) {
                dbVersionState = 1;
            } else {
                changed = true;
                dbVersionState = 2;
            }

        } else if (dbVersionState == 2) {

            if (userId == null || userId.equals("1")) {
                changed = true;
                dbVersionState = 1;
            } else {
                changed = !userId.equals(dbVersionUser);
                dbVersionState = 2;
            }
        }
        dbVersionUser = userId;
        return changed;
    }

    /**
     * 删除目录下的文件
     *
     * @param fileOrDir
     */
    private void deleteRecursively(File fileOrDir) {
        // Only files are deleted; directories, fileOrDir included, remain in place.
        if (fileOrDir.exists()) {
            if (fileOrDir.isFile()) {
                fileOrDir.delete();
            } else if (fileOrDir.isDirectory()) {
                File[] files = fileOrDir.listFiles();
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
    }

    /**
     * @param role
     */
    private void initDatabase(int role) {

        // The "TOO_SMART" sentinel skips opening, leaving the handle null, so the getter returns
        // null.
        String databaseDir = StorageUtils2.getStorageDirForLimit(maxCacheSize);

        if (!databaseDir.equals("TOO_SMART"))
            openDatabase(databaseDir + "Database" + "/", role);
    }

    /** 打开或创建
     * @param databaseDir
     * @param role
     */
    private void openDatabase(String databaseDir, int role) {
        String dbName = ""; // 数据库名
        String path = databaseDir;// 数据库路径

        // Role 1 gives "<dir>Database/record/record.db"; role 2 gives "<dir>Database/<id>/<id>"
        // plus a fixed suffix; any other role leaves dbName empty.
        switch (role) {
            case 1:
                path = databaseDir + "record/";
                dbName = path + "record.db";
                break;
            case 2:
                path = databaseDir + MyApplication.getStudentId() + "/";
                dbName = path + MyApplication.getStudentId() + "version_2517311735_record.db";
                break;
        }

        try {

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File dbFile = new File(dbName);
            // 如果数据库不存在，则新建
            if (!dbFile.exists()) {
                // Other files in the target folder are cleared before the seed copy is written.
                deleteRecursively(dir);

                // 复制初始数据库
                InputStream is = null;
                switch (role) {
                    case 1:
                        is = context.getResources().openRawResource(2131689473);
                        break;
                    case 2:
                        is = context.getResources().openRawResource(2131689472);
                        break;
                }

                FileOutputStream fos = new FileOutputStream(dbName);
                // Copies in 400,000-byte chunks until read returns zero or less.
                byte[] buffer = new byte[400000];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            // Reported to the crash-report library; the partial file is deleted, and for role 2
            // the handle is nulled so the getter returns null and the next call retries the copy.
            CrashReport.postCatchedException(e);
            // 复制失败：删掉不完整的文件，不打开（也不留上个学生的库），下次再复制
            new File(dbName).delete();
            if (role == 2) {
                versionDatabase = null;
            }
            return;
        }

        // 打开数据库
        switch (role) {
            case 1:
                recordDatabase = SQLiteDatabase.openOrCreateDatabase(dbName, null);
                break;
            case 2:
                versionDatabase = SQLiteDatabase.openOrCreateDatabase(dbName, null);
                break;
        }
    }


    /**
     * Opened once and then cached for the life of this helper.
     */
    public synchronized SQLiteDatabase getRecordDatabase() {
        if (recordDatabase == null) {
            initDatabase(1);
        }
        return recordDatabase;
    }


    public synchronized SQLiteDatabase getVersionDatabase() {
        // checkVersionChanged is evaluated on every call, so the state stays current even when the
        // handle is null; the +"" turns a null id into "null", so the null branch there is never
        // taken from this caller.
        if (checkVersionChanged(MyApplication.getStudentId()+"")) {
            initDatabase(2);
        } else if(versionDatabase == null){
            initDatabase(2);
        }
        return versionDatabase;
    }
}
