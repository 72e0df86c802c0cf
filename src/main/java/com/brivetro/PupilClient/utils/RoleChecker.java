/*
 * Records in static flags whether the signed-in user is a parent and whether they are a student,
 * filled in by asynchronous checks through JsonUtils. checkParent and checkStudent each set their
 * flag from the result, or to false on error, and then forward the outcome to RoleCallback.
 * Because the flags are static, a check made on any instance changes what isParent and other
 * readers see. The class also holds loaded and badge flags, which change only through their
 * setters.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.util.Log;

public class RoleChecker {

    private static final String TAG = "com.brivetro.PupilClient.utils.o3";

    private JsonUtils service;

    /**
     * Public and static, so other code can also write it directly.
     */
    public static boolean parent;

    public static boolean student;

    private static boolean loaded;

    public static void setEnabled(boolean enable) {
    }


    /**
     * service is an instance field and is always null here, so each instance creates its own
     * JsonUtils.
     */
    private RoleChecker(Context context, boolean async) {
        if (service == null) {
            service = new JsonUtils(context);
        }
    }

    public static RoleChecker create(Context context) {
        return new RoleChecker(context, true);
    }

    public static boolean isParent() {
        return parent;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean loaded) {
        RoleChecker.loaded = loaded;
    }

    /**
     * Red dot on the home-school entry: shown until that entry is opened in this process.
     */
    private static boolean newBadge = true;

    public static boolean hasNewBadge() {
        return newBadge;
    }

    public static void setNewBadge(boolean show) {
        newBadge = show;
    }


    /**
     * An error sets parent to false before onFailure, so a failed check reads as "not a parent".
     */
    public void checkParent(final RoleCallback callback) {

        service.checkFamilyChild(new JsonUtils.FamilyChildCallback() {

            @Override
            public void onError(int code, String errMsg) {
                parent = false;
                if (callback != null) {
                    callback.onFailure(errMsg);
                }
            }

            @Override
            public void onSuccess(boolean isParent) {
                parent = isParent;
                Log.i(TAG, "isParent:::: " + parent);
                if (callback != null) {
                    callback.onResult(isParent);
                }
            }
        });

    }

    /**
     * Same pattern as checkParent, using the WeChat binding check to set student, which is false
     * on error.
     */
    public void checkStudent(final RoleCallback callback) {

        service.checkBoundWeixin(new JsonUtils.WeixinBoundCallback() {

            @Override
            public void onError(int code, String errMsg) {
                student = false;
                if (callback != null) {
                    callback.onFailure(errMsg);
                }
            }

            @Override
            public void onSuccess(boolean isStudent) {
                student = isStudent;
                Log.i(TAG, "isStudent:::: " + student);
                if (callback != null) {
                    callback.onResult(isStudent);
                }
            }
        });
    }


    /**
     * The parameter is named isParent, but checkStudent also delivers its student result through
     * onResult.
     */
    public interface RoleCallback {
        void onResult(boolean isParent);

        void onFailure(String errMsg);
    }

}
