/*
 * Load operations for a paper list screen, answered through the showPracticeTests and
 * showPaperList callbacks of PaperListView.
 */
package com.brivetro.PupilClient.utils.mvp.view;

import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;

public interface PaperListContract extends Presenter<PaperListView> {

  void loadPracticeTests(String diqu, String period, String subject,int pageIndex,int pageSize);

  void loadPaperList(String testPaperPackageId,String practiceType);

}
