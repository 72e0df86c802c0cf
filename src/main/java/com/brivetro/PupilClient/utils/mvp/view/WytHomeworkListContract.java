/*
 * Load operations for a homework list screen, whose results return through WytHomeworkListView.
 */
package com.brivetro.PupilClient.utils.mvp.view;

import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;

public interface WytHomeworkListContract extends Presenter<WytHomeworkListView> {

  void loadPracticeTests(String diqu, String period, String subject, int pageIndex, int pageSize);

  /**
   * Arguments are matched by position; the implementation forwards the first six strings in order
   * to the request builder.
   */
  void loadWytHomeworkList(String versionId, String gradeId, String unitId, String stage, String status,String type, int pageIndex);

}
