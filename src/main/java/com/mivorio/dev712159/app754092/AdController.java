/*
 * Keeps one static, lazily created ad provider per ad network and splits a 100-percent share among
 * the providers enabled by the legacyMode and modernMode flags. getProviderCount counts the
 * enabled flags, and initAdPercentages uses that count to rebalance the percentages and then turn
 * them into cumulative cutoffs. dispatchActivity passes an activity to each provider already
 * created, and the getters create the LeadBolt and static banner providers on first use. All state
 * is static, so every caller shares the same providers and numbers.
 */
package com.mivorio.dev712159.app754092;

import android.app.Activity;

public final class AdController implements AdComponent {

    /**
     * Compile-time switches where each true flag adds one to getProviderCount; legacyMode also
     * decides whether LeadBolt gets a percentage and a cutoff in initAdPercentages.
     */
    static final boolean legacyMode = false;

    static final boolean modernMode = true;

    private static AdMobAdProvider adMobAdProvider;

    private static AerServAdProvider aerServAdProvider;

    private static FacebookAdProvider facebookAdProvider;

    private static MillennialMediaAdProvider millennialMediaAdProvider;

    private static JavascriptAdProvider javascriptAdProvider;

    private static LeadBoltAdProvider leadBoltAdProvider;

    private static AmazonAdProvider amazonAdProvider;

    private static StartAppAdProvider startAppAdProvider;

    private static AirpushAdProvider airpushAdProvider;

    private static Airpush360AdProvider airpush360AdProvider;

    private static StaticBannerAdProvider staticAdProvider;

    static int adCount;

    private static int adMobPercentage;

    private static int aerServPercentage;

    private static int facebookPercentage;

    private static int millennialMediaPercentage;

    private static int javascriptAdPercentage;

    private static int staticAdPercentage;

    private static int leadBoltPercentage;

    private static int amazonPercentage;

    private static int startAppPercentage;

    private static int airpushPercentage;

    private static int airpush360Percentage;

    /**
     * Cutoffs are running totals of the percentages, filled by initAdPercentages with LeadBolt
     * first and the static banner last; the other cutoffs stay at -1 in this class.
     */
    private static int adMobCutOff;

    private static int aerServCutOff;

    private static int facebookCutOff;

    private static int millennialMediaCutOff;

    private static int javascriptAdCutOff;

    static int leadBoltCutOff;

    private static int amazonCutOff;

    private static int startAppCutOff;

    private static int airpushCutOff;

    private static int airpush360CutOff;

    static int staticAdCutOff;

    private static boolean percentagesReady;

    /**
     * Static fields initialize in source order, so this runs before the static block; it reads
     * only the two constant flags, giving max(1, 9) = 9 with the current settings.
     */
    private static final int minAdCount = Math.max(getProviderCount(), 9);

    static {
        adMobPercentage = 0;
        aerServPercentage = -1;
        facebookPercentage = -1;
        millennialMediaPercentage = -1;
        javascriptAdPercentage = -1;
        staticAdPercentage = 100;
        leadBoltPercentage = -1;
        amazonPercentage = 0;
        startAppPercentage = -1;
        airpushPercentage = -1;
        airpush360Percentage = -1;
        adMobCutOff = -1;
        aerServCutOff = -1;
        facebookCutOff = -1;
        millennialMediaCutOff = -1;
        javascriptAdCutOff = -1;
        leadBoltCutOff = -1;
        amazonCutOff = -1;
        startAppCutOff = -1;
        airpushCutOff = -1;
        airpush360CutOff = -1;
        staticAdCutOff = -1;
        percentagesReady = false;
    }

    /**
     * With legacyMode false and modernMode true this returns 1; with both flags true it returns 2.
     */
    public static int getProviderCount() {
        int count = 0;
        if (legacyMode) {
            count = count + 1;
        }
        if (modernMode) {
            return count + 1;
        }
        return count;
    }

    /**
     * Forwards the activity to every provider created so far, in a fixed order, and skips the ones
     * still null. Only leadBoltAdProvider and staticAdProvider are ever assigned in this class.
     */
    static void dispatchActivity(Activity activity) {
        if (adMobAdProvider != null) {
            adMobAdProvider.handleActivity(activity);
        }
        if (aerServAdProvider != null) {
            aerServAdProvider.handleActivity(activity);
        }
        if (facebookAdProvider != null) {
            facebookAdProvider.handleActivity(activity);
        }
        if (millennialMediaAdProvider != null) {
            millennialMediaAdProvider.handleActivity(activity);
        }
        if (javascriptAdProvider != null) {
            javascriptAdProvider.handleActivity(activity);
        }
        if (leadBoltAdProvider != null) {
            leadBoltAdProvider.handleActivity(activity);
        }
        if (amazonAdProvider != null) {
            amazonAdProvider.handleActivity(activity);
        }
        if (startAppAdProvider != null) {
            startAppAdProvider.handleActivity(activity);
        }
        if (airpushAdProvider != null) {
            airpushAdProvider.handleActivity(activity);
        }
        if (airpush360AdProvider != null) {
            airpush360AdProvider.handleActivity(activity);
        }
        if (staticAdProvider != null) {
            staticAdProvider.handleActivity(activity);
        }
    }

    /**
     * Rebalancing happens only when the enabled shares don't already total 100. Example with both
     * flags on: count 2, remainder 0 and base 50, so LeadBolt and the static banner each get 50.
     * With the current flags, the static block's 100 already sums to 100, so the split is skipped.
     */
    static void initAdPercentages() {
        int runningCutOff = 0;
        int providerCount = getProviderCount();
        // Split 100% evenly across the enabled providers; the remainder goes to the first enabled one.
        if ((legacyMode ? leadBoltPercentage : 0) + staticAdPercentage != 100 && providerCount > 0) {
            int remainder = 100 % providerCount;
            int baseValue = providerCount != 1 ? 100 / providerCount : 100;
            if (legacyMode) {
                leadBoltPercentage = remainder + baseValue;
                remainder = 0;
            }
            staticAdPercentage = remainder + baseValue;
        }
        // Cutoffs are cumulative: with LeadBolt at 50, its cutoff is 50 and the static cutoff
        // becomes 50 + 50 = 100; with only the static banner enabled it is 0 + 100 = 100.
        if (!percentagesReady) {
            if (legacyMode) {
                leadBoltCutOff = leadBoltPercentage;
                runningCutOff = leadBoltCutOff;
            }
            staticAdCutOff = runningCutOff + staticAdPercentage;
        }
    }

    static void onLoad() {
    }

    static void onUnload() {
    }

    static void onShow() {
    }

    static void onHide() {
    }

    static void onReset() {
    }

    /**
     * Created on the first call and reused afterwards. getBannerAdProvider follows the same
     * pattern for staticAdProvider.
     */
    static AdProvider getLeadBoltAdProvider() {
        if (leadBoltAdProvider == null) {
            leadBoltAdProvider = new LeadBoltAdProvider();
        }
        return leadBoltAdProvider;
    }

    /**
     * The banner provider is built once with a fixed click-through URL and reused for every later
     * call.
     */
    static AdProvider getBannerAdProvider() {
        if (staticAdProvider == null) {
            staticAdProvider = new StaticBannerAdProvider("http://www.mivorio.com/?utm_source=static_banner&utm_medium=app&utm_campaign=mivorio_app");
        }
        return staticAdProvider;
    }
}
