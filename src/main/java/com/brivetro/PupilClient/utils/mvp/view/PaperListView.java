/*
 * Callbacks that receive practice tests along with the caller's paging values, and the converted
 * paper rows of a package.
 */
package com.brivetro.PupilClient.utils.mvp.view;

import com.brivetro.PupilClient.entity.ClassPaperInfomation;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

import java.util.List;

public interface  PaperListView extends View2 {

  void showPracticeTests(PracticeTestsBean practiceTestsBean,int pageIndex,int pageSize);

  void showPaperList(List<ClassPaperInfomation> classPaperInfomationList);

}
