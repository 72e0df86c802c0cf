/*
 * Asks the application singleton for both database handles and builds a SharedPrefsHelper, keeping
 * none of the results.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;

public class AppStartup {
    private MyApplication app = MyApplication.getInstance();

    public AppStartup(Context ctx) {
        app.getDatabase();
        app.getWritableDatabase();
        new SharedPrefsHelper(ctx);
    }
}
