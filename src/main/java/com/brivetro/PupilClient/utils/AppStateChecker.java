/*
 * Answers whether the student id held by MyApplication has an active course, delegating the check
 * to CourseUtils with the stored context.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;

public class AppStateChecker {
    private Context context;

    public AppStateChecker(Context context) {
        this.context=context;
        new PracticeDataHelper(context);
    }
    public boolean isReady() {
       return CourseUtils.hasActiveCourse(context, MyApplication.getStudentId());
    }
}
