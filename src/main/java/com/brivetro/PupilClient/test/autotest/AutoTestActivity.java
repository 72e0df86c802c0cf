/*
 * Runs an automated test whose questions load in a WebView, while an AutoTestPresenter decides the
 * flow. This activity only renders what the presenter asks for, and it passes clicks, page loads
 * and lifecycle events back to it. When launched with type 1, the activity can first cover the
 * screen with a word preview built from intent extras or from saved progress. The test starts when
 * that preview completes, or at once if there is nothing to preview. The started flag keeps back,
 * stop, destroy and focus events from reaching the presenter before start.
 */
package com.brivetro.PupilClient.test.autotest;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.fragment.homework.FragmentWordPreview;
import com.brivetro.PupilClient.progress.PracticeProgressStore;
import com.brivetro.PupilClient.utils.PermissionHelper;
import com.brivetro.PupilClient.view.ExitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AutoTestActivity extends ActivityManager implements AutoTestView {
    private AutoTestPresenter presenter;
    private TextView titleText;
    private TextView skipText;
    private TextView leftText;
    private TextView nextText;
    private TextView timerText;
    private WebView webView;
    private ProgressDialog progressDialog;
    private ExitDialog tipDialog;
    /**
     * Written through setReady; nothing in this class reads it.
     */
    public boolean ready;
    //快速连续点击
    private long lastClickTime = 0;
    /**
     * Non-null only while the word preview is on screen, so onBackPressed can route back presses
     * to it.
     */
    private FragmentWordPreview previewFragment;
    /**
     * Set once by startTest and never cleared, so presenter.start runs at most once per activity.
     */
    private boolean started;
    /**
     * Returns false without touching the fragment manager when buildWordCards yields nothing,
     * which lets onCreate start the test directly. Otherwise the preview replaces
     * android.R.id.content and sits over the whole layout until it is removed.
     */
    private boolean showWordPreview() {
        ArrayList<FragmentWordPreview.WordCard> cards = buildWordCards();
        if (cards.isEmpty()) {
            return false;
        }

        previewFragment = FragmentWordPreview.newInstance(
                cards,
                getIntent().getStringExtra("myId")
        );

        // Completing the preview removes it and starts the test; closing it finishes the activity
        // without starting the test.
        previewFragment.setListener(new FragmentWordPreview.Listener() {
            @Override
            public void onCompleted() {
                dismissPreview();
            }

            @Override
            public void onClosed() {
                cancelPreview();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, previewFragment);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, but the change is then not kept in that saved state.
        transaction.commitAllowingStateLoss();

        return true;
    }

    /**
     * Guarded so the presenter is started at most once, whether onCreate or preview completion
     * calls this first.
     */
    private void startTest() {
        if (started) {
            return;
        }

        started = true;
        presenter.start();
    }
    /**
     * Builds cards only when the type extra is 1; any other value, including a missing extra that
     * defaults to 0, gives an empty list and so no preview. Cards come from the
     * PracticeTestsBeanWordData extra when it holds entries, otherwise from the ids stored in
     * PracticeProgressStore for myId.
     */
    private ArrayList<FragmentWordPreview.WordCard> buildWordCards() {
        ArrayList<FragmentWordPreview.WordCard> result =
                new ArrayList<FragmentWordPreview.WordCard>();

        if (getIntent().getIntExtra("type", 0) != 1) {
            return result;
        }

        ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordDataList = null;
        // A cast or read that throws is treated like a missing extra and falls through to the
        // stored ids.
        try {
            wordDataList = (ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean>) getIntent().getSerializableExtra("PracticeTestsBeanWordData");
        } catch (Throwable e) {
            wordDataList = null;
        }

        if (wordDataList != null && !wordDataList.isEmpty()) {
            HashMap<String, ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean>> groups =
                    new HashMap<String, ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean>>();
            ArrayList<String> keys = new ArrayList<String>();

            // Groups entries by text that is trimmed and lower-cased with Locale.ROOT, keeping
            // each key's first-seen order and dropping entries without an id. For example, "Apple"
            // (id 7), " apple" (id 9) and "pear" (id 4) give the keys apple and pear, so two
            // cards.
            for (PracticeTestsBean.InfoBean.TestsBean.WordDataBean wordBean : wordDataList) {
                if (wordBean == null || TextUtils.isEmpty(wordBean.getId())) {
                    continue;
                }
                String key = wordBean.getText() == null
                        ? ""
                        : wordBean.getText().trim().toLowerCase(Locale.ROOT);
                // Null or blank text falls back to the id as the key, so such an entry groups only
                // with entries that have the same id.
                if (TextUtils.isEmpty(key)) {
                    key = wordBean.getId();
                }

                ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> list =
                        groups.get(key);
                if (list == null) {
                    list = new ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean>();
                    groups.put(key, list);
                    keys.add(key);
                }
                list.add(wordBean);
            }
            // One card per group: a single entry is used directly, otherwise one is picked at
            // random, so in the example the apple card carries id 7 or 9.
            Random random = new Random();
            for (String key : keys) {
                ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> list =
                        groups.get(key);
                if (list == null || list.isEmpty()) {
                    continue;
                }
                PracticeTestsBean.InfoBean.TestsBean.WordDataBean selected =
                        list.size() == 1 ? list.get(0) : list.get(random.nextInt(list.size()));
                result.add(new FragmentWordPreview.WordCard(
                        selected.getId(),
                        selected.getText()));
            }
            // Returns here even when every entry was skipped, so a non-empty but all-invalid list
            // gives no cards and never reaches the store.
            return result;
        }

        // Fallback path: one card per non-empty stored id, with its text read from the store. Any
        // throwable ends the loop and keeps the cards gathered so far, which may be none.
        try {
            String myId = getIntent().getStringExtra("myId");
            if (!TextUtils.isEmpty(myId)) {
                PracticeProgressStore store = new PracticeProgressStore(this);
                List<String> ids = store.getHomeworkTestIds(myId);
                if (ids != null) {
                    for (String id : ids) {
                        if (TextUtils.isEmpty(id)) {
                            continue;
                        }
                        result.add(new FragmentWordPreview.WordCard(
                                id,
                                store.getWordText(id)));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * The only place presenter is assigned; later code uses it without null checks, so it must be
     * set before startTest runs or any page finishes loading.
     */
    @Override
    public void setPresenter(AutoTestPresenter presenter) {
        this.presenter = presenter;
    }
    private void initViews(){
        leftText = (TextView) findViewById(R.id.test_left);
        nextText = (TextView) findViewById(R.id.test_web_next);
        timerText = (TextView) findViewById(R.id.web_text);
        webView = (WebView) findViewById(R.id.test_web);
        titleText = (TextView) findViewById(R.id.tv_test_text);
        webView.setWebChromeClient(new WebChromeClient());
        // Every finished page load in the WebView is reported to the presenter.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成的回调，此时webView应该可以与js进行交互了
                presenter.onPageLoaded();
            }
        });
        // Replaces the plain WebChromeClient set above; alerts keep the default handling.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }
    /**
     * Clears previewFragment before removing it so back presses stop going to the preview. Removes
     * it only if it is still attached, then starts the test.
     */
    private void dismissPreview() {
        Fragment fragment = previewFragment;
        previewFragment = null;

        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        startTest();
    }

    /**
     * Leaves started false, so onStop and onDestroy skip the presenter while the activity
     * finishes.
     */
    private void cancelPreview() {
        previewFragment = null;
        finish();
    }

    /**
     * Builds a new dialog on each call but does not show it; setTipVisible shows or hides the
     * latest one. Its confirm button becomes skipText, which updateCountdown type 2 writes to, so
     * that type needs this method to have run. Confirming is reported as onDialogCancelled.
     */
    @Override
    public void showTipDialog(String tip) {
        tipDialog = new ExitDialog(this);
        tipDialog.setTitle(tip);
        skipText=tipDialog.getConfirmButton();
        tipDialog.setConfirmListener(new ExitDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                presenter.onDialogCancelled();
            }
        });
    }

    /**
     * Besides toggling both buttons' clickability, this switches JavaScript to match and reapplies
     * the fixed WebView settings on every call.
     */
    @Override
    public void setInputEnabled(boolean enabled) {
        leftText.setClickable(enabled);
        nextText.setClickable(enabled);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(enabled);
        webSettings.setDisplayZoomControls(false);//隐藏android系统的缩放按钮
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
    }

    @Override
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * The dialog is created on first use and cannot be cancelled by the user; show and dismiss run
     * only on a real state change, so repeated calls with the same value do nothing.
     */
    @Override
    public void showLoading(boolean show) {
        if(progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
        if(show&&!progressDialog.isShowing()){
            progressDialog.show();
        }else if(!show&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void setReady(boolean ready) {
        this.ready=ready;
    }

    /**
     * Null or empty text keeps the current label. The label matters beyond display: the next
     * button treats any label other than the next-question text as a submit.
     */
    @Override
    public void setSubmitText(String text) {
        if(!TextUtils.isEmpty(text)) {
            nextText.setText(text);
        }
    }

    /**
     * Checks run in order: back navigation inside the preview first, then finishing if the test
     * never started, and only then the presenter's exit handling.
     */
    @Override
    public void onBackPressed() {
        if (previewFragment != null && previewFragment.canGoBack()) {
            previewFragment.goBack();
            return;
        }

        if (!started) {
            finish();
            return;
        }

        presenter.onExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_test);
        initViews();
        new AutoTestPresenter2(this, this, webView);
        if (!showWordPreview()) {
            startTest();
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed first, and the presenter is released only if the test
        // was started.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(started){
            presenter.onRelease();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Same order as onDestroy, but the presenter is paused instead of released.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(started){
            presenter.onPause();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!started) {
            return;
        }
        if (presenter.needsAudioPermission(hasFocus)) {
            requestPermission("android.permission.RECORD_AUDIO", new PermissionHelper.PermissionCallback() {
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
    }

    @Override
    public void setupButtons(int actionType){
        nextText.setText("下一题");
        if(actionType==1000||actionType==1001||
                actionType==1002||actionType==1003){
            nextText.setVisibility(View.GONE);
        }
        timerText.setVisibility(View.GONE);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSkip();
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click less than 1000 ms after the last accepted one only shows a toast and
                // does not move lastClickTime. With an accepted click at 5000 ms, a click at 5600
                // is rejected (600 < 1000) and one at 6100 is accepted. The starting value 0 lets
                // the first click through.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 1000) {
                    Toast.makeText(AutoTestActivity.this, "您点击的太快了", Toast.LENGTH_SHORT).show();
                } else {
                    lastClickTime = currentTime;
                    // The next-question label always advances. Any other label is a submit that
                    // goes through once; after that a toast reports it as already submitted.
                    if(nextText.getText().toString().trim().equals("下一题")){
                        presenter.onNext();
                    }else{
                        if (answerSubmitted) {
                            Toast.makeText(AutoTestActivity.this, "已提交，请勿重复点击", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        answerSubmitted = true;
                        presenter.onNext();
                    }
                }
            }
        });
    }

    /**
     * Set by the first accepted submit click; nothing in this class sets it back to false.
     */
    private boolean answerSubmitted = false;

    /**
     * Does nothing until showTipDialog has created a dialog, and acts only when the visibility
     * actually changes.
     */
    @Override
    public void setTipVisible(boolean visible) {
        if(tipDialog!=null&&visible&&!tipDialog.isShowing()){
            tipDialog.show();
        }else if(tipDialog!=null&&!visible&&tipDialog.isShowing()){
            tipDialog.dismiss();
        }
    }

    @Override
    public void updateCountdown(int type, int value) {
        if (type == 1) {
            timerText.setText(value + "秒后自动进入下一题...");
        } else if (type == 2) {
            skipText.setText("跳过（" + value + "）");
        } else if (type == 3) {
            timerText.setText(value + "秒后结束...");
        }
    }
}
