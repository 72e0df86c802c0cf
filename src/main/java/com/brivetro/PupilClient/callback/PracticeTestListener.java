package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.TestInfo;

import java.util.List;

/**
 * Hooks a practice-test screen calls to check permissions, prepare, track progress and submit
 * answers.
 */
public interface PracticeTestListener {
    interface DoneCallback {
        void onDone();
    }
    /**
     * Each outcome carries a message string.
     */
    interface MessageCallback {
        void onSuccess(String s);

        void onError(String s);
    }

    boolean canRetry(PracticeTestsBean.InfoBean.AuthBean authBean);

    void showResult(DoneCallback doneCallback, int i);

    boolean isAnswered(String str);

    boolean canViewAnswer(PracticeTestsBean.InfoBean.AuthBean authBean);

    void submitTest(com.google.gson.JsonArray jsonData, String str, List<TestInfo> list, String str2, float f, int i, String str3, String str4, MessageCallback messageCallback);

    void saveProgress(String str, String str2, int i, float f, float f2, boolean z);

    boolean isSubmitted();
}
