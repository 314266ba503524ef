/*
 * Launcher screen. SCREENS and TITLES are parallel arrays, so index i pairs a map activity with
 * its title string. onCreate builds the list in that order, and a tap at position i starts
 * SCREENS[i]. The analytics session opens on create and ends only when this activity itself
 * finishes.
 */
package com.mivorio.dev712159.app754092;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: opens the analytics session and lists the map screens by title; a tap opens
 * the screen. It is the parent the map screens go Up to.
 */
public class MainActivity extends ListActivity {
    /**
     * The order matters because a list position is an index into this array. MapScreenTest and
     * AppStart iterate it, and LauncherTest expects 12 entries with Map35705 at position 4.
     */
    static final Class<?>[] SCREENS = {
        Map35682.class, Map35686.class, Map35693.class, Map35697.class, Map35705.class, Map35707.class,
        Map35710.class, Map35716.class, Map35719.class, Map35741.class, Map35742.class, Map35743.class};
    /**
     * Needs at least SCREENS.length entries in the same order, since onCreate reads both arrays
     * with one counter.
     */
    static final int[] TITLES = {
        R.string.Map35682_activity_title, R.string.Map35686_activity_title, R.string.Map35693_activity_title,
        R.string.Map35697_activity_title, R.string.Map35705_activity_title, R.string.Map35707_activity_title,
        R.string.Map35710_activity_title, R.string.Map35716_activity_title, R.string.Map35719_activity_title,
        R.string.Map35741_activity_title, R.string.Map35742_activity_title, R.string.Map35743_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.flurry.android.FlurryAgent.onStartSession(new AppLaunchListener());
        String[] titles = new String[SCREENS.length];
        for (int i = 0; i < SCREENS.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        startActivity(new Intent(this, SCREENS[position]));
    }

    @Override
    protected void onDestroy() {
        // Leaving the app through the launcher ends the analytics session.
        if (isFinishing()) {
            // A destroy without finishing, such as a configuration change, keeps the session.
            // AnalyticsTest expects page views and banner events to be dropped after this call.
            AnalyticsHelper.endSession();
        }
        super.onDestroy();
    }
}
