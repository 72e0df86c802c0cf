/*
 * Hosts the study H5 pages in a WebView and keeps three things in step with whether a main or a
 * sub page is showing: the native header and footer, the host activity's bottom bar, and the
 * page's own navigation bars. Navigation callbacks, popup windows, JavaScript bridge calls and
 * script-detected button clicks all feed a few helpers. Purchase-like signals end in
 * sendShareToBuy, which shares a link through WeChat. Study actions either navigate the page by
 * script or switch native tabs. Page state flows back from injected script through
 * JsBridge.onPageState into applyChromeState, and every posted task checks webView so that work
 * arriving after onDestroyView does nothing.
 */
package com.brivetro.PupilClient.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlTool;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.share.WeChatShare;

import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 今日推荐：用 WebView 承载 H5 学习页。
 *
 * 1. 主入口：/study/primary.html（带 uid/uuid/origin=2）。
 * 2. 主页面显示 chromeTopView，子页面显示带标题和返回的 chromeBottomView，
 *    并通知 H5 隐藏页内对应的导航栏。
 * 3. 购买分享：购买/会员/VIP 相关的 URL 或调用交给微信分享。
 */
public class RecommendFragment extends Fragment {

    /**
     * Set in onCreateView and nulled in onDestroyView. Posted runnables and bridge callbacks check
     * it for null, so late callbacks after teardown are skipped.
     */
    private WebView webView;
    /**
     * chromeTopView is the native header used on main pages. chromeBottomView, which holds the
     * title and back button, is used on sub pages. applyChromeState always makes exactly one of
     * the two visible.
     */
    private View chromeTopView;
    private View chromeBottomView;
    private TextView titleView;

    /**
     * Finds the first http or https link in free text. The match stops at whitespace, quotes,
     * commas, square brackets and braces, so a JSON argument array holding one link yields the
     * bare link without its closing quote and bracket.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s\"',\\]\\[{}]+");

    // 购买相关 URL 关键词：命中后交给微信分享。
    private static final Pattern BUY_PATTERN = Pattern.compile(
            "(?i)(vip|pay|buy|order|charge|renew|member|shop|mall|purchase)"
    );

    /**
     * Built once in onCreateView with a uuid encrypted from the current time, then only logged and
     * loaded. Later navigations never rebuild it.
     */
    private String mainUrl;
    /**
     * URL seen by the last page start or page-state report. When a new URL differs from it,
     * pageTitle is cleared so the previous page's title does not carry over.
     */
    private String lastPageUrl = "";
    private String pageTitle = "";
    /**
     * True while main mode is applied. handleBackPressed reads it, and so does the delayed
     * re-apply after page finish, which reuses it instead of recomputing from the URL.
     */
    private boolean chromeVisible = true;
    /**
     * Millisecond timestamp of the latest sendShareToBuy call. scheduleShareFallback compares it
     * with the moment its wait began.
     */
    private long lastShareTime = 0;

    /**
     * Microphone request from the page, waiting for the runtime RECORD_AUDIO decision.
     * grantPermission and denyPermission take and clear it, so each parked request is answered at
     * most once.
     */
    private PermissionRequest pendingPermission;

