/*
 * Listener for a school list load: a start signal, then the SchoolBean list and a school name.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.SchoolBean;

import java.util.List;

/**
 * 学校列表加载回调
 */
public interface SchoolListCallback {
    void onStart();
    void onSchoolsLoaded(List<SchoolBean> schools, String schoolName);
}
