package com.mivorio.dev712159.app754092;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsHelper {

    /**
     * Every method here does nothing unless a.a() returns true.
     */
    public static void logPageView(String activityName) {
        if (a.a()) {
            Map<String, String> params = new HashMap<>();
            params.put("package_name", "com.mivorio.dev712159.app754092");
            // A null or empty name leaves activity_type out rather than sending a blank value.
            if (activityName != null && !activityName.equals("")) {
                params.put("activity_type", activityName);
            }
            a.a("page_view",params);
        }
    }

    public static boolean isAnalyticsEnabled() {
        return a.a();
    }

    public static void endSession() {
        if (a.a()) {
             a.b();
        }
    }

    public static void logBannerAd() {
        if (a.a()) {
            Map<String, String> params = new HashMap<>();
            params.put("package_name", "com.mivorio.dev712159.app754092");
            a.a("banner_ad", params);
        }
    }


}
