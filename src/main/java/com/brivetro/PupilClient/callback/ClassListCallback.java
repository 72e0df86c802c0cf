/*
 * Listener for a class list load: a start signal, then the ClassBean list.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.ClassBean;

import java.util.List;

/**
 * 班级列表加载回调
 */
public interface ClassListCallback {
    void onStart();
    void onClassesLoaded(List<ClassBean> classes);
}
