/*
 * Shows a finished test's result as a summary panel and a detail list panel, and forwards every
 * user action to a QuestionNavigator presenter. onCreate inflates the layout, binds the views,
 * then builds a TestResultPresenter that receives this view and the WebView, and starts it. The
 * WebView reports each finished page load back to the presenter through submitResults. Click
 * handling is attached only when the presenter calls showResult. Panel state lives only in the
 * visibility of the summary and detail panels, which switchPanel and onBackPressed read and
 * change.
 */
package com.brivetro.PupilClient.test.result;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;

public class ResultActivity extends ActivityManager implements ResultView {


    private ImageView backImage;
    private TextView retryText;

    /**
     * switchPanel toggles summaryPanel and detailPanel as a pair; firstPanel and secondPanel sit
     * in the summary and step to the previous and next question.
     */
    private RelativeLayout summaryPanel;
    private RelativeLayout firstPanel;
    private RelativeLayout secondPanel;

    private RelativeLayout detailPanel;
    private ImageView collapseImage;
    private ListView listView;

    private Button primaryButton;
    private Button secondaryButton;

    private TextView titleText;
    private TextView subtitleText;
    private TextView noteText;
    private TextView messageText;
    private WebView webView;

    private ProgressDialog progressDialog;
    public boolean loaded = false;
    /**
     * Assigned only in setPresenter; every handler and lifecycle method below dereferences it
     * without a null check.
     */
    private QuestionNavigator presenter;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null for ids it cannot find.
     */
    private void initViews() {
        summaryPanel = (RelativeLayout) findViewById(R.id.summary_panel);
        backImage = (ImageView) findViewById(R.id.summary_back);
        retryText = (TextView) findViewById(R.id.summary_retry);
        firstPanel = (RelativeLayout) findViewById(R.id.first_panel);
        secondPanel = (RelativeLayout) findViewById(R.id.second_panel);

        detailPanel = (RelativeLayout) findViewById(R.id.detail_panel);
        collapseImage = (ImageView) findViewById(R.id.detail_collapse);
        listView = (ListView) findViewById(R.id.detail_list);

        titleText = (TextView) findViewById(R.id.title_text);
        primaryButton = (Button) findViewById(R.id.ok_button);
        secondaryButton = (Button) findViewById(R.id.again_button);

        subtitleText = (TextView) findViewById(R.id.ok_text);
        noteText = (TextView) findViewById(R.id.again_text);
        webView = (WebView) findViewById(R.id.web_view);
        messageText = (TextView) findViewById(R.id.message_text);

        // 设置透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The transparent background colour lets this drawable show behind the page.
        webView.setBackgroundResource(R.drawable.question_item);
        webView.setWebChromeClient(new WebChromeClient());
        // onPageFinished fires for every completed load in this WebView, so each load or reload
        // calls submitResults again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                presenter.submitResults();
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    public void showMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void showLoading(boolean show) {
        // The dialog is created once and reused; being non-cancelable, it closes only when the
        // presenter calls showLoading(false).
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
        // Show or dismiss only when the state actually changes, so repeated calls with the same
        // flag do nothing.
        if (show && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (!show && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showResult(String title, String subtitle, String note) {
        titleText.setText(title);
        subtitleText.setText(subtitle);
        noteText.setText(note);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.confirmExit();
            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry opens the detail panel first, then asks the presenter to refresh the list
                // it shows.
                switchPanel(1);
                presenter.refreshList();
            }
        });

        firstPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.previousQuestion();
            }
        });

        secondPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.nextQuestion();
            }
        });

        collapseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPanel(0);
            }
        });

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSubmit();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the summary panel, then lets the presenter show the first question.
                switchPanel(0);
                presenter.showFirstQuestion();
            }
        });

    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public View getPanel(int panel) {
        // 0 maps to firstPanel and 1 to secondPanel, unlike switchPanel where 0 and 1 mean summary
        // and detail; any other value returns null.
        if (panel == 0) {
            return firstPanel;
        } else if (panel == 1) {
            return secondPanel;
        }

        return null;
    }

    @Override
    public void setPresenter(QuestionNavigator presenter) {
        this.presenter = presenter;
    }

    // 0：显示概要面板，1：显示详情面板
    @Override
    public void switchPanel(int panel) {
        // Values other than 0 and 1 leave both panels as they are.
        if (panel == 0) {
            summaryPanel.setVisibility(View.VISIBLE);
            detailPanel.setVisibility(View.GONE);
        } else if (panel == 1) {
            summaryPanel.setVisibility(View.GONE);
            detailPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the detail panel first; only from the summary does it go to the presenter's
        // exit confirmation.
        if (summaryPanel.getVisibility() == View.GONE && detailPanel.getVisibility() == View.VISIBLE) {
            switchPanel(0);
        } else {
            presenter.confirmExit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_result);

        initViews();

        // presenter.start() on the next line dereferences the field, so this constructor must call
        // setPresenter first, or start throws NullPointerException.
        new TestResultPresenter(this, this, webView);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // The presenter runs its refresh before the activity's own teardown in super.onDestroy.
        presenter.refreshCard();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // onStop also runs when the screen merely goes to the background, so answers are cleared
        // then too, not only on exit.
        presenter.clearAnswers();
        super.onStop();
    }
}
