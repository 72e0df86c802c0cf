/*
 * Shows either an appraisal page or a report page in a WebView built in code, picked by the "data"
 * extra of the launching intent. The WebView is added to rootLayout, loads pages with the student
 * id as the userId query value, and drives the progress bar from load progress. onDestroy empties,
 * detaches and destroys it.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;

/**
 * 评价
 */
public class AppraiseOrReportActivity extends ActivityManager {
    private LinearLayout container;
    private WebView webView;
    private ProgressBar progressBar;
    private String appraiseUrl, reportUrl;
    private Intent launchIntent;

    private void initViews() {
        container = findViewById(R.id.rootLayout);
        progressBar = findViewById(R.id.progressBar);
    }

    private void initWebView() {
        // The WebView is created here instead of in the layout and fills the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        // Cached content is used whenever present, even if expired; the network is used only when
        // there is no cached copy.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(true);// 设置启用内置缩放功能时是否显示界面上的缩放控制器
        webView.setLayoutParams(params);
        container.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at exactly 100; every other value shows it with that
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        appraiseUrl = "http://system.eduyun.cn/bmp-web/getSpAppDetail_index?appId=YOUR_APP_ID&userId=" + MyApplication.getStudentId();
        reportUrl = "http://system.eduyun.cn/bmp-web/sysAppReport/appReport?appId=YOUR_APP_ID&userId=" + MyApplication.getStudentId();
        launchIntent = getIntent();
        // Only "appraise" or "report" load a page; any other value, including a missing extra,
        // shows an inline failure message.
        String viewType = launchIntent.getStringExtra("data");
        if ("appraise".equals(viewType)) {
            webView.loadUrl(appraiseUrl);
        } else if ("report".equals(viewType)) {
            webView.loadUrl(reportUrl);
        } else {
            webView.loadData("<html> <body> 页面打开失败，请重试 </body> </html>", "text/html", "UTF-8");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise_or_report);
        initViews();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loads an empty page and clears history first, then removes the view from its parent
            // before destroy, since a WebView still attached to the window must not be destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
