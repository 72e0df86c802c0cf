/*
 * Base contract for presenters bound to a View2 view.
 */
package com.brivetro.PupilClient.utils.mvp.presenter;

/**
 * Presenter基础接口
 *
 */
public interface Presenter<T extends View2> {
    void attachView(T view);
}
