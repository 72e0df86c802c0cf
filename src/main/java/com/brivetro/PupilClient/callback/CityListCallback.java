/*
 * Listener for a city list load: a start signal, then the CityBean list.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.CityBean;

import java.util.List;

/**
 * 城市列表加载回调
 */
public interface CityListCallback {
    void onStart();
    void onCitiesLoaded(List<CityBean> cities);
}
