/*
 * Listener for a province list load: a start signal, then the ProvinceBean list.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.ProvinceBean;

import java.util.List;

/**
 * 省份列表加载回调
 */
public interface ProvinceListCallback {
    void onStart();
    void onProvincesLoaded(List<ProvinceBean> provinces);
}
