/*
 * Shows a map page bundled in the app's assets inside a WebView and feeds it the device location
 * through a JavaScript bridge. When a page load finishes, requestLocationPermission checks the two
 * location permissions, asking or explaining first when needed, and startLocationUpdates takes a
 * silent coarse fix into lastLocation. When the page calls refreshCurrentLocation, firstFixPending
 * is cleared, a fine fix is requested, and onLocationChanged compares it with the stored fix and
 * calls refreshCurrentLocationMarker on the page; a refused permission calls hideMyLocation
 * instead. The page reads coordinates back through JavaScriptInterface on its own thread, so
 * lastLocation is the state the listener side and the bridge share. Location updates are removed
 * after each handled fix and whenever the activity pauses.
 */
package com.mivorio.dev712159.app754092;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The activity registers itself as the LocationListener, so the same instance receives fixes and
 * later removes itself in stopLocationUpdates.
 */
public class Map35710
  extends MivorioActivity
  implements LocationListener
{
  /**
   * Used for every permission request in this class, always with request code 1; grantResults in
   * onRequestPermissionsResult follow this order.
   */
  static String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
  private static MivorioActivity.MaterialThemeChecker parentChecker = new MivorioActivity.MaterialThemeChecker();
  /**
   * -1 means the theme id has not been read yet.
   */
  int activityTheme = -1;
  /**
   * True means the next fix is stored without telling the page and the provider is chosen for
   * coarse accuracy; onPageFinished sets it, onLocationChanged and refreshCurrentLocation clear
   * it.
   */
  boolean firstFixPending = true;
  /**
   * Written by the location callbacks and startLocationUpdates, read by the bridge on a WebView
   * thread; volatile makes each write visible there. Null means no fix yet.
   */
  private volatile Location lastLocation = null;
  /**
   * Stays null until startLocationUpdates runs, which is what stopLocationUpdates checks for.
   */
  private LocationManager locationManager = null;
  /**
   * Every location method and every bridge method returns early or answers with a default when
   * this is false.
   */
  boolean locationEnabled = true;
  /**
   * True between onPageStarted and onPageFinished, so a menu created in the middle of a load can
   * still expand the refresh item.
   */
  boolean pageLoading = false;
  MenuItem refreshItem;
  private int selectedIndex = -1;
  WebView webView = null;
  
  /**
   * Calls a public no-argument WebView method by name through reflection, here onPause and
   * onResume; if the method is absent or throws, the call is dropped and nothing is reported.
   */
  private void invokeWebViewMethod(String methodName)
  {
    if (this.webView != null)
    {
      try
      {
        Method method = WebView.class.getMethod(methodName);
        if (method != null) {
          method.invoke(this.webView);
        }
      }
      catch (IllegalAccessException illegalAccessException) {}catch (InvocationTargetException invocationTargetException) {}catch (NoSuchMethodException noSuchMethodException) {}
    }
  }
  
  // Starts location updates if permitted, otherwise asks for the location permissions.
  static void requestLocationPermission(final Map35710 map)
  {
    // Request code 1 used below must match the case handled in onRequestPermissionsResult.
    if (map.locationEnabled)
    {
      // Both permissions are required, not either one.
      if ((ContextCompat.checkSelfPermission(map, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(map, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
      {
        map.startLocationUpdates();
      }
      else if ((!ActivityCompat.shouldShowRequestPermissionRationale(map, Manifest.permission.ACCESS_FINE_LOCATION)) && (!ActivityCompat.shouldShowRequestPermissionRationale(map, Manifest.permission.ACCESS_COARSE_LOCATION)))
      {
        // Neither permission needs an explanation, so the system prompt is shown directly and its
        // answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(map, permissions, 1);
      }
      else
      {
        // At least one permission calls for an explanation, so a dialog with this message is shown
        // before any system prompt.
        String message = map.getString(R.string.location_permission_request);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            switch (which)
            {
            // Declining hides the location marker instead of asking again.
            case DialogInterface.BUTTON_NEGATIVE: 
              map.runOnUiThread(new Runnable()
              {
                @Override
                public final void run()
                {
                  map.webView.loadUrl("javascript:hideMyLocation()");
                }
              });
              break;
            // The system request is made only after the user accepts the explanation.
            case DialogInterface.BUTTON_POSITIVE: 
              ActivityCompat.requestPermissions(map, Map35710.permissions, 1);
              break;
            default: 
              break;
            }
          }
        };
        // Dismissing the dialog without a button, for example with back, is handled like
        // declining.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
        {
          @Override
          public void onCancel(DialogInterface dialog)
          {
            map.runOnUiThread(new Runnable()
            {
              @Override
              public final void run()
              {
                map.webView.loadUrl("javascript:hideMyLocation()");
              }
            });
          }
        };
        // Both buttons share clickListener, which tells them apart by the which code.
        new AlertDialog.Builder(map).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
      }
    }
  }
  
  private void stopLocationUpdates()
  {
    // Does nothing before the first start, since locationManager is only assigned in
    // startLocationUpdates.
    if ((this.locationEnabled) && (this.locationManager != null)) {
      this.locationManager.removeUpdates(this);
    }
  }
  
  final void startLocationUpdates()
  {
    if (this.locationEnabled)
    {
      this.locationManager = ((LocationManager)getSystemService(LOCATION_SERVICE));
      if (this.locationManager != null)
      {
        Criteria criteria = new Criteria();
        // Coarse for the silent first fix, and fine for fixes the page asked for.
        if (this.firstFixPending) {
          criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        } else {
          criteria.setAccuracy(Criteria.ACCURACY_FINE);
        }
        // The true flag limits the choice to enabled providers; a null result means none fits, and
        // then no updates are requested and lastLocation is left unchanged.
        String provider = this.locationManager.getBestProvider(criteria, true);
        if (provider != null)
        {
          // Zero minimum time and distance ask for fixes without throttling; onLocationChanged
          // removes the listener after the one it handles.
          this.locationManager.requestLocationUpdates(provider, 0L, 0.0F, this);
          // The cached fix replaces lastLocation at once, even when it is null, so the page can
          // read a value before the first callback and the next fix is compared against it.
          this.lastLocation = this.locationManager.getLastKnownLocation(provider);
        }
      }
    }
  }
  
  /**
   * Expands the refresh menu item's action view while the page loads; onPageFinished collapses it
   * again.
   */
  protected final void startRefreshAnimation()
  {
    if (this.refreshItem != null) {
      MenuItemCompat.expandActionView(this.refreshItem);
    }
  }
  
  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Map35710_activity_title);
  }
  
  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Map";
  }
  
  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
  
  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }
  
  /**
   * Delegates to the shared static checker with the key material.
   */
  @Override
  protected boolean isParentReachable()
  {
    return parentChecker.check(this, "material");
  }
  
  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  /**
   * After a configuration change the page is told to close its open info window.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (this.webView != null) {
      runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          Map35710.this.webView.loadUrl("javascript:closeActiveInfoWindow()");
        }
      });
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Only fetched while still -1, so an already set theme is kept.
    if (this.activityTheme == -1) {
      this.activityTheme = ThemeHelper.getThemeId(this);
    }
    setToolbarTitle(R.string.Map35710_activity_title);
    this.webView = ((WebView)findViewById(R.id.webViewMap));
    if (this.webView != null)
    {
      // JavaScript is needed both by the page and by the javascript: URLs this class sends through
      // loadUrl.
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      // The page reaches the JavaScriptInterface methods under the name andromomap.
      this.webView.addJavascriptInterface(new JavaScriptInterface(), "andromomap");
      this.webView.setWebViewClient(new WebViewClient()
      {
        // Every finished load, including reloads from the refresh item, resets firstFixPending, so
        // a new silent coarse fix is taken through requestLocationPermission.
        @Override
        public final void onPageFinished(WebView view, String url)
        {
          Map35710.this.firstFixPending = true;
          Map35710.this.pageLoading = false;
          Map35710.requestLocationPermission(Map35710.this);
          if (Map35710.this.refreshItem != null) {
            MenuItemCompat.collapseActionView(Map35710.this.refreshItem);
          }
        }
        
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
          Map35710.this.pageLoading = true;
          Map35710.this.startRefreshAnimation();
        }
      });
      // Loading this asset triggers the WebViewClient callbacks set above.
      this.webView.loadUrl("file:///android_asset/Map35710/map.html");
    }
    AdBannerHelper.setupAds(this, (LinearLayout)findViewById(R.id.contentAdLayout));
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.map_options_menu, menu);
    // Kept for the load callbacks; if loading began before the menu existed, the item is expanded
    // here instead.
    this.refreshItem = menu.findItem(R.id.refresh);
    if (this.pageLoading) {
      startRefreshAnimation();
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  /**
   * Handles one fix and then removes the listener. The silent first fix is only stored; later
   * fixes reach the page through refreshCurrentLocationMarker, with true when lastLocation was
   * replaced and false when the older fix was kept.
   */
  @Override
  public void onLocationChanged(Location location)
  {
    if ((!this.locationEnabled) || (location == null)) {
      return;
    }
    if (this.firstFixPending)
    {
      this.lastLocation = location;
      stopLocationUpdates();
      this.firstFixPending = false;
      return;
    }
    if (this.webView == null) {
      return;
    }
    // No earlier fix to compare with, so this one is taken as is.
    if (this.lastLocation == null)
    {
      this.lastLocation = location;
      runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          Map35710.this.webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
        }
      });
    }
    else if ((location.hasAccuracy()) && (this.lastLocation.hasAccuracy()))
    {
      // Only a more accurate fix replaces the current one.
      boolean moreAccurate = (int)(location.getAccuracy() - this.lastLocation.getAccuracy()) < 0;
      // The accuracy difference in metres is truncated toward zero before the test, so a fix must
      // be at least one metre better: 8.0 against 10.0 gives -2 and replaces the old fix, while
      // 12.5 against 13.2 gives -0.7, truncated to 0, and keeps it.
      if (moreAccurate)
      {
        this.lastLocation = location;
        runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            Map35710.this.webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
          }
        });
      }
      else
      {
        runOnUiThread(new Runnable()
        {
          @Override
          public final void run()
          {
            Map35710.this.webView.loadUrl("javascript:refreshCurrentLocationMarker(false)");
          }
        });
      }
    }
    else
    {
      // Without an accuracy on both fixes they cannot be compared, so the new fix wins.
      this.lastLocation = location;
      runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          Map35710.this.webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
        }
      });
    }
    // Reached after every fix handled past the first, so each start yields a single report to the
    // page.
    stopLocationUpdates();
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.refresh: 
      // Reloading fires onPageStarted and onPageFinished again, which restarts the location
      // handling.
      this.webView.reload();
      return true;
    default: 
      return super.onOptionsItemSelected(item);
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Updates are dropped here, and onResume only resumes the WebView, so location comes back when
    // requestLocationPermission runs again.
    invokeWebViewMethod("onPause");
    stopLocationUpdates();
  }
  
  @Override
  public void onProviderDisabled(String provider) {}
  
  @Override
  public void onProviderEnabled(String provider) {}
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults)
  {
    switch (requestCode)
    {
    case 1: 
      boolean granted = false;
      // An empty result, as when the request is interrupted, counts as denied; otherwise every
      // entry must be granted.
      if (grantResults.length > 0)
      {
        granted = true;
        for (int result : grantResults) {
          if (result != PackageManager.PERMISSION_GRANTED)
          {
            granted = false;
            break;
          }
        }
      }
      if (granted)
      {
        startLocationUpdates();
        return;
      }
      // Any denial hides the location marker on the page.
      runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          Map35710.this.webView.loadUrl("javascript:hideMyLocation()");
        }
      });
      return;
    default: 
      // Other request codes are left to the base class.
      super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
      return;
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    invokeWebViewMethod("onResume");
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {}
  
  @Override
  protected void onStop()
  {
    super.onStop();
  }
  
  @Override
  protected void setContentView()
  {
    setContentView(R.layout.map_main);
  }
  
  /**
   * Methods the page calls through andromomap. They run on a WebView thread rather than the UI
   * thread, which is why refreshCurrentLocation posts its work and the getters read lastLocation
   * only once.
   */
  public class JavaScriptInterface
  {
    public JavaScriptInterface() {}
    
    @JavascriptInterface
    public double getLatitude()
    {
      if (!Map35710.this.locationEnabled) {
        // 0.0 also stands for no fix; isLocationAvailable tells that apart from a real coordinate
        // of zero.
        return 0.0D;
      }
      // Read once, as the UI thread may replace the fix.
      Location location = Map35710.this.lastLocation;
      if (location == null) {
        return 0.0D;
      }
      return location.getLatitude();
    }
    
    @JavascriptInterface
    public double getLongitude()
    {
      if (!Map35710.this.locationEnabled) {
        return 0.0D;
      }
      Location location = Map35710.this.lastLocation;
      if (location == null) {
        return 0.0D;
      }
      return location.getLongitude();
    }
    
    @JavascriptInterface
    public boolean isLocationAvailable()
    {
      // True once any fix has been stored, cached or live, including the silent first one.
      return (Map35710.this.locationEnabled) && (Map35710.this.lastLocation != null);
    }
    
    @JavascriptInterface
    public boolean isNavigationAppAvailable(double latitude, double longitude)
    {
      if (!Map35710.this.locationEnabled) {
        return false;
      }
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
      // Only activities that accept a default VIEW intent count; example URI
      // "google.navigation:q=40.5,-73.25".
      return Map35710.this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
    
    @JavascriptInterface
    public void navigateToLocation(double latitude, double longitude)
    {
      if (!Map35710.this.locationEnabled) {
        return;
      }
      // Uses the same navigation URI as isNavigationAppAvailable and starts it directly.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
      Map35710.this.startActivity(intent);
    }
    
    @JavascriptInterface
    public void refreshCurrentLocation()
    {
      // Location requests and the rationale dialog need the UI thread.
      Map35710.this.runOnUiThread(new Runnable()
      {
        public void run()
        {
          if (!Map35710.this.locationEnabled) {
            return;
          }
          // Clearing the flag makes the next start pick a fine provider and report its fix to the
          // page.
          Map35710.this.firstFixPending = false;
          Map35710.requestLocationPermission(Map35710.this);
        }
      });
    }
    
    @JavascriptInterface
    public void stopLocationRequest()
    {
      if (!Map35710.this.locationEnabled) {
        return;
      }
      // Lets the page cancel a pending request before a fix arrives.
      Map35710.this.stopLocationUpdates();
    }
  }
}
