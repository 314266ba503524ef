package com.mivorio.dev712159.app754092;

import android.graphics.Bitmap;
import android.support.v4.view.MenuItemCompat;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class Map35705WebViewClient extends WebViewClient {
  final Map35705 outer;

  Map35705WebViewClient(Map35705 activity) {
    super();
    outer = activity;
  }

  @Override
  public final void onPageFinished(WebView webview, String s) {
    // Every finished load makes the next fix coarse and only stored, then requests location again.
    outer.preferHighAccuracy = true;
    outer.pageLoading = false;
    Map35705.requestLocation(outer);
    if (outer.refreshMenuItem != null) {
      MenuItemCompat.collapseActionView(outer.refreshMenuItem);
    }
  }

  @Override
  public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
    // Lets a menu created later still start the refresh animation.
    outer.pageLoading = true;
    outer.animateRefreshItem();
  }
}
