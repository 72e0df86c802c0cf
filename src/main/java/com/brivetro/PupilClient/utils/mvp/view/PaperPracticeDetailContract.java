/*
 * Load operations of a paper practice detail screen, whose results arrive through
 * PaperPracticeDetailView.
 */
package com.brivetro.PupilClient.utils.mvp.view;

import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;

public interface PaperPracticeDetailContract extends Presenter<PaperPracticeDetailView> {

  void loadUserPracticeDetail(String practiceType,String testPaperId);

  void loadPracticeTests(String diqu, String period, String subject,int position);


}
