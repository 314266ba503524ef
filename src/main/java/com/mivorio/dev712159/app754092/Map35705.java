/*
 * Shows a map page from the app's assets in a WebView and feeds it the device location through a
 * JavaScript bridge named andromomap. Each finished page load, reported by Map35705WebViewClient,
 * sets firstFix and calls requestLocation, which checks both location permissions, possibly
 * through a rationale dialog, before startLocationUpdates picks the best enabled provider.
 * onLocationChanged stores the fix in lastLocation and removes the update request once it has used
 * a fix; on refreshes it also tells the page whether to redraw its marker. The page reads
 * lastLocation through JavaScriptInterface on a WebView thread, and every javascript: call into
 * the page is posted to the UI thread.
 */
package com.mivorio.dev712159.app754092;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Map35705 extends MivorioActivity implements LocationListener {
  /**
   * Fine and coarse location are always requested together under request code 1, and
   * Map35705PermissionDialogListener reuses this same array.
   */
  static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
  private static MivorioActivity.MaterialThemeChecker helper = new MivorioActivity.MaterialThemeChecker();
  /**
   * -1 marks that onCreate has not yet read the theme from ThemeHelper, so the lookup runs only
   * once per instance.
   */
  int themeId = -1;
  private int requestCode = -1;
  WebView webView = null;
  /**
   * Last fix handed to the page, possibly null or a cached one; volatile because the bridge reads
   * it off the UI thread while onLocationChanged and startLocationUpdates replace it.
   */
  private volatile Location lastLocation = null;
  private LocationManager locationManager = null;
  /**
   * Checked first by every location path, so with it false the bridge reports no location and no
   * updates are started or handled.
   */
  boolean locationEnabled = true;
  /**
   * True after each page load, so the first fix comes from a coarse provider and is stored without
   * touching the page; once cleared, fixes come from a fine provider and update the marker.
   */
  boolean firstFix = true;
  /**
   * Written by the WebViewClient between page start and finish, so a menu created mid-load can
   * still show the refresh item expanded.
   */
  boolean pageLoading = false;
  MenuItem refreshMenuItem;

  /**
   * Invokes a public no-argument WebView method by name through reflection, used for onPause and
   * onResume; a missing method or one that throws is ignored, and nothing happens when the layout
   * had no WebView.
   */
  private void callWebViewMethod(String name) {
    // Look up a method with the passed name
    if (webView != null) {
      try {
        Method method = WebView.class.getMethod(name);
        // Call the method
        if (method != null) {
          method.invoke(webView);
        }
      } catch (NoSuchMethodException e) {
      } catch (IllegalAccessException e) {
      } catch (InvocationTargetException e) {
      }
    }
  }

  /**
   * Static so the WebViewClient can pass in the activity. Updates start only when both permissions
   * are already granted; otherwise the user first sees either the rationale dialog or the system
   * prompt, and the prompt's answer comes back to onRequestPermissionsResult with code 1.
   */
  static void requestLocation(Map35705 map) {
    if (!map.locationEnabled) {
      return;
    }
    if (ContextCompat.checkSelfPermission(map, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(map, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      // Should we show an explanation about the permission?
      if (ActivityCompat.shouldShowRequestPermissionRationale(map, Manifest.permission.ACCESS_FINE_LOCATION)
          || ActivityCompat.shouldShowRequestPermissionRationale(map, Manifest.permission.ACCESS_COARSE_LOCATION)) {
        // Explain to the user why the permission is required before actually requesting the permission.
        String message = map.getString(R.string.location_permission_request);
        Map35705PermissionDialogListener clickListener = new Map35705PermissionDialogListener(map);
        Map35705PermissionCancelListener cancelListener = new Map35705PermissionCancelListener(map);
        // One click listener serves both buttons and tells them apart by the which argument: OK
        // asks for the permissions, Cancel hides the location on the page, and the cancel listener
        // does the same when the dialog is dismissed without a button.
        new AlertDialog.Builder(map).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
      } else {
        // User hasn't chosen yet for the permission, just request it
        ActivityCompat.requestPermissions(map, locationPermissions, 1);
      }
    } else {
      // Permission are already granted, just go ahead!
      map.startLocationUpdates();
    }
  }

  /**
   * With no LocationManager obtained yet this does nothing; otherwise every pending update request
   * for this listener is removed.
   */
  private void stopLocationUpdates() {
    if (!locationEnabled) {
      return;
    }
    if (locationManager != null) {
      locationManager.removeUpdates(this);
    }
  }

  final void startLocationUpdates() {
    if (!locationEnabled) {
      return;
    }
    // The manager is fetched anew on each start and kept in the field for stopLocationUpdates.
    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    if (locationManager != null) {
      Criteria criteria = new Criteria();
      // The first fix after a page load is a coarse one, later refreshes ask for a fine one
      if (firstFix) {
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
      } else {
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
      }
      // With enabledOnly set to true this yields only an enabled provider or null; on null no
      // updates are requested and lastLocation keeps its old value.
      String provider = locationManager.getBestProvider(criteria, true);
      if (provider != null) {
        // Zero minimum time and distance deliver fixes as fast as the provider can;
        // onLocationChanged removes the request after the first fix, and after each later fix when
        // there is a WebView.
        locationManager.requestLocationUpdates(provider, 0, 0, this);
        // The cached fix, which may be null or old, replaces lastLocation at once so the page has
        // something to read, and on refreshes a fresh fix is compared against it.
        lastLocation = locationManager.getLastKnownLocation(provider);
      }
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Map35705_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Map";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return helper.check(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (webView != null) {
      // After a configuration change the page is asked to close its open info window.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          webView.loadUrl("javascript:closeActiveInfoWindow()");
        }
      });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (themeId == -1) {
      themeId = ThemeHelper.getThemeId(this);
    }
    setToolbarTitle(R.string.Map35705_activity_title);
    webView = (WebView) findViewById(R.id.webViewMap);
    if (webView != null) {
      WebSettings settings = webView.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      // The bridge and client are set before loadUrl so the first load already sees
      // window.andromomap and reports its start and finish to the client.
      webView.addJavascriptInterface(new JavaScriptInterface(), "andromomap");
      webView.setWebViewClient(new Map35705WebViewClient(this));
      webView.loadUrl("file:///android_asset/Map35705/map.html");
    }
    AdBannerHelper.setupAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  /**
   * Expands the refresh item's action view while a page loads; the WebViewClient collapses it on
   * finish, and before the menu exists this does nothing.
   */
  protected final void animateRefreshItem() {
    if (refreshMenuItem != null) {
      MenuItemCompat.expandActionView(refreshMenuItem);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.map_options_menu, menu);
    refreshMenuItem = menu.findItem(R.id.refresh);
    // The page may have started loading before the menu was created, so the loading state is
    // applied here too.
    if (pageLoading) {
      animateRefreshItem();
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onLocationChanged(Location location) {
    if (!locationEnabled) {
      return;
    }
    if (location == null) { // Ignore null value
      return;
    }
    // First fix after a page load: keep it for the bridge and stop listening without telling the
    // page; firstFix is cleared so the next request asks for a fine provider.
    if (firstFix) {
      lastLocation = location;
      stopLocationUpdates();
      firstFix = false;
    } else if (webView != null) {
      // No earlier fix to compare with, because startLocationUpdates found no cached one, so this
      // fix is taken and the marker redrawn.
      if (lastLocation == null) {
        lastLocation = location;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
          }
        });
      } else if (location.hasAccuracy() && lastLocation.hasAccuracy()) {
        // The cast truncates toward zero, so a fix wins only if its accuracy radius is at least
        // one metre smaller: 3.9 against 5.0 gives -1.1, cast to -1, better; 4.5 against 5.0 gives
        // -0.5, cast to 0, so the old fix stays and the page gets false.
        boolean better = (int) (location.getAccuracy() - lastLocation.getAccuracy()) < 0;
        if (better) {
          lastLocation = location;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
            }
          });
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              webView.loadUrl("javascript:refreshCurrentLocationMarker(false)");
            }
          });
        }
      } else {
        // One of the two fixes has no accuracy, so they cannot be compared and the new one is
        // taken.
        lastLocation = location;
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
          }
        });
      }
      // One fix per refresh: updates stay off until the page or a reload asks again.
      stopLocationUpdates();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean value = true;
    switch (item.getItemId()) {
      case R.id.refresh: {
        // Reloading fires onPageStarted and onPageFinished again, which starts a new coarse
        // first-fix cycle.
        webView.reload();
        break;
      }
      default: {
        value = super.onOptionsItemSelected(item);
      }
    }
    return value;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The WebView is paused, then location updates are removed so none arrive while the activity
    // is paused.
    callWebViewMethod("onPause");
    stopLocationUpdates();
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 1: {
        // An empty result, which the system delivers when the request is interrupted, counts as a
        // denial.
        boolean grantedAll = false;
        if (grantResults.length > 0) {
          grantedAll = true;
          for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
              grantedAll = false;
              break;
            }
          }
        }
        // Both fine and coarse must be granted; any denial makes the page hide the location.
        if (grantedAll) {
          startLocationUpdates();
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              webView.loadUrl("javascript:hideMyLocation()");
            }
          });
        }
      }
      break;
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only the WebView resumes here; location is requested again on the next page load or refresh
    // from the page.
    callWebViewMethod("onResume");
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.map_main);
  }

  public class JavaScriptInterface {

    @JavascriptInterface
    public double getLatitude() {
      // 0.0 means no fix, yet 0,0 is also a real coordinate, so the page must check
      // isLocationAvailable first. The fix is read once, as the UI thread may replace it.
      Location location = lastLocation;
      return locationEnabled && location != null ? location.getLatitude() : 0.0;
    }

    @JavascriptInterface
    public double getLongitude() {
      Location location = lastLocation;
      return locationEnabled && location != null ? location.getLongitude() : 0.0;
    }

    @JavascriptInterface
    public boolean isLocationAvailable() {
      // True as soon as startLocationUpdates finds a cached fix, even before a fresh one arrives.
      return locationEnabled && lastLocation != null;
    }

    @JavascriptInterface
    public boolean isNavigationAppAvailable(double lat, double lng) {
      boolean available = false;
      if (locationEnabled) {
        // The coordinates are joined into the URI, so 52.5 and 13.4 give q=52.5,13.4, and the
        // result is true when at least one installed activity matches it with the default
        // category; with location disabled no query is made.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng));
        int flags = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> resolve = getPackageManager().queryIntentActivities(intent, flags);
        available = resolve.size() > 0;
      }
      return available;
    }

    @JavascriptInterface
    public void navigateToLocation(double lat, double lng) {
      if (!locationEnabled) {
        return;
      }
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng));
      // Hands the same navigation URI to whichever activity handles it; isNavigationAppAvailable
      // lets the page know beforehand whether one exists.
      Map35705.this.startActivity(intent);
    }

    @JavascriptInterface
    public void refreshCurrentLocation() {
      // Location requests and the rationale dialog need the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (!locationEnabled) {
            return;
          }
          // Clearing firstFix makes startLocationUpdates ask for a fine provider and makes
          // onLocationChanged redraw the marker.
          firstFix = false;
          requestLocation(Map35705.this);
        }
      });
    }

    /**
     * Lets the page remove the pending location request before a fix arrives.
     */
    @JavascriptInterface
    public void stopLocationRequest() {
      if (!locationEnabled) {
        return;
      }
      stopLocationUpdates();
    }
  }

}
