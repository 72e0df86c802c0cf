/*
 * Operations the card-test presenter calls on its screen. Panel numbers are shared with the
 * activity: getPanel takes 0 for left and 1 for right, while switchPanel takes 0 for questions and
 * 1 for results.
 */
package com.brivetro.PupilClient.test.cardtest;

import android.view.View;
import android.widget.ListView;

import com.brivetro.PupilClient.BaseView;

public interface CardTestView extends BaseView<CardTestCallback> {

    void setHintText(String text);

    void showLoading(boolean loading);

    void showQuestion(boolean showHint, String submitState);

    ListView getListView();

    void setReady(boolean ready);


    View getPanel(int panelType);

    void switchPanel(int panelType);

    void setMicActive(boolean active);

    void requestPermissions(String[] permissions);

    void setQuestionTitle(String title);

    void showResult(int testMode, float currentScore, float totalScore,
                        int correctCount, int wrongCount, int emptyCount,
                        boolean speedLimited, boolean canReachLimit,
                        int currentOrder, boolean hasNext);
}
