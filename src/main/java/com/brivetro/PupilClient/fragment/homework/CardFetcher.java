/*
 * Runs on a worker thread: fetches the fitted card HTML through the preview fragment, then posts
 * it to the main-thread handler inside a CardInjector.
 */
package com.brivetro.PupilClient.fragment.homework;

import android.webkit.WebView;

class CardFetcher implements Runnable {
  final FragmentWordPreview preview;
  final String url;
  final int height;
  final WebView view;

  CardFetcher(FragmentWordPreview preview, String url, int height, WebView view) {
    this.preview = preview;
    this.url = url;
    this.height = height;
    this.view = view;
  }

  @Override
  public void run() {
    final String html = preview.fetchCardHtml(url, height);
    preview.handler.post(new CardInjector(this, html));
  }
}
