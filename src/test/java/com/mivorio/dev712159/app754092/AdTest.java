/*
 * Checks the ad path end to end. A map screen's banner, once tapped, starts a VIEW intent for the
 * house URL and writes a banner_ad line under the Analytics log tag. With the app's current
 * settings, the cut-offs send every roll to the static banner.
 */
package com.mivorio.dev712159.app754092;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Test
    public void tappingTheBannerOpensTheSiteAndLogsTheEvent() {
        // Opens the launcher first, as a user would, which starts the analytics session that the
        // banner_ad check below reads.
        Robolectric.buildActivity(MainActivity.class).setup();
        Map35710 map = Robolectric.buildActivity(Map35710.class).setup().get();
        LinearLayout adLayout = map.findViewById(R.id.contentAdLayout);
        // Child 0 is the banner StaticBannerAdProvider appended; MapScreenTest expects it to be
        // the only child.
        adLayout.getChildAt(0).performClick();

        Intent opened = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.mivorio.com/?utm_source=static_banner&utm_medium=app&utm_campaign=mivorio_app",
            opened.getDataString());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Log lines read "event <name> {params}", so a prefix match finds the tap's event
            // whatever its parameters.
            logged |= item.msg.startsWith("event banner_ad ");
        }
        assertTrue(logged);
    }

    @Test
    public void theStaticBannerTakesEveryRollWithTheseFlags() {
        AdController.initAdPercentages();
        // One provider with cut-offs -1 and 100 sends every roll from 0 to 99 to the second branch
        // of pickProvider. Roll 0 checks the lowest edge.
        assertEquals(1, AdController.getProviderCount());
        assertEquals(-1, AdController.leadBoltCutOff);
        assertEquals(100, AdController.staticAdCutOff);
        assertTrue(AdBannerHelper.pickProvider(0) instanceof StaticBannerAdProvider);
    }
}
