/*
 * Callbacks a homework practice detail presenter uses to push the loaded detail, tests, read-over
 * data and a submission message to the screen.
 */
package com.brivetro.PupilClient.utils.mvp.view;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.ReadOverDataBean;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

public interface HomeworkPracticeDetailView extends
    View2 {

  void showUserPracticeDetail(UserPracticeDetailBean userPracticeDetailBean);

  /**
   * position is the value the caller passed to loadPracticeTests, returned unchanged.
   */
  void showPracticeTests(PracticeTestsBean practiceTestsBean,int position);

  void showReadOverData(ReadOverDataBean readOverDataBean);

  void onDownloadSuccess(String message);

}
