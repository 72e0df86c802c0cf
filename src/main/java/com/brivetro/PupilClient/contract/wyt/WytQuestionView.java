/*
 * Callbacks for WytQuestionRequester results: the specialty item list, or a practice test set
 * returned with the group index and item list the request passed in.
 */
package com.brivetro.PupilClient.contract.wyt;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.SmartSpecialtyBean;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

import java.util.List;

public interface WytQuestionView extends View2 {
    void showItems(List<SmartSpecialtyBean.ItemsBean> itemsBeanList);
    void showSingleItems(PracticeTestsBean practiceTestsBean, int groupIndex, List<SmartSpecialtyBean.ItemsBean> itemsBeanList);
}
