/*
 * Extends BaseListener with actions to save answers, move between questions, submit and exit.
 * onActivityResult and onWindowFocusChanged match the signatures of the Android activity
 * callbacks, so the screen can forward those events as it receives them.
 */
package com.brivetro.PupilClient.test.cardtest;

import android.content.Intent;

import com.brivetro.PupilClient.BaseListener;

/**
 * What CardTestActivity asks of its presenter.
 */
public interface CardTestCallback extends BaseListener {

    void saveCurrentAnswers();

    void refreshAfterReset();

    void exitPractice();

    void goNext();

    void goPrevious();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void submitTest(boolean forceSubmit);

    void onWindowFocusChanged(boolean hasFocus);

    void showExitPrompt();
}
