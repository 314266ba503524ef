/*
 * Shows a map page bundled in the app's assets inside a WebView and feeds it the device location
 * through a JavaScript bridge that page script reaches as andromomap. Each page load sets
 * firstFix, checks both location permissions, and then either starts location updates, asks for
 * the permissions directly, or first shows a rationale dialog; a denial or a dismissed dialog
 * calls hideMyLocation in the page. The first fix after a load is a coarse one that is stored and
 * then stops the updates. Later fixes are started from the page through refreshCurrentLocation
 * with fine accuracy, compared with the stored fix and reported back through
 * refreshCurrentLocationMarker. The shared state is lastLocation, firstFix and locationManager,
 * changed on the UI thread and read by bridge calls that come from the page.
 */
package com.mivorio.dev712159.app754092;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The activity is its own LocationListener, so requestLocationUpdates and removeUpdates both pass
 * this, and one removeUpdates call cancels every update registered for it, whichever provider was
 * requested.
 */
public class Map35682 extends MivorioActivity implements
    LocationListener {
    /**
     * Location permissions to be requested at runtime.
     */
    static String[] locationPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION};
        
    /**
     * Bridge object that page script calls as andromomap. Its methods run on a WebView thread
     * rather than the UI thread, so refreshCurrentLocation posts its work with runOnUiThread and
     * the getters read fields as snapshots.
     */
    public class JavaScriptInterface
    {
        @JavascriptInterface
        public boolean isLocationAvailable()
        {
            // True only while a fix is stored. lastLocation can go back to null when
            // startLocationUpdates overwrites it with a provider's last known location and there
            // is none, so the page should check again before each read.
            return locationEnabled && (lastLocation != null);
        }
        
        @JavascriptInterface
        public double getLongitude()
        {
            // Stays 0.0 when no fix is stored, which looks the same as a real longitude of 0.
            // isLocationAvailable tells the two cases apart. The fix is read once, as the UI
            // thread may replace it.
            double longValue = 0.0;
            Location location = lastLocation;
            
            if (locationEnabled && (location != null))
            {
                longValue = location.getLongitude();
            }
            return longValue;
        }
        
        @JavascriptInterface
        public double getLatitude()
        {
            double latValue = 0.0;
            // Each getter takes its own snapshot, so if a fix is stored between a getLatitude call
            // and a getLongitude call, the pair can come from two different fixes.
            Location location = lastLocation;
            
            if (locationEnabled && (location != null))
            {
                latValue = location.getLatitude();
            }
            return latValue;
        }
        @JavascriptInterface
        public void refreshCurrentLocation()
        {
            // Location requests and the rationale dialog need the UI thread.
            Map35682.this.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (locationEnabled)
                    {
                        // Cleared before startLocationUpdates so that it asks for fine accuracy,
                        // and so that onLocationChanged compares the next fix with the stored one
                        // and reports it to the page instead of only storing it.
                        firstFix = false;
                
                        // Both fine and coarse location must be granted; if either one is missing,
                        // both are requested again.
                        if ((android.support.v4.content.ContextCompat.checkSelfPermission(
                            Map35682.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED)
                            && (android.support.v4.content.ContextCompat.checkSelfPermission(
                            Map35682.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED))
                        {
                            startLocationUpdates();
                        }
                        else
                        {
                            // The system prompt is shown straight away when neither permission
                            // needs a rationale, for instance before the first request. If the
                            // system says a rationale is due for either permission, the
                            // explanation dialog comes first.
                            if (
                                !ActivityCompat.shouldShowRequestPermissionRationale(
                                Map35682.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(
                                Map35682.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION))
                            {
                                // No explanation needed, we can
                                // request the permission.
                                ActivityCompat.requestPermissions(
                                    Map35682.this,
                                    locationPermissions,
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                            else {
                                String dialogMsg = getString(
                                    R.string.location_permission_request) ;
                                // Same listener handles both dialog buttons.
                                DialogInterface.OnClickListener buttonListener =
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface,
                                            int i)
                                        {
                                            // The listener gets the button constant. OK asks the
                                            // system for both permissions, Cancel calls the page's
                                            // hideMyLocation, and any other value does nothing.
                                            switch (i)
                                            {
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    Map35682.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        // Dialog callbacks already arrive on the UI thread,
                                                        // where runOnUiThread runs the Runnable at once.
                                                        webView.loadUrl("javascript:hideMyLocation()");
                                                    }
                                                    });
                                                    break;
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // The answer comes back through
                                                    // onRequestPermissionsResult under
                                                    // MY_PERMISSIONS_REQUEST_LOCATION, which then starts
                                                    // updates or hides the location in the page.
                                                    ActivityCompat.requestPermissions(
                                                        Map35682.this,
                                                        locationPermissions,
                                                        MY_PERMISSIONS_REQUEST_LOCATION);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    };
                                // Pressing back or touching outside the dialog cancels it without
                                // a button click, so this listener gives the page the same
                                // hideMyLocation call as Cancel. Without it, a dismissed dialog
                                // would call nothing in the page.
                                DialogInterface.OnCancelListener cancelListener =
                                    new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialogInterface)
                                        {
                                            Map35682.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                webView.loadUrl("javascript:hideMyLocation()");
                                            }
                                            });
                                        }
                                    };
                                Dialog validDialog =
                                    new android.support.v7.app.AlertDialog.Builder(
                                        Map35682.this).
                                        setMessage(dialogMsg)
                                        .setPositiveButton(android.R.string.ok, buttonListener)
                                        .setNegativeButton(android.R.string.cancel, buttonListener)
                                        .setOnCancelListener(cancelListener)
                                        .create();
                                // show returns at once. The outcome arrives later through the
                                // listeners above, and OK leads on to onRequestPermissionsResult.
                                validDialog.show();
                            }
                        }
                    }
                }
            });
        }
        
        @JavascriptInterface
        public void stopLocationRequest()
        {
            // Only removes this listener and leaves lastLocation as it is, so isLocationAvailable
            // and the getters still answer with the stored fix afterwards.
            if (locationEnabled)
            {
                stopLocationUpdates();
            }
        }
        
        @JavascriptInterface
        public boolean isNavigationAppAvailable(double toLatitude, double toLongitude)
        {
            boolean hasNavigation = false;
            
            if (locationEnabled)
            {
                // Concatenation uses Double.toString, so latitude 48.85 and longitude 2.35 give
                // "google.navigation:q=48.85,2.35", while very small values appear in exponent
                // form, such as 1.0E-4.
                String uriString = "google.navigation:q=" + toLatitude + "," +
                    toLongitude;
                Intent navigationIntent = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse(uriString));
                PackageManager packageManager = getPackageManager();
                // MATCH_DEFAULT_ONLY limits the query to activities that could receive this
                // implicit intent through startActivity, so a true result means navigateToLocation
                // had at least one target when the query ran.
                List<ResolveInfo> result = packageManager.queryIntentActivities(
                    navigationIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
                
                if (result.size() > 0)
                {
                    hasNavigation = true;
                }
            }
            // False without any query while locationEnabled is off.
            return hasNavigation;
        }
        
        @JavascriptInterface
        public void navigateToLocation(double toLatitude, double toLongitude)
        {
            if (locationEnabled)
            {
                // Builds the same URI as isNavigationAppAvailable. The page can call that method
                // first, because startActivity throws ActivityNotFoundException when no activity
                // handles the intent.
                String uriString = "google.navigation:q=" + toLatitude + "," +
                    toLongitude;
                Intent navigationIntent = new Intent(
                    android.content.Intent.ACTION_VIEW,
                    Uri.parse(uriString));
                // Called from the bridge thread. startActivity hands the intent to the system,
                // which opens the handling activity over this one.
                startActivity(navigationIntent);
            }
        }
    }

    // Request code for location permission request.
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    /**
     * Static, so every instance of this activity uses the same checker.
     */
    private static MaterialThemeChecker parentChecker =
        new MivorioActivity.MaterialThemeChecker();
    // Style ID obtained from ThemeHelper on creation.
    int styleId = -1;
    private int selectedIndex = -1;
    // The WebView containing the map.
    WebView webView = null;
    // The last valid location recorded.
    private volatile Location lastLocation = null;
    // The location manager.
    private LocationManager locationManager = null;
    // The refresh menu item.
    MenuItem refreshItem;
    // Flag indicating whether location is enabled.
    boolean locationEnabled = true;
    // Flag indicating whether the first location fix is still awaited.
    boolean firstFix = true;
    // Flag indicating whether page is loading.
    boolean pageLoading = false;

    /**
     * Invokes given webview method.
     * @param methodName the webview method to invoke.
     */
    private void invokeWebViewMethod(String methodName)
    {
        // Looks up a public no-argument WebView method by name and calls it on webView; onPause
        // and onResume use it with "onPause" and "onResume". A missing method, an access failure
        // or an exception thrown inside the call is swallowed, so the lifecycle callback carries
        // on.
        if (webView != null)
        {
                try {
                    // getMethod searches public methods, including inherited ones, and with an
                    // empty parameter list it matches only a no-argument overload.
                    Method targetMethod =
                        WebView.class.getMethod(methodName);
                    
                    if (targetMethod != null)
                    {
                        targetMethod.invoke(webView);
                    }
                }
                catch (NoSuchMethodException e)
                {
                    // Do nothing
                }
                catch (IllegalAccessException e)
                {
                    // Do nothing
                }
                catch (InvocationTargetException e)
                {
                    // Do nothing
                }
        }
    }

    /**
     * Stops location updates.
     */
    private void stopLocationUpdates()
    {
        // Before the first start, locationManager is null and nothing happens. Afterwards,
        // removeUpdates on a listener that is not registered has no effect, so calling this twice
        // is harmless.
        if (locationEnabled && (locationManager != null))
        {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Starts location updates from the best enabled provider.
     */
    final void startLocationUpdates()
    {
        if (locationEnabled)
        {
            // The manager is fetched again on every start and kept in the field, so
            // stopLocationUpdates can remove the listener.
            locationManager = (LocationManager)
                this.getSystemService(Context.LOCATION_SERVICE);
                
            if (locationManager != null)
            {
                Criteria criteria = new Criteria();
                
                // Coarse accuracy serves the quick first fix after a page load; once firstFix is
                // cleared, fine accuracy is requested.
                if (firstFix)
                {
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                }
                else
                {
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                }
                // With enabledOnly true, getBestProvider returns only a provider that is currently
                // enabled, or null when none matches. On null, nothing is requested and the page
                // gets no update.
                String provider = locationManager.getBestProvider(criteria, true);
                
                if (provider != null)
                {
                    // A zero minimum time and zero distance ask for every update the provider
                    // delivers. When webView is set, onLocationChanged removes the listener after
                    // it handles one fix.
                    locationManager.requestLocationUpdates(provider,
                        0L, 0.0F, this);
                        // The stored fix is replaced by the provider's last known one, which may
                        // be old or null. A null here sends the next fix in onLocationChanged down
                        // the no-previous-location branch, where it is always accepted.
                        lastLocation = locationManager.getLastKnownLocation(provider);
                }
            }
        }
    }

    /**
     * Shows the refresh indicator.
     */
    protected final void showRefreshIndicator()
    {
        // refreshItem is null until onCreateOptionsMenu runs, so an early call does nothing;
        // pageLoading lets the menu show the indicator later.
        if (refreshItem != null)
        {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }
    /**
     * Gets the parent classes array.
     */
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Gets whether the class can handle custom window color.
     */
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * Gets whether the activity is a detail activity.
     */
    protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * Gets whether the activity is using a toolbar.
     */
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    /**
     * Gets whether the parent activity is reachable (if one exists).
     */
    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.check(this,
            "material");
    }
    
    /**
     * Returns the activity title for analytics purpose.
     */
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Map35682_activity_title);
    }
    /**
     * Returns the activity type for analytics purpose.
     */
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Map";
    }

    protected void setContentView()
    {
        super.setContentView(R.layout.map_main);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback reaches the activity only for changes it handles itself. It already runs
        // on the UI thread, where runOnUiThread runs the Runnable at once.
        super.onConfigurationChanged(newConfig);
        // Closes the open info window on the map.
        if (webView != null)
        {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:closeActiveInfoWindow()");
                }
            });
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no theme has been looked up yet, so a value that is already set is kept.
        if (styleId == -1) {
            styleId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Map35682_activity_title);
        // If the layout has no webViewMap view, the whole map setup is skipped, but ads are still
        // set up below.
        webView = (WebView) findViewById(R.id.webViewMap);
        if (webView != null)
        {
            webView.getSettings().setJavaScriptEnabled(true);
            // Lets page script open windows without a user gesture.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Added before the first loadUrl, because an added interface becomes visible to script
            // only from the next page load onward.
            webView.addJavascriptInterface(new JavaScriptInterface(),
                "andromomap");
            
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // pageLoading keeps the state for onCreateOptionsMenu, which may run after
                    // this callback, at a time when the menu did not exist yet.
                    pageLoading = true;
                    showRefreshIndicator();
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Each finished load, including a reload from the refresh item, restarts the
                    // flow with a coarse first fix that is stored without any page call.
                    firstFix = true;
                    pageLoading = false;
                    
                    if (locationEnabled)
                    {
                    // Same test as in refreshCurrentLocation: both permissions must be granted
                    // before startLocationUpdates is called.
                    if ((android.support.v4.content.ContextCompat.checkSelfPermission(
                        Map35682.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED)
                    &&
                        (android.support.v4.content.ContextCompat.checkSelfPermission(
                        Map35682.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED))
                    {
                    startLocationUpdates();
                    
                    }
                // Permission not yet granted.
                    else
                    {
                        // The system prompt is shown directly unless a rationale is due for either
                        // permission, in which case the dialog below explains first.
                        if (
                            !ActivityCompat.shouldShowRequestPermissionRationale(
                            Map35682.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(
                            Map35682.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION))
                        {
                            // No explanation needed, we can
                            // request the permission.
                            ActivityCompat.requestPermissions(
                                Map35682.this,
                                locationPermissions,
                                MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                        else {
                            String dialogMsg = getString(
                                R.string.location_permission_request) ;
                            // Same listener handles both dialog buttons.
                            DialogInterface.OnClickListener buttonListener =
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface,
                                        int i)
                                    {
                                        // OK requests both permissions, Cancel calls
                                        // hideMyLocation in the page, and other constants are
                                        // ignored.
                                        switch (i){
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                Map35682.this.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        webView.loadUrl("javascript:hideMyLocation()");
                                                    }
                                                });
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                    Map35682.this,
                                                    locationPermissions,
                                                    MY_PERMISSIONS_REQUEST_LOCATION);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                            // Covers a dialog dismissed without a button, giving the page the same
                            // hideMyLocation call as Cancel.
                            DialogInterface.OnCancelListener cancelListener =
                                new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialogInterface)
                                    {
                                        Map35682.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                webView.loadUrl("javascript:hideMyLocation()");
                                            }
                                        });
                                    }
                                };
                            Dialog validDialog =
                                new android.support.v7.app.AlertDialog.Builder(
                                    Map35682.this).
                                    setMessage(dialogMsg)
                                    .setPositiveButton(android.R.string.ok, buttonListener)
                                    .setNegativeButton(android.R.string.cancel, buttonListener)
                                    .setOnCancelListener(cancelListener)
                                    .create();
                            // The outcome arrives later through the listeners above; this callback
                            // does not wait for it.
                            validDialog.show();
                        }
                    }
                    }
                    // The indicator is collapsed whichever permission branch ran, because the page
                    // has finished loading; location results arrive later without it.
                    if (refreshItem != null)
                    {
                        android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
                    }
                }
              });
            // Loading starts here. onPageStarted and onPageFinished above drive the indicator and
            // the location flow for this load and every later one.
            webView.loadUrl("file:///android_asset/Map35682/map.html");
        }

        // Ads are set up whether or not the WebView was found.
        AdBannerHelper.setupAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map_options_menu, menu);
        // Kept so the page callbacks can expand and collapse the indicator; it is null until this
        // runs.
        refreshItem = menu.findItem(R.id.refresh);
        // Page is loading so display indicator.
        if (pageLoading)
        {
            showRefreshIndicator();
        }
        return super.onCreateOptionsMenu(menu);
    }
 
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(final Location location)
    {
        // Only non-null fixes count; a null one is ignored and updates keep running.
        if (locationEnabled && (location != null))
        {
            // Stops getting location updates.
            if (firstFix)
            {
                // Sets last know location.
                lastLocation = location;
                // No page call is made for this fix. The page learns of it only through
                // isLocationAvailable and the getters.
                stopLocationUpdates();
                // Cleared so that any fix still delivered, and every fix after
                // refreshCurrentLocation, goes through the comparing branch below.
                firstFix = false;
            }
            else if (webView != null)
            {
                // We have no previous locationso use this one.
                if (lastLocation == null)
                {
                    // Sets last know location.
                    lastLocation = location;
                    // The argument is true whenever lastLocation was replaced by this fix, and
                    // false when the old fix was kept.
                    this.runOnUiThread(new Runnable() {
                    public void run() {
                            webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
                        }
                    });
                }
                else if (location.hasAccuracy() && lastLocation.hasAccuracy())
                {
                    // Accuracy is a radius in metres, where smaller is better. The difference is
                    // truncated toward zero before the test, so 10.0 against 15.0 gives -5 and
                    // replaces the fix, while 12.4 against 13.1 gives -0.7, which truncates to 0
                    // and keeps the old fix.
                    boolean betterAccuracy = (int) (
                        location.getAccuracy() -
                        lastLocation.getAccuracy()) < 0;
                    
                    // This location is much accurate so use this one.
                    if (betterAccuracy)
                    {
                        // Sets last know location.
                        lastLocation = location;
                        this.runOnUiThread(new Runnable() {
                        public void run() {
                            webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
                            }
                        });
                    }
                    // No better location update web page with current location
                    else
                    {
                        this.runOnUiThread(new Runnable() {
                        public void run() {
                            webView.loadUrl("javascript:refreshCurrentLocationMarker(false)");
                        }
                        });
                    }
                }
                // No accuracy help so use this location
                else
                {
                    // Sets last know location.
                    lastLocation = location;
                    this.runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
                        }
                    });
                }
                // Updates stop after one fix handled here, so each refreshCurrentLocation call
                // from the page leads to one marker refresh; the first-fix branch stops them on
                // its own.
                stopLocationUpdates();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
            {
                // Reloading fires onPageStarted and onPageFinished again, which show and hide the
                // indicator and restart the location flow with firstFix set.
                webView.reload();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
      
    @Override
    protected void onPause() {
        super.onPause();
        
        // Pauses the WebView through reflection and drops location updates. onResume only resumes
        // the WebView, so location waits for the next page load or refreshCurrentLocation call.
        invokeWebViewMethod("onPause");
        stopLocationUpdates();
    }
    /**
     * Provider and status changes are ignored; only onLocationChanged acts on updates.
     */
    @Override
    public void onProviderDisabled(String provider)
    {
    }
    
    @Override
    public void onProviderEnabled(String provider)
    {
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                boolean permissionGranted = true;
                
                // Every result must be granted, so granting coarse but not fine counts as a
                // denial, and an empty array counts as one too.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults){
                        if (grantResult != PackageManager.PERMISSION_GRANTED)
                        {
                            permissionGranted = false;
                            break;
                        }
                    }
                } else {
                    permissionGranted = false;
                }
                if (permissionGranted) {
                    // startLocationUpdates reads the current firstFix, so after a request made on
                    // page load it asks for a coarse fix, and after one made from
                    // refreshCurrentLocation it asks for a fine one.
                    startLocationUpdates();
                }
                else
                {
                    // Runs on the UI thread, so the Runnable runs at once. The page gets the same
                    // hideMyLocation call as after Cancel in the rationale dialog.
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            webView.loadUrl("javascript:hideMyLocation()");
                        }
                    });
                }
                return;
            }
            default:
            // Other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, 
                grantResults);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Only the WebView is resumed here; location updates stay off until the page load or the
        // bridge starts them again.
        invokeWebViewMethod("onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStatusChanged(String provider,int status,Bundle extras)
    {
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
}
