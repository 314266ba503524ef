/*
 * Displays a map page from the app's assets in a WebView and feeds it the device's location
 * through a JavaScript bridge named andromomap. Each finished page load resets firstFix and runs
 * the permission flow. If both location permissions are held it starts updates; otherwise it shows
 * a rationale dialog or requests them, and any refusal makes the page call hideMyLocation().
 * onLocationChanged writes lastLocation, which the bridge reads from the WebView's thread, and
 * asks the page to redraw its marker through refreshCurrentLocationMarker. Updates are removed
 * after a handled fix and on pause, so each new position needs a fresh request from the page.
 */
package com.mivorio.dev712159.app754092;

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
import android.support.v4.content.ContextCompat;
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

public class Map35741 extends MivorioActivity implements LocationListener
{
	/**
	 * -1 marks a theme not yet looked up; onCreate asks ThemeHelper only while it still holds -1.
	 */
	int themeId = -1;
	private int mBannerAdIdx = -1;
	WebView webView = null;
	/**
	 * Volatile because bridge methods read it on a WebView background thread while
	 * startLocationUpdates and onLocationChanged write it on the UI thread. It is null until a
	 * cached or fresh fix arrives.
	 */
	private volatile Location lastLocation = null;
	/**
	 * Only startLocationUpdates assigns it, so stopLocationUpdates is a no-op until updates have
	 * been started once.
	 */
	private LocationManager locationManager = null;
	/**
	 * Each location path, bridge methods included, returns early or reports no location when this
	 * is false; no code in this class assigns it after its initializer.
	 */
	boolean locationEnabled = true;
	/**
	 * While this is true, startLocationUpdates requests coarse accuracy and onLocationChanged
	 * stores the next fix without a marker redraw. onPageFinished sets it; refreshCurrentLocation
	 * and the first stored fix clear it.
	 */
	boolean firstFix = true;
	/**
	 * True between onPageStarted and onPageFinished, so a menu created mid-load can still show the
	 * loading indicator.
	 */
	boolean pageLoading = false;
	/**
	 * Requested together under request code 1, the one code onRequestPermissionsResult handles
	 * itself.
	 */
	static String[] locationPermissions = { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION };
	
	/**
	 * Page scripts reach an instance as the global object andromomap. Only the methods marked
	 * JavascriptInterface are exposed, and those calls run off the UI thread.
	 */
	public class JavaScriptInterface 
	{
		public JavaScriptInterface() 
		{
		}
		
		/**
		 * Turns true as soon as startLocationUpdates seeds lastLocation from a cached fix,
		 * possibly before any fresh fix.
		 */
		@JavascriptInterface
		public boolean isLocationAvailable()
		{
			return locationEnabled && (lastLocation != null);
		}
		
		@JavascriptInterface
		public double getLatitude()
		{
			// Returns 0 when no fix is held. Because 0 is also a valid coordinate, callers need
			// isLocationAvailable first. The fix is read once, as the UI thread may replace it.
			double lat = 0;
			Location location = lastLocation;
			if (locationEnabled && (location != null))
				lat = location.getLatitude();
			return lat;
		}

		@JavascriptInterface
		public double getLongitude()
		{
			// Reads lastLocation once, as getLatitude does, and returns 0 in the same cases.
			double lng = 0;
			Location location = lastLocation;
			if (locationEnabled && (location != null))
				lng = location.getLongitude();
			return lng;
		}
		
