/*
 * Finishes the type 8 result path by calling TestResultPresenter.startWorkResult with the loaded
 * composition status. The values come from whichever activity callback built it. onStatusLoaded
 * checks submitCallback first and returns after that call, so the outer branch runs only when
 * submitCallback is null. Both branches pass the two booleans captured at construction.
 */
package com.brivetro.PupilClient.activity;

import android.widget.Toast;

import com.brivetro.PupilClient.entity.CompositionStatusBean;
import com.brivetro.PupilClient.test.result.TestResultPresenter;
import com.brivetro.PupilClient.utils.CompositionStatusLoader;

/**
 * Opens the result page for type 8 homework once its composition status has loaded. Built either
 * from a SubmitCallback (HomeworkPracticeDetailActivity) or from a PracticeSubmitCallback
 * (HomeworkPracticeDetailActivity2); the one not given stays null.
 */
class SubmitStatusCallback implements CompositionStatusLoader.CompositionStatusListener {
    /**
     * Exactly one of outer and submitCallback is non-null, depending on which constructor was
     * used.
     */
    final SubmitCallback outer;
    final PracticeSubmitCallback submitCallback;
    final boolean isStatusFour;
    final boolean isSubmitted;

    SubmitStatusCallback(SubmitCallback outer, boolean isStatusFour, boolean isSubmitted) {
        this.outer = outer;
        this.submitCallback = null;
        this.isStatusFour = isStatusFour;
        this.isSubmitted = isSubmitted;
    }

    SubmitStatusCallback(PracticeSubmitCallback statusCallback, boolean statusFour, boolean submitted) {
        this.outer = null;
        this.submitCallback = statusCallback;
        this.isStatusFour = statusFour;
        this.isSubmitted = submitted;
    }

    @Override
    public void onStatusLoaded(CompositionStatusBean compositionStatus) {
        if (submitCallback != null) {
            // isSpecialPractice is forced false first because it is passed along. The homework
            // score and record score are parsed with Float.parseFloat, which throws on
            // non-numeric text.
            submitCallback.activity.isSpecialPractice = false;
            // The last three arguments are fixed at false, true and 0 rather than read from the
            // activity.
            TestResultPresenter.startWorkResult(submitCallback.activity, submitCallback.activity.workId,
                    submitCallback.activity.isSpecialPractice, submitCallback.activity.isVipHw,
                    submitCallback.activity.isCloudHw, submitCallback.activity.homeworkDetails.get(submitCallback.position).getPrid() + "", "", compositionStatus,
                    submitCallback.activity.hwModel, submitCallback.activity.canPracticeTimes, submitCallback.activity.isScoreDisplay, submitCallback.activity.limitMinutes,
                    submitCallback.practiceTests, isStatusFour, isSubmitted, submitCallback.activity.homeworkTitle, submitCallback.activity.unitIds,
                    Float.parseFloat(submitCallback.activity.score), submitCallback.activity.config, Float.parseFloat(submitCallback.activity.homeworkDetails.get(submitCallback.position).getScore()),
                    submitCallback.activity.homeworkDetails.get(submitCallback.position).getDuration_time(), false, true, 0);
            return;
        }
        // The owner's isCompositionPractice is reset to false before it is passed along, as the
        // other branch does.
        outer.owner.isCompositionPractice = false;
        // Unlike SubmitCallback's direct call, this passes false and true in place of the owner's
        // isSelfCorrect and isCompositionChecked, but keeps the owner's practiceTimes.
        TestResultPresenter.startWorkResult(outer.owner, outer.owner.workId, outer.owner.isCompositionPractice, outer.owner.isVipHomework, outer.owner.isCloudHomework, "" + outer.owner.userHomeworkDetails.get(outer.index).getPrid(), "", compositionStatus, outer.owner.hwModel, outer.owner.canPracticeTimes, outer.owner.isScoreDisplay, outer.owner.limitMin, outer.practiceTests, isStatusFour, isSubmitted, outer.owner.homeworkTitle, outer.owner.unitIds, Float.parseFloat(outer.owner.score), outer.owner.config, Float.parseFloat(outer.owner.userHomeworkDetails.get(outer.index).getScore()), outer.owner.userHomeworkDetails.get(outer.index).getDuration_time(), false, true, outer.owner.practiceTimes);
    }

    @Override
    public void onError(String errorMessage) {
        // The toast uses whichever activity the callback was built from.
        Toast.makeText(outer != null ? outer.owner : submitCallback.activity, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
