/*
 * Visitor with one int-returning method per item bean kind: current, letter, option, recommend and
 * title. SelectableItem.type accepts an instance of it and also returns an int, so an
 * implementation can map each bean kind to its own value.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.ItemVersionDistrictCurrentBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictLetterBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictOptionBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictRecommendBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictTitleBean;

/**
 * Each method receives the concrete bean, so an implementation can act on it without casting.
 */
public interface ItemVersionVisitor {
    int visitCurrent(ItemVersionDistrictCurrentBean itemVersionDistrictCurrentBean);

    int visitLetter(ItemVersionDistrictLetterBean itemVersionDistrictLetterBean);

    int visitOption(ItemVersionDistrictOptionBean itemVersionDistrictOptionBean);

    int visitRecommend(ItemVersionDistrictRecommendBean itemVersionDistrictRecommendBean);

    int visitTitle(ItemVersionDistrictTitleBean itemVersionDistrictTitleBean);
}
