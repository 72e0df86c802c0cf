/*
 * Loads practice items for a WytQuestionView: single items for a main type, and the specialty item
 * list for a single type. Both requests show the shared spinner, build parameters with
 * PracticeRequestParams, subscribe through RxSchedulers.applySchedulers(context) and register
 * their Disposable with DisposableManager. Success hides the spinner and passes a non-null
 * response to the attached view; failure hides it and toasts the message, so attachView must
 * precede any response.
 */
package com.brivetro.PupilClient.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.contract.wyt.WytQuestionRequester;
import com.brivetro.PupilClient.contract.wyt.WytQuestionView;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.SmartSpecialtyBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class WytQuestionPresenter extends BasePresenter<WytQuestionView> implements WytQuestionRequester {
    /**
     * Lazily created, not cancelable, and shared by both requests; the first request to finish
     * dismisses it even if the other is still running.
     */
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Its version, grade and unit ids are read once at construction and used by getSpecialtyItems;
     * getSingleItems reads fresh values instead.
     */
    private PracticeRequestParams paramsBuilder;

    public WytQuestionPresenter(Context context) {
        this.context = context;
        paramsBuilder = new PracticeRequestParams(context);
    }

    private void initProgress() {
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

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getSingleItems(String mainType, int behavior, List<SmartSpecialtyBean.ItemsBean> beanList) {
        initProgress();
        showProgress();

        // Ids are read from preferences on every call, so a selection changed after this presenter
        // was built is picked up here.
        SharedPrefsHelper helper = new SharedPrefsHelper(context);
        String versionId = helper.getString("versionId");
        String gradeId = helper.getString("gradeId");
        String unitId = helper.getString("unitId");
        // The student id is passed explicitly; buildMainTypeParams does not look it up itself.
        int userId = MyApplication.getStudentId();

        RetrofitClient.getApiService()
                .getSingleItems(paramsBuilder.buildMainTypeParams(mainType, versionId, gradeId, unitId, userId))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean response) {
                        hideProgress();
                        if (response != null) {
                            // behavior and beanList are not sent; they are handed back unchanged
                            // to the view alongside the response.
                            view.showSingleItems(response, behavior, beanList);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        hideProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        DisposableManager.getInstance().add("getSingleItems", d);
                    }
                });
    }

    @Override
    public void getSpecialtyItems(int type) {
        initProgress();
        showProgress();

        RetrofitClient.getApiService()
                .getUnitSingleItemTests(paramsBuilder.buildSingleTypeParams(type))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<SmartSpecialtyBean>() {
                    @Override
                    protected void onSuccess(SmartSpecialtyBean response) {
                        hideProgress();
                        // A null response is dropped without notifying the view.
                        if (response != null) {
                            List<SmartSpecialtyBean.ItemsBean> mDatas = response.getItems();
                            view.showItems(mDatas);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        hideProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        // Uses the key "getSingleItems", the same key getSingleItems uses, so both
                        // subscriptions are filed under one name in DisposableManager.
                        DisposableManager.getInstance().add("getSingleItems", d);
                    }
                });
    }
}
