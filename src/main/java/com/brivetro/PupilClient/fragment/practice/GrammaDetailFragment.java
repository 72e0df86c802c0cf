/*
 * Shows one grammar point from the fragment's arguments and, when the practice button is tapped,
 * fetches practice tests for it, downloads their resources and opens AutoTestActivity.
 * onCreateView must run initViews before initData, because initData uses the GrammarClassSync
 * helper and the text views that initViews creates. The title is filled separately: notifyItem
 * sets it only when it receives position 1. A test request goes through RetrofitClient with
 * RxSchedulers and registers its Disposable in the shared DisposableManager. A single progress
 * dialog is created lazily, shown during the request and hidden on either outcome.
 */
package com.brivetro.PupilClient.fragment.practice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.Ts_xxgramma_class;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.progress.PracticeProgressStore;
import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.utils.GrammarClassSync;
import com.brivetro.PupilClient.utils.ResourceDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class GrammaDetailFragment extends Fragment implements Notifier {

    private ImageView backButton;
    private TextView grammaContent, practiceButton, grammaTitle, exampleView;
    private String grammaId, grammaText, grammaLevel;
    /**
     * Read from the arguments under "mSixDataList" and forwarded unchanged to AutoTestActivity
     * under the same key.
     */
    private List<Map<String, String>> sixDataList;
    private GrammarClassSync grammaHelper;
    private ProgressDialog progressDialog;
    private PracticeRequestParams repository;
    /**
     * Holds the item last delivered to notifyItem with position 1; its grammar text becomes the
     * title.
     */
    private Ts_xxgramma_class grammaBean;

    public GrammaDetailFragment() {
        new ArrayList<>();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so both the failure and
     * the success callbacks can call it.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs non-null arguments, since getArguments() is dereferenced directly, and needs
     * grammaHelper already built by initViews.
     */
    private void initData() {
        Bundle arguments = getArguments();
        repository = new PracticeRequestParams();
        grammaId = arguments.getString("grammaId");
        grammaText = arguments.getString("grammaText");
        grammaLevel = arguments.getString("grammaLevel");
        sixDataList = (List<Map<String, String>>) arguments.getSerializable("mSixDataList");
        grammaHelper.saveGrammarClassLevel(grammaId);

        String cleaned = grammaHelper.removeChars(grammaText);
        // The text is split on the label "例句：" (with a full-width colon). For "A例句：B", parts is
        // ["A","B"]: A goes to the content view and B goes to the example view behind a bold "例句:"
        // prefix. Any text after a second label is not shown.
        String[] parts = cleaned.split("例句：");
        if (parts.length > 1) {
            grammaContent.setText(Html.fromHtml(parts[0]));
            exampleView.setText(Html.fromHtml("<b>例句:</b>" + parts[1]));
        } else {
            // With no label the example view is left unchanged.
            grammaContent.setText(Html.fromHtml(parts[0]));
        }
    }

    /**
     * Builds the dialog once and reuses it for later requests. It cannot be cancelled by the user,
     * so only the request callbacks hide it.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void initViews(View view) {
        backButton = view.findViewById(R.id.fragmentLearnGrammarBackButton);
        grammaContent = view.findViewById(R.id.fragmentLearnGrammarContentTextView);
        practiceButton = view.findViewById(R.id.startPracticeButton);
        grammaTitle = view.findViewById(R.id.fragmentLearnGrammarTitleTextView);
        exampleView = view.findViewById(R.id.fragmentLearnGrammarLiJuTextView);
        grammaHelper = new GrammarClassSync(getActivity(), this);
        new PracticeProgressStore(getContext());

        backButton.setOnClickListener(v -> getActivity().finish());
        // Requests test type "13" for this grammar id with spId "0"; only the first three
        // arguments feed the request parameters.
        practiceButton.setOnClickListener(v -> requestPracticeTests("13", grammaId, "0", 2, 0, null));
    }

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Acts only for position 1 and casts the item to Ts_xxgramma_class, so any other item type at
     * that position would throw ClassCastException.
     */
    @Override
    public <T> void notifyItem(T item, int position) {
        if (1 == position) {
            grammaBean = (Ts_xxgramma_class) item;
            grammaTitle.setText(Html.fromHtml(grammaBean.getGramma()));
        }
    }

    /**
     * List updates are ignored by this screen.
     */
    @Override
    public <T> void notifyList(List<T> list, int position) {
    }

    /**
     * The request body is built from testType, myId and spId, with null as the fourth value. On
     * success the resources are downloaded before the test screen starts.
     */
    public void requestPracticeTests(String testType, String myId, String spId, final int mode, final int position, Integer submitId) {
        createProgressDialog();
        showProgress();
        RetrofitClient.getApiService().getPracticeTests(repository.buildTypeParams(testType, myId, spId, null))
                .compose(RxSchedulers.applySchedulers(getActivity())).subscribe(new BaseObserver<PracticeTestsBean>() {
            @Override
            protected void onFailure(String error) {
                dismissProgress();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onStart(Disposable disposable) {
                // The disposable is registered under the key "getPracticeTests" in the singleton
                // manager, so a disposeAll call elsewhere also cancels this request.
                DisposableManager.getInstance().add("getPracticeTests", disposable);
            }

            @Override
            protected void onSuccess(PracticeTestsBean bean) {
                // The dialog is hidden before the download starts, so no spinner is shown while
                // resources download.
                dismissProgress();
                Log.d("NewFragmentLearnGramma", "getPracticeTests:onSuccess: " + bean);
                ResourceDownloader downloader = new ResourceDownloader(getContext());
                // The listener's onSelected receives an error message and only logs it. onCancel
                // is treated as download completion and is the only path that opens the test.
                downloader.downloadPracticeTests(bean, new InputListener() {
                    @Override
                    public void onSelected(String error) {
                        Log.d("NewFragmentLearnGramma", "onFail: " + error);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("NewFragmentLearnGramma", "getPracticeTests:onSucceed: ");
                        Intent intent = new Intent(getActivity(), AutoTestActivity.class);
                        // The type is the integer 13, matching the "13" sent in the request.
                        intent.putExtra("type", 13);
                        intent.putExtra("myId", grammaId);
                        intent.putExtra("grammaLevel", grammaLevel);
                        intent.putExtra("practiceTestsBean", bean);
                        Bundle bundle = new Bundle();
                        // The list is cast back to Serializable so it can go into a Bundle, which
                        // is then merged into the intent's extras.
                        bundle.putSerializable("mSixDataList", (Serializable) sixDataList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_ attributes from the XML are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_gramma_detail, null, false);
        initViews(view);
        initData();
        return view;
    }
}
