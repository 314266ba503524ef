/*
 * Shows a map page from the app's assets in a WebView and gives the page's script access to the
 * device location through a bridge object. When the page finishes loading, the activity checks the
 * location permissions and asks for them if needed, then requests coarse updates; the first fix is
 * only stored. Later the page can call refreshCurrentLocation, which requests fine updates and
 * reports the next fix by running refreshCurrentLocationMarker in the page, passing true when the
 * stored fix was replaced. Listening stops after a handled fix, on pause and on
 * stopLocationRequest, and a denied permission makes the page run hideMyLocation.
 */
package com.mivorio.dev712159.app754092;

import android.Manifest;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;

public class Map35743 extends MivorioActivity implements LocationListener {
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 means the theme has not been looked up yet, so the id is read from ThemeHelper only
		// once per instance.
		if (themeId == -1)	themeId = ThemeHelper.getThemeId(this);
		
		setToolbarTitle(R.string.Map35743_activity_title);
		
		webView = (WebView) findViewById(R.id.webViewMap);
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			// The page's script reaches this bridge under the global name andromomap, so renaming
			// it here breaks any script call that uses that name.
			webView.addJavascriptInterface(new JavaScriptInterface(), "andromomap");
			
			webView.setWebViewClient(new WebViewClient() { 
				@Override
				public void onPageFinished(WebView view, String url) {
					// Every finished load, including a refresh, sets firstFix again. The first
					// fix after a load is then stored without notifying the page (see
					// onLocationChanged).
					firstFix = true;
					pageLoading = false;
					if (locationEnabled) {
						// Updates start only when both fine and coarse permission are granted; if
						// either is missing, both are requested together under request code 1.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(Map35743.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
							android.support.v4.content.ContextCompat.checkSelfPermission(Map35743.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							startLocationUpdates();
						} else {
							// When the system says a rationale should be shown for either
							// permission, a dialog explains the request first; otherwise the
							// permissions are requested directly.
							if (ActivityCompat.shouldShowRequestPermissionRationale(Map35743.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
								ActivityCompat.shouldShowRequestPermissionRationale(Map35743.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
								final String message = getString(R.string.location_permission_request);
								
								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// OK requests the permissions, and the answer arrives in
										// onRequestPermissionsResult under code 1; Cancel, like
										// dismissing the dialog through the cancel listener, makes
										// the page run hideMyLocation instead.
										switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													webView.loadUrl("javascript:hideMyLocation()");
												}
											});
											break;
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Map35743.this, locationPermissions, 1);
										}
									}
								};
								
								DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												webView.loadUrl("javascript:hideMyLocation()");
											}
										});
									}
								};
								
								new android.support.v7.app.AlertDialog.Builder(Map35743.this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, onClickListener)
									.setNegativeButton(android.R.string.cancel, onClickListener)
									.setOnCancelListener(onCancelListener)
									.create()
									.show();
							} else {
								ActivityCompat.requestPermissions(Map35743.this, locationPermissions, 1);
							}
						}
					}
					
					// Undoes the expansion that onPageStarted applied through updateRefreshItem,
					// now that the load is done.
					if (refreshItem != null) {
						android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
					}
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					pageLoading = true;
					updateRefreshItem();
				}
			});
			// The finished load starts the location flow in onPageFinished above.
			webView.loadUrl("file:///android_asset/Map35743/map.html");
		}
		AdBannerHelper.setupAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// The menu can be created after onPageStarted has already run while refreshItem was still
		// null, so a load in progress is applied to the new item here.
		if (pageLoading) updateRefreshItem();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			// Reloading runs onPageFinished again, which resets firstFix and restarts location
			// updates.
			webView.reload();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// WebView's onResume and onPause are looked up by name through invokeWebViewMethod, so a
		// lookup failure is skipped rather than breaking the lifecycle call.
		invokeWebViewMethod("onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		invokeWebViewMethod("onPause");
		// Listening ends while paused, and onResume does not restart it; updates come back only
		// after a page load, a permission grant or a refreshCurrentLocation call from the page.
		stopLocationUpdates();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (webView != null) {
			// This callback only arrives for changes the activity handles itself, so the page
			// stays loaded and only its closeActiveInfoWindow function is run.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:closeActiveInfoWindow()");
				}
			});
		}
	}
	
	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing method, an
	 * access failure or an exception thrown inside the method is ignored, so the call becomes a
	 * no-op; a null webView skips the lookup entirely.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				java.lang.reflect.Method method = WebView.class.getMethod(methodName);
				if (method != null)
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.map_main);
	}

	private static MaterialThemeChecker parentChecker = new MaterialThemeChecker();
	@Override
		protected boolean isParentReachable() {
			return parentChecker.check(this,  "material");
	}
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	public class JavaScriptInterface {
		@JavascriptInterface
		public double getLatitude() {
			// No fix gives 0 for both coordinates, which is itself a valid position. Check
			// isLocationAvailable first. The fix is read once, as the UI thread may replace it.
			Location location = lastLocation;
			return locationEnabled && location != null ? location.getLatitude() : 0;
		}
		
		@JavascriptInterface
		public double getLongitude() {
			Location location = lastLocation;
			return locationEnabled && location != null ? location.getLongitude() : 0;
		}
		
		@JavascriptInterface
		public boolean isLocationAvailable() {
			// Uses the same test as the coordinate getters, so true means they return a real fix
			// rather than 0.
			return locationEnabled && lastLocation != null;
		}
		
		@JavascriptInterface
		public boolean isNavigationAppAvailable(double latitude, double longitude) {
			boolean ok = false;
			if (locationEnabled) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("google.navigation:q=" + latitude + "," + longitude));
				   
				java.util.List<android.content.pm.ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (activities.size()>0) {
					ok = true;
				}
			}
			return ok;
		}
		
		@JavascriptInterface
		public void navigateToLocation(double latitude, double longitude) {
			if (locationEnabled) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
							Uri.parse("google.navigation:q=" + latitude + "," + longitude));
				startActivity(intent);
			}
		}
		
		@JavascriptInterface
		public void refreshCurrentLocation() {
			// Location requests and the rationale dialog need the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (locationEnabled) {
						// With firstFix cleared, the next fix takes the branch of onLocationChanged
						// that refreshes the page's marker.
						firstFix = false;
						if (android.support.v4.content.ContextCompat.checkSelfPermission(Map35743.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
							android.support.v4.content.ContextCompat.checkSelfPermission(Map35743.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							startLocationUpdates();
						} else {
							if (ActivityCompat.shouldShowRequestPermissionRationale(Map35743.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
								ActivityCompat.shouldShowRequestPermissionRationale(Map35743.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
								final String message = getString(R.string.location_permission_request);
						
								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case DialogInterface.BUTTON_NEGATIVE:
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													webView.loadUrl("javascript:hideMyLocation()");
												}
											});
											break;
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Map35743.this, locationPermissions, 1);
										}
									}
								};
						
								DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												webView.loadUrl("javascript:hideMyLocation()");
											}
										});
									}
								};
						
								new android.support.v7.app.AlertDialog.Builder(Map35743.this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, onClickListener)
									.setNegativeButton(android.R.string.cancel, onClickListener)
									.setOnCancelListener(onCancelListener)
									.create()
									.show();
							} else {
								ActivityCompat.requestPermissions(Map35743.this, locationPermissions, 1);
							}
						}
					}
				}
			});
		}
		
		@JavascriptInterface
		public void stopLocationRequest() {
			if (locationEnabled) {
				stopLocationUpdates();
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1: {
			boolean granted = false;
			// An empty result array, which occurs when the request is interrupted, counts as
			// denied, and one denied entry is enough: [GRANTED, DENIED] ends in hideMyLocation,
			// while [GRANTED, GRANTED] starts updates.
			if (grantResults.length > 0) {
				granted = true;
				for (int res : grantResults) {
					if (res != PackageManager.PERMISSION_GRANTED) {
						granted = false;
						break;
					}
				}
			}
			if (granted)	startLocationUpdates();
			else runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:hideMyLocation()");
				}
			});
			
			break;
		}
		
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Registers this activity with the best enabled provider and seeds lastLocation with that
	 * provider's last known fix, which may be null and overwrites any stored fix. Nothing is
	 * requested when getBestProvider finds no enabled provider.
	 */
	final void startLocationUpdates() {
		if (locationEnabled) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				Criteria criteria = new Criteria();
				// The silent first fix after a page load only needs coarse accuracy; a refresh
				// requested by the page clears firstFix and asks for fine accuracy.
				if (firstFix)	criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				else		criteria.setAccuracy(Criteria.ACCURACY_FINE);
				
				String providerName = locationManager.getBestProvider(criteria, true);
				if (providerName != null) {
					// A minimum time and distance of zero deliver every update; onLocationChanged
					// removes the listener after it handles a fix.
					locationManager.requestLocationUpdates(providerName, 0L, 0.0f, this);
					lastLocation = locationManager.getLastKnownLocation(providerName);
				}
			}
		}
	}
	
	private void stopLocationUpdates() {
		// locationManager stays null until startLocationUpdates first runs, so before then there
		// is nothing to remove.
		if (locationEnabled && locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if (locationEnabled && location != null) {
			if (firstFix) {
				lastLocation = location;
				stopLocationUpdates();
				firstFix = false;
			} else {
				if (webView != null) {
					// There is no stored fix, for example because getLastKnownLocation returned
					// null, so any fix is taken.
					if (lastLocation == null) {
						lastLocation = location;
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
							}
						});
					} else {
						if (location.hasAccuracy() && lastLocation.hasAccuracy()) {
							// A smaller accuracy radius, in metres, is better. The difference is
							// truncated toward zero, so only an improvement of at least a full
							// metre replaces the fix: 10 against 25 gives -15 and replaces it,
							// while 12.5 against 13 gives -0.5, which truncates to 0, so the old
							// fix is kept and the page is told false.
							int diffAccuracy = (int) (location.getAccuracy() - lastLocation.getAccuracy());
							if (diffAccuracy < 0) {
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
							// Without an accuracy on both fixes they cannot be compared, so the
							// newer fix wins.
							lastLocation = location;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl("javascript:refreshCurrentLocationMarker(true)");
								}
							});
						}
					}
					// Removes the listener once a fix has been handled in this branch.
					stopLocationUpdates();
				}
			}
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	int themeId = -1;
	WebView webView = null;
	/**
	 * Written on the UI thread and read by the JavaScript bridge on WebView's thread; volatile
	 * makes each new fix visible there.
	 */
	private volatile Location lastLocation = null;
	private LocationManager locationManager = null;
	/**
	 * No code in this class assigns it after initialization, but every location entry point still
	 * checks it first.
	 */
	boolean locationEnabled = true;
	/**
	 * True from each page load until the first fix arrives. It chooses coarse over fine accuracy
	 * and decides whether a fix is reported to the page.
	 */
	boolean firstFix = true;
	static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so a menu created during a load can show
	 * the loading state.
	 */
	boolean pageLoading = false;
	/**
	 * Null until onCreateOptionsMenu runs; every use checks for that.
	 */
	MenuItem refreshItem;
	
	/**
	 * Expands the refresh item's action view while a page loads; onPageFinished collapses it
	 * again.
	 */
	protected final void updateRefreshItem() {
		if (refreshItem != null)	android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Map";
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Map35743_activity_title);
	}
}
