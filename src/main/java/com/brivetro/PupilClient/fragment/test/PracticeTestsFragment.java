/*
 * Shows a screen where the user types a question-bank number and gets back a list of practice
 * tests from the server. onCreateView finds the views and binds the submit button. A click parses
 * the number into questionIndex and calls loadPracticeTests, which shows a progress dialog and
 * posts the request. A reply whose status is "1" has its "info" field decrypted, parsed with Gson
 * into a PracticeTestsBean and handed to showTestList. That method fills the RecyclerView, and
 * each row opens a detail screen or starts a download that can lead on to a card exam.
 */
package com.brivetro.PupilClient.fragment.test;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.PaperPracticeDetailActivity;
import com.brivetro.PupilClient.adapter.PracticeTestAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.test.cardtest.CardTestLauncher;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.ResourceDownloader;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the views found in initViews and the last index the user submitted, which later click
 * callbacks read.
 */
public class PracticeTestsFragment extends Fragment {

    //RecyclerView
    private RecyclerView recyclerView;

    //Dialog
    private ProgressDialog progressDialog;

    //题库号
    private EditText numberInput;

    //确定按键
    private TextView submitButton;

    //练习编号
    private int questionIndex;

    /**
     * Must run before bindSubmitListener, because submitButton stays null until this lookup has
     * run.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        numberInput = view.findViewById(R.id.et_input_number);
        submitButton = view.findViewById(R.id.tv_input_ok);
    }
    //展现对话框
    private void showProgress() {

        // Does nothing before initProgressDialog has run or while the dialog is already up, so
        // calling it twice does not show it twice.
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }
    //关闭对话框
    private void hideProgress() {
        // Dismisses only a dialog that is showing, so the repeated calls in onSuccess are
        // harmless.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
    }
    //加载试题
    private void loadPracticeTests(final int questionIndex) {
        PracticeRequestParams params = new PracticeRequestParams();
        // A fresh dialog is built on every load, and the field now points at it, so the later hide
        // calls act on this one.
        initProgressDialog();//初始化对话框
        showProgress();//展示对话框
        // The index is sent as text, so 12 becomes "12"; the other arguments are passed through as
        // they stand.
        Map<String, Object> paramsMap = params.buildTypeParams("3", questionIndex + "", "0", null);
        HttpUtils.post(UrlString.GET_PRACTICE_TESTS(), paramsMap, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure the dialog is closed and nothing is shown to the user.
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                hideProgress();//关闭对话框
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                hideProgress();//关闭对话框
                Log.i("CrashHandler", "返回结果：1111 " + result);
                // An empty or blank body is ignored and no message is shown.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            result = result.trim();
                            final JSONObject dataObject = new JSONObject(result);
                            String status = dataObject.optString("status");
                            // Only the exact status "1" goes on; any other status ends silently
                            // with no toast.
                            if (!TextUtils.isEmpty(status) && "1".equals(status)) { //返回成功
                                // The "info" field carries the encrypted payload, which is
                                // decrypted with MyApplication.appName as the first argument.
                                result = dataObject.optString("info");
                                //解密
                                result = CryptoUtils.decrypt(MyApplication.appName, result);
                                if (!TextUtils.isEmpty(result)) {
                                    result = result.trim();
                                    Log.i("CrashHandler", "成功返回：" + result);
                                    PracticeTestsBean PracticeTestsBean
                                            = new Gson().fromJson(result, PracticeTestsBean.class);
                                    hideProgress();//关闭对话框
                                    // A null tests object gives the "no tests" toast. A null info
                                    // object throws here instead, and the catch below shows the
                                    // load-failure toast.
                                    if (PracticeTestsBean.getInfo().getTests() != null) {//显示试题列表
                                        showTestList(PracticeTestsBean, questionIndex);
                                    } else {
                                        Toast.makeText(getActivity(), "当前没有对应试题", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                            Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
    //展示试题列表
    private void showTestList(final PracticeTestsBean PracticeTestsBean, final int questionIndex) {
        // Uses the same list that the adapter gets, so a click position indexes the right parent.
        final List<PracticeTestsBean.InfoBean.TestsBean.TestParent> testParents = PracticeTestsBean.getInfo().getTests().getTestParentList();
        PracticeTestAdapter testAdapter = new PracticeTestAdapter(getActivity(), PracticeTestsBean.getInfo().getTests().getTestParentList());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(testAdapter);
        testAdapter.setOnItemClickListener(new PracticeTestAdapter.OnItemClickListener() {
            @Override
            public void onPrimaryClick(int position) {
                // Passes the index as text, the whole bean and the type text of the clicked
                // parent; the other arguments are left empty.
                PaperPracticeDetailActivity.start(getActivity(), questionIndex + "", "", "",
                        "", PracticeTestsBean, testParents.get(position).getTypeText(), "");
            }

            @Override
            public void onSecondaryClick(int position) {

                // A secondary click downloads the resources for the whole bean, not only the
                // clicked row.
                ResourceDownloader resourceDownloader = new ResourceDownloader(getContext());
                resourceDownloader.downloadPracticeTests(PracticeTestsBean, new InputListener() {
                    @Override
                    public void onSelected(String selectedMsg) {
                        // The downloader's message is only shown as a toast.
                        Toast.makeText(getContext(),selectedMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the download dialog starts the card exam with the same index
                        // and bean.
                        CardTestLauncher.startExam(getContext(), questionIndex + "", 0, 9, PracticeTestsBean, "");
                    }
                });
            }
        });
    }
    //添加事件监听（题库号设定)
    private void bindSubmitListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Integer.parseInt does not trim, so "12" works but "12 " or an empty field
                    // throws and the click returns without a request.
                    questionIndex = Integer.parseInt(numberInput.getText() + "");//设定试题编号
                } catch (NumberFormatException ex) {
                    return;
                }
                loadPracticeTests(questionIndex);//加载试题
            }
        });
    }

    //初始化对话框
    private void initProgressDialog() {
        // Back presses and outside touches cannot close the dialog, so only hideProgress dismisses
        // it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent view, so the view is not attached to the container here.
        View view = inflater.inflate(R.layout.fragment_practice_test, null);
        initViews(view);//创建视图
        // Binds the listener only after initViews has found the button.
        bindSubmitListener();//添加事件监听（题库号设定)
        return view;
    }
}