		@JavascriptInterface
		public void refreshCurrentLocation()
		{
			// Location requests and the rationale dialog need the UI thread.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (!locationEnabled) return;
			
					// Clearing firstFix sends the next fix down the branch of onLocationChanged that
					// stores it and redraws the page's marker.
					firstFix = false;
			
					// Updates start only with both fine and coarse access granted; with only one
					// of them the request path runs and asks for both.
					if ((ContextCompat.checkSelfPermission(Map35741.this, 
							android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
							&& (ContextCompat.checkSelfPermission(Map35741.this, 
									android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
							)
					{
						startLocationUpdates();
					}
					else
					{
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(Map35741.this, 
								android.Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Map35741.this, 
								android.Manifest.permission.ACCESS_COARSE_LOCATION)
								)
						{
							// OK requests both permissions again, and the answer comes back in
							// onRequestPermissionsResult. Cancel, or a dismissal outside the
							// buttons, makes the page hide its location.
							String message = getString(R.string.location_permission_request);
					
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
		            		{
					            @Override
					            public void onClick(DialogInterface dialogInterface, int which) 
					            {
					                switch (which)
					                {
					                case DialogInterface.BUTTON_POSITIVE:
										// Request code 1 has to match the case in
										// onRequestPermissionsResult, or the result goes to the
										// superclass and updates never start.
										ActivityCompat.requestPermissions(Map35741.this,
										        locationPermissions, 1);
					                	break;
					                case DialogInterface.BUTTON_NEGATIVE:
					                	runOnUiThread(new Runnable()
					                	{
					                		public void run()
					                		{
												webView.loadUrl("javascript:hideMyLocation()");
					                		}
					                	});
					                	break;
					                default:
					                	break;
					                }
					            }
		            		};
            		
					        // Back or a touch outside the dialog cancels it without a button
					        // event, so this listener repeats what the negative button does.
					        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
					        {
					            @Override
					            public void onCancel(DialogInterface dialogInterface) 
					            {
				                	runOnUiThread(new Runnable()
				                	{
				                		public void run()
				                		{
											webView.loadUrl("javascript:hideMyLocation()");
				                		}
				                	});
					            }
					        };

		            		new android.support.v7.app.AlertDialog.Builder(Map35741.this)
		            			.setMessage(message)
		            			.setPositiveButton(android.R.string.ok, listener)
		            			.setNegativeButton(android.R.string.cancel, listener)
		            			.setOnCancelListener(cancelListener)
		            			.create()
		            			.show();

						}
						else
						{
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(Map35741.this,
							        locationPermissions, 1);
			            }
				
					}
				}
			});
		}

		@JavascriptInterface
		public void stopLocationRequest()
		{
			// Lets the page remove the listener itself; updates stay off until
			// refreshCurrentLocation or the next page load restarts them.
			if (!locationEnabled) return;
			
			stopLocationUpdates();
		}
		
