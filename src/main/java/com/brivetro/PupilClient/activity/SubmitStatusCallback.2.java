package com.brivetro.PupilClient.activity;

import android.widget.Toast;

import com.brivetro.PupilClient.entity.CompositionStatusBean;
import com.brivetro.PupilClient.test.result.TestResultPresenter;
import com.brivetro.PupilClient.utils.CompositionStatusLoader;

/**
 * Opens the work result for a type "8" record once its composition status is loaded.
 * isSpecialPractice is forced false first because it is passed along. The homework score and
 * record score are parsed with Float.parseFloat, which throws on non-numeric text. Self-correct is
 * passed as false and composition-finished as true.
 */
class SubmitStatusCallback implements CompositionStatusLoader.CompositionStatusListener {
    final PracticeSubmitCallback submitCallback;
    final boolean statusFour;
    final boolean submitted;

    SubmitStatusCallback(PracticeSubmitCallback statusCallback, boolean statusFour, boolean submitted) {
        this.submitCallback = statusCallback;
        this.statusFour = statusFour;
        this.submitted = submitted;
    }

    @Override
    public void onStatusLoaded(CompositionStatusBean compositionStatus) {
        submitCallback.activity.isSpecialPractice = false;
        TestResultPresenter.startWorkResult(submitCallback.activity, submitCallback.activity.workId,
                submitCallback.activity.isSpecialPractice, submitCallback.activity.isVipHw,
                submitCallback.activity.isCloudHw, submitCallback.activity.homeworkDetails.get(submitCallback.position).getPrid() + "", "", compositionStatus,
                submitCallback.activity.hwModel, submitCallback.activity.canPracticeTimes, submitCallback.activity.isScoreDisplay, submitCallback.activity.limitMinutes,
                submitCallback.practiceTests, statusFour, submitted, submitCallback.activity.homeworkTitle, submitCallback.activity.unitIds,
                Float.parseFloat(submitCallback.activity.score), submitCallback.activity.config, Float.parseFloat(submitCallback.activity.homeworkDetails.get(submitCallback.position).getScore()),
                submitCallback.activity.homeworkDetails.get(submitCallback.position).getDuration_time(), false, true, 0);
    }

    @Override
    public void onError(String errMsg) {
        Toast.makeText(submitCallback.activity, errMsg, Toast.LENGTH_SHORT).show();
    }
}
