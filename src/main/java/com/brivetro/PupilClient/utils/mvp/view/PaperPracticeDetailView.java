/*
 * Callbacks through which a paper practice detail presenter delivers the user's practice detail
 * and the test list, the latter tagged with the caller's position.
 */
package com.brivetro.PupilClient.utils.mvp.view;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

public interface PaperPracticeDetailView extends
    View2 {

  void showUserPracticeDetail(UserPracticeDetailBean userPracticeDetailBean);

  void showPracticeTests(PracticeTestsBean practiceTestsBean,int position);

}
