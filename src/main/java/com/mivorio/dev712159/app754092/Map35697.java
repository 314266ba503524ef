/*
 * Shows a bundled HTML map page in a WebView and passes it the device location through a
 * JavaScript bridge. When a load finishes, onPageFinished checks both location permissions. If
 * they are held, it starts a coarse one-shot request; otherwise it shows a rationale dialog or
 * prompts the system, and onRequestPermissionsResult receives the answer. A later
 * refreshCurrentLocation call from the page makes a fine-accuracy request, after which
 * onLocationChanged keeps the better fix in lastLocation, stops updates and notifies the page with
 * a javascript: URL. The firstFix flag selects between the two modes, and the bridge getters read
 * lastLocation from another thread.
 */
package com.mivorio.dev712159.app754092;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Map35697 extends MivorioActivity
  implements LocationListener
{
  /**
   * Remains -1 until onCreate sets it from ThemeHelper.
   */
  int colorTheme = -1;
  /**
   * Null until onCreateOptionsMenu runs; each indicator call checks for that.
   */
  MenuItem refreshItem;
  private int pendingIndex = -1;
  WebView webView = null;
  /**
   * Most recent fix. It is volatile because location callbacks on the UI thread write it while the
   * bridge getters read it on the WebView's JavaScript thread.
   */
  private volatile Location lastLocation = null;
  /**
   * Assigned only in startLocationUpdates; stopLocationUpdates skips its work while it is null.
   */
  private LocationManager locationManager = null;
  /**
   * Checked by the location methods and each bridge call, which return early or a default when it
   * is false.
   */
  boolean locationEnabled = true;
  /**
   * True means the next request is coarse and the next fix is stored without comparison.
   * onPageFinished sets it, and the first fix and refreshCurrentLocation clear it.
   */
  boolean firstFix = true;
  /**
   * Lets a menu created during a load still show the busy indicator.
   */
  boolean pageLoading = false;
  /**
   * Requested as a pair under request code 1, handled in onRequestPermissionsResult.
   */
  static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };

  private static MivorioActivity.MaterialThemeChecker themeChecker = new MivorioActivity.MaterialThemeChecker();

  // Calls a no-argument WebView method by reflection, ignoring any failure.
  private void invokeWebViewMethod(String methodName)
  {
    // No WebView means there is nothing to invoke the method on.
    if (this.webView == null)
      return;
    try
    {
      // getMethod sees only public methods and throws if the name is unknown; the empty catch
      // blocks swallow that.
      Method method = WebView.class.getMethod(methodName);
      if (method != null)
        method.invoke(webView);
    }
    catch (NoSuchMethodException e)
    {
    }
    catch (IllegalAccessException e)
    {
    }
    catch (InvocationTargetException e)
    {
    }
  }

  /**
   * Removes this listener. It has no effect before startLocationUpdates has run or when location
   * is disabled.
   */
  private void stopLocationUpdates()
  {
    if ((this.locationEnabled) && (this.locationManager != null))
    {
      this.locationManager.removeUpdates(this);
    }
  }

  /**
   * Chooses the best enabled provider for the current accuracy mode and registers with zero time
   * and distance thresholds, so the first available fix is delivered at once; onLocationChanged
   * cancels updates after one result. When no provider is enabled, nothing is registered and
   * lastLocation is left unchanged.
   */
  final void startLocationUpdates() {
    if (this.locationEnabled)
    {
      this.locationManager = ((LocationManager)getSystemService(LOCATION_SERVICE));
      if (this.locationManager != null)
      {
        Criteria criteria = new Criteria();
        if (this.firstFix)
          criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        else {
          criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        String provider = this.locationManager.getBestProvider(criteria, true);
        if (provider != null)
        {
          this.locationManager.requestLocationUpdates(provider, 0L, 0.0F, this);
          // Gives the page a cached fix to read before a new one arrives; if the provider has none
          // cached, lastLocation becomes null.
          this.lastLocation = this.locationManager.getLastKnownLocation(provider);
        }
      }
    }
  }

  /**
   * Uses the expanded refresh action view as a busy indicator, collapsed again in onPageFinished.
   */
  protected final void showRefreshIndicator() {
    if (this.refreshItem != null)
      MenuItemCompat.expandActionView(this.refreshItem);
  }

  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Map35697_activity_title);
  }

  protected String getActivityTypeForAnalytics()
  {
    return "Map";
  }

  protected void setContentView()
  {
    setContentView(R.layout.map_main);
  }

  protected boolean isToolbarEnabled()
  {
    return true;
  }
  protected boolean isDetailActivity() {
    return false;
  }

  /**
   * Passes the "material" key to the shared theme checker.
   */
  protected boolean isParentReachable()
  {
    return themeChecker.check(this, "material");
  }

  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  /**
   * The bridge and the client are installed before the page loads, so its scripts can reach the
   * bridge and the end of the load is observed.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if (this.colorTheme == -1) {
      this.colorTheme = ThemeHelper.getThemeId(this);
    }

    setToolbarTitle(R.string.Map35697_activity_title);

    this.webView = ((WebView)findViewById(R.id.webViewMap));
    if (this.webView != null)
    {
      WebSettings webSettings = this.webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      // Visible to page scripts as the global object andromomap.
      this.webView.addJavascriptInterface(new JavaScriptInterface(), "andromomap");

      this.webView.setWebViewClient(new WebViewClient()
      {
        // A menu reload triggers this too, re-showing the indicator.
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          Map35697.this.pageLoading = true;
          Map35697.this.showRefreshIndicator();
        }

        public void onPageFinished(WebView view, String url) {
          // Every load, reloads included, restarts with a coarse one-shot fix.
          Map35697.this.firstFix = true;
          Map35697.this.pageLoading = false;
          if (Map35697.this.locationEnabled)
          {
            // Both checks must pass.
            if ((ContextCompat.checkSelfPermission(Map35697.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Map35697.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
            {
              Map35697.this.startLocationUpdates();
            } else {
              // The dialog appears only when the system asks for a rationale for either
              // permission; otherwise the system prompt is requested straight away.
              if ((ActivityCompat.shouldShowRequestPermissionRationale(Map35697.this, Manifest.permission.ACCESS_FINE_LOCATION)) || (ActivityCompat.shouldShowRequestPermissionRationale(Map35697.this, Manifest.permission.ACCESS_COARSE_LOCATION)))
              {
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    switch (which)
                    {
                    // Any other button does nothing.
                    case DialogInterface.BUTTON_POSITIVE:
                      // The result comes back to onRequestPermissionsResult with code 1.
                      ActivityCompat.requestPermissions(Map35697.this, Map35697.locationPermissions, 1);
                      break;
                    case DialogInterface.BUTTON_NEGATIVE:
                      Map35697.this.runOnUiThread(new Runnable()
                      {
                        public void run()
                        {
                          // Refusal makes the page hide its location marker.
                          Map35697.this.webView.loadUrl("javascript:hideMyLocation()");
                        }
                      });
                    }
                  }
                };
                // Closing the dialog without a button press counts as Cancel.
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
                {
                  public void onCancel(DialogInterface dialog)
                  {
                    Map35697.this.runOnUiThread(new Runnable()
                    {
                      public void run()
                      {
                        Map35697.this.webView.loadUrl("javascript:hideMyLocation()");
                      }
                    });
                  }
                };
                String message = Map35697.this.getString(R.string.location_permission_request);
                new AlertDialog.Builder(Map35697.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();
              } else {
                ActivityCompat.requestPermissions(Map35697.this, Map35697.locationPermissions, 1);
              }
            }
          }

          // Collapses the busy indicator whether or not location was requested.
          if (Map35697.this.refreshItem != null)
            MenuItemCompat.collapseActionView(Map35697.this.refreshItem);
        }
      });
      // Loads this activity's own bundled page; finishing the load starts the permission flow
      // above.
      this.webView.loadUrl("file:///android_asset/Map35697/map.html");
    }

    // Places the ad banner in the contentAdLayout container, apart from the map.
    AdBannerHelper.setupAds(this, (LinearLayout)findViewById(R.id.contentAdLayout));
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.map_options_menu, menu);

    // Loading may already be underway when the menu is built, so pageLoading restores the
    // indicator.
    this.refreshItem = menu.findItem(R.id.refresh);
    if (this.pageLoading)
      showRefreshIndicator();
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.refresh:
      // A reload runs onPageStarted and onPageFinished again, resetting firstFix and requesting a
      // new coarse fix.
      this.webView.reload();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  protected void onPause()
  {
    super.onPause();

    // Passes pause and resume on to the WebView by reflection, tolerating a missing method.
    invokeWebViewMethod("onPause");
    // Updates are not restarted in onResume. The next page load, refreshCurrentLocation call or
    // granted permission result restarts them.
    stopLocationUpdates();
  }

  protected void onResume()
  {
    super.onResume();
    invokeWebViewMethod("onResume");
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * LocationListener requires these callbacks; provider changes are ignored here.
   */
  public void onProviderDisabled(String provider)
  {
  }

  public void onProviderEnabled(String provider) {
  }

  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  /**
   * Handles one fix per request. In first-fix mode it stores the fix without notifying the page
   * and moves to fine mode. Otherwise it calls the page's refreshCurrentLocationMarker with true
   * when the stored fix was replaced and false when it was kept, then stops updates in both cases.
   */
  public void onLocationChanged(Location newLocation) {
    if ((this.locationEnabled) && (newLocation != null))
    {
      if (this.firstFix) {
        this.lastLocation = newLocation;
        stopLocationUpdates();
        this.firstFix = false;
      } else if (this.webView != null) {
        // A fix replaces the stored one unless both have an accuracy and the new one is not better.
        boolean isNewCurrentLocation = false;
        if (this.lastLocation == null)
        {
          isNewCurrentLocation = true;
        } else {
          if ((!newLocation.hasAccuracy()) || (!this.lastLocation.hasAccuracy()))
          {
            isNewCurrentLocation = true;
          }
          else if ((int)(newLocation.getAccuracy() - this.lastLocation.getAccuracy()) < 0)
          {
            // The accuracy difference is cast to int, so only a gain of one metre or more counts.
            // For example, new 8.0 against old 20.0 gives -12, so the new fix replaces the old
            // one. New 5.4 against old 5.9 gives -0.5, which becomes 0, so the old fix stays.
            isNewCurrentLocation = true;
          }
        }

        if (isNewCurrentLocation)
        {
          this.lastLocation = newLocation;
          runOnUiThread(new Runnable()
          {
            public void run()
            {
              // Passing true signals that the stored fix was replaced.
              Map35697.this.webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
            }
          });
        }
        else
        {
          runOnUiThread(new Runnable()
          {
            public void run()
            {
              Map35697.this.webView.loadUrl("javascript:refreshCurrentLocationMarker(false)");
            }
          });
        }

        // A fine request produces one result; another needs a new refreshCurrentLocation call.
        stopLocationUpdates();
      }
    }
  }

  /**
   * Tells the page to close any open info window after a configuration change.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (this.webView != null)
      runOnUiThread(new Runnable()
      {
        public void run() {
          Map35697.this.webView.loadUrl("javascript:closeActiveInfoWindow()");
        }
      });
  }

  /**
   * Receives code 1 from both permission paths. An empty result array, which Android sends when a
   * request is interrupted, is treated as denied. For example, {DENIED, GRANTED} hides the marker,
   * while two GRANTED results start updates in the mode firstFix currently holds.
   */
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
    switch (requestCode)
    {
    case 1:
      boolean allGranted = false;
      if (grantResults.length > 0)
      {
        allGranted = true;
        for (int grantResult : grantResults)
        {
          // Any result other than granted denies the whole request.
          if (grantResult == PackageManager.PERMISSION_GRANTED)
            continue;
          allGranted = false;
          break;
        }
      }

      if (allGranted)
        startLocationUpdates();
      else
        runOnUiThread(new Runnable()
        {
          public void run() {
            Map35697.this.webView.loadUrl("javascript:hideMyLocation()");
          }
        });
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Bridge object named andromomap in the page. WebView invokes its methods off the UI thread,
   * which is why lastLocation is copied into a local and refreshCurrentLocation posts its work to
   * the UI thread.
   */
  public class JavaScriptInterface
  {
    public JavaScriptInterface()
    {
    }

    @JavascriptInterface
    public double getLatitude()
    {
      // 0.0 is also returned when no fix exists. Because 0,0 is a real coordinate, the page should
      // check isLocationAvailable first. The fix is read once, as the UI thread may replace it.
      double result = 0.0D;
      Location location = Map35697.this.lastLocation;
      if (Map35697.this.locationEnabled)
        if (location != null)
          result = location.getLatitude();
      return result;
    }

    /**
     * Mirrors getLatitude, with the same 0.0 default.
     */
    @JavascriptInterface
    public double getLongitude() {
      double result = 0.0D;
      Location location = Map35697.this.lastLocation;
      if (Map35697.this.locationEnabled)
        if (location != null)
          result = location.getLongitude();
      return result;
    }

    /**
     * True whenever any fix is stored, including one cached from getLastKnownLocation.
     */
    @JavascriptInterface
    public boolean isLocationAvailable() {
      return (Map35697.this.locationEnabled) && (Map35697.this.lastLocation != null);
    }

    /**
     * Forms the same navigation URI as navigateToLocation, so 40.5 and -3.7 give q=40.5,-3.7.
     * Returns true if at least one activity resolves it under MATCH_DEFAULT_ONLY, and false
     * whenever location is disabled.
     */
    @JavascriptInterface
    public boolean isNavigationAppAvailable(double latitude, double longitude)
    {
      boolean result = false;

      if (Map35697.this.locationEnabled)
      {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));

        PackageManager packageManager = Map35697.this.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        result = activities.size() > 0;
      }
      return result;
    }

    /**
     * Launches the activity for the navigation URI built from the given coordinates.
     */
    @JavascriptInterface
    public void navigateToLocation(double latitude, double longitude) {
      if (Map35697.this.locationEnabled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
        Map35697.this.startActivity(intent);
      }
    }

    /**
     * Allows the page to cancel a running request.
     */
    @JavascriptInterface
    public void stopLocationRequest() {
      if (Map35697.this.locationEnabled)
        Map35697.this.stopLocationUpdates();
    }

    /**
     * Clearing firstFix moves to fine accuracy with comparison. The same permission flow as
     * onPageFinished then follows: start updates if both permissions are held, else show the
     * rationale dialog or ask the system directly.
     */
    @JavascriptInterface
    public void refreshCurrentLocation() {
      // Location requests and the rationale dialog need the UI thread.
      Map35697.this.runOnUiThread(new Runnable()
      {
        public void run()
        {
          if (Map35697.this.locationEnabled)
          {
            Map35697.this.firstFix = false;
            if (Map35697.this.locationEnabled)
            {
              if ((ContextCompat.checkSelfPermission(Map35697.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Map35697.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
              {
                Map35697.this.startLocationUpdates();
              } else {
                if ((ActivityCompat.shouldShowRequestPermissionRationale(Map35697.this, Manifest.permission.ACCESS_FINE_LOCATION)) || (ActivityCompat.shouldShowRequestPermissionRationale(Map35697.this, Manifest.permission.ACCESS_COARSE_LOCATION)))
                {
                  final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                  {
                    public void onClick(DialogInterface dialog, int which)
                    {
                      switch (which)
                      {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Map35697.this, Map35697.locationPermissions, 1);
                        break;
                      case DialogInterface.BUTTON_NEGATIVE:
                        Map35697.this.runOnUiThread(new Runnable()
                        {
                          public void run()
                          {
                            Map35697.this.webView.loadUrl("javascript:hideMyLocation()");
                          }
                        });
                      }
                    }
                  };
                  DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
                  {
                    public void onCancel(DialogInterface dialog)
                    {
                      Map35697.this.runOnUiThread(new Runnable()
                      {
                        public void run()
                        {
                          Map35697.this.webView.loadUrl("javascript:hideMyLocation()");
                        }
                      });
                    }
                  };
                  String message = Map35697.this.getString(R.string.location_permission_request);
                  new AlertDialog.Builder(Map35697.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).setOnCancelListener(cancelListener).create().show();

                  // The early return stops the direct request below from also running while the
                  // dialog is shown.
                  return;
                }
                ActivityCompat.requestPermissions(Map35697.this, Map35697.locationPermissions, 1);
              }
            }
          }
        }
      });
    }
  }
}
