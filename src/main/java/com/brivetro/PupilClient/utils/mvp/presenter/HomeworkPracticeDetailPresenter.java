/*
 * Presenter for a homework practice detail screen. It fetches the user's practice detail and a
 * test list over the API, reads correction data through JsonUtils using the student's class id
 * from the local database, and submits resources through HomeworkSubmitter. The network calls and
 * the submission share one lazily built, non-cancelable spinner dialog: each shows it before
 * starting and dismisses it in both its success and failure callbacks, where errors appear as
 * toasts. Results reach the view only while it is attached, since each callback checks view for
 * null first.
 */
package com.brivetro.PupilClient.utils.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.ReadOverDataBean;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.utils.HomeworkSubmitter;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.mvp.view.HomeworkPracticeDetailContract;
import com.brivetro.PupilClient.utils.mvp.view.HomeworkPracticeDetailView;

import io.reactivex.disposables.Disposable;

public class HomeworkPracticeDetailPresenter extends
    BasePresenter<HomeworkPracticeDetailView> implements HomeworkPracticeDetailContract {

  private Context context;
  private ProgressDialog progressDialog;

  private PracticeRequestParams apiParams;
  private JsonUtils localDataStore;
  private HomeworkSubmitter resourceDownloader;
  /**
   * Opened in the constructor and fetched again by getClassId before each query.
   */
  private SQLiteDatabase database;

  public HomeworkPracticeDetailPresenter(Context context) {
    this.context = context;
    this.apiParams = new PracticeRequestParams();
    this.localDataStore = new JsonUtils(context);
    this.database = MyApplication.getInstance().getWritableDatabase();
    this.resourceDownloader = new HomeworkSubmitter(context);
  }

  /**
   * Built once, on first use, and reused by every later request of this presenter.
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
   * Show is skipped while the dialog is already showing, so overlapping requests share one dialog
   * and the first to finish dismisses it.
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
    // The request body comes from buildTypeIdParams, and the subscription's disposable is
    // registered with DisposableManager under a fixed key as soon as it starts.
    RetrofitClient.getApiService()
        .getUserPracticeDetail(apiParams.buildTypeIdParams(practiceType,testPaperId))
        .compose(RxSchedulers.applySchedulers(context))
        .subscribe(new BaseObserver<UserPracticeDetailBean>() {
          @Override
          protected void onStart(Disposable d) {
            DisposableManager.getInstance().add("getUserPracticeDetail", d);
          }

          @Override
          protected void onSuccess(UserPracticeDetailBean userPracticeDetailBean) {
            dismissProgress();
            if (userPracticeDetailBean != null && view != null) {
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
    // Only diqu, period and subject reach the request, with null as the fourth builder argument;
    // position is never sent and is handed back unchanged to showPracticeTests.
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

  @Override
  public void loadReadOverData(String testPaperId) {
    // No progress dialog is used here, and the class id is read synchronously on the calling
    // thread before the read-over fetch starts.
    String classId = getClassId();
    localDataStore.fetchReadOverData(testPaperId, classId, new JsonUtils.ReadOverCallback() {
          @Override
          public void onSuccess(ReadOverDataBean readOverDataBean) {
            if (readOverDataBean != null && view != null) {
              view.showReadOverData(readOverDataBean);
            }
          }
          @Override
          public void onError(String errorMessage) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
          }
        });
  }

  @Override
  public void downloadResource(String loginid, String style,boolean force) {
    initProgressDialog();
    showProgress();
    // On success the message is toasted and also forwarded to the view; on error only a toast is
    // shown.
    resourceDownloader.submitHomework(loginid, style,force, new HomeworkSubmitter.SubmitCallback() {
      @Override
      public void onSuccess(String message) {
        dismissProgress();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        if (view != null) {
          view.onDownloadSuccess(message);
        }
      }

      @Override
      public void onError(String errorMessage) {
        dismissProgress();
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Returns the class_id of the current student's ts_class_user row, or an empty string when there
   * is none. If several rows match, the loop keeps the last one, so rows "3" then "7" yield "7".
   */
  private String getClassId() {
    database = MyApplication.getInstance().getWritableDatabase();
    String getStudentId = "SELECT class_id" + " " + "from" + " " + "ts_class_user"
        + " " + "where user_id= ?";
    // The student id is bound as a query argument rather than concatenated into the SQL.
    Cursor cursor = database.rawQuery(getStudentId, new String[]{MyApplication.getStudentId() + ""});
    String result = "";
    if (cursor != null && cursor.moveToFirst()) {
      do {
        String classId = cursor.getString(cursor.getColumnIndex("class_id"));
        result = classId;
      } while (cursor.moveToNext());
    }
    cursor.close();
    return result;
  }
}
