package com.mivorio.dev712159.app754092;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class Map35707PermissionDialogListener implements DialogInterface.OnClickListener {
  final Map35707 activity;

  Map35707PermissionDialogListener(Map35707 map) {
    activity = map;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      // Ask for both permissions under request code 1, which onRequestPermissionsResult handles.
      case DialogInterface.BUTTON_POSITIVE:
        ActivityCompat.requestPermissions(activity, Map35707.locationPermissions, 1);
        break;

      case DialogInterface.BUTTON_NEGATIVE:
        // User has chosen to decline granting the permission, notify the page
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            activity.webView.loadUrl("javascript:hideMyLocation()");
          }
        });
        break;

      // Any other button id is ignored.
      default:
        return;
    }
  }
}
