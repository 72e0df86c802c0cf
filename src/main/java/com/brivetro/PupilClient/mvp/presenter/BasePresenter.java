/*
 * Keeps the single view a presenter reports to and releases it on teardown: attachView stores it,
 * and detachView nulls it and disposes the composite if one is present. As a lifecycle observer it
 * detaches on ON_DESTROY and then unregisters, which only happens if a caller added it to the
 * owner's lifecycle.
 */
package com.brivetro.PupilClient.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

public class BasePresenter<T extends View2> implements Presenter<T>, LifecycleObserver {
    private io.reactivex.disposables.CompositeDisposable disposables;
    protected T view;

    private void clearDisposables() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destory(LifecycleOwner owner) {
        detachView();
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
        clearDisposables();
    }
}
