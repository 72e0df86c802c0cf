/*
 * Operations the result screen offers its QuestionNavigator presenter: messages, loading state,
 * result texts, the detail list and panel switching.
 */
package com.brivetro.PupilClient.test.result;

import android.view.View;
import android.widget.ListView;

import com.brivetro.PupilClient.BaseView;

public interface ResultView extends BaseView<QuestionNavigator> {
    void showMessage(String message);

    void showLoading(boolean show);
    void showResult(String title, String subtitle, String note);

    ListView getListView();

    View getPanel(int panel);
    void switchPanel(int panel);
}
