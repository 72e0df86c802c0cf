/*
 * Base activity that runs a fixed onCreate sequence: layout, lifecycle observer, initView,
 * presenter creation and attachment, downloader setup, then initData. Subclasses supply the four
 * abstract hooks. onDestroy marks the lifecycle destroyed, drops the presenter reference and
 * pauses every FileDownloader task.
 */
package com.brivetro.PupilClient.utils.mvp;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.liulishuo.filedownloader.FileDownloader;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.utils.mvp.presenter.BasePresenter;
import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

public abstract class BaseMvpActivity<T extends View2,P extends Presenter<T>> extends ActivityManager
    implements View2, LifecycleOwner {

  private LifecycleRegistry lifecycleRegistry;
  protected P presenter;


  @Override
  public Lifecycle getLifecycle() {
    if (lifecycleRegistry == null) {
      lifecycleRegistry = new LifecycleRegistry(this);
    }
    return lifecycleRegistry;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs first so the views exist before initView looks them up.
    setContentView(getLayoutId());
    lifecycleRegistry = new LifecycleRegistry(this);
    getLifecycle().addObserver(new BasePresenter<>());
    initView();
    presenter = createPresenter();
    if (presenter != null) {
      // The cast is unchecked and T erases to View2, so it always succeeds here; a subclass that
      // does not implement T fails later, with ClassCastException, when the presenter calls the
      // view.
      presenter.attachView((T)this);
    }
    FileDownloader.setup(getApplication());
    // Runs last so the presenter is already attached when any load started here calls back.
    initData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    presenter = null;
    FileDownloader.getImpl().pauseAll();
  }

  public abstract P createPresenter();

  public abstract int getLayoutId();

  public abstract void initData();

  public abstract void initView();



}
