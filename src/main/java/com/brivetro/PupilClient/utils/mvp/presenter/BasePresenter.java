/*
 * Holds the attached view for a presenter and, as a lifecycle observer, clears it and unregisters
 * itself when its owner reaches ON_DESTROY. Subclasses read the protected view field, which is
 * null before attachView and after detachView.
 */
package com.brivetro.PupilClient.utils.mvp.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class BasePresenter<T extends View2> implements Presenter<T>, LifecycleObserver {

  private io.reactivex.disposables.CompositeDisposable compositeDisposable;
  protected T view;

  private void clearDisposables() {
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
      compositeDisposable = null;
    }
  }

  // Releases the view and stops observing once the owner is destroyed
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void destory(LifecycleOwner owner) {
    this.detachView();
    owner.getLifecycle().removeObserver(this);
  }

  @Override
  public void attachView(T view) {
    this.view = view;
  }

  /**
   * Calling it twice is harmless, because the disposable field is set to null after the first
   * dispose.
   */
  public void detachView() {
    this.view = null;
    this.clearDisposables();
  }
}