	    @JavascriptInterface
	    public boolean isNavigationAppAvailable(double latitude, double longitude)
	    {
	    	// Builds the same google.navigation intent as navigateToLocation and reports whether
	    	// any activity resolves it as a default handler. For 48.5 and 2.25 the URI is
	    	// google.navigation:q=48.5,2.25. Returns false when location support is off.
	    	boolean available = false;
	    	if (locationEnabled)
	    	{
		    	PackageManager packageManager = getPackageManager();
		        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
		                Uri.parse("google.navigation:q=" + latitude + "," + longitude));
				List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
		                PackageManager.MATCH_DEFAULT_ONLY);
		        available = (list.size() > 0);
	    	}
 			return available;
	    }
	    
	    @JavascriptInterface
	    public void navigateToLocation(double latitude, double longitude)
	    {
	    	// startActivity throws ActivityNotFoundException if no activity handles the intent, so
	    	// the page should check isNavigationAppAvailable first.
	    	if (!locationEnabled) return;
	    	
	        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
	                Uri.parse("google.navigation:q=" + latitude + "," + longitude));
	        startActivity(intent);
	    }

	 }

	/**
	 * Calls a public, parameterless WebView method by name; onResume and onPause use it to forward
	 * their lifecycle to the WebView.
	 */
	private void invokeWebViewMethod(String methodName)
	{
		// Invoked via reflection; failures are ignored
		if (webView != null)
		{
			try {
				// getMethod sees only public methods, and with no parameter types only the
				// no-argument overload; any other name throws and is swallowed below.
				Method method = WebView.class.getMethod(methodName);
				if (method != null)
					method.invoke(webView);
				} 
				catch (NoSuchMethodException ignored)	{	}
				catch (IllegalAccessException ignored)	{	} 
				catch (InvocationTargetException ignored)	{	}
		}
	}

	/**
	 * removeUpdates unregisters this listener from all providers it was requested on, so one call
	 * ends every pending update.
	 */
	private void stopLocationUpdates()
	{
		if (!locationEnabled) return;
		
		if (locationManager != null)
		{
			locationManager.removeUpdates(this);
		}
	}
	
	/**
	 * Chooses the best enabled provider for the accuracy that firstFix selects and requests
	 * updates with no minimum time or distance; onLocationChanged removes them after a fix.
	 */
	final void startLocationUpdates()
	{
		if (!locationEnabled) return;
		
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
        {
    		Criteria criteria = new Criteria();
    		if (firstFix)
    			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
    		else
    			criteria.setAccuracy(Criteria.ACCURACY_FINE);
    		// With enabledOnly set to true, this gives null when no enabled provider fits. Nothing
    		// is requested then, and lastLocation is left as it was.
    		String provider = locationManager.getBestProvider(criteria, true);
    		if (provider != null)
    		{
    			locationManager.requestLocationUpdates(provider, 0L, 0.0F, Map35741.this);
    			// The cached fix, which may be null, becomes lastLocation at once, so the page can
    			// read a position before a fresh one arrives. A later non-first fix is then
    			// compared by accuracy rather than taken directly.
    			lastLocation = locationManager.getLastKnownLocation(provider);
    		}
        }
	}
	
	
	/**
	 * Static, so a single checker is shared by every instance of this activity.
	 */
	private static MaterialThemeChecker parentChecker = new MaterialThemeChecker();
	
	@Override
	protected boolean isParentReachable() 
	{
	    return parentChecker.check(this, "material" );
	}

	@Override 
	public String[] getParentClassNamesArray() 
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * These overrides answer base-class hooks with fixed values: toolbar enabled, not a detail
	 * activity, custom window colour handling off, Map as the analytics type, and the title string
	 * as the analytics title.
	 */
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	
	@Override
	protected boolean isDetailActivity()
	{
	    return false;
	}
	

	@Override
	protected boolean getHandleCustomWindowColor()
	{
	    return false;
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
	    return "Map";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString( R.string.Map35741_activity_title);
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	@Override
	protected void setContentView()
	{
		// onCreate finds webViewMap and contentAdLayout in this layout; without webViewMap no page
		// loads and no bridge is registered.
		setContentView(R.layout.map_main);
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

		if (themeId == -1)
			themeId = ThemeHelper.getThemeId(this);

		setToolbarTitle(R.string.Map35741_activity_title);

        webView = (WebView) findViewById(R.id.webViewMap);
        if (webView != null)
        {
         	WebSettings webSettings = webView.getSettings();
        	// The map page and its bridge calls need script enabled; the next setting lets page
        	// scripts open windows without a user gesture.
        	webSettings.setJavaScriptEnabled(true);
        	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        	// This name has to match the global object the page's scripts call.
        	webView.addJavascriptInterface(new JavaScriptInterface(), "andromomap");
        
            webView.setWebViewClient(
            		new WebViewClient()
            		{
						@Override
						public void onPageFinished(WebView view, String url) 
						{
							// Every finished load sets firstFix again, so the first fix
							// afterwards is stored without redrawing the marker. A reload reruns
							// the whole permission and location flow.
							firstFix = true;
							
							pageLoading = false;
							
					        // Only if location support is enabled
							if (locationEnabled)
							{
								// The same permission flow as refreshCurrentLocation, but firstFix
								// was just set. A granted start therefore requests coarse
								// accuracy, and the first fix is stored without redrawing the
								// marker.
								if ((ContextCompat.checkSelfPermission(Map35741.this, 
										android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				                		&& (ContextCompat.checkSelfPermission(Map35741.this, 
				                				android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				                		)
								{
									startLocationUpdates();
								}
				                else
				                {
				    				// Should we show an explanation?
				    				if (ActivityCompat.shouldShowRequestPermissionRationale(Map35741.this, 
				    						android.Manifest.permission.ACCESS_FINE_LOCATION)
				    					|| ActivityCompat.shouldShowRequestPermissionRationale(Map35741.this, 
				    						android.Manifest.permission.ACCESS_COARSE_LOCATION)
				    						)
				    				{
				    					String message = getString(R.string.location_permission_request);
				    					
				    					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
					            		{
							            @Override
							            public void onClick(DialogInterface dialogInterface, int which) 
							            {
							                switch (which)
							                {
							                case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Map35741.this,
												        locationPermissions, 1);
							                	break;
							                case DialogInterface.BUTTON_NEGATIVE:
							                	runOnUiThread(new Runnable()
							                	{
							                		public void run()
							                		{
														webView.loadUrl("javascript:hideMyLocation()");
							                		}
							                	});
							                	break;
							                default:
							                	break;
							                }
							            }
					            		};
					            		
							        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
							        {
							            @Override
							            public void onCancel(DialogInterface dialogInterface) 
							            {
						                	runOnUiThread(new Runnable()
						                	{
						                		public void run()
						                		{
													webView.loadUrl("javascript:hideMyLocation()");
						                		}
						                	});
							            }
							        };

					            		new android.support.v7.app.AlertDialog.Builder(Map35741.this)
					            			.setMessage(message)
					            			.setPositiveButton(android.R.string.ok, listener)
					            			.setNegativeButton(android.R.string.cancel, listener)
					            			.setOnCancelListener(cancelListener)
					            			.create()
					            			.show();
					    			}
				                	else 
				                	{
				                		ActivityCompat.requestPermissions(Map35741.this,
				                				locationPermissions, 1);
									}
				                }
							
							}
						
							// Collapsing the refresh item stops the loading indicator that
							// onPageStarted expanded.
							if (refreshMenuItem != null)
							{
								android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
							}

						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon)
						{
							// Runs ahead of onPageFinished for every load, reloads from the
							// refresh item included.
							pageLoading = true;

							showRefreshIndicator();
						}
	
            		}
            		);

            // Loading the bundled page fires onPageStarted and then onPageFinished, which makes
            // the first location request.
            webView.loadUrl("file:///android_asset/Map35741/map.html");
        }
        
        // Ads are placed in contentAdLayout after the page load begins; this runs even without a
        // WebView.
        LinearLayout bannerAdLayout = (LinearLayout) findViewById( R.id.contentAdLayout );
    	AdBannerHelper.setupAds( this, bannerAdLayout);

    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Only request code 1, the location request, is handled here; any other code goes to the
        // superclass.
        switch (requestCode) {
        case 1: {
            // If request is cancelled, the result arrays are empty.
            boolean granted = grantResults.length > 0;
            // Access is granted only when the array is non-empty and every entry is granted.
            // [GRANTED, DENIED] yields false and hides the location, and the empty array of a
            // cancelled request also yields false.
            for (int result : grantResults)
            {
            	if (result != PackageManager.PERMISSION_GRANTED)
            		granted = false;
            }
            if (granted)
            {
            	startLocationUpdates();
            }
            else
            {
            	runOnUiThread(new Runnable()
            	{
            		public void run()
            		{
						webView.loadUrl("javascript:hideMyLocation()");
            		}
            	});
            }
            return;
            }
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// After a configuration change the page is asked to close any open info window.
		if (webView != null)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					webView.loadUrl("javascript:closeActiveInfoWindow()");
				}
			});
		}
	}
	
    
    /**
     * Stays null until onCreateOptionsMenu runs; showRefreshIndicator and onPageFinished check for
     * null because the page load may begin before the menu exists.
     */
    MenuItem refreshMenuItem;
    
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_options_menu, menu);
        refreshMenuItem = menu.findItem(R.id.refresh);
        
        // The load started in onCreate may still be running when the menu is built, so the
        // indicator is switched on here.
        if (pageLoading)
        {
        	showRefreshIndicator();
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Expands the refresh item's action view as the loading indicator; a no-op before the menu
     * exists.
     */
    protected final void showRefreshIndicator()
    {
        if (refreshMenuItem != null)
        {
        	android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }
    
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle selection of action bar items
        switch (item.getItemId()) 
        {
		case R.id.refresh:
			// A reload fires onPageStarted and onPageFinished again, resetting firstFix and
			// repeating the permission and location flow.
			webView.reload();
			return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Resumes the WebView paused in onPause. Location updates are not restarted here; only the
		// next page load or a refreshCurrentLocation call restarts them.
		invokeWebViewMethod("onResume");
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		// Pauses the WebView, then removes location updates so none arrive while the activity is
		// in the background.
		invokeWebViewMethod("onPause");
		
		stopLocationUpdates();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		if (!locationEnabled) return;
		
		if (location != null)
		{
			// First fix after a page load: it is stored without telling the page, and updates are
			// removed; the page reads it through the bridge when it wants.
			if (firstFix)
			{
				lastLocation = location;
				
				stopLocationUpdates();
				
				firstFix = false;
			}
			else if (webView != null)
			{
				// The page asked for a refresh, so firstFix is clear, but no fix is held yet. This
				// one is taken and the marker is redrawn with true.
				if (lastLocation == null)
				{
					lastLocation = location;
					
					runOnUiThread(new Runnable()
					{
						public void run()
						{
								webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
						}
					});
					
				}
				else
				{
					// Both fixes carry an accuracy radius, so the new fix wins only when its
					// radius is smaller.
					if (location.hasAccuracy() && lastLocation.hasAccuracy())
					{
						// The float difference is cut toward zero before the test. Old 20.0 m and
						// new 12.5 m give -7, so the new fix wins. Old 20.0 m and new 19.6 m give
						// 0, so the old fix stays.
						int diffAccuracy = (int)(location.getAccuracy() - lastLocation.getAccuracy());
						if (diffAccuracy < 0)
						{
							lastLocation = location;
							
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
								}
							});
						}
						else
						{
							// The held fix stays, and the page receives false because lastLocation
							// is unchanged.
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									webView.loadUrl("javascript:refreshCurrentLocationMarker(false)");
								}
							});
						}
					}
					else
					{
						// If one of the fixes has no accuracy they cannot be compared, so the
						// newest fix is used.
						lastLocation = location;
						
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
							}
						});
					}
				}
				
				// One fix per refresh request: updates are removed after every handled fix, and
				// refreshCurrentLocation starts them again.
				stopLocationUpdates();
			}
		}
	}

	/**
	 * Provider and status changes are ignored; the next start chooses a provider again through
	 * getBestProvider.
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
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
	}
	
}
