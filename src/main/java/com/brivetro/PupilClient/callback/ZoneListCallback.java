/*
 * Listener for a zone list load: a start signal, then the ZoneBean list.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.ZoneBean;

import java.util.List;

/**
 * 地区列表加载回调
 */
public interface ZoneListCallback {
    void onStart();
    void onZonesLoaded(List<ZoneBean> zones);
}
