/*
 * Picks at most one banner source per call and lets it fill a layout. setupAds refreshes
 * AdController's cut-offs before rolling, so pickProvider always compares against current values.
 * dispatchActivity runs whatever the pick, even when no banner follows.
 */
package com.mivorio.dev712159.app754092;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.Random;

public final class AdBannerHelper {
    /**
     * Shared by every call; nextInt(100) yields 0 to 99 inclusive.
     */
    private static final Random random = new Random();

    /**
     * Rolls 0 to 99 against AdController's cumulative cut-offs, hands the activity to the
     * providers and lets the chosen one fill the layout.
     */
    public static void setupAds(Activity activity, LinearLayout layout) {
        AdController.initAdPercentages();
        AdProvider provider = pickProvider(random.nextInt(100));
        AdController.dispatchActivity(activity);
        if (provider != null) {
            provider.showBanner(activity, layout);
        }
    }

    /**
     * The provider whose cut-off is the first above the roll, or null past every cut-off.
     */
    static AdProvider pickProvider(int roll) {
        // The cut-offs are cumulative. With leadBoltCutOff -1 and staticAdCutOff 100, as AdTest
        // asserts, a roll of 42 fails this test and passes the next. No roll is ever below -1.
        if (roll < AdController.leadBoltCutOff) {
            return AdController.getLeadBoltAdProvider();
        }
        if (roll < AdController.staticAdCutOff) {
            return AdController.getBannerAdProvider();
        }
        // Reached only by a roll at or above staticAdCutOff, and setupAds then shows nothing.
        return null;
    }
}
