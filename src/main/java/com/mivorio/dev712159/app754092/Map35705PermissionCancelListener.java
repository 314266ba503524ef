/*
 * Makes the map page hide the user's location when the permission rationale dialog from
 * Map35705.requestLocation is dismissed without a button, by calling hideMyLocation on the UI
 * thread.
 */
package com.mivorio.dev712159.app754092;

import android.content.DialogInterface;

final class Map35705PermissionCancelListener implements DialogInterface.OnCancelListener {
  final Map35705 activity;

  Map35705PermissionCancelListener(Map35705 map) {
    activity = map;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.webView.loadUrl("javascript:hideMyLocation()");
      }
    });
  }
}
