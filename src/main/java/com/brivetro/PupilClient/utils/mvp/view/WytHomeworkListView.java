/*
 * Callbacks that receive practice tests along with the caller's paging values, and one page of
 * homework entries tagged with the page index it was requested for.
 */
package com.brivetro.PupilClient.utils.mvp.view;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.WytHomeworkListBean;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

import java.util.List;

public interface  WytHomeworkListView extends View2 {

  void showPracticeTests(PracticeTestsBean practiceTestsBean,int pageIndex,int pageSize);

  void showHomeworkList(List<WytHomeworkListBean.HomeworksBean> homeworksBeans,int pageIndex);

}
