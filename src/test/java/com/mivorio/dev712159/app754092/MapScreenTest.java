/*
 * Parameterized test that runs every map-screen behaviour once per entry of MainActivity.SCREENS,
 * labelled by simple class name. Each run builds the screen, fakes a location manager with GPS
 * off, network on and one extra fine-accuracy provider, and grabs the WebView and its "andromomap"
 * JavaScript bridge. Tests then drive the page through the WebViewClient callbacks, call bridge
 * methods by reflection, and deliver fixes and permission answers. They read each result from the
 * WebView's last loaded URL, where the screen's messages to the page appear as javascript: URLs.
 */
package com.mivorio.dev712159.app754092;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Each job of a map screen, run on all twelve screens as the launcher opens them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MapScreenTest {
    /**
     * Name of a test-only provider, which open() makes the one provider meeting fine criteria.
     */
    private static final String FINE_PROVIDER = "fine";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Each row is {name, class}. The name fills {0} in the test label and builds asset paths;
        // the class is what gets launched.
        List<Object[]> screens = new ArrayList<>();
        for (Class<?> screen : MainActivity.SCREENS) {
            screens.add(new Object[] {screen.getSimpleName(), screen});
        }
        return screens;
    }

    private final String name;
    private final Class<? extends Activity> screenClass;
    /**
     * Kept so tests can drive lifecycle steps, such as pause or a configuration change, on the
     * same screen.
     */
    private ActivityController<? extends Activity> controller;
    private Activity screen;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private ShadowLocationManager locations;
    /**
     * The object the screen registered under "andromomap"; tests reach its methods only through
     * call().
     */
    private Object bridge;

    public MapScreenTest(String name, Class<?> screenClass) {
        this.name = name;
        // Fails at construction if a SCREENS entry is not an Activity.
        this.screenClass = screenClass.asSubclass(Activity.class);
    }

    @Before
    public void open() {
        // Only the network provider meets coarse criteria, only FINE_PROVIDER fine ones.
        controller = Robolectric.buildActivity(screenClass).setup();
        screen = controller.get();
        // The shadow holds providers, listeners and simulated fixes, so tests can both configure
        // them and see who is listening.
        locations = shadowOf((LocationManager) screen.getSystemService(Activity.LOCATION_SERVICE));
        // With GPS off, a coarse request can only be served by the network provider, which the
        // load-time test asserts.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Criteria fine = new Criteria();
        fine.setAccuracy(Criteria.ACCURACY_FINE);
        fine.setPowerRequirement(Criteria.POWER_HIGH);
        locations.setProviderProperties(FINE_PROVIDER, new ShadowLocationManager.ProviderProperties(fine));
        locations.setProviderEnabled(FINE_PROVIDER, true);
        webView = screen.findViewById(R.id.webViewMap);
        shadowWebView = shadowOf(webView);
        // Null if the screen never added the bridge; the first test asserts that it is present.
        bridge = shadowWebView.getJavascriptInterface("andromomap");
    }

    private String pageUrl() {
        // Each screen's page sits in an asset folder named after its class, for example
        // Map35705/map.html.
        return "file:///android_asset/" + name + "/map.html";
    }

    private void grant() {
        // Grants both permissions at the application level, where Robolectric's permission checks
        // look. Until this runs, both read as denied.
        shadowOf(screen.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    private void loadPage() {
        // Robolectric's WebView loads nothing and fires no callbacks, so this plays the start and
        // finish the client would receive. The location work under test begins from these
        // callbacks.
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageStarted(webView, pageUrl(), null);
        client.onPageFinished(webView, pageUrl());
    }

    private Object call(String method, Object... args) throws Exception {
        // Takes the first public method with a matching name, ignoring parameter types. A wrong
        // argument count throws IllegalArgumentException, and primitive results come back boxed,
        // for example false or 0.0.
        for (java.lang.reflect.Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method)) {
                // An exception thrown inside the bridge method arrives wrapped in
                // InvocationTargetException.
                return candidate.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Plays WebView calling the bridge from its own thread. A throwable is captured in a
     * one-element array, since the lambda cannot assign a local, and rethrown on the test thread
     * after join. Idling the main looper then runs whatever the bridge posted to the UI thread.
     */
    private void callOnBridgeThread(String method) throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                call(method);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        bridgeThread.start();
        // join also makes the thread's write to thrown[0] visible here.
        bridgeThread.join();
        if (thrown[0] != null) {
            throw new AssertionError(method + " failed on the bridge thread", thrown[0]);
        }
        // Without this, work the bridge posted to the main thread would not have run by the time
        // the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Longitude is fixed at -0.12, so tests tell fixes apart by latitude. A null accuracy leaves
     * the Location with no accuracy at all.
     */
    private void deliver(String provider, double latitude, Float accuracy) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(-0.12);
        if (accuracy != null) {
            fix.setAccuracy(accuracy);
        }
        // Reaches listeners registered for this fix's provider. Idling the looper lets their
        // callbacks finish before the asserts.
        locations.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    private String lastLoad() {
        return shadowWebView.getLastLoadedUrl();
    }

    private void forgetLoads() {
        // Overwrites the last loaded URL, so a later javascript: assert proves a fresh load rather
        // than a leftover.
        webView.loadUrl("about:blank");
    }

    @Test
    public void opensWithTitlePageBridgeAndBanner() throws Exception {
        // Finds the title by the <name>_activity_title convention, matching the entries
        // MainActivity lists.
        String title = screen.getString(screen.getResources().getIdentifier(
            name + "_activity_title", "string", screen.getPackageName()));
        ActionBar actionBar = screen.getActionBar();
        assertEquals(title, actionBar.getTitle().toString());
        // Up is on for every screen, so each one reports its parent as reachable.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(pageUrl(), lastLoad());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
        // Opening and closing each asset proves it ships; a missing file throws IOException.
        screen.getAssets().open(name + "/map.html").close();
        screen.getAssets().open("map.js").close();
        LinearLayout adLayout = screen.findViewById(R.id.contentAdLayout);
        assertEquals(1, adLayout.getChildCount());
        // Because the static banner takes every roll, the ad layout holds exactly its TextView.
        assertEquals(screen.getString(R.string.static_banner), ((TextView) adLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void grantedPageLoadStoresFirstCoarseFixSilently() throws Exception {
        grant();
        loadPage();
        // With permission granted, the page load starts coarse updates on the network provider,
        // using the activity itself as listener.
        assertEquals(Collections.singletonList(screen), locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER));
        // Before any fix, the bridge reports no location and zero coordinates.
        assertEquals(false, call("isLocationAvailable"));
        assertEquals(0.0, call("getLatitude"));
        assertEquals(0.0, call("getLongitude"));

        deliver(LocationManager.NETWORK_PROVIDER, 51.5, 20f);
        // The page still being the last load shows that the first fix sent nothing to it.
        assertEquals(pageUrl(), lastLoad());
        assertEquals(true, call("isLocationAvailable"));
        assertEquals(51.5, call("getLatitude"));
        assertEquals(-0.12, call("getLongitude"));
        // One fix is enough: the screen stops listening after it.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void refreshTakesOneFineFixAndTellsThePageWhetherItWon() throws Exception {
        grant();
        loadPage();
        deliver(LocationManager.NETWORK_PROVIDER, 51.5, 20f);

        // A refresh asks the fine provider, not the network provider used at load.
        call("refreshCurrentLocation");
        assertEquals(Collections.singletonList(screen), locations.getLocationUpdateListeners(FINE_PROVIDER));
        deliver(FINE_PROVIDER, 52.0, 10f);
        // Accuracy 10 beats the stored 20, so the page is told true. Again a single fix ends the
        // updates.
        assertEquals("javascript:refreshCurrentLocationMarker(true)", lastLoad());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        // Less than one metre tighter: the stored fix stays.
        call("refreshCurrentLocation");
        // 9.5 is only 0.5 tighter than the stored 10.
        deliver(FINE_PROVIDER, 53.0, 9.5f);
        assertEquals("javascript:refreshCurrentLocationMarker(false)", lastLoad());
        assertEquals(52.0, call("getLatitude"));

        call("refreshCurrentLocation");
        // Cleared after the refresh call so the assert below sees only the answer to this fix.
        forgetLoads();
        // 8.4 is 1.6 tighter than the stored 10, so this fix replaces it and latitude becomes
        // 54.0.
        deliver(FINE_PROVIDER, 54.0, 8.4f);
        assertEquals("javascript:refreshCurrentLocationMarker(true)", lastLoad());
        assertEquals(54.0, call("getLatitude"));

        call("refreshCurrentLocation");
        forgetLoads();
        // A fix without accuracy also wins and is stored.
        deliver(FINE_PROVIDER, 55.0, null);
        assertEquals("javascript:refreshCurrentLocationMarker(true)", lastLoad());
        assertEquals(55.0, call("getLatitude"));
    }

    @Test
    public void stopRequestAndPauseStopUpdates() throws Exception {
        grant();
        loadPage();
        // Stopping right after load removes the coarse load-time listener.
        call("stopLocationRequest");
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        call("refreshCurrentLocation");
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        // Pausing removes the listener the refresh added.
        controller.pause();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void refreshFromThePageRunsOnTheUiThread() throws Exception {
        // WebView calls the bridge on a thread of its own, with no looper.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
        // With no permission and a rationale due, this call ends in the rationale dialog, showing
        // the work got from a looper-less thread onto the UI thread.
        callOnBridgeThread("refreshCurrentLocation");
        assertEquals(screen.getString(R.string.location_permission_request),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        grant();
        // Once permission is granted, the same off-thread call registers the fine request.
        callOnBridgeThread("refreshCurrentLocation");
        assertEquals(Collections.singletonList(screen), locations.getLocationUpdateListeners(FINE_PROVIDER));
        deliver(FINE_PROVIDER, 52.0, 10f);
        assertEquals("javascript:refreshCurrentLocationMarker(true)", lastLoad());
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswerIsFollowed() {
        loadPage();
        // Without permission, the load requests both location permissions, fine then coarse, with
        // request code 1.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(List.of(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            List.of(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        String[] permissions = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

        // One grant out of two counts as a refusal, and the page is told to hide its location.
        screen.onRequestPermissionsResult(1, permissions,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:hideMyLocation()", lastLoad());

        forgetLoads();
        // Empty arrays, as Android sends when the request is interrupted, also hide the location.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("javascript:hideMyLocation()", lastLoad());

        // Location updates start only when both are granted and the grant is actually in place.
        grant();
        screen.onRequestPermissionsResult(1, permissions,
            new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void rationaleDialogRequestsOrHidesTheLocation() throws Exception {
        // With a rationale due for coarse location, the load shows an explanation dialog first and
        // requests nothing yet.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
        loadPage();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.location_permission_request),
            shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(screen).getLastRequestedPermission());
        // The positive button leads to the request with code 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);

        call("refreshCurrentLocation");
        // The negative button hides the location on the page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:hideMyLocation()", lastLoad());

        forgetLoads();
        call("refreshCurrentLocation");
        // Cancelling the dialog has the same effect as the negative button.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:hideMyLocation()", lastLoad());
    }

    @Test
    public void navigationNeedsAnAppThatHandlesTheLocation() throws Exception {
        // The navigation intent the screen should build for latitude 1.5 and longitude 2.5.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=1.5,2.5"));
        // No activity resolves that intent yet, so the bridge reports false.
        assertEquals(false, call("isNavigationAppAvailable", 1.5, 2.5));
        ResolveInfo navigationApp = new ResolveInfo();
        navigationApp.activityInfo = new ActivityInfo();
        navigationApp.activityInfo.packageName = "navigation.app";
        navigationApp.activityInfo.name = "navigation.app.Navigate";
        // Registers a fake handler for exactly this intent. True comes back only if the bridge's
        // own intent matches it.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(navigation, navigationApp);
        assertEquals(true, call("isNavigationAppAvailable", 1.5, 2.5));

        call("navigateToLocation", 1.5, 2.5);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Same data as expected, so the coordinates went into the query in latitude, longitude
        // order.
        assertEquals(navigation.getData(), started.getData());
    }

    @Test
    public void refreshItemReloadsAndShowsProgressWhileLoading() {
        MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageStarted(webView, pageUrl(), null);
        // Between page start and finish, the refresh item shows progress as an expanded action
        // view.
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(webView, pageUrl());
        assertFalse(refresh.isActionViewExpanded());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        // Tapping refresh reloads the WebView once.
        assertEquals(1, shadowWebView.getReloadInvocations());

        // A menu made after the page started loading shows the progress at once.
        ActivityController<? extends Activity> later = Robolectric.buildActivity(screenClass).create();
        // Only create() has run, so no options menu exists when the page starts loading.
        WebView laterWebView = later.get().findViewById(R.id.webViewMap);
        shadowOf(laterWebView).getWebViewClient().onPageStarted(laterWebView, pageUrl(), null);
        // The menu built now must pick up the loading state recorded earlier.
        later.start().resume().visible();
        assertTrue(shadowOf(later.get()).getOptionsMenu().findItem(R.id.refresh).isActionViewExpanded());

        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same screen receives the configuration change and tells the page to close its open
        // info window.
        controller.configurationChange(landscape);
        assertEquals("javascript:closeActiveInfoWindow()", lastLoad());
    }
}
