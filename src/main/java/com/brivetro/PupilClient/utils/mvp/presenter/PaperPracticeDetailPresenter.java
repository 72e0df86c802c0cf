/*
 * Presenter for a paper practice detail screen. It fetches the user's practice detail and a list
 * of practice tests over the API and passes each result to the attached view. Both requests share
 * one lazily created, non-cancelable spinner dialog that is shown before the call and dismissed in
 * the success and failure callbacks, with failures shown as a toast. Each subscription's
 * disposable is registered with DisposableManager under a fixed key as it starts.
 */
package com.brivetro.PupilClient.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.mvp.view.PaperPracticeDetailContract;
import com.brivetro.PupilClient.utils.mvp.view.PaperPracticeDetailView;

import io.reactivex.disposables.Disposable;

public class PaperPracticeDetailPresenter extends
    BasePresenter<PaperPracticeDetailView> implements PaperPracticeDetailContract {

  private Context context;
  private ProgressDialog progressDialog;

  private PracticeRequestParams apiParams;

  public PaperPracticeDetailPresenter(Context context) {
    this.context = context;
    this.apiParams = new PracticeRequestParams();
  }

  /**
   * Created on first use only, so every later request reuses the same dialog.
   */
  private void initProgressDialog(){
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(context);
      progressDialog.setTitle("数据加载");
      progressDialog.setMessage("数据加载中......");
      progressDialog.setCancelable(false);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
  }

  /**
   * Skipped while the dialog is already showing, so overlapping requests share one dialog and the
   * first to finish dismisses it.
   */
  private void showProgress() {
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  private void dismissProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void loadUserPracticeDetail(String practiceType,String testPaperId) {
    initProgressDialog();
    showProgress();
    // The request map is built by buildTypeIdParams from the practice type and the paper id.
    RetrofitClient.getApiService()
        .getUserPracticeDetail(apiParams.buildTypeIdParams(practiceType,testPaperId))
        .compose(RxSchedulers.applySchedulers(context))
        .subscribe(new BaseObserver<UserPracticeDetailBean>() {
          @Override
          protected void onStart(Disposable d) {
            // Every call registers its disposable under this same key.
            DisposableManager.getInstance().add("getUserPracticeDetail", d);
          }

          @Override
          protected void onSuccess(UserPracticeDetailBean userPracticeDetailBean) {
            dismissProgress();
            // Only the bean is null-checked, so the view must still be attached when the response
            // arrives.
            if (userPracticeDetailBean != null) {
              view.showUserPracticeDetail(userPracticeDetailBean);
            }
          }

          @Override
          protected void onFailure(String errorMessage) {
            dismissProgress();
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
          }
        });
  }

  @Override
  public void loadPracticeTests(String diqu, String period, String subject,int position) {
    initProgressDialog();
    showProgress();
    SharedPrefsHelper helper = new SharedPrefsHelper(context);
    helper.getString2("unitId");
    // buildTypeParams receives diqu, period, subject and null; position is never sent and only
    // returns to showPracticeTests with the result.
    RetrofitClient.getApiService()
        .getPracticeTests(apiParams.buildTypeParams(diqu, period, subject,null))
        .compose(RxSchedulers.applySchedulers(context))
        .subscribe(new BaseObserver<PracticeTestsBean>() {
          @Override
          protected void onStart(Disposable d) {
            DisposableManager.getInstance().add("getPracticeTests", d);
          }

          @Override
          protected void onSuccess(PracticeTestsBean practiceTestsBean) {
            dismissProgress();
            if (practiceTestsBean != null) {
              view.showPracticeTests(practiceTestsBean,position);
            }
          }

          @Override
          protected void onFailure(String errorMessage) {
            dismissProgress();
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
          }
        });
  }
}