    /**
     * Inflates the layout, configures the WebView and both clients, registers the bridge and
     * starts the first load, then returns the inflated root. The lint suppression covers enabling
     * JavaScript, which every feature here depends on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        chromeTopView = view.findViewById(R.id.rec_top_chrome);
        chromeBottomView = view.findViewById(R.id.rec_bottom_chrome);
        titleView = view.findViewById(R.id.rec_title);
        webView = view.findViewById(R.id.rec_web);

        // The back button may be absent from the layout, hence the null check. When present, it
        // walks WebView history or falls back to history.back() inside the page.
        View back = view.findViewById(R.id.rec_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackOrHistory();
                }
            });
        }

        android.util.Log.i("FragmentRecommend", "h5Host=" + UrlTool.RECOMMEND_WEB_HOST
                + ", apiBase=" + UrlTool.BASE_URL);
        // Wide viewport plus overview mode fit the page to the screen width. Text zoom 100 ignores
        // the system font scale, and user zoom is off. Media may autoplay without a gesture.
        // Multiple windows are enabled so that window.open reaches onCreateWindow below.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setBackgroundColor(Color.WHITE);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // The same instance is kept in jsBridge so handlePageState can call it directly.
        // Registering it under seven names means calls such as TpWeb.onJsCall, android.shareToBuy
        // or recommendAction.postMessage all reach the same methods. onDestroyView removes exactly
        // these names.
        jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "TpWeb");
        // 同一个 bridge 以多个常见接口名注册。
        webView.addJavascriptInterface(jsBridge, "jsToApp");
        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
        webView.addJavascriptInterface(jsBridge, "android");
        webView.addJavascriptInterface(jsBridge, "wytApp");
        webView.addJavascriptInterface(jsBridge, "recommendAction");
        webView.addJavascriptInterface(jsBridge, "shareToBuy");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Only audio capture is considered: a request without RESOURCE_AUDIO_CAPTURE is
                // denied outright. A microphone request is parked in pendingPermission. If the
                // fragment is not resumed yet, onResume picks it up later.
                if (request == null) return;
                String[] res = request.getResources();
                boolean wantMic = false;
                if (res != null) {
                    for (String r : res) {
                        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(r)) {
                            wantMic = true;
                            break;
                        }
                    }
                }
                if (!wantMic) {
                    request.deny();
                    return;
                }
                pendingPermission = request;
                if (isResumed()) {
                    ensureRecordPermission();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    android.util.Log.i("FragmentRecommend", "console " + consoleMessage.messageLevel()
                            + " " + consoleMessage.message()
                            + " @" + consoleMessage.sourceId()
                            + ":" + consoleMessage.lineNumber());
                }
                // Returning true marks the console message as handled, so page logs, including the
                // [tp] lines from the injected scripts, are written under this tag.
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
                // The popup WebView is never added to the layout; it exists only to receive the
                // new window's first navigation. That navigation is cancelled and handed to
                // openPopupUrl, so window.open targets either load in the main view or go to
                // sharing.
                WebView popup = new WebView(view.getContext());
                popup.getSettings().setJavaScriptEnabled(true);
                popup.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) {
                        openPopupUrl(r.getUrl() == null ? "" : r.getUrl().toString());
                        return true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView v, String url) {
                        openPopupUrl(url);
                        return true;
                    }
                });
                // Handing the popup back through WebViewTransport and sending resultMsg completes
                // the window creation the page asked for. Returning true tells the WebView that a
                // window was supplied.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popup);
                resultMsg.sendToTarget();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
                String url = req.getUrl() == null ? "" : req.getUrl().toString();
                if (handleSchemeUrl(url)) return true;
                if (isBuyUrl(url)) {
                    sendShareToBuy(url);
                    return true;
                }
                if (fixMissingUuid(view, url)) return true;
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleSchemeUrl(url)) return true;
                if (isBuyUrl(url)) {
                    sendShareToBuy(url);
                    return true;
                }
                if (fixMissingUuid(view, url)) return true;
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 先装 bridge 探测器。
                injectBridgeProbe(view);
                // 再装点击拦截：点击升级/购买类按钮时采集它带的 URL。
                injectClickHook(view);
                // A different URL clears the remembered title; reloading the same URL keeps it.
                if (!TextUtils.equals(url, lastPageUrl)) {
                    lastPageUrl = url;
                    pageTitle = "";
                }
                // Only the URL is known at this point, so main mode is chosen purely by
                // isPrimaryPage. Page-state reports from the injected script can override it later
                // for hash routes.
                applyChromeState(isPrimaryPage(url), null);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // injectViewportCss defines window.__tpSetChrome, so applyChromeState runs after
                // it and the page's navigation hiding can take effect. The call made from
                // onPageStarted may have reached a document where that function did not exist yet,
                // and its && guard skipped it.
                injectViewportCss(view);
                injectBridgeProbe(view);
                injectClickHook(view);
                applyChromeState(isPrimaryPage(url), null);
                // 延迟 800ms 再注入一次，并重新应用当前的 chrome 状态。
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be torn down during the delay. Re-applying
                        // chromeVisible keeps any mode that page-state reports set in the
                        // meantime. It also tags fixed bars again, covering bars that were laid
                        // out after the first pass.
                        if (webView == null) return;
                        injectViewportCss(webView);
                        applyChromeState(chromeVisible, null);
                    }
                }, 800);
            }
        });

        // The uid cookie is set before the first load so the very first request already carries
        // it.
        applyUidCookie();
        mainUrl = buildMainUrl();
        android.util.Log.i("FragmentRecommend", "mainUrl=" + mainUrl);
        webView.loadUrl(mainUrl);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A microphone request that arrived while the fragment was not resumed is handled now,
        // which may show the system permission dialog.
        if (webView != null) webView.onResume();
        if (pendingPermission != null && isAdded()) {
            ensureRecordPermission();
        }
    }

    @Override
    public void onPause() {
        // Pausing the WebView before super pauses its media and script timers while the fragment
        // is hidden.
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The activity's bottom bar is shown again because sub-page mode hides it. Interfaces are
        // removed and about:blank is loaded before destroy, then all view fields are nulled. The
        // parked microphone request is dropped here without being granted or denied.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setBottomBarVisible(true);
        }
        if (webView != null) {
            webView.removeJavascriptInterface("TpWeb");
            webView.removeJavascriptInterface("jsToApp");
            webView.removeJavascriptInterface("jsToAndroid");
            webView.removeJavascriptInterface("android");
            webView.removeJavascriptInterface("wytApp");
            webView.removeJavascriptInterface("recommendAction");
            webView.removeJavascriptInterface("shareToBuy");
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
        pendingPermission = null;
        chromeTopView = null;
        chromeBottomView = null;
        titleView = null;
        super.onDestroyView();
    }

    /**
     * Returns true when the back press is consumed. On a sub page (chromeVisible false) it is
     * always consumed, even with no native history, by falling back to history.back() in the page.
     * On a main page it is consumed only when the WebView can go back; otherwise the caller
     * handles it.
     */
    public boolean handleBackPressed() {
        if (webView != null && !chromeVisible) {
            goBackOrHistory();
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private String buildMainUrl() {
        // The host is joined into the format pattern. %1$d takes the numeric student id and %2$s
        // the encrypted uuid, while origin=2 is sent as a constant. If encryption fails, the uuid
        // is empty and the query contains uuid=&origin=2.
        int uid = MyApplication.getStudentId();
        String uuid = buildUuid();
        String host = UrlTool.RECOMMEND_WEB_HOST;
        return String.format(Locale.US, host + "/study/primary.html?uid=%1$d&uuid=%2$s&origin=2", uid, uuid);
    }

    /**
     * 商城确认页：uid 参数是加密后的用户 id，不是明文数字。
     */
    private String buildMallUrl() {
        // Returns an empty string when encryption throws or yields nothing; sendShareToBuy then
        // falls back to the current page URL. Encryption uses MyApplication.appName as its first
        // argument, the same as buildUuid.
        try {
            String encryptedUid = CryptoUtils.encrypt(MyApplication.appName, MyApplication.getStudentId() + "");
            if (!TextUtils.isEmpty(encryptedUid)) {
                return String.format(Locale.US,
                        "http://shop.learnsite.example/Mobile/courseUserConfirm.html?uid=%1$s",
                        encryptedUid);
            }
        } catch (Exception e) {
            android.util.Log.w("FragmentRecommend", "build mall url failed: " + e);
        }
        return "";
    }

    /**
     * uuid 由 “uid#当前秒数” 用 CryptoUtils.encrypt 加密得到。
     */
    private String buildUuid() {
        try {
            // Example: student id 42 at 1234567 ms gives the plain text 42#1234 before encryption,
            // because integer division drops the milliseconds. Any exception yields an empty
            // string rather than failing the caller.
            String plain = MyApplication.getStudentId() + "#" + System.currentTimeMillis() / 1000L;
            return CryptoUtils.encrypt(MyApplication.appName, plain);
        } catch (Exception e) {
            android.util.Log.w("FragmentRecommend", "encrypt uid for uuid failed: " + e);
            return "";
        }
    }

    /** study 主页类入口：含今日推荐（/study/primary.html） */
    private boolean isPrimaryPage(String url) {
        // An empty or null URL counts as a main page. Query and fragment are cut before a
        // case-insensitive suffix test, so .../study/primary.html?uid=5#/rec becomes
        // .../study/primary.html and matches. Because the cut at '?' happens first, a hash that
        // follows the query is removed along with it.
        if (TextUtils.isEmpty(url)) return true;
        String u = url;
        int q = u.indexOf('?');
        if (q >= 0) u = u.substring(0, q);
        int h = u.indexOf('#');
        if (h >= 0) u = u.substring(0, h);
        return u.toLowerCase(Locale.US).endsWith("/Study/primary.html".toLowerCase(Locale.US));
    }

    private boolean shouldShowChrome(String url, boolean isRecommendFromJs) {
        // Example: .../study/primary.html#/word is a primary page with a hash, so the script's
        // isRecommend flag decides. .../study/primary.html?uid=5 has no hash, so chrome is shown
        // whatever the flag says.
        if (!isPrimaryPage(url)) return false;
        // 带 hash 时以 JS 上报的“是否在今日推荐”为准。
        if (url != null && url.indexOf('#') >= 0) return isRecommendFromJs;
        // 非 hash：按 URL 判定（primary 系）。
        return true;
    }

    private void applyChromeState(boolean visible, String jsTitle) {
        // In sub mode a non-blank JS title replaces pageTitle; otherwise the earlier title is kept
        // until the URL changes. In main mode the title is cleared. The host activity's bottom bar
        // follows the same flag as the native header.
        chromeVisible = visible;
        if (chromeTopView != null) chromeTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (chromeBottomView != null) chromeBottomView.setVisibility(visible ? View.GONE : View.VISIBLE);

        if (!visible) {
            if (jsTitle != null && jsTitle.trim().length() > 0) {
                pageTitle = jsTitle.trim();
            }
            if (titleView != null) titleView.setText(pageTitle.length() > 0 ? pageTitle : "详情");
        } else {
            pageTitle = "";
        }

        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setBottomBarVisible(visible);
        }
        // 通知 H5 切换页内导航的隐藏模式（main/sub）。
        if (webView != null) {
            // The && guard makes this a no-op in documents where injectViewportCss has not yet
            // defined __tpSetChrome. The re-apply 800 ms after page finish covers that case.
            webView.evaluateJavascript(
                    "window.__tpSetChrome&&window.__tpSetChrome('" + (visible ? "main" : "sub") + "')",
                    null);
        }
    }

    /**
     * 注入页内导航隐藏脚本（window.__tpSetChrome）、页面状态上报钩子（TpWeb.onPageState）
     * 以及单词练习页的样式修正。
     */
    private void injectViewportCss(WebView view) {
        // tag() scans every element and hides fixed or sticky ones whose height is above zero and
        // at most 45% of the viewport. Top bars, whose top is under 90 px, are hidden unless they
        // contain form fields, carry an hz- or hxp- class, or the path contains hzpractice. Bottom
        // bars, within 90 px of the viewport end, are hidden only in main mode. With an 800 px
        // viewport, a 60 px fixed bar at top 0 is hidden, but a 400 px panel exceeds 360 and
        // stays.
        final String JS = "(function(){try{"
                + "var TOP='.van-nav-bar,.navbar,.nav-bar,.am-navbar,.mui-bar,.top-bar,.app-header';"
                + "var BOTTOM='.van-tabbar,.tabbar,.tab-bar,.bottom-nav,.bottom-bar,.app-footer';"
                + "function untag(){var hs=document.getElementsByClassName('__tp_hidden');while(hs.length>0){hs[0].classList.remove('__tp_hidden');}}"
                + "function tag(doTop,doBottom){untag();var vh=window.innerHeight||document.documentElement.clientHeight||0;if(vh<=0){return;}"
                + "/* \u6c49\u5b57\u7ec3\u4e60\u9875\uff08hzpractice.html\uff09\u6574\u9875\u662f\u79fb\u52a8\u7aef\u4e13\u7528\u5185\u5bb9\uff0c\u9876\u90e8\u56fa\u5b9a\u533a\uff08\u6c49\u5b57\u4fe1\u606f+\u7edf\u8ba1\u6761\uff09\u4e0d\u80fd\u5f53\u7ad9\u70b9\u5bfc\u822a\u85cf\u6389\uff1b\u5176\u4f59\u9875\u9762\u91cc\u6c49\u5b57\u4f53\u7cfb\u5934\u90e8\uff08hz- / hxp- \u5f00\u5934\uff0c\u5982 hz-head\u3001hxp-head\uff09\u540c\u6837\u4fdd\u7559 */"
                + "var hzPage=false;try{hzPage=/hzpractice/i.test(location.pathname);}catch(e){}"
                + "/* \u80cc\u5355\u8bcd\u6bcf\u65e5\u7ec3\u4e60\u9875\uff08worddaypractice\uff09\uff1a\u9898\u5e72\u5355\u8bcd .q-word \u7684\u7ad9\u70b9 CSS \u662f white-space:nowrap + overflow:hidden\uff08\u914d\u5408 fitWord \u7f29\u5b57\u53f7\uff09\uff0c\u90e8\u5206\u673a\u578b WebView \u786c\u4ef6\u52a0\u901f\u4e0b\u6574\u884c\u6587\u5b57\u4e0d\u7ed8\u5236\uff08\u5360\u4f4d\u4f46\u770b\u4e0d\u89c1\uff0c\u5982\"\u7684\u6bd4\u8f83\u7ea7\"\u4e0a\u65b9\u7a7a\u4e00\u884c\uff09\u3002\u8fd9\u91cc\u6539\u7528\u9875\u9762\u81ea\u5e26\u7684\u6362\u884c\u53e3\u5f84\uff08.q-word.wrap \u540c\u6b3e\uff09\uff1a\u53ef\u6362\u884c\u3001\u4e0d\u65ad\u8bcd\u3001\u4e0d\u88c1\u5207\uff0c\u5e76\u5f3a\u5236\u989c\u8272/\u53ef\u89c1\u6027\u515c\u5e95\uff1b\u957f\u5355\u8bcd\u81ea\u52a8\u6298\u4e24\u884c\uff0c\u4e0d\u518d\u4f9d\u8d56\u7f29\u5b57\u53f7\u3002 */"
                + "var wdPage=false;try{wdPage=/worddaypractice/i.test(location.pathname);}catch(e){}"
                + "if(wdPage&&!document.getElementById('__tp_word_css')){try{var ws=document.createElement('style');ws.id='__tp_word_css';"
                + "ws.textContent='.q-word,.read-word{white-space:normal!important;word-break:break-word!important;overflow:visible!important;color:#0e1a2e!important;visibility:visible!important;opacity:1!important;}';"
                + "(document.head||document.documentElement).appendChild(ws);}catch(e){}}"
                + "var els=document.getElementsByTagName('*');for(var i=0;i<els.length;i++){var el=els[i],pos='';"
                + "try{pos=getComputedStyle(el).position;}catch(e){continue;}"
                + "if(pos!=='fixed'&&pos!=='sticky'){continue;}"
                + "var r=el.getBoundingClientRect();if(!r||r.height<=0||r.height>vh*0.45){continue;}"
                + "if(doTop&&r.top<90){var hasForm=false;try{hasForm=!!el.querySelector('input,textarea,select');}catch(e){}"
                + "var isHz=false;try{isHz=/(^|\\s)(hz|hxp)-/.test(String(el.className||''));}catch(e){}"
                + "if(!hasForm&&!isHz&&!hzPage){el.classList.add('__tp_hidden');}}"
                + "else if(doBottom&&r.bottom>vh-90){el.classList.add('__tp_hidden');}}}"
                + "window.__tpSetChrome=function(mode){var st=document.getElementById('__tp_chrome_css');"
                + "if(!st){st=document.createElement('style');st.id='__tp_chrome_css';(document.head||document.documentElement).appendChild(st);}"
                + "if(mode==='main'){st.textContent='.__tp_hidden{display:none!important;}'+TOP+','+BOTTOM+'{display:none!important;}';tag(true,true);}"
                + "else if(mode==='sub'){st.textContent='.__tp_hidden{display:none!important;}'+TOP+'{display:none!important;}';tag(true,false);}"
                + "else{st.textContent='';untag();}};"
                + "if(!window.__tpHooked){window.__tpHooked=1;"
                + "var report=function(){try{var t=document.body?document.body.innerText:'';TpWeb.onPageState(location.href,t.indexOf('\u4eca\u65e5\u63a8\u8350')>=0,document.title||'');}catch(e){}};"
                + "var ps=history.pushState;history.pushState=function(){var r=ps.apply(this,arguments);setTimeout(report,80);return r;};"
                + "var rs=history.replaceState;history.replaceState=function(){var r=rs.apply(this,arguments);setTimeout(report,80);return r;};"
                + "window.addEventListener('popstate',function(){setTimeout(report,80);});"
                + "window.addEventListener('hashchange',function(){setTimeout(report,80);});"
                + "var tt=document.querySelector('title');if(tt&&!window.__tpTitleObs){window.__tpTitleObs=1;"
                + "try{new MutationObserver(function(){setTimeout(report,60);}).observe(tt,{childList:true,characterData:true,subtree:true});}catch(e){}}"
                + "setTimeout(report,300);setTimeout(report,900);setTimeout(report,1800);}"
                + "}catch(e){}})()";
        // __tpSetChrome writes one style element: main hides the TOP and BOTTOM selectors, sub
        // hides only TOP, and any other value clears the style and untags. The __tpHooked flag
        // wraps pushState and replaceState once per document. Those wrappers, popstate, hashchange
        // and title mutations each schedule a report to TpWeb.onPageState carrying location.href,
        // whether the body text holds a constant phrase, and document.title. Further reports fire
        // at 300, 900 and 1800 ms.
        view.evaluateJavascript(JS, null);
    }

    private void applyUidCookie() {
        try {
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            String value = "uid=" + MyApplication.getStudentId() + "; Path=/; Domain=.learnsite.example";
            cm.setCookie("https://www.learnsite.example", value);
            cm.setCookie(UrlTool.RECOMMEND_WEB_HOST, value);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cm.flush();
            android.util.Log.i("FragmentRecommend", "uid cookie applied");
        } catch (Exception e) {
            android.util.Log.w("FragmentRecommend", "apply uid cookie failed: " + e);
        }
    }

    // ---------------------------------------------------------------------
    // ① bridge 探测器：为页面上不存在的常见接口名装 Proxy，调用一律转发到 onJsCall。
    //    logcat 中以 [tp] 标记。
    // ---------------------------------------------------------------------
    private void injectBridgeProbe(WebView view) {
        // Exits early when already installed in this document, when Proxy is unsupported, or when
        // neither recommendAction nor TpWeb exists. Each listed global that is absent becomes a
        // Proxy: reading any property returns a function that forwards the name, the property and
        // the JSON-stringified arguments to REAL.onJsCall. then is excluded so the proxy is not
        // treated as promise-like.
        final String JS = "(function(){try{"
                + "if(window.__tpBridgeProbe){return;}"
                + "window.__tpBridgeProbe=1;"
                + "if(typeof Proxy==='undefined'){return;}"
                + "var REAL=window.recommendAction||window.TpWeb;"
                + "if(!REAL){return;}"
                + "var NAMES=['recommendAction','jsToAndroid','jsToApp','android','Android','TpWeb','wytApp','appBridge','jsBridge','AndroidBridge','client','Client','wyt','WytAndroid','nativeBridge','App','app','waiyutongApp'];"
                + "function makeProxy(name){"
                + "return new Proxy({}, {get:function(t,prop){"
                + "if(typeof prop!=='string'||prop==='then'){return undefined;}"
                + "return function(){var args=[];for(var i=0;i<arguments.length;i++){args.push(arguments[i]);}"
                + "var s='';try{s=JSON.stringify(args);}catch(e){s=''+args;}"
                + "try{REAL.onJsCall(name,String(prop),s);}catch(e){}"
                + "};}});}"
                + "for(var i=0;i<NAMES.length;i++){var n=NAMES[i];try{if(!window[n]){window[n]=makeProxy(n);console.log('[tp] proxy installed: '+n);}}catch(e){}}"
                + "console.log('[tp] bridge probe ready, recommendAction='+(typeof window.recommendAction)+', postMessage='+(window.recommendAction?typeof window.recommendAction.postMessage:'none'));"
                + "}catch(e){}})()";
        // The seven registered names already exist, so only the others, such as Android or
        // appBridge, get proxies. Example: appBridge.buy(link) arrives as onJsCall("appBridge",
        // "buy", JSON array of the link); buy is a share keyword, so the link is extracted and
        // shared.
        view.evaluateJavascript(JS, null);
    }

    // ---------------------------------------------------------------------
    // ② 点击拦截：点击含“升级会员/开通VIP”等关键词的元素时，从 href/data-url 等属性、
    //    全局变量或 localStorage 取 URL，经 TpWeb.onJsCall 交给 shareToBuy；
    //    取不到时以 NOURL: 前缀带上元素 HTML。
    // ---------------------------------------------------------------------
    private void injectClickHook(WebView view) {
        // Listens in the capture phase, so it sees clicks before page handlers can stop them. A
        // click is skipped when the class or id within four ancestors suggests a close control. A
        // hit needs a keyword in the clicked element's lowercased text, or in one of up to three
        // ancestors whose text is at most 60 characters; the scan stops at the first longer
        // ancestor.
        final String JS = "(function(){try{"
                + "if(window.__tpClickHook){return;}"
                + "window.__tpClickHook=1;"
                + "try{console.log('[tp] click hook ready');}catch(e){}"
                + "var KEY=['升级vip','请家长升级','开通vip','立即升级','升级会员','购买'];"
                + "function pickUrl(el){for(var i=0;i<6&&el;i++,el=el.parentElement){"
                + "try{var a=['href','data-url','data-href','data-link','data-pay-url'];"
                + "for(var k=0;k<a.length;k++){var v=el.getAttribute&&el.getAttribute(a[k]);"
                + "if(v&&v.indexOf('http')===0){return v;}}}catch(e){}"
                + "try{if(el.attributes){for(var j=0;j<el.attributes.length;j++){var av=el.attributes[j].value;"
                + "if(av&&(av.indexOf('http://')===0||av.indexOf('https://')===0)){return av;}}}}catch(e){}"
                + "}"
                + "return '';}"
                + "function isCloseEl(el){for(var i=0;i<4&&el;i++,el=el.parentElement){"
                + "try{var s=((el.className&&String(el.className))||'')+' '+(el.id||'');"
                + "if(/close|cancel|dismiss|guanbi|colse/i.test(s)){return true;}}catch(e){}"
                + "}return false;}"
                + "document.addEventListener('click',function(e){try{"
                + "var t=e.target;if(isCloseEl(t)){return;}"
                + "var own=(t.innerText||t.textContent||''),txt=own;"
                + "var low=(own||'').toLowerCase(),hit=false;for(var k=0;k<KEY.length;k++){if(low.indexOf(KEY[k])>=0){hit=true;break;}}"
                + "if(!hit){var p=t.parentElement;for(var i=0;i<3&&p;i++,p=p.parentElement){var pt=(p.innerText||p.textContent||'');"
                + "if(!pt||pt.length>60){break;}var pl=pt.toLowerCase();"
                + "for(var k=0;k<KEY.length;k++){if(pl.indexOf(KEY[k])>=0){hit=true;break;}}if(hit){break;}}}"
                + "if(!hit){return;}"
                + "try{console.log('[tp] click hit:'+(txt||'').substring(0,40));}catch(e){}"
                + "var url=pickUrl(e.target);"
                + "if(!url){try{var G=['vipUrl','buyUrl','purchaseUrl','payUrl','BUY_URL','__BUY_URL__','vip_url','buy_url','shareBuyUrl','orderUrl'];"
                + "for(var gi=0;gi<G.length;gi++){var gv=window[G[gi]];if(typeof gv==='string'&&gv.indexOf('http')===0){url=gv;break;}}"
                + "if(!url){for(var li=0;li<localStorage.length;li++){var lk=localStorage.key(li);var lv=localStorage.getItem(lk)||'';"
                + "if(lv.indexOf('http')===0&&/vip|pay|buy|order|purchase/i.test(lv)){url=lv;break;}}"
                + "}}catch(err){}}"
                + "var html='';try{html=(e.target.outerHTML||'').substring(0,300);}catch(err){}"
                + "try{TpWeb.onJsCall('__click','shareToBuy',url?url:('NOURL:'+html));}catch(err){}"
                + "}catch(err){}},true);"
                + "}catch(e){}})()";
        view.evaluateJavascript(JS, null);
    }

    // ---------------------------------------------------------------------
    // JS -> App bridge.
    // ---------------------------------------------------------------------
    public JsBridge jsBridge;

    private class JsBridge {
        @JavascriptInterface
        public void onPageState(final String url, final boolean isRecommend, final String title) {
            if (webView == null) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.equals(url, lastPageUrl)) {
                        lastPageUrl = url;
                        pageTitle = "";
                    }
                    applyChromeState(shouldShowChrome(url, isRecommend), title);
                }
            });
        }

        @JavascriptInterface
        public void shareToBuy(String url) {
            sendShareToBuy(extractShareUrl(url));
        }

        @JavascriptInterface
        public void onAction(String method, String url) {
            action(method, url);
        }

        @JavascriptInterface
        public void action(String method, String url) {
            String m = method == null ? "" : method.trim().toLowerCase(Locale.US);
            if (m.contains("sharetobuy") || m.contains("share_to_buy") || m.contains("buyvip") || m.contains("vipbuy")) {
                sendShareToBuy(extractShareUrl(url));
                return;
            }
            if (isBuyUrl(url)) {
                sendShareToBuy(extractShareUrl(url));
            }
        }

        @JavascriptInterface
        public void onAction(String method) {
            action(method);
        }

        @JavascriptInterface
        public void action(String method) {
            String m = method == null ? "" : method;
            String lower = m.toLowerCase(Locale.US);
            if (lower.contains("sharetobuy") || lower.contains("share_to_buy") || lower.contains("buyvip") || isBuyUrl(m)) {
                sendShareToBuy(extractShareUrl(m));
            }
        }

        @JavascriptInterface
        public void onJsCall(String name, String action, String item) {
            android.util.Log.i("FragmentRecommend", "jsCall " + name + "." + action + " args=" + item);
            if (action == null) return;
            String a = action.toLowerCase(Locale.US);
            if (a.contains("share") || a.contains("buy") || a.contains("vip") || a.contains("pay")) {
                if (item != null && item.startsWith("NOURL:")) {
                    scheduleShareFallback(item.substring(6));
                    return;
                }
                sendShareToBuy(extractShareUrl(item));
            }
        }

        @JavascriptInterface
        public void postMessage(String msg) {
            android.util.Log.i("FragmentRecommend", "recommendAction " + msg);
            handleRecommendAction(msg);
        }

        @JavascriptInterface
        public void share(String item) {
            // share, shareToWx, buy, openBuy and pay pass action names that contain share
            // keywords, so they always share. call only shares when its payload looks like a
            // purchase URL.
            handleBridgeCall("share", "share", item);
        }

        @JavascriptInterface
        public void shareToWx(String item) {
            handleBridgeCall("shareToWx", "shareToWx", item);
        }

        @JavascriptInterface
        public void buy(String item) {
            handleBridgeCall("buy", "buy", item);
        }

        @JavascriptInterface
        public void openBuy(String item) {
            handleBridgeCall("openBuy", "openBuy", item);
        }

        @JavascriptInterface
        public void pay(String item) {
            handleBridgeCall("pay", "pay", item);
        }

        @JavascriptInterface
        public void call(String item) {
            handleBridgeCall("call", "call", item);
        }

        @JavascriptInterface
        public void dispatch(String action, String name, String item) {
            handleBridgeCall(action, name, item);
        }

        @JavascriptInterface
        public void invoke(String action, String item) {
            handleBridgeCall("invoke", action, item);
        }
    }

    /**
     * 处理 window.recommendAction.postMessage 传来的 JSON：{action, params}。
     * action 含 share/buy/vip/pay/purchase 时走 shareToBuy；其它交给 handleStudyAction。
     */
    private void handleRecommendAction(String payload) {
        // The link is looked up in params under url, link, buyUrl and payUrl in that order, then
        // at the top level. A parse failure is only logged; action stays empty, matches no
        // keyword, and handleStudyAction returns at once.
        if (TextUtils.isEmpty(payload)) return;
        String action = "";
        JSONObject params = null;
        String url = "";
        try {
            JSONObject obj = new JSONObject(payload);
            action = obj.optString("action");
            params = obj.optJSONObject("params");
            if (params != null) {
                url = params.optString("url");
                if (TextUtils.isEmpty(url)) url = params.optString("link");
                if (TextUtils.isEmpty(url)) url = params.optString("buyUrl");
                if (TextUtils.isEmpty(url)) url = params.optString("payUrl");
            }
            if (TextUtils.isEmpty(url)) url = obj.optString("url");
        } catch (Throwable e) {
            android.util.Log.w("FragmentRecommend", "parse recommendAction failed: " + e);
        }
        String a = action == null ? "" : action.toLowerCase(Locale.US);
        // Example: {"action":"openVip","params":{}} contains vip. No link is found, so the whole
        // payload goes through extractShareUrl, which yields empty and leaves sendShareToBuy to
        // use the mall link.
        if (a.contains("sharetobuy") || a.contains("share") || a.contains("buy") || a.contains("vip")
                || a.contains("pay") || a.contains("purchase")) {
            sendShareToBuy(TextUtils.isEmpty(url) ? extractShareUrl(payload) : url);
            return;
        }
        handleStudyAction(action, params);
    }

    /** 学习类 action：能跳转的页面交给页面 JS 跳转，部分切到原生 tab，其余提示或忽略。 */
    private void handleStudyAction(String action, JSONObject params) {
        // A single id feeds every page query: bookId first, then level, then charId, else 0. For
        // example, params {"level":3} makes openPictureBooks load /Study/books.html?level=3.
        // Action matching is exact and case-sensitive after trimming.
        if (TextUtils.isEmpty(action)) return;
        String clean = action.trim();
        int level = params == null ? 0 :
                params.optInt("bookId", params.optInt("level", params.optInt("charId", 0)));
        if ("openPictureBook".equals(clean)) {
            openStudyPage("/Pb/scene.html", "book=" + level);
        }
        if ("openPictureBooks".equals(clean)) {
            openStudyPage("/Study/books.html", "level=" + level);
        }
        if ("openHanziCards".equals(clean)) {
            openStudyPage("/Study/hanzi.html", "charId=" + level);
        }
        if ("openHanziCard".equals(clean)) {
            openStudyPage("/Study/card.html", "charId=" + level);
        }
        if ("goBack".equals(clean)) {
            if (webView != null) {
                // Posted because this path starts on the bridge thread, and WebView navigation
                // must run on the WebView's thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        goBackOrHistory();
                    }
                });
            }
            return;
        }
        // moreExams and openFreeItem switch native tabs in the host activity instead of navigating
        // the page.
        if ("moreExams".equals(clean)) {
            openExamTab();
            return;
        }
        if ("openFreeItem".equals(clean)) {
            openFreeSpokenTab();
            return;
        }

        if ("openPractice".equals(clean) || "moreMsExams".equals(clean)
                || "openHomework".equals(clean) || "showHwKnowledge".equals(clean)
                || "showHwRecords".equals(clean) || "openPaperPackage".equals(clean)
                || "openReportDetail".equals(clean) || "openListenBook".equals(clean)
                || "openListenBooks".equals(clean)) {
            android.util.Log.i("FragmentRecommend", "study action " + clean + " no native page yet");
            FragmentActivity act = getActivity();
            if (act != null && isResumed()) {
                Toast.makeText(act, "功能即将开放", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        android.util.Log.i("FragmentRecommend", "study action " + clean + " ignored, params=" + (params == null ? "{}" : params.toString()));
    }

    /**
     * The jump is made by page script, so the site's studyHref helper builds the URL when it is
     * defined. Otherwise path?query&uid=... is assigned relative to the current origin, for
     * example /Pb/scene.html?book=5&uid=42. The uid cookie is reapplied first so the target
     * request carries it.
     */
    private void openStudyPage(String path, String query) {
        android.util.Log.i("FragmentRecommend", "study action jump by page js: " + path + "?" + query);
        if (webView == null) return;
        final int uid = MyApplication.getStudentId();
        final String p = path;
        final String q = query;
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) return;
                applyUidCookie();
                webView.evaluateJavascript(
                        "(function(){try{if(typeof studyHref==='function'){location.href=studyHref('"
                                + p + "','" + q + "');return;}}catch(e){}location.href='"
                                + p + "?" + q + "&uid=" + uid + "';})()",
                        null);
            }
        });
    }

    /**
     * Native history is used first. When the WebView has none, history.back() lets a single-page
     * app step back through its own pushState entries, which the injected hook then reports as new
     * page state.
     */
    private void goBackOrHistory() {
        if (webView == null) return;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.evaluateJavascript("history.back()", null);
        }
    }

    /**
     * Switches to the UI thread because it is reached from the bridge thread. Tapping the learn
     * tab's radio button lets the host activity's own listener switch tabs.
     */
    private void openExamTab() {
        android.util.Log.i("FragmentRecommend", "study action moreExams -> native exam tab");
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    clickTabById(R.id.tab_learn_radio);
                } catch (Throwable e) {
                    android.util.Log.w("FragmentRecommend", "openNativeExam failed: " + e);
                }
            }
        });
    }

    /**
     * Works in two steps: tap the home tab, then 400 ms later check the sync_practice radio button
     * if it exists and is not already checked. If the tab click throws, the second step is
     * skipped.
     */
    private void openFreeSpokenTab() {
        android.util.Log.i("FragmentRecommend", "study action openFreeItem -> native preview/classic spoken");
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    clickTabById(R.id.tab_home_radio);
                } catch (Throwable e) {
                    android.util.Log.w("FragmentRecommend", "openNativeClassicSpoken switch tab failed: " + e);
                    return;
                }
                // 切换 tab 后延时 400ms 再选中同步练习 sync_practice
                View decor = activity.findViewById(android.R.id.content);
                if (decor == null) return;
                decor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Activity a = activity;
                            if (a == null) return;
                            View v = a.findViewById(R.id.sync_practice);
                            if (v instanceof RadioButton && !((RadioButton) v).isChecked()) {
                                ((RadioButton) v).setChecked(true);
                            }
                        } catch (Throwable e) {
                            android.util.Log.w("FragmentRecommend", "select sync_practice failed: " + e);
                        }
                    }
                }, 400);
            }
        });
    }

    /**
     * performClick fires the view's click listener the way a user tap would. A missing view or an
     * absent activity is ignored.
     */
    private void clickTabById(int id) {
        Activity act = getActivity();
        if (act == null) return;
        View v = act.findViewById(id);
        if (v != null) v.performClick();
    }

    /**
     * click hook 没拿到 URL 时等 800ms：期间 bridge 已送来 URL 则跳过，
     * 否则以空 URL 调 sendShareToBuy 兜底。
     */
    private void scheduleShareFallback(final String html) {
        // Example: the hook reports NOURL at time T. If a bridge call shares at T+300,
        // lastShareTime is at least T and the fallback is skipped. Otherwise, at T+800 an empty
        // URL is shared, which resolves to the mall link or the current page. The html is only
        // logged, and nothing is scheduled once the WebView is gone.
        final long startedAt = System.currentTimeMillis();
        android.util.Log.i("FragmentRecommend", "click hook hit but no url, wait bridge 800ms, html=" + html);
        if (webView == null) return;
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lastShareTime >= startedAt) {
                    android.util.Log.i("FragmentRecommend", "bridge delivered url, skip fallback");
                    return;
                }
                android.util.Log.i("FragmentRecommend", "no bridge url in 800ms, fallback share");
                sendShareToBuy("");
            }
        }, 800);
    }

    private boolean isBuyUrl(String url) {
        // A case-insensitive substring search, so any text containing a keyword counts; for
        // example, a path with membership matches on member. Empty or null text never matches.
        return !TextUtils.isEmpty(url) && BUY_PATTERN.matcher(url).find();
    }

    private void sendShareToBuy(String url) {
        android.util.Log.i("FragmentRecommend", "shareToBuy url=" + url);
        // 记下分享时间，兜底逻辑据此判断 bridge 是否已送来 URL。
        lastShareTime = System.currentTimeMillis();
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 默认分享商城页，取不到时用当前页；传入的 URL 优先。
                    String shareUrl = buildMallUrl();
                    if (TextUtils.isEmpty(shareUrl) && webView != null) {
                        shareUrl = TextUtils.isEmpty(webView.getUrl()) ? "" : webView.getUrl();
                    }
                    if (!TextUtils.isEmpty(url)) shareUrl = url;
                    if (TextUtils.isEmpty(shareUrl)) {
                        android.util.Log.w("FragmentRecommend", "shareToBuy: empty share url, url=" + url);
                        return;
                    }
                    // WeChatShare is created per call with the activity. Title, description and
                    // launcher icon are constants, and the boolean result is only logged.
                    WeChatShare share = new WeChatShare(activity);
                    boolean ok = share.sendWebpageUnchecked(
                            shareUrl,
                            "升级VIP",
                            "开通VIP，解锁20项学习特权",
                            BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)
                    );
                    android.util.Log.i("FragmentRecommend", "sendReq ok=" + ok);
                } catch (Throwable e) {
                    android.util.Log.w("FragmentRecommend", "shareToBuy failed: " + e);
                }
            }
        });
    }

    /**
     * 站内 URL 带 uid 却缺 uuid 时，补上 uuid 后重新加载（保留 #hash）。
     */
    private boolean fixMissingUuid(WebView view, String url) {
        // Rewrites only http(s) URLs on the site domain whose query has a parameter starting
        // exactly with uid= and that contain no uuid= anywhere. Example: h/a.html?uid=7#/p becomes
        // h/a.html?uid=7&uuid=<new value>#/p and is loaded instead, while returning true cancels
        // the original navigation. The new URL contains uuid=, so it is never rewritten again.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || !url.contains("learnsite.example")) {
            return false;
        }
        if (url.contains("uuid=")) return false;
        int q = url.indexOf('?');
        if (q < 0) return false;
        String query = url.substring(q + 1);
        int h = query.indexOf('#');
        String queryBody = h >= 0 ? query.substring(0, h) : query;
        boolean hasUid = false;
        for (String segment : queryBody.split("&")) {
            if (segment.startsWith("uid=")) {
                hasUid = true;
                break;
            }
        }
        if (!hasUid) return false;
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fixed = base + "&uuid=" + buildUuid() + (hash >= 0 ? url.substring(hash) : "");
        android.util.Log.i("FragmentRecommend", "fix missing uuid -> " + fixed);
        view.loadUrl(fixed);
        return true;
    }

    /** 自定义 scheme 中带购买/分享关键词时拦截并走分享；其它 URL 不处理。 */
    private boolean handleSchemeUrl(String url) {
        // Web and inline schemes are left alone. Any other scheme is claimed only when it mentions
        // sharetobuy, share_to_buy, or action together with buy or vip. In that case true is
        // returned even when no link can be extracted, so the navigation is swallowed without a
        // share. Other custom schemes return false and continue to the later checks.
        if (TextUtils.isEmpty(url)) return false;
        String u = url.toLowerCase(Locale.US);
        if (u.startsWith("http://") || u.startsWith("https://") || u.startsWith("about:")
                || u.startsWith("data:") || u.startsWith("javascript:") || u.startsWith("blob:")
                || u.startsWith("file:")) {
            return false;
        }
        android.util.Log.i("FragmentRecommend", "scheme url=" + url);
        if (u.contains("sharetobuy") || u.contains("share_to_buy")
                || (u.contains("action") && (u.contains("buy") || u.contains("vip")))) {
            String shareUrl = extractShareUrl(url);
            if (!TextUtils.isEmpty(shareUrl)) sendShareToBuy(shareUrl);
            return true;
        }
        return false;
    }

    private void ensureRecordPermission() {
        // Without an activity the page request is denied at once. If RECORD_AUDIO is already
        // granted, the page request is granted immediately. Otherwise the runtime dialog is
        // requested, and the answer arrives in onRequestPermissionsResult under the same request
        // code.
        final FragmentActivity act = getActivity();
        if (act == null) {
            denyPermission();
            return;
        }
        boolean granted = ContextCompat.checkSelfPermission(act, android.Manifest.permission.RECORD_AUDIO)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (granted) {
            grantPermission();
            return;
        }
        try {
            requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 2577);
        } catch (Throwable e) {
            android.util.Log.w("FragmentRecommend", "requestPermissions failed: " + e);
            denyPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. An empty result array, which Android delivers when the
        // request is interrupted, counts as a denial.
        if (requestCode != 2577) return;
        boolean ok = grantResults != null && grantResults.length > 0
                && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (ok) grantPermission();
        else denyPermission();
    }

    private void grantPermission() {
        // Audio mode is reset before granting. Only audio capture is granted, the one resource
        // onPermissionRequest lets through. The field is cleared first, so a later grant or deny
        // finds nothing.
        resetAudioMode();
        PermissionRequest request = pendingPermission;
        pendingPermission = null;
        if (request != null) {
            try {
                request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
            } catch (Throwable ignored) {
            }
        }
    }

    private void denyPermission() {
        // Takes and clears the request the same way grantPermission does; exceptions from deny()
        // are swallowed.
        PermissionRequest request = pendingPermission;
        pendingPermission = null;
        if (request != null) {
            try {
                request.deny();
            } catch (Throwable ignored) {
            }
        }
    }

    private void resetAudioMode() {
        // Puts the device back into normal audio mode and turns the speakerphone off. A missing
        // activity or audio service leaves audio untouched.
        final Activity act = getActivity();
        if (act == null) return;
        try {
            AudioManager am = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
            if (am == null) return;
            if (am.getMode() != AudioManager.MODE_NORMAL) {
                am.setMode(AudioManager.MODE_NORMAL);
            }
            am.setSpeakerphoneOn(false);
        } catch (Throwable e) {
            android.util.Log.w("FragmentRecommend", "reset audio mode failed: " + e);
        }
    }

    private void handleBridgeCall(String name, String action, String item) {
        android.util.Log.i("FragmentRecommend", "bridge " + name + "." + action + " args=" + item);
        // Action onpagestate, in any case, goes to handlePageState. Otherwise share, buy, vip,
        // pay, purchase or recharge in the action force a share, and with none of these only a
        // payload that itself looks like a purchase URL triggers one. Example: call with a link
        // containing /order/ shares that link.
        String a = action == null ? "" : action.toLowerCase(Locale.US);
        String payload = item == null ? "" : item;

        if ("onpagestate".equals(a)) {
            // 页面状态 payload 格式：[url, isRecommend, title]
            handlePageState(payload);
            return;
        }
        if (a.contains("share") || a.contains("buy") || a.contains("vip") || a.contains("pay")
                || a.contains("purchase") || a.contains("recharge")) {
            sendShareToBuy(extractShareUrl(payload));
            return;
        }
        if (isBuyUrl(payload)) {
            sendShareToBuy(extractShareUrl(payload));
        }
    }

    private void handlePageState(String payload) {
        // Expects a JSON array of url, isRecommend and title. Missing entries become an empty
        // string or false through the opt accessors, and a malformed payload is only logged.
        if (TextUtils.isEmpty(payload)) return;
        try {
            JSONArray arr = new JSONArray(payload);
            if (jsBridge != null) {
                jsBridge.onPageState(arr.optString(0), arr.optBoolean(1), arr.optString(2));
            }
        } catch (Throwable e) {
            android.util.Log.w("FragmentRecommend", "handlePageStateFromJson failed: " + e);
        }
    }

    private void openPopupUrl(final String url) {
        // Empty URLs are dropped and purchase-like ones are shared. Anything else loads in the
        // main WebView on its own thread, and the inner null check covers teardown between post
        // and run.
        android.util.Log.i("FragmentRecommend", "popup url=" + url);
        if (TextUtils.isEmpty(url)) return;
        if (isBuyUrl(url)) {
            sendShareToBuy(url);
            return;
        }
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) webView.loadUrl(url);
                }
            });
        }
    }

    private String extractShareUrl(String text) {
        if (TextUtils.isEmpty(text)) return "";
        String value = text.trim();
        if (value.contains("http%3A") || value.contains("http%3a")) {
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Throwable ignored) {
            }
        }
        String matched = findFirstUrl(value);
        if (!TextUtils.isEmpty(matched)) return matched;
        if (value.startsWith("http://") || value.startsWith("https://")) return value;
        return "";
    }

    private String findFirstUrl(String text) {
        // Returns only the first match of URL_PATTERN and ignores any later links; returns empty
        // when nothing matches.
        if (TextUtils.isEmpty(text)) return "";
        Matcher m = URL_PATTERN.matcher(text);
        if (m.find()) return m.group();
        return "";
    }
}
