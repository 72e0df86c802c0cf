/*
 * Loads the paper list and practice test sets for a WytPaperListView through the API service. Each
 * request builds its parameter map with PracticeRequestParams, shows a shared blocking spinner,
 * subscribes through RxSchedulers.applySchedulers(context), and registers its Disposable with
 * DisposableManager under a fixed key. On success the spinner is hidden and a non-null response
 * goes to the attached view; on failure the spinner is hidden and the message is toasted.
 * attachView must be called before a response arrives, since the callbacks use view directly.
 */
package com.brivetro.PupilClient.mvp.presenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.brivetro.PupilClient.contract.wyt.WytPaperListRequester;
import com.brivetro.PupilClient.contract.wyt.WytPaperListView;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.WytPaperListBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class WytPaperListPresenter extends BasePresenter<WytPaperListView> implements WytPaperListRequester {
    /**
     * Created lazily by initProgress and reused by both requests, so whichever request finishes
     * first hides it.
     */
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Created once; its cached ids are only used by buildSingleTypeParams, not by the two builders
     * called here.
     */
    private PracticeRequestParams paramsBuilder;

    public WytPaperListPresenter(Context context) {
        this.context = context;
        paramsBuilder = new PracticeRequestParams(context);
    }

    private void initProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            // Not cancelable, so the spinner stays up until onSuccess or onFailure calls
            // hideProgress.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgress() {
        // The isShowing checks let show and hide be called repeatedly without stacking or
        // dismissing twice.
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
    public void getWytPaperList(String type, String mode, String version, String grades,
                                String unit, String page, String pageSize,String isNationKy) {
        initProgress();
        showProgress();
        // buildListParams adds unit only when type is "2" and directory_id "1" only when type is
        // "11".
        RetrofitClient.getApiService().getWytPaperList(paramsBuilder.buildListParams(type,  mode,  version,  grades,
                unit, page, pageSize,isNationKy))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<WytPaperListBean>() {
                    @Override
                    protected void onSuccess(WytPaperListBean paperListBean) {
                        hideProgress();
                        // A null body is skipped: the spinner is hidden but the view gets no call.
                        if (paperListBean != null) {
                            List<WytPaperListBean.PapersBean> mDatas = paperListBean.getPapers();
                            view.showPapers(mDatas);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        hideProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        DisposableManager.getInstance().add("getWytPaperList", d);
                    }
                });
    }

    @Override
    public void getPracticeTests(String type, String id, String mode, int behavior,
                                 int type_source, Integer predefined) {
        initProgress();
        showProgress();
        SharedPrefsHelper prefs = new SharedPrefsHelper(context);
        String uniti = prefs.getString("unitId");
        // Passes null as origin, so buildTypeParams adds no origin field and the predefined
        // argument plays no part in the request.
        RetrofitClient.getApiService()
                .getPracticeTests(paramsBuilder.buildTypeParams(type, id, mode, null)).
                compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean response) {
                        hideProgress();
                        if (response != null) {
                            // behavior and type_source are not sent; they are echoed back to the
                            // view as the two group indices.
                            view.showPracticeTests(response, behavior, type_source);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        hideProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        DisposableManager.getInstance().add("getPracticeTests", d);
                    }

                });
    }
}
