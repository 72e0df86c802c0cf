/*
 * Main-thread half of a card load: puts the fetched HTML into the WebView, or loads the URL
 * directly when the fetch produced nothing.
 */
package com.brivetro.PupilClient.fragment.homework;

import android.text.TextUtils;
import android.util.Log;

class CardInjector implements Runnable {
    final CardFetcher fetcher;
    final String html;

    CardInjector(CardFetcher fetcher, String html) {
      this.fetcher = fetcher;
      this.html = html;
    }

    @Override
    public void run() {
      // Drops the result if the preview ended, its WebView was destroyed or replaced, or the user
      // moved to another card meanwhile.
      if (!fetcher.preview.finished && fetcher.preview.webView == fetcher.view
          && fetcher.url != null && fetcher.url.equals(fetcher.preview.currentUrl)) {
        if (TextUtils.isEmpty(html)) {
          Log.w("FragmentWordPreview", "loadCard: 抓取失败，退回 loadUrl -> " + fetcher.url);
          fetcher.view.loadUrl(fetcher.url);
        } else {
          Log.i("FragmentWordPreview", "loadCard: 已注入 viewport, html len=" + html.length() + " -> " + fetcher.url);
          fetcher.view.loadDataWithBaseURL(fetcher.url, html, "text/html", "utf-8", null);
        }
      }
    }
  }
