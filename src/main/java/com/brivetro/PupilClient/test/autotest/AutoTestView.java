/*
 * Operations the auto-test controller calls on its screen: dialogs, loading state, titles, input
 * enabling, button setup and countdown text, parameterised on AutoTestPresenter through BaseView.
 */
package com.brivetro.PupilClient.test.autotest;

import com.brivetro.PupilClient.BaseView;

public interface AutoTestView extends BaseView<AutoTestPresenter> {

    void showTipDialog(String message);

    void setInputEnabled(boolean enabled);

    void setTitleText(String title);

    void showLoading(boolean loading);

    void setReady(boolean ready);

    void setSubmitText(String text);

    void setupButtons(int actionType);

    void setTipVisible(boolean visible);

    void updateCountdown(int type, int value);
}
