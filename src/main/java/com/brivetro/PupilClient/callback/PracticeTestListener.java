/*
 * Contract between a practice-test screen and its host. It covers permission checks on an auth
 * bean, answered and submitted queries, progress saving, and submitting answers as a Gson
 * JsonArray. DoneCallback and MessageCallback carry completion, or a success or error message,
 * back to the caller.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.TestInfo;

import java.util.List;

public interface PracticeTestListener {
    interface DoneCallback {
        void onDone();
    }
    interface MessageCallback {
        void onSuccess(String s);

        void onError(String s);
    }

    boolean canRetry(PracticeTestsBean.InfoBean.AuthBean authBean);

    void showResult(DoneCallback doneCallback, int action);

    boolean isAnswered(String id);

    boolean canViewAnswer(PracticeTestsBean.InfoBean.AuthBean authBean);

    /**
     * Returns nothing, so the outcome of the submission reaches the caller only through
     * messageCallback.
     */
    void submitTest(com.google.gson.JsonArray jsonData, String id, List<TestInfo> testInfoList, String submitTime, float totalScore, int testType, String practiceId, String workName, MessageCallback messageCallback);

    void saveProgress(String practiceId, String practiceNo, int totalTime, float totalScore, float score, boolean isShow);

    boolean isSubmitted();
}
