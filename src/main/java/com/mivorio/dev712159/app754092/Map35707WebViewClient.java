package com.mivorio.dev712159.app754092;

import android.graphics.Bitmap;
import android.support.v4.view.MenuItemCompat;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class Map35707WebViewClient extends WebViewClient {
  final Map35707 outer;

  Map35707WebViewClient(Map35707 activity) {
    super();
    outer = activity;
  }

  @Override
  public final void onPageFinished(WebView webview, String s) {
    // Every finished load makes the next fix coarse and only stored, then requests location again.
    outer.preferHighAccuracy = true;
    outer.pageLoading = false;
    Map35707.requestLocation(outer);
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
