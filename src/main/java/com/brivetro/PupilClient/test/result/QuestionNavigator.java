/*
 * Ten void operations with no arguments, for navigation, refresh, submission and exit; any result
 * has to reach the screen some other way.
 */
package com.brivetro.PupilClient.test.result;

/**
 * What ResultActivity asks of its presenter.
 */
public interface QuestionNavigator {

    void start();

    void submitResults();

    void refreshList();

    void confirmExit();

    void nextQuestion();

    void previousQuestion();

    void clearAnswers();

    void refreshCard();

    void onSubmit();

    void showFirstQuestion();
}
