/*
 * Operations a homework practice detail presenter offers its view: loads for the detail, the test
 * list and the read-over data, plus a resource submission. Results return through
 * HomeworkPracticeDetailView.
 */
package com.brivetro.PupilClient.utils.mvp.view;

import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;

public interface HomeworkPracticeDetailContract extends Presenter<HomeworkPracticeDetailView> {

  void loadUserPracticeDetail(String practiceType,String testPaperId);

  void loadPracticeTests(String diqu, String period, String subject,int position);

  void loadReadOverData(String testPaperId);

  void downloadResource(String loginid, String style,boolean force);
}
