/*
 * Declares the two requests a paper-list presenter must serve, a paged paper list and one practice
 * test set, for a WytPaperListView.
 */
package com.brivetro.PupilClient.contract.wyt;

import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;

public interface WytPaperListRequester extends Presenter<WytPaperListView> {
    void getWytPaperList(String type, String mode, String version, String grades, String unit, String page, String pageSize, String isNationKy);
    void getPracticeTests(String type, String id, String mode, int firstGroup, int secondGroup, Integer poolIndex);
}
