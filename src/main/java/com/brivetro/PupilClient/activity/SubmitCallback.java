/*
 * Handles the download result for record details of type 8 and of types other than 10, 30 and 105.
 * onSelected shows the message. onCancel opens a result page, routing type 8 through a composition
 * status fetch handled by SubmitStatusCallback.
 */
package com.brivetro.PupilClient.activity;

import android.widget.Toast;

import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.test.result.TestResultPresenter;

/**
 * 练习资源下载完成后打开结果页的回调
 */
class SubmitCallback implements InputListener {
    /**
     * Submit state, index and tests are fixed here, while the owner's other fields are read only
     * when onCancel runs.
     */
    final HomeworkPracticeDetailActivity owner;
    final String submitState;
    final int index;
    final PracticeTestsBean practiceTests;

    SubmitCallback(HomeworkPracticeDetailActivity activity, String submitState, int index, PracticeTestsBean practiceTests) {
        owner = activity;
        this.submitState = submitState;
        this.index = index;
        this.practiceTests = practiceTests;
    }

    @Override
    public void onSelected(String message) {
        Toast.makeText(owner, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        // Acts only when ActivityManager.isAppVisible is false; otherwise nothing opens.
        if (!ActivityManager.isAppVisible) {
            boolean isStatusFour = "4".equals(owner.status);
            boolean isSubmitted = "1".equals(submitState);

            // For type 8, status "4" and submit state "1" go to SubmitStatusCallback, which starts
            // the result page after the status loads.
            if ("8".equals(owner.practiceType)) {
                owner.compositionPresenter.fetchStatus(owner.userHomeworkDetails.get(index).getPrid(), new SubmitStatusCallback(this, isStatusFour, isSubmitted));
            } else {
                // Type "50" is the only case where isCompositionPractice is set true; the value is
                // stored on the owner before being passed on.
                if ("50".equals(owner.practiceType)) {
                    owner.isCompositionPractice = true;
                } else {
                    owner.isCompositionPractice = false;
                }
                // The homework score and the record score go through Float.parseFloat, so
                // non-numeric text throws here.
                TestResultPresenter.startWorkResult(owner, owner.workId, owner.isCompositionPractice, owner.isVipHomework, owner.isCloudHomework, "" + owner.userHomeworkDetails.get(index).getPrid(), "", null, owner.hwModel, owner.canPracticeTimes, owner.isScoreDisplay, owner.limitMin, practiceTests, isStatusFour, isSubmitted, owner.homeworkTitle, owner.unitIds, Float.parseFloat(owner.score), owner.config, Float.parseFloat(owner.userHomeworkDetails.get(index).getScore()), owner.userHomeworkDetails.get(index).getDuration_time(), owner.isSelfCorrect, owner.isCompositionChecked, owner.practiceTimes);
            }
        }
    }
}
