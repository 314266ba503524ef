/*
 * Sends Flurry page_view and banner_ad events tagged with the app's package name, reports whether
 * analytics is on and ends the Flurry session.
 */
package com.mivorio.dev712159.app754092;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsHelper {

    /**
     * Every method here does nothing unless FlurryAgent.isSessionActive() returns true.
     */
    public static void logPageView(String activityName) {
        if (FlurryAgent.isSessionActive()) {
            Map<String, String> params = new HashMap<>();
            params.put("package_name", "com.mivorio.dev712159.app754092");
            // A null or empty activity name leaves activity_type out, so the event then carries
            // only package_name.
            if (activityName != null && !activityName.equals("")) {
                params.put("activity_type", activityName);
            }
            FlurryAgent.logEvent("page_view",params);
        }
    }

    public static boolean isAnalyticsEnabled() {
        return FlurryAgent.isSessionActive();
    }

    public static void endSession() {
        if (FlurryAgent.isSessionActive()) {
             FlurryAgent.onEndSession();
        }
    }

    public static void logBannerAd() {
        if (FlurryAgent.isSessionActive()) {
            Map<String, String> params = new HashMap<>();
            params.put("package_name", "com.mivorio.dev712159.app754092");
            FlurryAgent.logEvent("banner_ad", params);
        }
    }


}
