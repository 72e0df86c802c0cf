/*
 * Carries one practice row's context from openPracticeResult through the resource download and
 * then opens that row's result screen. onSelected only toasts the message it receives. onCancel
 * goes on only while ActivityManager.isAppVisible is false. Type "8" asks compositionStatusLoader
 * for the row's status and hands off to SubmitStatusCallback; every other type sets the activity's
 * isSpecialPractice flag and calls startWorkResult with fields read straight from the activity.
 */
package com.brivetro.PupilClient.activity;

import android.widget.Toast;

import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.test.result.TestResultPresenter;

/**
 * Receives the outcome of ResourceDownloader. The result screen is opened from onCancel() rather
 * than from a success method.
 */
class PracticeSubmitCallback implements InputListener {
    /**
     * Fixed at construction; submitState is the submit status captured when the download started,
     * not the activity's current one.
     */
    final HomeworkPracticeDetailActivity2 activity;
    final String submitState;
    final int position;
    final PracticeTestsBean practiceTests;

    PracticeSubmitCallback(HomeworkPracticeDetailActivity2 detailActivity, String submitStatus, int pos, PracticeTestsBean testsBean) {
        activity = detailActivity;
        this.submitState = submitStatus;
        position = pos;
        practiceTests = testsBean;
    }

    @Override
    public void onSelected(String s) {
        Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        if (!ActivityManager.isAppVisible) {
            // A status of "4" and a captured submit status of "1" become the two flags passed on.
            boolean isStatusFour = "4".equals(activity.status);
            boolean isSubmitted = "1".equals(submitState);
            if ("8".equals(activity.practiceType)) {
                activity.compositionStatusLoader.fetchStatus(activity.homeworkDetails.get(position).getPrid(), new SubmitStatusCallback(this, isStatusFour, isSubmitted));
            } else {
                // Only type "50" sets isSpecialPractice; the flag is written on the activity, so
                // later readers there see this value.
                if ("50".equals(activity.practiceType)) {
                    activity.isSpecialPractice = true;
                } else {
                    activity.isSpecialPractice = false;
                }
                // activity.score and the row's score go through Float.parseFloat, which throws on
                // null or non-numeric text, so both must hold numbers.
                TestResultPresenter.startWorkResult(activity, activity.workId, activity.isSpecialPractice, activity.isVipHw,
                        activity.isCloudHw, activity.homeworkDetails.get(position).getPrid() + "", "", null, activity.hwModel, activity.canPracticeTimes,
                        activity.isScoreDisplay, activity.limitMinutes, practiceTests, isStatusFour, isSubmitted, activity.homeworkTitle, activity.unitIds,
                        Float.parseFloat(activity.score), activity.config, Float.parseFloat(activity.homeworkDetails.get(position).getScore()), activity.homeworkDetails.get(position).getDuration_time(), activity.isSelfCorrect,
                        activity.isCompositionFinished, 0);
            }
        }
    }
}
