/*
 * Reads and writes strings and ints in a SharedPreferences file private to the app, named from the
 * student id. Each student therefore keeps separate values. The name is fixed when the instance is
 * built, so an instance made before a student change keeps using the old file.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivetro.PupilClient.app.MyApplication;

/**
 * @描述: 与用户绑定的SharedPreference
 */

public class UserPreferences {

    private Context context;

    private String prefsName;

    public UserPreferences(Context context) {
        this.context = context;
        // For student id 42 the file is "Sp_42".
        prefsName = "Sp_" + MyApplication.getStudentId();
    }

    public void writeString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void writeInt(String key, int value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public String readString(String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key returns null.
        return preferences.getString(key, null);
    }

    public int readInt(String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }
}
