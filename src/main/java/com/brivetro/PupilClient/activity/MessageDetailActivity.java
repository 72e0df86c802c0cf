/*
 * Shows a message's web page in a WebView created at runtime and gives the page a JavaScript
 * bridge back into the app. The URL comes from the launching intent (a JSON "extraMap" string or a
 * plain "url" extra) or, when the activity is opened from a push notification, from the
 * notification parameters handed to loadPage through the Handler. loadPage fills in the student
 * id, resets the session cookies and reloads recent messages. Only after that request succeeds
 * does it load the URL, rewritten to carry the host prefix when one is configured. Pause and
 * resume read the page's music state through JavaScript and call its music() function, depending
 * on whether music was playing at pause time.
 */
package com.brivetro.PupilClient.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.PersonDao;
import com.brivetro.PupilClient.entity.LiveListBean;
import com.brivetro.PupilClient.entity.MessageDetailBean;
import com.brivetro.PupilClient.entity.PersonInfo;
import com.brivetro.PupilClient.entity.UrlTool;
import com.brivetro.PupilClient.utils.MessageHttpUtils;
import com.brivetro.PupilClient.utils.QrCodeDialog;
import com.brivetro.PupilClient.utils.RoleChecker;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.utils.StudentInfoDialog;
import com.brivetro.PupilClient.utils.WechatBindHelper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends AndroidPopupActivity {
    private LinearLayout webContainer;
    private ImageView backButton;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * State at the last pause; onResume compares it with the current state to decide whether to
     * call music() again. Starts true.
     */
    private boolean musicWasPlaying = true;
    private boolean musicPlaying = true;
    /**
     * Used only on the pre-KitKat path, where the page answers through the bridge: false marks the
     * musicCurrentStatus reply as belonging to a pause, true as belonging to a resume.
     */
    private boolean resumed = true;
    /**
     * Set only when the intent has type 1; shareImageCode and liveApply read its code URL and id.
     */
    private LiveListBean liveBean;
    
    /**
     * Starts empty, so loadPage knows it must read the URL from extraMap.
     */
    private String url = "";
    /**
     * Replaced wholesale by onSysNoticeOpened with the notification's parameters.
     */
    private Map<String, String> extraMap = new HashMap<String, String>();
    
    /**
     * Message 0 runs loadPage on the main thread after the notification callback has stored its
     * parameters.
     */
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		if(msg.what == 0){
    			loadPage();
    		}
    	};
    };
    
    private void loadPage(){
    	// Only when neither the intent nor an earlier call set a URL. "messageUrl" wins and
    	// "viewchain" is the fallback; if both are missing, url stays the empty string from
    	// optString.
    	if(TextUtils.isEmpty(url)){
    		try {
				JSONObject json = new JSONObject(extraMap);
				url = json.optString("messageUrl");
				if(TextUtils.isEmpty(url)){
					// throws when the notification carries neither key
					url = json.getString("viewchain");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	// Cookies are reset before the request so that the page load carries the current session;
    	// this also needs webView to exist already.
    	syncCookies(this, ".webhost.example");
    	// The placeholder becomes the student id, e.g. "...?u={{userid}}" with id 42 becomes
    	// "...?u=42".
    	if(url.contains("{{userid}}")){
    		String userid = "" + MyApplication.getStudentId();
			if(userid==null){
				userid = String.valueOf(MyApplication.getStudentId());
			}
			url = url.replace("{{userid}}", "" + userid);
		}
    	// The page itself is loaded only after the message request finishes: on success from the
    	// rewritten URL, on failure as an inline error page.
    	MessageDetailActivity.this.loadMessages(new LoadCallback() {
 		   public void onResult(boolean result) {
 				if(result){
 					Log.e("MessageDetailActivity", "complete: " + url);
 					
 					// With no host name configured, the URL is loaded unchanged.
 					if("".equals(UrlTool.HOST_NAME)){
 						webView.loadUrl(url);
 						Log.e("MessageDetailActivity", "final load: " + url);
 					}else{
 						// String.replace rewrites every "https" in the URL, not only the scheme.
 						url = url.replace("https", "http");
 						// A URL that already carries "HOST_NAME-" is loaded as is, so calling
 						// loadPage again does not add the prefix twice.
 						if(url.contains(UrlTool.HOST_NAME+"-")){
 							webView.loadUrl(url);
 	 						Log.e("MessageDetailActivity", "final load: " + url);
 						}else if(!TextUtils.isEmpty(url)){
 							// inserts the host prefix right after "http://"
 							url = url.substring(0, 7) + UrlTool.HOST_NAME+"-" + url.substring(7);
 							webView.loadUrl(url);
 	 						Log.e("MessageDetailActivity", "final load: " + url);
 						}
 					}
 					
 				}else{
 					webView.loadData("<html> <body> 页面打开失败，请重试 </body> </html>", "text/html", "UTF-8");
 				}
 			}
 		});
    }
    
   
    private void bindViews() {
        backButton = (ImageView)findViewById(R.id.back_button);
        webContainer = (LinearLayout)findViewById(R.id.web_view_container);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
    }
    
    private void loadMessages(final LoadCallback callback){
    	// Requests the messages of the last 24 hours; the list is ignored and only success or
    	// failure reaches the callback.
    	MessageHttpUtils helper = new MessageHttpUtils(MessageDetailActivity.this);
    	// messages of the last 24 hours
    	String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 86400000L);
    	helper.loadMessages(since, new MessageHttpUtils.MessageListCallback() {
			
			@Override
			public void onSuccess(List<MessageDetailBean> result) {
				callback.onResult(true);
			}
			
			@Override
			public void onFailure(String errorMsg) {
				callback.onResult(false);
			}
		});
    }
    
    private void bindListeners() {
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
        setContentView(R.layout.activity_message_detail);
        
        
        Intent intent = getIntent();
        String extra = intent.getStringExtra("extraMap");
        // A JSON "extraMap" string takes priority; otherwise the plain "url" extra is used.
        if(extra!=null){
        	try {
				JSONObject json = new JSONObject(extra);
				url = json.optString("messageUrl");
				if(TextUtils.isEmpty(url)){
					// throws when the extras carry neither key
					json.getString("view_chain");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }else{
	        url = intent.getStringExtra("url");
	        // Type 1 requires a "bundle" extra that holds a serializable LiveListBean under
	        // "liveBean".
	        if(intent.getIntExtra("type", 0) == 1){
	        	Bundle b = intent.getBundleExtra("bundle");
	        	liveBean = (LiveListBean) b.getSerializable("liveBean");
	        }
        }
        bindViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	
        // Built with the application context and added to the container in code; onDestroy
        // detaches and destroys it.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(params);
        webContainer.addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        
        // Page scripts reach JsBridge as the global object jsToApp.
        webView.addJavascriptInterface(new JsBridge(), "jsToApp");
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Compatibility mode for mixed content is set only above API 21.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load.
                handler.cancel();
            }
        });
    	
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // A prompt("isInstallWx") is answered synchronously with "1" when WeChat is
                // installed and "2" otherwise; every other prompt gets the default handling.
                if (message.equals("isInstallWx")) {
                    WeChatShare share = new WeChatShare(MessageDetailActivity.this);
                    result.confirm(share.isWeChatInstalled() ? "1" : "2");
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only at 100; any lower value shows it again with that
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        
        loadPage();
        
        
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Blanks the page and clears history, then removes the view from its parent before
        // destroy(). Nulling the field makes later pause and resume work skip it.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The reply arrives JSON-encoded, e.g. "\"true\"", so the quotes are stripped.
                // Anything other than "true" (such as "null") parses as false.
                webView.evaluateJavascript("javascript:musicStatus()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        String currentStatus= s.replace("\"", "");
                        musicPlaying = Boolean.parseBoolean(currentStatus);
                        musicWasPlaying = musicPlaying;
                        if (musicPlaying) {
                            webView.loadUrl("javascript:music()");
                        }
                    }
                });
            } else {
                // Before KitKat no return value is available, so the page's musicCurrentStatus()
                // is expected to call back jsToApp.musicCurrentStatus; resumed=false tags that
                // reply as a pause.
                resumed = false;
                webView.loadUrl("javascript:musicCurrentStatus()");
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:musicStatus()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        String currentStatus= s.replace("\"", "");
                        musicPlaying = Boolean.parseBoolean(currentStatus);
                        // music() is called only when music was playing at pause time and is not
                        // playing now.
                        if (musicWasPlaying && !musicPlaying) {
                            webView.loadUrl("javascript:music()");
                        }
                    }
                });
            } else {
                resumed = true;
                webView.loadUrl("javascript:musicCurrentStatus()");
            }
        }
    }


    /**
     * Its methods are invoked by page scripts off the UI thread, which is why view and dialog work
     * is posted with runOnUiThread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void back(){
            finish();
        }


        @JavascriptInterface
        public void shareImageCode() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loads liveBean's code URL as a 500x500 bitmap. Returning true on failure
                    // shows the toast and stops Glide from notifying the target; returning false
                    // on success passes the bitmap to the target, which shows it in QrCodeDialog.
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(MessageDetailActivity.this).asBitmap();
                    requestBuilder.load(liveBean.getCodeUrl());
                    requestBuilder.listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            Toast.makeText(MessageDetailActivity.this, "直播专属群二维码获取异常", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                    requestBuilder.into(new SimpleTarget<Bitmap>(500, 500) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            QrCodeDialog dialog = new QrCodeDialog(MessageDetailActivity.this,R.style.Theme_AppCompat_Dialog);
                            dialog.showQrCode("微信扫码，加入公开课服务群", resource, dialog);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void share() {
            // Shares the current page URL as a web page, with a bundled thumbnail image.
            WeChatShare share = new WeChatShare(getApplicationContext());
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_thumb);
            share.shareWebpageWithFallback(url, "我的英语智慧学习报告", "学英语，用外语通，看看我这学期有多优秀吧", bitmap);
        }
        @JavascriptInterface
        public void shareToWx(String shareUrl) {
            // Blocks the calling bridge thread until the download finishes; a null result means
            // the image could not be fetched or decoded.
            Bitmap bitmap = downloadBitmap(shareUrl);
            if (bitmap != null) {
                WeChatShare share = new WeChatShare(MessageDetailActivity.this);
                share.shareImageBitmap(bitmap);
            } else {
                Toast.makeText(MessageDetailActivity.this,"图片处理失败，请重试", Toast.LENGTH_SHORT).show();
            }

        }

        @JavascriptInterface
        public void showBindParentsDialog() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WechatBindHelper.getInstance().showBindWechatDialog(MessageDetailActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void musicCurrentStatus(String status) {
            // The pause branch records the state, calls music() if music is playing, then pauses
            // the WebView. The resume branch mirrors onResume's check.
            String currentStatus= status.replace("\"", "");
            musicPlaying = Boolean.parseBoolean(currentStatus);
            if (!resumed) {
                musicWasPlaying = musicPlaying;
                if (musicPlaying) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:music()");
                        }
                    });
                }
                webView.onPause();
            } else {
                if (musicWasPlaying && !musicPlaying) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:music()");
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void saveImage(String imageUrl) {
            downloadBitmap(imageUrl);
        }

        @JavascriptInterface
        public void saveToClipboard(String text) {
            // The clip is plain text with no label.
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(null, text));
            }
        }
        
        @JavascriptInterface
        public void liveApply(){
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Parents get a StudentInfoDialog filled in with the live id and the current
					// student's name and grade; everyone else gets the WeChat binding dialog.
					if(RoleChecker.isParent()){
						PersonDao dao = new PersonDao(MessageDetailActivity.this);
						PersonInfo person = dao.getPersonInfo(MyApplication.getStudentId());
						StudentInfoDialog infoDialog = new StudentInfoDialog(MessageDetailActivity.this);
						infoDialog.showDialog(liveBean.getId(), person.getName(), person.getGrade(), infoDialog);
				    	infoDialog.setListener(new StudentInfoDialog.DialogResultListener() {});
					}else{
						WechatBindHelper.getInstance().showBindWechatDialog(MessageDetailActivity.this);
					}
					
				}
			});
        }

        @JavascriptInterface
        public void joinToLive(){
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
        }
    }

    /**
     * A blocking HTTP GET with "https" rewritten to "http". The buffer is sized to the content
     * length when the server sends one, otherwise 8192 bytes. Any exception shows a toast on the
     * UI thread and returns null; decodeStream also returns null for data it cannot decode.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        imageUrl = imageUrl.replace("https", "http");
        try {
            URL url = new URL(imageUrl);
            URLConnection connection = url.openConnection();
            int contentLength = ((HttpURLConnection)connection).getContentLength();
            connection.connect();
            InputStream is = connection.getInputStream();
            // the length is -1 when the server sends none
            BufferedInputStream bis = new BufferedInputStream(is, contentLength > 0 ? contentLength : 8192);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
            return bitmap;
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MessageDetailActivity.this, "图片处理失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One-shot success flag passed from loadMessages to loadPage.
     */
    private interface LoadCallback{
    	void onResult(boolean result);
    };

	@Override
	protected void onSysNoticeOpened(String title, String summary,
			Map<String, String> params) {
		Log.e("c","onSysNoticeOpened: " + title + " " + summary + params);

		extraMap = params;
		handler.sendEmptyMessage(0);
	}
	
	/** 同步cookie到webview**/
	public void syncCookies(Context context, String url) {
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
        CookieSyncManager.createInstance(context);
    }
    CookieManager cookieManager = CookieManager.getInstance();
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.removeAllCookie();
    } else {
        cookieManager.removeAllCookies(null);
    }
    cookieManager.setAcceptCookie(true);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        // Uses the webView field, so this must run after onCreate has built it.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
        cookieManager.removeSessionCookie();
    } else {
        cookieManager.removeSessionCookies(null);
    }

    String cookie = MyApplication.getSessionId();
    if (cookie != null && !"".equals(cookie)) {
        String[] cookies = cookie.split(";");
        for (String item : cookies) {
            String[] kv = item.split("=");
            cookieManager.setCookie(url, kv[0] + "=" + kv[1]);
        }

        // Nothing is flushed when there is no session id.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
    }

}
