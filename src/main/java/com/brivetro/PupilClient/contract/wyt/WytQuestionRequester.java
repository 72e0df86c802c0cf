/*
 * Declares the question presenter's two requests, single items for a main type and the specialty
 * item list for a numeric single type.
 */
package com.brivetro.PupilClient.contract.wyt;

import com.brivetro.PupilClient.entity.SmartSpecialtyBean;
import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;

import java.util.List;

public interface WytQuestionRequester extends Presenter<WytQuestionView> {
    void getSingleItems(String mainType, int firstGroup, List<SmartSpecialtyBean.ItemsBean> itemsBeanList);
    void getSpecialtyItems(int singleType);
}
