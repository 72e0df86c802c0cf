/*
 * Shows one agreement document in a WebView that is built in code and added to the rootView_web
 * container. onCreate reads the integer "type" extra. For 1, 2 or 3 it asks
 * SpeechRecognitionApi.getUserAgreement for that type and the current student id, and the callback
 * either loads the returned URL or loads a fixed inline page when the URL is empty; a failure is
 * shown as a toast. Any other type, including the default 0 when the extra is absent, loads a
 * different fixed inline page with no request. onDestroy tears the WebView down and sets the field
 * to null, and the callbacks check that field before using it.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UserAgreementBean;
import com.brivetro.PupilClient.utils.SpeechRecognitionApi;

public class PrivacyAgreementActivity extends AppCompatActivity {

    private ImageView backButton;
    private WebView webView;
    private LinearLayout webContainer;
    private ProgressBar progressBar;
    /**
     * Created on the first onCreate of an instance and reused for the agreement request made
     * there.
     */
    private SpeechRecognitionApi agreementRequester;

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.btnBack_toolbar);
        webContainer = (LinearLayout) findViewById(R.id.rootView_web);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_grade);
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);

        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);

        bindViews();
        // The field starts null in a new activity instance, so this always creates the requester
        // on a normal first create.
        if (agreementRequester == null) {
            agreementRequester = new SpeechRecognitionApi(PrivacyAgreementActivity.this);
        }

        // The WebView is built from the application context rather than the activity and fills
        // webContainer in both directions; onDestroy later detaches it from that same parent
        // before destroying it.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);

        // Every SSL error cancels the load, so a page with an invalid certificate stays blank and
        // the user gets no toast or message.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书无效时不加载页面
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress on a 0 to 100 scale, which matches the ProgressBar's
                // default maximum. At 100 the bar is hidden; a value such as 40 shows the bar and
                // sets it to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        setupBackButton();

        // The three branches differ only in the type number passed to getUserAgreement; their
        // callbacks are identical.
        if (1 == type) {

            agreementRequester.getUserAgreement(1,
                    String.valueOf(MyApplication.getStudentId()),
                    new SpeechRecognitionApi.UserAgreementCallback() {
                @Override
                public void onSuccess(UserAgreementBean agreement) {
                    // The reply arrives asynchronously. If the activity was destroyed first,
                    // onDestroy has already nulled webView, and this return avoids loading into a
                    // destroyed view.
                    if (webView == null) {
                        return;
                    }
                    // TextUtils.isEmpty treats both null and "" as empty, so either case loads the
                    // inline fallback page instead of calling loadUrl.
                    if (!TextUtils.isEmpty(agreement.getUrl())) {
                        webView.loadUrl(agreement.getUrl());
                    } else {
                        webView.loadData("<html> <body> " +
                                "\u9875\u9762\u6253\u5f00\u5931\u8d25\uFF0C\u8BF7\u91CD\u8BD5" +
                                " </body> </html>", "text/html", "UTF-8");
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // Only the message text reaches the user; the code is ignored and the WebView
                    // stays blank.
                    Toast.makeText(PrivacyAgreementActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });

        } else if (3 == type) {

            agreementRequester.getUserAgreement(3,
                    String.valueOf(MyApplication.getStudentId()),
                    new SpeechRecognitionApi.UserAgreementCallback() {
                        @Override
                        public void onSuccess(UserAgreementBean agreement) {
                            if (webView == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(agreement.getUrl())) {
                                webView.loadUrl(agreement.getUrl());
                            } else {
                                webView.loadData("<html> <body> " +
                                        "\u9875\u9762\u6253\u5f00\u5931\u8d25\uFF0C\u8BF7\u91CD\u8BD5" +
                                        " </body> </html>", "text/html", "UTF-8");
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Toast.makeText(PrivacyAgreementActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });

        } else if (2 == type) {
            agreementRequester.getUserAgreement(2,
                    String.valueOf(MyApplication.getStudentId()),
                    new SpeechRecognitionApi.UserAgreementCallback() {
                        @Override
                        public void onSuccess(UserAgreementBean agreement) {
                            if (webView == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(agreement.getUrl())) {
                                webView.loadUrl(agreement.getUrl());
                            } else {
                                webView.loadData("<html> <body> " +
                                        "\u9875\u9762\u6253\u5f00\u5931\u8d25\uFF0C\u8BF7\u91CD\u8BD5" +
                                        " </body> </html>", "text/html", "UTF-8");
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Toast.makeText(PrivacyAgreementActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // This branch covers every type other than 1, 2 and 3, and it makes no network
            // request.
            webView.loadData("<html> <body> " +
                    "\u53C2\u6570\u51FA\u9519" +
                    " </body> </html>", "text/html", "UTF-8");
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading empty content and clearing history stops the current page before the view is
            // removed. The parent cast relies on webView still being attached to the container it
            // joined in onCreate.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Clearing the field is what lets late agreement callbacks detect the teardown and
            // skip their work.
            webView = null;
        }
        super.onDestroy();
    }

}
