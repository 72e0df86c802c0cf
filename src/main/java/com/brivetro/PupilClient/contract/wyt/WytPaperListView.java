/*
 * Callbacks for WytPaperListRequester results: one page of papers, or a practice test set handed
 * back with the two group indices the request carried.
 */
package com.brivetro.PupilClient.contract.wyt;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.WytPaperListBean;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

import java.util.List;

public interface WytPaperListView extends View2 {
    void showPapers(List<WytPaperListBean.PapersBean> beanList);
    void showPracticeTests(PracticeTestsBean practiceTestsBean, int firstGroup, int secondGroup);
}
