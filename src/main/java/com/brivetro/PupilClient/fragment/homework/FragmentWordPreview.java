/*
 * Shows a sequence of word cards in a WebView before practice. After the first layout, probeCards
 * checks every card URL on worker threads and keeps the reachable ones. showCard then loads one
 * card through CardFetcher and CardInjector and arms a stuck-load timer, and PreviewWebViewClient
 * either confirms the load or skips the card. A JavaScript bridge reports flips, so flipping the
 * last card moves on to practice. All state is changed on the main thread via handler; currentUrl
 * and the WebView identity let late callbacks be discarded, and finish is the single exit that
 * notifies the Listener.
 */
package com.brivetro.PupilClient.fragment.homework;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 词汇预习：在练习前逐个展示单词卡片。
 */
public class FragmentWordPreview extends Fragment implements View.OnClickListener {

  /**
   * Matches a whole viewport meta tag case-insensitively; injectFit replaces the first match with
   * its own head block.
   */
  private static final Pattern VIEWPORT_META = Pattern.compile(
      "(?is)<meta[^>]*viewport[^>]*>");
  /**
   * Fallback anchors for injectFit: insert right after the opening head tag, or else just before
   * the closing one.
   */
  private static final Pattern HEAD_OPEN = Pattern.compile("(?i)<head[^>]*>");
  private static final Pattern HEAD_CLOSE = Pattern.compile("(?i)</head>");

  public interface Listener {
    /** 全部预习完成（正常看完 / 全部跳过 / 暂无卡片），应进入练习页面。 */
    void onCompleted();

    /** 预习被关闭（× 按钮）。 */
    void onClosed();
  }

  /**
   * Serializable so newInstance can store the list in the argument Bundle; id is substituted into
   * the card URL, and cards without one are dropped in onCreateView.
   */
  public static class WordCard implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    /** 单词名，用于在卡片加载失败时提示是哪个单词。 */
    public String text;

    public WordCard() {
    }

