package com.brivetro.PupilClient.activity;

import android.widget.Toast;

import com.brivetro.PupilClient.entity.CompositionStatusBean;
import com.brivetro.PupilClient.test.result.TestResultPresenter;
import com.brivetro.PupilClient.utils.CompositionStatusLoader;

/**
 * Opens the result page for type 8 homework once its composition status has loaded.
 */
class SubmitStatusCallback implements CompositionStatusLoader.CompositionStatusListener {
    final SubmitCallback outer;
    final boolean isStatusFour;
    final boolean isSubmitted;

    SubmitStatusCallback(SubmitCallback outer, boolean isStatusFour, boolean isSubmitted) {
        this.outer = outer;
        this.isStatusFour = isStatusFour;
        this.isSubmitted = isSubmitted;
    }

    @Override
    public void onStatusLoaded(CompositionStatusBean compositionStatus) {
        // Type 8 always goes out as non-composition practice, with self-correct false and checked
        // true, whatever the activity's own flags hold.
        outer.owner.isCompositionPractice = false;
        TestResultPresenter.startWorkResult(outer.owner, outer.owner.workId, outer.owner.isCompositionPractice, outer.owner.isVipHomework, outer.owner.isCloudHomework, "" + outer.owner.userHomeworkDetails.get(outer.index).getPrid(), "", compositionStatus, outer.owner.hwModel, outer.owner.canPracticeTimes, outer.owner.isScoreDisplay, outer.owner.limitMin, outer.practiceTests, isStatusFour, isSubmitted, outer.owner.homeworkTitle, outer.owner.unitIds, Float.parseFloat(outer.owner.score), outer.owner.config, Float.parseFloat(outer.owner.userHomeworkDetails.get(outer.index).getScore()), outer.owner.userHomeworkDetails.get(outer.index).getDuration_time(), false, true, outer.owner.practiceTimes);
    }

    @Override
    public void onError(String errorMessage) {
        // On error only a toast is shown and no page is opened.
        Toast.makeText(outer.owner, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
