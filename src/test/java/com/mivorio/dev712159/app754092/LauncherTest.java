/*
 * Checks navigation into and out of a map screen. The launcher lists twelve titles in SCREENS
 * order, and a tap starts the matching activity. The screen's Up returns to MainActivity with
 * clear-top and finishes the screen. A second test checks that Map35682 runs with a material
 * theme, not holo.
 */
package com.mivorio.dev712159.app754092;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void listsTheScreensOpensTheTappedOneAndUpComesBack() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = launcher.getListView();
        assertEquals(12, list.getCount());
        assertEquals(launcher.getString(R.string.Map35682_activity_title), list.getItemAtPosition(0));
        assertEquals(launcher.getString(R.string.Map35743_activity_title), list.getItemAtPosition(11));

        // Position 4 reaches onListItemClick, which starts SCREENS[4], Map35705; Robolectric only
        // records the intent.
        list.performItemClick(null, 4, 4);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Map35705.class.getName(), opened.getComponent().getClassName());

        // Replays the recorded intent into a new activity, as the system would.
        Map35705 map = Robolectric.buildActivity(Map35705.class, opened).setup().get();
        assertEquals(launcher.getString(R.string.Map35705_activity_title), map.getActionBar().getTitle().toString());
        // android.R.id.home is the id the action bar gives Up, which
        // MivorioActivity.onOptionsItemSelected handles.
        assertTrue(shadowOf(map).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(map).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // Tested with a mask because single-top is set alongside clear-top.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(map.isFinishing());
    }

    @Test
    public void upNeedsAMaterialTheme() {
        Map35682 map = Robolectric.buildActivity(Map35682.class).setup().get();
        MivorioActivity.MaterialThemeChecker checker = new MivorioActivity.MaterialThemeChecker();
        assertTrue(checker.check(map, "material"));
        assertFalse(checker.check(map, "holo"));
    }
}
