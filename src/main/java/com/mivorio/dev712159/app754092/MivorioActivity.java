/*
 * Template base for the map screens. Subclasses supply the layout, analytics type and parent
 * through abstract hooks, and onCreate calls them in a fixed order: content first, then the action
 * bar, then the page view. Up is served by onOptionsItemSelected, which starts the first parent
 * class name and finishes this screen.
 */
package com.mivorio.dev712159.app754092;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens. onCreate shows the screen's layout and logs its page view; when the
 * parent is reachable the action bar shows Up, which returns to the parent screen.
 */
public abstract class MivorioActivity extends Activity {

    /**
     * Tells whether an activity runs with a theme of a named family, such as "material".
     */
    public static class MaterialThemeChecker {
        /**
         * Does a case-insensitive substring match on the theme's resource entry name. A theme id
         * of 0 returns false before any lookup. Locale.ROOT keeps lowercasing independent of the
         * device language. LauncherTest expects Map35682 to match "material" but not "holo".
         */
        public boolean check(Activity activity, String themeFamily) {
            int themeId = ThemeHelper.getThemeId(activity);
            return themeId != 0 && activity.getResources().getResourceEntryName(themeId)
                .toLowerCase(Locale.ROOT).contains(themeFamily.toLowerCase(Locale.ROOT));
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the subclass hook, not Activity's setContentView(int), and it runs before the
        // action bar is read.
        setContentView();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Up appears only when the subclass reports the parent as reachable. A theme without
            // an action bar leaves getActionBar null, so no Up is shown.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // AnalyticsTest expects exactly one page_view carrying activity_type=Map after a screen
        // opens.
        AnalyticsHelper.logPageView(getActivityTypeForAnalytics());
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up returns to the existing parent instead of stacking a new one.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // Only the first parent class name is used, so an empty array throws
            // ArrayIndexOutOfBoundsException. LauncherTest checks for the clear-top flag.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // Takes this screen off the back stack; LauncherTest asserts isFinishing after Up.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
