package com.mivorio.dev712159.app754092;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements com.flurry.android.FlurryAgentListener {

    /**
     * Adds the package name as a session property, then logs the app_launch event with the
     * same pair.
     */
    @Override
    public final void onSessionStarted() {
        FlurryAgent.addSessionProperty("package_name", "com.mivorio.dev712159.app754092");

        Map<String, String> params = new HashMap<>();
        params.put("package_name", "com.mivorio.dev712159.app754092");

        FlurryAgent.logEvent("app_launch",params);
    }

}
