package com.mivorio.dev712159.app754092;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements com.flurry.android.b {

    /**
     * Passes the package name to a.a as a key/value pair, then logs the app_launch event with the
     * same pair.
     */
    @Override
    public final void a() {
        a.a("package_name", "com.mivorio.dev712159.app754092");

        Map<String, String> params = new HashMap<>();
        params.put("package_name", "com.mivorio.dev712159.app754092");

        a.a("app_launch",params);
    }

}
