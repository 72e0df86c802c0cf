/*
 * Presenter for a homework list screen. It requests practice tests and a filtered homework list
 * over the API and hands each result to the attached view. Both requests share one lazily created,
 * non-cancelable spinner dialog, shown before the call and dismissed in the success and failure
 * callbacks, with failures shown as a toast. Paging arguments are not sent to the server; they
 * only travel back to the view alongside the results.
 */
package com.brivetro.PupilClient.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.WytHomeworkListBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.utils.mvp.view.WytHomeworkListContract;
import com.brivetro.PupilClient.utils.mvp.view.WytHomeworkListView;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class WytHomeworkListPresenter extends
    BasePresenter<WytHomeworkListView> implements WytHomeworkListContract {

  private Context context;
  private ProgressDialog progressDialog;

  private PracticeRequestParams apiParams;

  public WytHomeworkListPresenter(Context context) {
    this.context = context;
    this.apiParams = new PracticeRequestParams();
  }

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
   * Overlapping requests share one dialog, so the first response to arrive dismisses it for both.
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
  public void loadPracticeTests(String diqu, String period, String subject,int pageIndex,int pageSize) {
    initProgressDialog();
    showProgress();
    // pageIndex and pageSize stay local and are echoed to showPracticeTests; only diqu, period and
    // subject, plus a null fourth argument, build the request.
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
              view.showPracticeTests(practiceTestsBean,pageIndex,pageSize);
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
  public void loadWytHomeworkList(String versionId, String grade, String subject, String epoch, String knowledge, String status,int pageIndex) {
    initProgressDialog();
    showProgress();
    // The six filter strings go to buildMessageParams in the order received; pageIndex is not sent
    // and is returned to the view along with the list.
    RetrofitClient.getApiService()
        .getWytHomeworkList(apiParams.buildMessageParams(versionId,grade,subject,epoch,knowledge,status))
        .compose(RxSchedulers.applySchedulers(context))
        .subscribe(new BaseObserver<WytHomeworkListBean>() {
          @Override
          protected void onStart(Disposable d) {
            // Registered under its own fixed key, separate from the practice-tests key.
            DisposableManager.getInstance().add("getWytHomeworkList", d);
          }

          @Override
          protected void onSuccess(WytHomeworkListBean wytHomeworkListBean) {
            dismissProgress();
            if (wytHomeworkListBean != null) {
              // Only the homework list is taken from the bean, and it is passed on without a null
              // or empty check.
              List<WytHomeworkListBean.HomeworksBean> homeworksBeans = wytHomeworkListBean.getHomeworkList();
              view.showHomeworkList(homeworksBeans,pageIndex);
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