    public WordCard(String id, String text) {
      this.id = id;
      this.text = text;
    }
  }

  /**
   * Cards in display order; replaced by the reachable subset in onProbeDone, and both currentIndex
   * and the skipped indices refer to this list.
   */
  private final List<WordCard> cards = new ArrayList<>();
  /** 加载失败而被跳过的卡片索引。 */
  private final Set<Integer> skipped = new HashSet<>();
  /**
   * Index into cards of the card on screen; showCard clamps it into range.
   */
  private int currentIndex = 0;
  /** 当前卡片页面是否已加载完成。 */
  private boolean pageLoaded;
  /** 是否已提示最后一个单词看完并安排自动进入练习。 */
  private boolean hintShown;
  /** 是否已开始探测卡片可用性，避免重复开探测线程。 */
  private boolean probing;
  /**
   * Set once by finish and never reset; async callbacks check it so nothing acts after the preview
   * has ended. Package-visible for CardInjector.
   */
  boolean finished;
  /** 当前正在加载的卡片 URL，用于忽略过期回调。 */
  String currentUrl;
  private String workId;

  private Listener listener;

  private ImageView closeView;
  private TextView titleView;
  private TextView counterView;
  private TextView statusView;
  private ProgressBar progressBar;
  private LinearLayout dotsLayout;
  private Button prevButton;
  private Button nextButton;
  private Button skipButton;
  WebView webView;
  private final List<View> dotViews = new ArrayList<>();
  /**
   * Main-looper handler through which worker-thread and bridge results reach the fragment; finish
   * and onDestroyView clear every pending message on it.
   */
  final Handler handler = new Handler(Looper.getMainLooper());

  /** 卡片加载超时时长，超时后跳过当前卡片。 */
  private static final int STUCK_LOAD_TIMEOUT_MS = 12000;

  /**
   * Posted by showCard with a 12s delay; if onPageFinished has not set pageLoaded by then, the
   * card is skipped. Removed on load, on skip and on pause.
   */
  private final Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
      if (finished || pageLoaded) {
        return;
      }
      skipCard("\u52a0\u8f7d\u8d85\u65f6");
    }
  };

  /** 平滑自动跳转（最后一个单词看完）：停留 2s 后进入练习。 */
  private static final int LAST_CARD_READ_DELAY_MS = 2000;

  /**
   * Posted by onFlipped after the last card is flipped; ends the preview as completed unless it
   * has already finished.
   */
  private final Runnable autoAdvanceRunnable = new Runnable() {
    @Override
    public void run() {
      hintShown = false;
      if (!finished) {
        finish(true);
      }
    }
  };

  /**
   * Copies the cards into an ArrayList so the Bundle holds a Serializable list whatever List type
   * the caller passes; a null list becomes empty, which makes onCreateView finish at once.
   */
  public static FragmentWordPreview newInstance(List<WordCard> cards, String workId) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("cards", new ArrayList<Serializable>(
        cards == null ? new ArrayList<>() : cards));
    bundle.putString("workId", workId);
    FragmentWordPreview fragment = new FragmentWordPreview();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_word_preview, container, false);

    Bundle args = getArguments();
    // State is rebuilt from the arguments each time the view is created, so a recreated view
    // starts with no skips and can probe again.
    cards.clear();
    skipped.clear();
    probing = false;
    if (args != null) {
      Object serializable = args.getSerializable("cards");
      if (serializable instanceof List) {
        for (Object item : (List<?>) serializable) {
          if (item instanceof WordCard) {
            WordCard card = (WordCard) item;
            // Cards with an empty id are dropped because the id forms the card URL.
            if (!TextUtils.isEmpty(card.id)) {
              cards.add(card);
            }
          }
        }
      }
      workId = args.getString("workId");
    }

    bindViews(view);

    if (cards.isEmpty()) {
      Log.i("FragmentWordPreview", "没有可预习的单词，直接进入练习。workId=" + workId);
      // Posted rather than called, so the listener fires after onCreateView has returned the view.
      handler.post(new Runnable() {
        @Override
        public void run() {
          finish(true);
        }
      });
      return view;
    }

    rebuildDots();
    /* 等 WebView 完成布局、拿到真实高度后，再探测/加载卡片；尺寸变化时重新撑满卡片。 */
    webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only when width or height actually changed; relayouts at the same size are
        // ignored.
        if ((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop)) {
          fillCardHeight("layout");
        }
      }
    });
    webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (webView == null) {
          return;
        }
        // One-shot: removed on first layout so later layouts do not call startPreview again.
        webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        startPreview();
      }
    });
    /* 兜底：布局监听未触发时，延迟 300ms 再启动。 */
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Whichever of this and the layout listener runs second is a no-op because startPreview
        // has already set probing.
        startPreview();
      }
    }, 300);
    return view;
  }

  /** 只启动一次：显示检查提示并开始探测卡片。 */
  private void startPreview() {
    // Guards against the layout listener and the 300ms fallback both starting a probe.
    if (probing || finished || cards.isEmpty()) {
      return;
    }
    probing = true;
    progressBar.setVisibility(View.VISIBLE);
    statusView.setVisibility(View.VISIBLE);
    statusView.setText("正在检查单词卡片…");
    probeCards();
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void bindViews(View view) {
    closeView = view.findViewById(R.id.preview_close);
    titleView = view.findViewById(R.id.preview_title);
    counterView = view.findViewById(R.id.preview_counter);
    statusView = view.findViewById(R.id.preview_status);
    progressBar = view.findViewById(R.id.preview_progress);
    dotsLayout = view.findViewById(R.id.preview_dots);
    LinearLayout controlBar = view.findViewById(R.id.preview_control_bar);
    prevButton = view.findViewById(R.id.preview_prev);
    nextButton = view.findViewById(R.id.preview_next);
    skipButton = view.findViewById(R.id.preview_skip);
    webView = view.findViewById(R.id.preview_webview);

    closeView.setOnClickListener(this);
    prevButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    skipButton.setOnClickListener(this);

    titleView.setText("词汇预习");

    WebSettings settings = webView.getSettings();
    // JavaScript is needed for the flip observer, the empty-content check and the height-fitting
    // scripts run after each load.
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setMediaPlaybackRequiresUserGesture(false);
    /* 让卡片 HTML 的 viewport meta 生效；关闭缩放避免额外变形。 */
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(false);
    settings.setTextZoom(100);
    settings.setSupportZoom(false);
    settings.setBuiltInZoomControls(false);
    settings.setDisplayZoomControls(false);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);
    // Any failure here is ignored, leaving the WebView's default mixed-content mode.
    try {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    } catch (Throwable ignore) {
    }

    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(new PreviewWebViewClient());
    // Exposes onFlip to page scripts under the name WpPreview, which the script injected in
    // onPageFinished calls.
    webView.addJavascriptInterface(new PreviewJsBridge(), "WpPreview");
    // Starts invisible; onPageFinished fades it in once a card has loaded.
    webView.setAlpha(0f);
  }

  /**
   * 并发探测所有单词卡片 URL，去掉不可访问的卡片，然后回到主线程展示首张。
   * <p>
   * 总等待上限 8s，每条结果最多等 3s；超时或异常的卡片保留。
   */
  private void probeCards() {
    // The worker iterates a copy, so main-thread changes to cards cannot disturb it.
    final List<WordCard> snapshot = new ArrayList<>(cards);
    new Thread(new Runnable() {
      @Override
      public void run() {
        final List<WordCard> available = new ArrayList<>();
        // 固定 4 线程并发探测
        java.util.concurrent.ExecutorService pool =
            java.util.concurrent.Executors.newFixedThreadPool(4);
        List<java.util.concurrent.Future<Boolean>> results = new ArrayList<>();
        for (final WordCard card : snapshot) {
          final WordCard c = card;
          results.add(pool.submit(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
              // Each probe is one HEAD request with the fallback and error rules of
              // isCardAvailable.
              return isCardAvailable(c.id);
            }
          }));
        }
        // 总共最多等 8s，之后剩余的卡片直接保留
        long start = System.currentTimeMillis();
        // Futures are awaited in card order, so available keeps the original order. Example: if
        // the first two waits each take the full 3s, remaining is about 2000 ms before the third;
        // once it drops below zero, every later card is kept without waiting.
        for (int i = 0; i < snapshot.size(); i++) {
          long remaining = 8000 - (System.currentTimeMillis() - start);
          boolean ok;
          try {
            if (remaining < 0) {
              ok = true; // 超时采取保守策略：保留卡片，避免误判
            } else {
              // A timeout or probe exception lands in the catch below and keeps the card.
              ok = results.get(i).get(3, java.util.concurrent.TimeUnit.SECONDS);
            }
          } catch (Throwable t) {
            ok = true;
          }
          if (ok) {
            available.add(snapshot.get(i));
          }
        }
        // Interrupts probes still running; their results are not read.
        pool.shutdownNow();
        Log.i("FragmentWordPreview", "card probe: " + available.size() + " / "
            + snapshot.size() + " available");
        // Results go to the main thread because onProbeDone touches views.
        handler.post(new Runnable() {
          @Override
          public void run() {
            onProbeDone(available);
          }
        });
      }
    }).start();
  }

  private void onProbeDone(final List<WordCard> available) {
    // The fragment may have been finished, detached or lost its view while the probe thread ran.
    if (finished || !isAdded() || webView == null) {
      return;
    }
    if (available.isEmpty()) {
      /* 没有可用卡片：提示后直接进入练习。 */
      if (getActivity() != null) {
        Toast.makeText(getActivity(), "本作业暂无可用的单词卡片，直接开始练习", Toast.LENGTH_SHORT).show();
      }
      finish(true);
      return;
    }
    // Unreachable cards are removed before any card is shown, so dots and indices cover only the
    // kept ones.
    cards.clear();
    cards.addAll(available);
    rebuildDots();
    showCard(0);
  }

  /** 用 HEAD 请求判断卡片 URL 是否可访问；网络异常时视为可用。 */
  private boolean isCardAvailable(String idUrl) {
    HttpURLConnection connection = null;
    int code = -1;
    try {
      // Same URL pattern showCard loads, built from the card id.
      URL url = new URL(String.format(
          Locale.US, "https://static.waiyutong.org/book/word_cards/%s.html", idUrl));
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("HEAD");
      connection.setConnectTimeout(4000);
      connection.setReadTimeout(4000);
      connection.setInstanceFollowRedirects(true);
      code = connection.getResponseCode();
      // 服务器不接受 HEAD 时，回退到 GET 拉 1 字节
      if (code == 405 || code == 501 || code == 400) {
        connection.disconnect();
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        // Asks for only the first byte; a server honouring the range answers 206, which still
        // counts as available below.
        connection.setRequestProperty("Range", "bytes=0-0");
        connection.setConnectTimeout(4000);
        connection.setReadTimeout(4000);
        connection.setInstanceFollowRedirects(true);
        code = connection.getResponseCode();
      }
    } catch (Throwable t) {
      // 网络异常时采取保守策略：返回 true 保留卡片，避免单条抖动导致误判
      return true;
    } finally {
      if (connection != null) {
        try {
          connection.disconnect();
        } catch (Throwable ignore) {
        }
      }
    }
    // 2xx/3xx 视为可用
    return code >= 200 && code < 400;
  }

  /**
   * Creates one 6dp dot per card; call it whenever cards is replaced so dotViews indices match
   * card indices.
   */
  private void rebuildDots() {
    dotViews.clear();
    dotsLayout.removeAllViews();
    for (int i = 0; i < cards.size(); i++) {
      View dot = new View(getActivity());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
      params.leftMargin = dp(3);
      params.rightMargin = dp(3);
      dot.setLayoutParams(params);
      dot.setBackgroundResource(R.drawable.bg_word_preview_dot);
      dotsLayout.addView(dot);
      dotViews.add(dot);
    }
  }

  /**
   * Converts dp to pixels, rounded to nearest: at density 2.75, dp(6) = 6 × 2.75 + 0.5 = 17 after
   * truncation.
   */
  private int dp(int value) {
    return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (webView != null) {
      // Forwards the lifecycle so the WebView pauses and resumes with the fragment.
      webView.onResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (webView != null) {
      webView.onPause();
    }
    // Cancels the stuck-load timer while paused so a load stalled in the background does not skip
    // the card.
    handler.removeCallbacks(timeoutRunnable);
  }

  @Override
  public void onDestroyView() {
    // Drops every pending runnable, including the timer, auto-advance and refit posts, before the
    // WebView is torn down.
    handler.removeCallbacksAndMessages(null);
    if (webView != null) {
      webView.stopLoading();
      webView.setWebChromeClient(null);
      webView.setWebViewClient(null);
      if (webView.getParent() instanceof ViewGroup) {
        ((ViewGroup) webView.getParent()).removeView(webView);
      }
      webView.destroy();
      // Nulling webView lets onProbeDone, fillCardHeight and the other callbacks detect the
      // destroyed view.
      webView = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.preview_close) {
      close();
    } else if (id == R.id.preview_prev) {
      // Steps backward past skipped cards; does nothing when none is left.
      int index = findNextIndex(currentIndex - 1, -1);
      if (index >= 0) {
        showCard(index);
      }
    } else if (id == R.id.preview_next) {
      int index = findNextIndex(currentIndex + 1, 1);
      if (index >= 0) {
        showCard(index);
      }
    } else if (id == R.id.preview_skip) {
      // The skip button leaves the whole preview for practice, not just the current card.
      finish(true);
    }
  }

  /** 关闭预习时调用（X 按钮）。 */
  public void close() {
    finish(false);
  }

  private void showCard(int index) {
    if (finished || cards.isEmpty()) {
      return;
    }
    // Clamps out-of-range indices to the first or last card.
    index = Math.max(0, Math.min(cards.size() - 1, index));
    currentIndex = index;
    // Resets per-card flags and cancels the previous card's timers before the new load starts.
    pageLoaded = false;
    hintShown = false;
    handler.removeCallbacks(autoAdvanceRunnable);
    handler.removeCallbacks(timeoutRunnable);

    // 更新顶部进度
    counterView.setText(String.format(Locale.CHINA, "第 %d / %d 个", currentIndex + 1, cards.size()));
    // 圆点指示器
    updateDots();
    // 导航按钮启用态
    updateNavButtons();
    // 加载中提示
    setLoading(true);

    // Set before loading so callbacks from the old card, which compare against currentUrl, are
    // ignored.
    currentUrl = String.format(Locale.US, "https://static.waiyutong.org/book/word_cards/%s.html",
        cards.get(currentIndex).id);
    Log.i("FragmentWordPreview", "load " + currentUrl + " (" + (currentIndex + 1) + "/" + cards.size() + ")");
    webView.stopLoading();
    // 切换时先隐藏 WebView，加载完成后再淡入显示，避免先看到未调整好的卡片。
    webView.setAlpha(0f);
    loadCard(currentUrl);

    // The 12s timer starts with the fetch, so it also covers a slow background download.
    handler.postDelayed(timeoutRunnable, STUCK_LOAD_TIMEOUT_MS);
  }

  private void onFlipped(boolean isFlipped) {
    // 预习已结束时忽略迟到的翻面回调
    if (finished) {
      return;
    }
    // Only a flip on the last card counts: with 5 cards, currentIndex 4 and flipped true schedule
    // the auto-advance; flipping back, or any flip on an earlier card, cancels a pending one.
    boolean isLast = currentIndex == cards.size() - 1;
    if (isLast && isFlipped) {
      // 最后一个单词看完：平滑停留 2s 后自动进入练习
      if (!hintShown) {
        hintShown = true;
        if (getActivity() != null) {
          Toast.makeText(getActivity(), "最后一个单词看完了，马上进入练习…", Toast.LENGTH_SHORT).show();
        }
        handler.postDelayed(autoAdvanceRunnable, LAST_CARD_READ_DELAY_MS);
      }
    } else if (hintShown) {
      // 翻回或已不在最后一张 → 取消自动跳转
      hintShown = false;
      handler.removeCallbacks(autoAdvanceRunnable);
    }
  }

  private void setLoading(boolean loading) {
    progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    statusView.setVisibility(loading ? View.VISIBLE : View.GONE);
    if (loading) {
      statusView.setText("正在加载单词卡片…");
    }
  }

  private void updateNavButtons() {
    // Each button is enabled only when an unskipped card exists in its direction.
    prevButton.setEnabled(findNextIndex(currentIndex - 1, -1) >= 0);
    nextButton.setEnabled(findNextIndex(currentIndex + 1, 1) >= 0);
  }

  private void updateDots() {
    for (int i = 0; i < dotViews.size(); i++) {
      View dot = dotViews.get(i);
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
      boolean active = i == currentIndex;
      // The current card's dot stretches to 18dp wide; layout params are set only when they
      // differ, avoiding needless relayouts.
      int width = active ? dp(18) : dp(6);
      int height = dp(6);
      if (params.width != width || params.height != height) {
        params.width = width;
        params.height = height;
        dot.setLayoutParams(params);
      }
      dot.setBackgroundResource(active ? R.drawable.bg_word_preview_dot_active : R.drawable.bg_word_preview_dot);
      // Skipped cards keep their dot, dimmed.
      dot.setAlpha(skipped.contains(i) ? 0.35f : 1f);
    }
    // A single card needs no indicator.
    dotsLayout.setVisibility(cards.size() > 1 ? View.VISIBLE : View.GONE);
  }

  /** 从 from 开始向 step 方向找到第一个未跳过的索引；找不到返回 -1。 */
  private int findNextIndex(int from, int step) {
    // Example: with 4 cards, skipped {2} and currentIndex 1, findNextIndex(2, 1) passes 2 and
    // returns 3; findNextIndex(4, 1) returns -1 at once because 4 is out of range.
    int index = from;
    while (index >= 0 && index < cards.size()) {
      if (!skipped.contains(index)) {
        return index;
      }
      index += step;
    }
    return -1;
  }

  /**
   * 当前卡片加载不出来（超时/错误/内容空）时跳过它。
   */
  private void skipCard(String reason) {
    // Reached from the timer, WebView errors and the empty-content check; after finish it does
    // nothing.
    if (finished) {
      return;
    }
    handler.removeCallbacks(timeoutRunnable);
    webView.stopLoading();
    // Marks the card so navigation and the dots pass over it from now on.
    skipped.add(currentIndex);
    // The toast names the word, or the id when the card has no text.
    String word = TextUtils.isEmpty(cards.get(currentIndex).text)
        ? cards.get(currentIndex).id
        : cards.get(currentIndex).text;
    if (getActivity() != null) {
      Toast.makeText(getActivity(), "「" + word + "」暂无卡片，已跳过", Toast.LENGTH_SHORT).show();
    }
    Log.w("FragmentWordPreview", "skip word=" + word + " id=" + cards.get(currentIndex).id
        + " reason=" + reason);
    // 继续看下一个未跳过的卡片
    int next = findNextIndex(currentIndex + 1, 1);
    if (next >= 0) {
      showCard(next);
    } else {
      // 后面没卡片了 → 进入练习
      if (getActivity() != null) {
        Toast.makeText(getActivity(), "后面没有更多卡片了，开始练习", Toast.LENGTH_SHORT).show();
      }
      finish(true);
    }
  }

  /** 结束预习：forceStartPractice=true 表示看完 / 跳完，进入练习；否则（close 按钮）直接回上级。 */
  private void finish(boolean forceStartPractice) {
    // Idempotent: the first call wins, so a later timer, error or button cannot notify the
    // listener twice.
    if (finished) {
      return;
    }
    finished = true;
    // Clears every pending post so no timer or refit runs after the preview ends.
    handler.removeCallbacksAndMessages(null);
    if (webView != null) {
      webView.stopLoading();
    }
    // With no listener set, finishing just stops the preview.
    if (listener != null) {
      if (forceStartPractice) {
        listener.onCompleted();
      } else {
        listener.onClosed();
      }
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /** 是否仍在预习中。 */
  public boolean isActive() {
    // False once finished or once the fragment is no longer added.
    return !finished && isAdded();
  }

  /** 预习中且前面还有未跳过的卡片时为 true。 */
  public boolean canGoBack() {
    // Uses the same backward search as the prev button.
    return isActive() && findNextIndex(currentIndex - 1, -1) >= 0;
  }

  /** 回到上一张未跳过的卡片，与“上一个”按钮相同。 */
  public void goBack() {
    int index = findNextIndex(currentIndex - 1, -1);
    if (index >= 0) {
      showCard(index);
    }
  }

  /* ---------------- WebView ---------------- */

  /**
   * 在后台线程抓取卡片 HTML 并注入 viewport，结果切回主线程加载；抓取失败时退回 loadUrl。
   */
  private void loadCard(final String url) {
    if (webView == null || TextUtils.isEmpty(url)) {
      return;
    }
    // The WebView and its height are captured on the main thread; CardInjector compares this
    // instance with webView to detect a destroyed or replaced view.
    final WebView view = webView;
    // This value is the WebView height in dp, 0 before layout, which injectFit turns into the card
    // height.
    final int heightPx = webViewHeightDp();
    new Thread(new CardFetcher(this, url, heightPx, view)).start();
  }

  /** 在后台线程调用：同步拉取卡片 HTML 并注入 viewport，失败返回 null。 */
  final String fetchCardHtml(String url, int heightDp) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(6000);
      connection.setReadTimeout(8000);
      connection.setInstanceFollowRedirects(true);
      connection.setRequestProperty("User-Agent",
          "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.0.0 Mobile Safari/537.36");
      int code = connection.getResponseCode();
      // Responses outside 2xx/3xx return null, which makes CardInjector fall back to loading the
      // URL directly.
      if (code < 200 || code >= 400) {
        Log.w("FragmentWordPreview", "fetchCardHtml: http " + code + " -> " + url);
        return null;
      }
      // Charset comes from Content-Type, defaulting to UTF-8: "text/html; charset=UTF-8" yields
      // "UTF-8", with surrounding quotes stripped when present.
      String charset = "utf-8";
      String contentType = connection.getContentType();
      if (!TextUtils.isEmpty(contentType)) {
        int index = contentType.toLowerCase(Locale.US).indexOf("charset=");
        if (index >= 0) {
          charset = contentType.substring(index + 8).trim();
          if (charset.startsWith("\"") || charset.startsWith("'")) {
            charset = charset.substring(1, charset.length() - 1);
          }
        }
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int total = 0;
      // 读取上限约 2MB
      do {
        int read = in.read(buffer);
        if (read == -1) {
          break;
        }
        out.write(buffer, 0, read);
        total += read;
      } while (total <= 2097152);
      in.close();
      // An unknown charset name throws here and ends in the catch below.
      return injectFit(new String(out.toByteArray(), charset), heightDp);
    } catch (Throwable t) {
      Log.w("FragmentWordPreview", "fetchCardHtml: " + t);
      return null;
    } finally {
      if (connection != null) {
        try {
          connection.disconnect();
        } catch (Throwable ignore) {
        }
      }
    }
  }

  /**
   * 把 viewport meta 与适配样式注入 HTML：替换已有 viewport，否则插到 head 开头 / head 结尾之前 / 文档最前。
   * cssHeight > 0 时卡片高度取 max(160, cssHeight - 40)px，否则为 100%。
   */
  private String injectFit(String html, int cssHeight) {
    if (TextUtils.isEmpty(html)) {
      return html;
    }
    // Examples: cssHeight 600 gives 560px, cssHeight 150 gives the 160px floor, and 0 (no layout
    // yet) leaves the card at 100%.
    int cardHeight = cssHeight > 0 ? Math.max(160, cssHeight - 40) : 0;
    String cardHeightCss = cardHeight > 0 ? cardHeight + "px" : "100%";
    // One block with a fixed, non-scalable viewport plus !important styles giving body 20px
    // padding and forcing #card or .card to the computed height.
    String head = "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,"
        + "maximum-scale=1,minimum-scale=1,user-scalable=no,viewport-fit=cover\">"
        + "<style>html,body{height:100%!important;min-height:0!important;}"
        + "body{margin:0!important;padding:20px!important;box-sizing:border-box!important;"
        + "display:block!important;height:100%!important;min-height:0!important;}"
        + "#card,.card{width:100%!important;height:" + cardHeightCss
        + "!important;min-height:0!important;max-height:none!important;}"
        + "#card>.card-inner,.card>.card-inner{height:100%!important;}</style>";
    Log.i("FragmentWordPreview", "injectFit: cardHeight=" + cardHeightCss + " cssH=" + cssHeight);
    Matcher viewportMatcher = VIEWPORT_META.matcher(html);
    // Only the first viewport tag is replaced; the other anchors are tried only when none exists,
    // in the order open head, close head, document start.
    if (viewportMatcher.find()) {
      Log.i("FragmentWordPreview", "injectFit: 替换原有 viewport");
      return html.substring(0, viewportMatcher.start()) + head + html.substring(viewportMatcher.end());
    }
    Matcher headOpenMatcher = HEAD_OPEN.matcher(html);
    if (headOpenMatcher.find()) {
      Log.i("FragmentWordPreview", "injectFit: 插入 viewport 到 head");
      int end = headOpenMatcher.end();
      return html.substring(0, end) + head + html.substring(end);
    }
    Matcher headCloseMatcher = HEAD_CLOSE.matcher(html);
    if (headCloseMatcher.find()) {
      int start = headCloseMatcher.start();
      return html.substring(0, start) + head + html.substring(start);
    }
    return head + html;
  }

  /**
   * 读取 WebView 当前高度（dp），用于注入 HTML 时把卡片撑满 WebView 区域。
   * 还没有高度时返回 0。
   */
  private int webViewHeightDp() {
    if (webView == null) {
      return 0;
    }
    // Example: 1650 px at density 2.75 gives Math.round(600.0) = 600 dp.
    int h = webView.getHeight();
    if (h <= 0) {
      return 0;
    }
    float density = getResources().getDisplayMetrics().density;
    // Keeps the division below from using a non-positive density.
    if (density <= 0) {
      density = 1f;
    }
    return Math.round(h / density);
  }

  /** 调试日志：当前 viewport meta、窗口尺寸与 card 元素尺寸。 */
  private void logFit() {
    if (webView == null) {
      return;
    }
    // Builds a one-line summary of the viewport content, window size and #card size for the log;
    // any script error yields 'err'.
    final String js = "(function(){try{"
        + "var c=document.getElementById('card');"
        + "var r=c?c.getBoundingClientRect():null;"
        + "var vp=document.querySelector('meta[name=viewport]');"
        + "var meta=vp?vp.getAttribute('content'):'none';"
        + "return meta+' | window='+Math.round(window.innerWidth)+'x'+Math.round(window.innerHeight)"
        + "+' | card='+(r?Math.round(r.width)+'x'+Math.round(r.height):'null');"
        + "}catch(e){return 'err';}})()";
    // The value arrives JSON-encoded, so the logged text keeps its quotes.
    webView.evaluateJavascript(js, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String value) {
        Log.i("FragmentWordPreview", "WP-FIT " + value);
      }
    });
  }

  /**
   * 把当前卡片撑满 WebView 区域：按 WebView 高度算出视口高度，减去卡片垂直 margin 与 body
   * 垂直 padding 后给卡片设置内联 height，并同步 body 的 min-height。
   */
  private void fillCardHeight(final String phase) {
    if (webView == null) {
      return;
    }
    // The raw pixel height is passed to the script, which divides by devicePixelRatio to get CSS
    // pixels, e.g. 1650 / 2.75 = 600.
    final int viewH = webView.getHeight();
    // webView 还没布局好时不设置
    if (viewH <= 0) {
      Log.w("FragmentWordPreview", "WP-FILL(" + phase + ") 跳过：webView 还没有高度");
      return;
    }
    // Targets #card, then .card, then the body child with the largest area. Example: vh 600 with
    // the injected 20px body padding and no card margin gives gap 40 and target 560; if the card
    // then measures under 90% of the visualViewport height, it is refit to that height minus gap.
    String js = "(function(hDev){try{"
        + "var d=document.documentElement,b=document.body;"
        + "var dpr=window.devicePixelRatio||1;"
        + "var vh=Math.round((hDev>0?hDev/dpr:0)||window.innerHeight||d.clientHeight||0);"
        + "var el=document.getElementById('card')||document.querySelector('.card');"
        + "if(!el){var best=null,area=0,ch=b?b.children:[];"
        + "for(var i=0;i<ch.length;i++){var r=ch[i].getBoundingClientRect();var a=r.width*r.height;if(a>area){area=a;best=ch[i];}}"
        + "el=best;}"
        + "if(!el){return 'no-card,hDev='+hDev+',dpr='+dpr+',vh='+vh;}"
        /* 目标高度 = 视口高度减去卡片垂直 margin 与 body 垂直 padding，至少 120。 */
        + "var cs=getComputedStyle(el),bs=getComputedStyle(b);"
        + "var gap=(parseFloat(cs.marginTop)||0)+(parseFloat(cs.marginBottom)||0)"
        + "+(parseFloat(bs.paddingTop)||0)+(parseFloat(bs.paddingBottom)||0);"
        + "var vv=window.visualViewport?Math.round(window.visualViewport.height):0;"
        + "var target=Math.max(120,Math.round(vh-gap));"
        + "var apply=function(t){"
        + "el.style.setProperty('height',t+'px','important');"
        + "el.style.setProperty('min-height',t+'px','important');"
        + "el.style.setProperty('max-height','none','important');"
        + "b.style.setProperty('min-height',Math.round(t+gap)+'px','important');};"
        + "apply(target);"
        /* 二次校验：实测高度明显低于 visualViewport 高度时，再按 visualViewport 高度重算一次。 */
        + "var r2=el.getBoundingClientRect();var used=Math.round(r2.height);var target2=target;"
        + "if(vv>0&&used<vv*0.9){target2=Math.max(120,vv-gap);apply(target2);"
        + "r2=el.getBoundingClientRect();used=Math.round(r2.height);}"
        + "var inner=el.firstElementChild;var ir=inner?inner.getBoundingClientRect():null;"
        + "return 'hDev='+hDev+',dpr='+dpr+',vh='+vh+',vv='+vv+',gap='+gap+',target='+target2"
        + "+',card='+Math.round(r2.width)+'x'+used"
        + "+',inner='+(ir?Math.round(ir.width)+'x'+Math.round(ir.height):'null')"
        + "+',innerH='+Math.round(window.innerHeight)"
        + "+',sel='+(el.id?('#'+el.id):('.'+String(el.className).split(' ')[0]));"
        + "}catch(e){return 'err:'+e;}})(" + viewH + ")";
    final String tag = phase;
    // The script changes styles itself; its returned summary is used only for logging.
    webView.evaluateJavascript(js, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String value) {
        Log.i("FragmentWordPreview", "WP-FILL(" + tag + ") viewH=" + viewH + " " + value);
      }
    });
  }

  private final class PreviewJsBridge {
    @JavascriptInterface
    public void onFlip(final boolean flipped) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          onFlipped(flipped);
        }
      });
    }
  }

  private final class PreviewWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      String url = request.getUrl() == null ? "" : request.getUrl().toString();
      return !isCardUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // Resets the loaded flag only for the current card's page.
      if (url != null && url.equals(currentUrl)) {
        pageLoaded = false;
      }
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
      super.onPageFinished(view, url);
      // Ignores pages other than the current card, such as a late finish from the previous one.
      if (finished || !isCardUrl(url) || !url.equals(currentUrl)) {
        return;
      }
      pageLoaded = true;
      // The card is up, so the stuck-load timer is cancelled.
      handler.removeCallbacks(timeoutRunnable);
      /* 卡片加载完成：隐藏加载提示。 */
      setLoading(false);
      // Makes the page background transparent so the fragment shows through, and installs once per
      // page (window.__wpFlip) an observer that reports the card's 'flipped' class to onFlip, plus
      // the initial state.
      webView.evaluateJavascript("(function(){try{"
          + "document.documentElement.style.background='transparent';"
          + "document.body.style.background='transparent';"
          + "var c=document.getElementById('card');"
          + "if(c&&!window.__wpFlip){window.__wpFlip=1;"
          // 监听卡片 class 变化，向原生上报是否已翻面
          + "try{new MutationObserver(function(){try{WpPreview.onFlip(c.classList.contains('flipped'));}catch(e){}})"
          + ".observe(c,{attributes:true,attributeFilter:['class']});}catch(e){}"
          + "try{WpPreview.onFlip(c.classList.contains('flipped'));}catch(e){}}"
          + "}catch(e){}})();", null);
      // A page that loads but shows no text is still skipped.
      checkContentNotEmpty(url);
      /* 立即填充一次，并在 600ms、1500ms 后各再填充一次，等布局稳定。 */
      logFit();
      fillCardHeight("loaded");
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          fillCardHeight("settle");
        }
      }, 600);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          fillCardHeight("late");
        }
      }, 1500);
      // 稍微延迟后再淡入，给 CSS 应用一点时间
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Fades in only if this card is still current; otherwise the newer load keeps the view
          // hidden.
          if (!finished && webView != null && url.equals(currentUrl)) {
            webView.setAlpha(1f);
          }
        }
      }, 60);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // Sub-resource failures are ignored; only the main-frame load of the current card leads to a
      // skip.
      if (!isMainFrameCard(request)) {
        return;
      }
      skipCard(error == null ? "load error" : String.valueOf(error.getErrorCode()));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      // Only status 400 and above counts as a failed card.
      if (!isMainFrameCard(request) || errorResponse == null || errorResponse.getStatusCode() < 400) {
        return;
      }
      skipCard("HTTP " + errorResponse.getStatusCode());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The load is always cancelled; the card is skipped only when the error belongs to the
      // current card.
      handler.cancel();
      String url = error == null ? null : error.getUrl();
      if (url != null && url.equals(currentUrl)) {
        skipCard("SSL");
      }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      Log.w("FragmentWordPreview", "render process gone while previewing");
      if (!finished) {
        finish(true);
      }
      // Returning true tells the WebView the app handled the renderer loss so the process is not
      // killed; the preview ends as completed and moves on to practice.
      return true;
    }
  }

  /**
   * Compares with the exact current URL, so errors from an older card's request are ignored.
   */
  private boolean isMainFrameCard(WebResourceRequest request) {
    return request != null
        && request.isForMainFrame()
        && request.getUrl() != null
        && currentUrl != null
        && currentUrl.equals(request.getUrl().toString());
  }

  private boolean isCardUrl(String url) {
    return !TextUtils.isEmpty(url)
        && url.startsWith("https://static.waiyutong.org/book/word_cards/");
  }

  /**
   * 检查已加载页面的正文是否为空，为空则跳过当前卡片。
   */
  private void checkContentNotEmpty(final String url) {
    if (webView == null) {
      return;
    }
    // 通过 evaluateJavascript 读取 body.innerText，去掉空白后不超过 1 个字符视为空
    String js = "(function(){try{var t=document.body?document.body.innerText:'';"
        + "return t.replace(/\\s/g,'').length>1?'1':'0';}catch(e){return '0';}})()";
    webView.evaluateJavascript(js, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String value) {
        // 回调是异步的，预习可能已结束或已切到别的卡片
        if (finished) {
          return;
        }
        if (url == null || !url.equals(currentUrl)) {
          return;
        }
        // The result comes back JSON-quoted, as "0" or "1", so contains is used rather than
        // equals.
        if (value != null && value.contains("0")) {
          skipCard("内容为空");
        }
      }
    });
  }
}
