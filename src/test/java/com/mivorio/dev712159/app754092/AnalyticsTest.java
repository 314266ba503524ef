/*
 * Drives the analytics helper through the launcher's lifecycle and reads what it logged under the
 * Analytics tag. Each event is one log line of the form "event <name> {package_name=...}", so
 * events() filters by that prefix. The tests cover session start and end, the page view a map
 * screen logs, and how null or empty activity types are written.
 */
package com.mivorio.dev712159.app754092;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final String PACKAGE_PARAMETER = "package_name=com.mivorio.dev712159.app754092";

    /**
     * Returns matching messages in log order. The trailing space stops a name from matching a
     * longer event name that starts with it.
     */
    private static List<String> events(String name) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("event " + name + " ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void startLogsAppLaunchAndLeavingEndsTheSession() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AnalyticsHelper.isAnalyticsEnabled());
        // Exactly one app_launch is logged, carrying only the package parameter.
        assertEquals(List.of("event app_launch {" + PACKAGE_PARAMETER + "}"), events("app_launch"));

        // Calling finish() before destroy makes isFinishing true, the only case in which
        // MainActivity ends the session.
        launcher.get().finish();
        launcher.pause().stop().destroy();
        assertFalse(AnalyticsHelper.isAnalyticsEnabled());
        // Both calls come after the session ended, and the empty checks below prove both were
        // dropped.
        AnalyticsHelper.logPageView("Map");
        AnalyticsHelper.logBannerAd();
        assertTrue(events("page_view").isEmpty());
        assertTrue(events("banner_ad").isEmpty());
    }

    @Test
    public void openingAMapScreenLogsItsPageView() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(Map35742.class).setup();
        List<String> pageViews = events("page_view");
        assertEquals(1, pageViews.size());
        assertTrue(pageViews.get(0).contains(PACKAGE_PARAMETER));
        assertTrue(pageViews.get(0).contains("activity_type=Map"));

        // Null and empty activity types both omit the activity_type parameter and keep only
        // package_name. Entries 1 and 2 follow the Map35742 page view at index 0.
        AnalyticsHelper.logPageView(null);
        AnalyticsHelper.logPageView("");
        assertEquals(List.of("event page_view {" + PACKAGE_PARAMETER + "}", "event page_view {" + PACKAGE_PARAMETER + "}"),
            events("page_view").subList(1, 3));
    }
}
