/*
 * Runs a card-style test screen and hands its WebView, list and panels to a CardTestCallback
 * presenter. This activity toggles between the question panel and the result panel, and it
 * forwards clicks, lifecycle events, activity results and focus changes to the presenter. During
 * onCreate, CardTestLauncher is built with this activity and its views, and then the presenter is
 * started. Grade results appear in a popup created on first use; its submit goes back to the
 * presenter, while its cancel closes the screen.
 */
package com.brivetro.PupilClient.test.cardtest;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.utils.HomeworkResultPopup;
import com.brivetro.PupilClient.utils.PermissionHelper;
import com.brivetro.PupilClient.utils.QuestionUtils;

public class CardTestActivity extends ActivityManager implements CardTestView {
    private CardTestCallback presenter;
    private TextView titleText;
    private ImageView backButton;
    private TextView nextButton;
    private ListView listView;
    private RelativeLayout contentPanel;

    private RelativeLayout resultPanel;
    private RelativeLayout rightPanel;
    private RelativeLayout leftPanel;
    private LinearLayout actionBar;
    private Button submitButton;
    private ProgressDialog loadingDialog;
    private TextView hintText;
    private WebView webView;
    /**
     * Written through setReady; not read in this class.
     */
    public boolean ready;
    private ImageView closeButton;
    /**
     * Null until the first showResult call and reused after that; setMicActive depends on it
     * existing.
     */
    private HomeworkResultPopup resultPopup;

    private void initViews(){
        contentPanel = (RelativeLayout) findViewById(R.id.rl_content);
        actionBar = (LinearLayout) findViewById(R.id.operator);
        closeButton = (ImageView) findViewById(R.id.chinese_close);
        titleText = (TextView) findViewById(R.id.web_text);
        nextButton = (TextView) findViewById(R.id.chinese_next);
        leftPanel = (RelativeLayout) findViewById(R.id.rl_chinese_left);
        rightPanel = (RelativeLayout) findViewById(R.id.rl_chinese_right);
        resultPanel = (RelativeLayout) findViewById(R.id.content);
        backButton = (ImageView) findViewById(R.id.iv_close);
        submitButton = (Button) findViewById(R.id.chinese_submit);
        listView=(ListView) findViewById(R.id.lv_pronun);
        webView = (WebView) findViewById(R.id.test_web);
        hintText = (TextView) findViewById(R.id.tv_hint_text);
        webView.setWebChromeClient(new WebChromeClient());
        // Each finished page load asks the presenter to save the current answers.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成的回调，此时webView应该可以与js进行交互了
                presenter.saveCurrentAnswers();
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
    public void setHintText(String text) {
        hintText.setText(text);
    }

    /**
     * Created on first use and not cancellable by the user; show and dismiss run only on a real
     * state change.
     */
    @Override
    public void showLoading(boolean loading) {
        if(loadingDialog==null){
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setTitle("请稍等");
            loadingDialog.setMessage("数据加载中！");
            loadingDialog.setCancelable(false);
        }
        if(loading&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }else if(!loading&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showQuestion(boolean showHint, String submitState) {
        if(showHint){
            actionBar.setVisibility(View.VISIBLE);
        }else{
            actionBar.setVisibility(View.GONE);
        }
        contentPanel.setVisibility(View.VISIBLE);
        resultPanel.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(submitState)) {
            submitButton.setText(submitState);
        }
        // Close and next dismiss any open keyboard before handing control to the presenter.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionUtils.dismissKeyboards();
                presenter.exitPractice();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionUtils.dismissKeyboards();
                presenter.refreshAfterReset();
            }
        });
        leftPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.goPrevious();
            }
        });
        rightPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.goNext();
            }
        });
        // Switches panels locally without telling the presenter.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentPanel.setVisibility(View.VISIBLE);
                resultPanel.setVisibility(View.GONE);
            }
        });
        // Submit does not grade directly; it asks the presenter to show its exit prompt.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.showExitPrompt();
            }
        });
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready=ready;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){
        if(contentPanel.getVisibility()==View.GONE&&resultPanel.getVisibility()==View.VISIBLE){
            switchPanel(0);
        }else{
            presenter.exitPractice();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_test);
        initViews();
        new CardTestLauncher(this, this, webView, contentPanel);
        presenter.start();
    }

    /**
     * Release and pause are forwarded unconditionally, so presenter must be set whenever the
     * activity is stopped or destroyed.
     */
    @Override
    protected void onDestroy(){
        presenter.onRelease();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        presenter.onPause();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        presenter.onWindowFocusChanged(hasFocus);
    }

    @Override
    public View getPanel(int panelType) {
        if(panelType==0){
            return leftPanel;
        }else if(panelType==1){
            return rightPanel;
        }
        return null;
    }

    @Override
    public void switchPanel(int panelType) {
        if(panelType==0){
            contentPanel.setVisibility(View.VISIBLE);
            resultPanel.setVisibility(View.GONE);
        }else if(panelType==1){
            contentPanel.setVisibility(View.GONE);
            resultPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMicActive(boolean active) {
        // Does nothing until showResult has created the popup.
        if(resultPopup!=null){
            if(active){
                resultPopup.show();
            }else{
                resultPopup.dismiss();
            }
        }
    }

    @Override
    public void requestPermissions(String[] permissions) {
        requestPermissionGroup(permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onConfirm() {
                activityStack.finishAll();
            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }

    @Override
    public void setPresenter(CardTestCallback presenter) {
        this.presenter=presenter;
    }

    @Override
    public void setQuestionTitle(String text) {
        if(!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
    }

    @Override
    public void showResult(int testMode, float currentScore, float totalScore,
                               int correctCount, int wrongCount, int emptyCount,
                               boolean speedLimited, boolean canReachLimit,
                               int currentOrder, boolean hasNext) {
        if (resultPopup == null) {
            resultPopup = new HomeworkResultPopup(this);
        }

        resultPopup.showGradeResult(
                testMode,
                currentScore,
                totalScore,
                correctCount,
                wrongCount,
                emptyCount,
                speedLimited,
                canReachLimit,
                currentOrder,
                hasNext
        );
        resultPopup.show();
        resultPopup.setSubmitListener(new HomeworkResultPopup.SubmitListener() {
            @Override
            public void onSubmit(boolean next) {
                presenter.submitTest(next);
            }

            @Override
            public void cancel() {
                resultPopup.dismiss();
                loadingDialog.show();
                finish();
            }
        });
    }
}
