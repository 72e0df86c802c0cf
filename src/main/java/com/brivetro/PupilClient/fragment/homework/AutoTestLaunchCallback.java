/*
 * Opens AutoTestActivity from a StartPracticeCallback's held values; StartPracticeCallback passes
 * this object to its RECORD_AUDIO permission request, and only onGranted acts.
 */
package com.brivetro.PupilClient.fragment.homework;

import android.content.Intent;

import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.utils.PermissionHelper;

import java.io.Serializable;

class AutoTestLaunchCallback implements PermissionHelper.PermissionCallback {
    final StartPracticeCallback startCallback;

    AutoTestLaunchCallback(StartPracticeCallback startCallback) {
        this.startCallback = startCallback;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(startCallback.homeworkFragment.activity, AutoTestActivity.class);
        intent.putExtra("myId", startCallback.workId);
        // The type extra is always 1 on this path.
        intent.putExtra("type", 1);
        intent.putExtra("isVipHw", startCallback.isVip);
        intent.putExtra("isSubmit", startCallback.isSubmitted);
        intent.putExtra("isEnd", startCallback.isEnded);
        // The word data is cast to Serializable to go into the intent; a value of any other
        // runtime type throws ClassCastException here.
        intent.putExtra("PracticeTestsBeanWordData", (Serializable) startCallback.bean.getInfo().getTests().getWordData());

        startCallback.homeworkFragment.activity.startActivity(intent);
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void cancel() {
    }
}
