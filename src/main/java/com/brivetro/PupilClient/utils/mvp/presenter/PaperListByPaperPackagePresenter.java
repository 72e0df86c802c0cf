/*
 * Presenter for a paper list screen. It loads practice tests over the API, and loads the papers of
 * a paper package through PaperRepository, turning each paper into a ClassPaperInfomation row for
 * the view. Both loads share one lazily built spinner dialog that is shown on start and dismissed
 * on success or failure. API failures are shown as a toast, while a failed package load only
 * dismisses the dialog.
 */
package com.brivetro.PupilClient.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivetro.PupilClient.entity.ClassPaperInfomation;
import com.brivetro.PupilClient.entity.ObtainTestPaperBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.mvp.view.PaperListContract;
import com.brivetro.PupilClient.utils.mvp.view.PaperListView;
import com.brivetro.PupilClient.utils.paper.PaperRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class PaperListByPaperPackagePresenter extends BasePresenter<PaperListView> implements PaperListContract {

  private Context context;
  private ProgressDialog progressDialog;

  private PracticeRequestParams apiParams;

  public PaperListByPaperPackagePresenter(Context context) {
    this.context = context;
    this.apiParams = new PracticeRequestParams();
  }

  /**
   * Created on first use and reused afterwards, so both loads drive the same dialog.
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
    SharedPrefsHelper helper = new SharedPrefsHelper(context);
    helper.getString2("unitId");
    // pageIndex and pageSize are not part of the request; they are echoed back to
    // showPracticeTests together with the result.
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
            if (practiceTestsBean != null && view != null) {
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
  public void loadPaperList(String testPaperPackageId, String practiceType) {
    initProgressDialog();
    showProgress();
    // A fresh list is built on each call, so each showPaperList receives only the papers from this
    // load.
    List<ClassPaperInfomation> classPaperInfomationList = new ArrayList<>();
    PaperRepository mPaperRepository = new PaperRepository(context);
    // practiceType must parse as an int, otherwise Integer.valueOf throws NumberFormatException
    // before the repository is called.
    mPaperRepository.loadPaperByPackage(testPaperPackageId, Integer.valueOf(practiceType), new PaperRepository.PaperCallback() {
      @Override
      public void onPaperLoaded(ObtainTestPaperBean obtainTestPaperBean) {
        if (obtainTestPaperBean != null && view != null) {
          List<ObtainTestPaperBean.PaperListBean> paperList = obtainTestPaperBean.getPaperList();
          for (ObtainTestPaperBean.PaperListBean paperListBean : paperList) {
            ClassPaperInfomation classPaperInfomation = new ClassPaperInfomation();
            classPaperInfomation.setPaperId(paperListBean.getId());
            // A null or empty level becomes 0; any other value must be an integer string, for
            // example "3" gives 3.
            classPaperInfomation.setLevel(paperListBean.getLevel() == null ? 0 : paperListBean.getLevel().equals("") ? 0 :Integer.valueOf(paperListBean.getLevel()));
            classPaperInfomation.setPaperName(paperListBean.getName());
            classPaperInfomation.setShow(false);
            // Every row built by this path is marked paper type 2, starts collapsed, and carries a
            // fixed left-button label.
            classPaperInfomation.setPaperType(2);
            classPaperInfomation.setLeftButton("查看练习记录");
            // Score, practice time and practice times must be numeric strings, and any parse error
            // propagates out of the callback.
            classPaperInfomation.setAllScore(Float.parseFloat(paperListBean.getScore()));
            classPaperInfomation.setGradeId(paperListBean.getGradeId());
            // Converts practiceTime with integer division by 60, so "150" gives 2 and "59" gives
            // 0.
            classPaperInfomation.setPredictTime(Integer.parseInt(paperListBean.getPracticeTime())/60);
            classPaperInfomation.setPracticeTimes(Integer.parseInt(paperListBean.getPracticeTimes()));
            // A null or empty average score counts as 0; otherwise it must be an integer string,
            // so "85.5" would throw.
            if(TextUtils.isEmpty(paperListBean.getAverageScore()))
            {
              classPaperInfomation.setAverageScore(0);
            }else{
              classPaperInfomation.setAverageScore(Integer.parseInt(paperListBean.getAverageScore()));
            }
            classPaperInfomation.setConfig(paperListBean.getConfig());
            classPaperInfomationList.add(classPaperInfomation);
          }
          view.showPaperList(classPaperInfomationList);
        }
        // The dialog is dismissed whether or not the list was delivered.
        dismissProgress();
      }

      @Override
      public void onPaperLoadFailed(String errorMessage) {
        dismissProgress();
      }
    });
  }
}
