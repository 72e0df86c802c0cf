/*
 * Thin wrapper over one SharedPreferences file whose name is fixed at construction: either "Sp_"
 * plus the current student id, or a name the caller gives. Every call reopens the file through the
 * stored context. Writes use apply, so the new value is visible to later reads at once while the
 * disk write happens in the background. The methods without a suffix delegate to the "2" variants.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;

import java.util.List;

public class SharedPrefsHelper {
    private Context context;
    private String prefsName;

    public SharedPrefsHelper(Context context) {
        this.context = context;
        // The student id is read only here, so an instance created before the id changes keeps
        // using the earlier student's file.
        this.prefsName = "Sp_" + MyApplication.getStudentId();
    }

    public SharedPrefsHelper(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * Removes every key in this one file; files for other student ids are left alone.
     */
    public void clear() {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public String getString2(String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        // A missing key returns an empty string, not null.
        return sp.getString(key, "");
    }

    public boolean getBoolean2(String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        // defaultValue is returned only when the key is absent.
        return sp.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString2(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean2(String key, boolean bool) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(key, bool);
        editor.apply();
    }

    // 同 getString2 / getBoolean2 / putString2 / putBoolean2
    public String getString(String key) {
        // readString and getString behave the same way, returning "" for a missing key.
        return getString2(key);
    }

    public String readString(String key) {
        return getString2(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean2(key, defaultValue);
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }

    public void putBoolean(String key, boolean bool) {
        putBoolean2(key, bool);
    }

    /**
     * Stores the list as a Gson JSON string under the key; for example, a list of "a" and "b" is
     * stored as ["a","b"]. Reading it back means calling getString and parsing the result.
     */
    public void putList(String key, List list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key,json);
        editor.apply();
    }
}
