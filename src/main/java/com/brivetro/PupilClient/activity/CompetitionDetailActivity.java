/*
 * Shows the web page named by the "detailUrl" extra in a WebView, or an error layout if that is
 * not possible. onCreate binds views first because loadDetail uses them, then loadDetail validates
 * the URL, adjusts the header, loads the page and installs the clients, and finally wires the back
 * controls. Main-frame load failures swap the content for the error layout. A progress bar tracks
 * loading until it reaches 100.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class CompetitionDetailActivity extends ActivityManager {

    /**
     * Filled from the Intent in loadDetail; null if the extra is absent.
     */
    private String DETAIL_URL;
    /**
     * 0 when absent; only the value 2 changes the header.
     */
    private int DETAIL_TYPE;

    private WebView mWebView;
    private ImageView back;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private ProgressBar progressBar;

    private TextView tv_backtext;
    private TextView titleText;

    private boolean isValidUrl(String url) {
        // Both checks must pass. A bare word such as "abc" fails URLUtil because it has no scheme.
        return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    private void loadDetail() {
        // If there is no Intent, the fields keep their current values.
        if (getIntent() != null) {
            DETAIL_URL = getIntent().getStringExtra("detailUrl");
            DETAIL_TYPE = getIntent().getIntExtra("detailType", 0);
        }
        // On an empty or rejected URL the WebView is never loaded and no clients are installed.
        if (TextUtils.isEmpty(DETAIL_URL) || !isValidUrl(DETAIL_URL)) {
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            // Type 2 hides the text back control and retitles the header; other types keep the
            // layout's header.
            if (DETAIL_TYPE == 2) {
                tv_backtext.setVisibility(View.GONE);
                titleText.setText("详情");
            }
            mWebView.loadUrl(DETAIL_URL);
            mWebView.getSettings().setJavaScriptEnabled(true);

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            // The condition is strictly greater than LOLLIPOP, so the mode is set only from API 22
            // up, not on API 21.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Main-frame network errors and HTTP error statuses both switch to the error layout. Nothing here
            // switches back to the content.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                        WebResourceError error) {
                    // Sub-resource failures, such as one broken image, are ignored so the page
                    // stays visible.
                    if (request.isForMainFrame()) {
                        errorLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                        WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (request.isForMainFrame()) {
                        errorLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // For example, progress 40 shows the bar at 40; reaching 100 hides it.
                    if (progress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void bindListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same action as the back icon. For type 2 this view is hidden, so only the icon remains.
        tv_backtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        back = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.tvTitle);
        contentLayout = (LinearLayout) findViewById(R.id.rlContentLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mWebView = (WebView) findViewById(R.id.webView);
        tv_backtext = (TextView) findViewById(R.id.tv_forget);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_detail);
        bindViews();
        loadDetail();
        bindListeners();
    }

    /**
     * The two values become the extras that loadDetail reads.
     */
    public static void start(Context context, int type, String url) {
        Intent intent = new Intent(context, CompetitionDetailActivity.class);
        intent.putExtra("detailUrl", url);
        intent.putExtra("detailType", type);
        context.startActivity(intent);
    }
}
