/*
 * Presenter callback receiving the view id of the checked answer option.
 */
package com.brivetro.PupilClient.test.wordtest;

import com.brivetro.PupilClient.BaseListener;

public interface AnswerListener extends BaseListener {
    void selectOption(int id);
}
