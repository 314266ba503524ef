/*
 * Resolves a context's theme resource id from manifest data, not from the live theme.
 */
package com.mivorio.dev712159.app754092;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeHelper {

    /**
     * The theme resource id an activity runs with: its own theme from the manifest, else the
     * application's. Other contexts get the application's theme.
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                // getThemeResource gives the activity's own theme, or the application's when the
                // activity declares none. A result of 0 means no theme, and MaterialThemeChecker
                // treats that as no match.
                return context.getPackageManager()
                    .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to the application's theme below.
            }
        }
        // Also the only path for non-Activity contexts such as the Application.
        return context.getApplicationInfo().theme;
    }
}
