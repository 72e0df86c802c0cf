/*
 * View side of the word test, driven by an AnswerListener presenter.
 */
package com.brivetro.PupilClient.test.wordtest;

import com.brivetro.PupilClient.BaseView;

public interface WordTestContract extends BaseView<AnswerListener> {
}
