/*
 * Opens Recite_Practice_2_Activity from a StartPracticeCallback's held values once the
 * RECORD_AUDIO request it was handed to reports a grant; confirm and cancel do nothing. Besides
 * the shared flags, it sends the config's score line, the item's phonetic flag and the word keys
 * collected by loadTestList.
 */
package com.brivetro.PupilClient.fragment.homework;

import android.content.Intent;

import com.brivetro.PupilClient.activity.Recite_Practice_2_Activity;
import com.brivetro.PupilClient.utils.PermissionHelper;

import java.io.Serializable;
import java.util.ArrayList;

class ReciteLaunchCallback implements PermissionHelper.PermissionCallback {

    final StartPracticeCallback startCallback;

    ReciteLaunchCallback(StartPracticeCallback startCallback) {
        this.startCallback = startCallback;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(startCallback.homeworkFragment.activity, Recite_Practice_2_Activity.class);
        intent.putExtra("workId", startCallback.workId);
        // The activity extra is always "repeat" on this path.
        intent.putExtra("activity", "repeat");
        intent.putExtra("isVipHw", startCallback.isVip);
        intent.putExtra("isSubmit", startCallback.isSubmitted);
        intent.putExtra("isEnd", startCallback.isEnded);
        intent.putExtra("ScoreLinePer", startCallback.homeworkFragment.getScoreLine(startCallback.config));
        // Reads the config of the item now at the stored position in the fragment's list, while
        // the score line above uses the config captured at download time.
        intent.putExtra("isPhonetic", startCallback.homeworkFragment.isPhonetic(startCallback.homeworkFragment.homeworks.get(startCallback.position).getConfig()));
        // loadTestList builds testIds as an ArrayList, and for type 30 its entries are word-map
        // keys, so the cast to ArrayList<String> matches.
        intent.putStringArrayListExtra("testIds", (ArrayList<String>) startCallback.testIds);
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
