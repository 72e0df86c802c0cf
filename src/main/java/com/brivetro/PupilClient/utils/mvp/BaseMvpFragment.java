/*
 * Base fragment that inflates getLayoutId, then in onViewCreated calls initView, creates and
 * attaches the presenter, and calls initData, in that order. The host activity captured in
 * onAttach is handed to initView and createPresenter and cleared in onDetach. onDestroy only drops
 * the presenter reference.
 */
package com.brivetro.PupilClient.utils.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.utils.mvp.presenter.Presenter;
import com.brivetro.PupilClient.utils.mvp.presenter.View2;

public abstract class BaseMvpFragment<T extends View2,P extends Presenter<T>> extends Fragment
  implements View2 {

  protected P presenter;
  private Activity activity;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the fragment is attached to a context that is not an Activity.
    activity = (Activity) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(getLayoutId(), container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    activity = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initView runs before the presenter exists, so the presenter field is still null inside it.
    initView(activity,view);
    presenter = createPresenter(activity);
    if (presenter != null) {
      presenter.attachView((T)this);
    }
    initData();
  }

  public abstract P createPresenter(Activity activity);

  public abstract int getLayoutId();

  public abstract void initData();

  public abstract void initView(Activity activity,View view);
}
