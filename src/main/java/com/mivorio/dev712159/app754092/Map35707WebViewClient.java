/*
 * Links page loading to the activity: a started load expands the refresh item, and a finished load
 * collapses it, sets firstFix and requests location, so each load or reload begins a new coarse
 * fix.
 */
package com.mivorio.dev712159.app754092;

import android.graphics.Bitmap;
import android.support.v4.view.MenuItemCompat;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class Map35707WebViewClient extends WebViewClient {
  final Map35707 activity;

  Map35707WebViewClient(Map35707 map) {
    super();
    activity = map;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    // firstFix is set before requestLocation so startLocationUpdates picks a coarse provider.
    activity.firstFix = true;
    activity.pageLoading = false;
    Map35707.requestLocation(activity);
    if (activity.refreshMenuItem != null) {
      MenuItemCompat.collapseActionView(activity.refreshMenuItem);
    }
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    activity.pageLoading = true;
    activity.animateRefreshItem();
  }
}
