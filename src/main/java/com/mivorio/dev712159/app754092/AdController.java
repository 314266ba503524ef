package com.mivorio.dev712159.app754092;

import android.app.Activity;

/**
 * Holds the ad providers and their traffic shares in static state, so every caller works with one
 * shared set.
 */
public final class AdController implements AdComponent {

    /**
     * These are compile-time switches. They decide which providers getProviderCount counts and
     * which percentages initAdPercentages adjusts.
     */
    static final boolean legacyMode = false;

    static final boolean modernMode = true;

    private static FirstAdProvider firstAdProvider;

    private static SecondAdProvider secondAdProvider;

    private static ThirdAdProvider thirdAdProvider;

    private static FourthAdProvider fourthAdProvider;

    private static FifthAdProvider fifthAdProvider;

    private static DefaultAdProvider sixthAdProvider;

    private static SeventhAdProvider seventhAdProvider;

    private static EighthAdProvider eighthAdProvider;

    private static NinthAdProvider ninthAdProvider;

    private static TenthAdProvider tenthAdProvider;

    private static StaticBannerAdProvider lastAdProvider;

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
     * Cut-offs start at -1 until initAdPercentages fills them with running totals of the
     * percentages. Only leadBoltCutOff and staticAdCutOff are ever assigned in this class.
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
     * This runs before the static block. That is safe only because getProviderCount reads nothing
     * but compile-time constants. With the flags as set, the value is max(1, 9) = 9.
     */
    private static final int minAdCount = Math.max(getProviderCount(), 9);

    static {
        // A staticAdPercentage of 100 makes the first check in initAdPercentages false, so the
        // even split is skipped with the current flags.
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
     * Counts the enabled flags: one when only modernMode is on, two when legacyMode is on as well.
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
     * still null. Only sixthAdProvider and lastAdProvider are ever assigned in this class.
     */
    static void dispatchActivity(Activity activity) {
        if (firstAdProvider != null) {
            firstAdProvider.handleActivity(activity);
        }
        if (secondAdProvider != null) {
            secondAdProvider.handleActivity(activity);
        }
        if (thirdAdProvider != null) {
            thirdAdProvider.handleActivity(activity);
        }
        if (fourthAdProvider != null) {
            fourthAdProvider.handleActivity(activity);
        }
        if (fifthAdProvider != null) {
            fifthAdProvider.handleActivity(activity);
        }
        if (sixthAdProvider != null) {
            sixthAdProvider.handleActivity(activity);
        }
        if (seventhAdProvider != null) {
            seventhAdProvider.handleActivity(activity);
        }
        if (eighthAdProvider != null) {
            eighthAdProvider.handleActivity(activity);
        }
        if (ninthAdProvider != null) {
            ninthAdProvider.handleActivity(activity);
        }
        if (tenthAdProvider != null) {
            tenthAdProvider.handleActivity(activity);
        }
        if (lastAdProvider != null) {
            lastAdProvider.handleActivity(activity);
        }
    }

    /**
     * Call this before reading any cut-off, since until then they all hold -1.
     */
    static void initAdPercentages() {
        int i = 0;
        int providerCount = getProviderCount();
        // Split 100% evenly across the enabled providers; the remainder goes to the first enabled one.
        if ((legacyMode ? leadBoltPercentage + 0 : 0) + staticAdPercentage != 100 && providerCount > 0) {
            // With both flags on there are 2 providers, so the remainder is 0 and the base is 50,
            // and leadBolt and static get 50 each. With a single provider the base is the full
            // 100.
            int remainder = 100 % providerCount;
            int baseValue = providerCount != 1 ? 100 / providerCount : 100;
            if (legacyMode) {
                leadBoltPercentage = remainder + baseValue;
                remainder = 0;
            }
            staticAdPercentage = remainder + baseValue;
        }
        // percentagesReady is never set to true here, so this block recomputes on every call.
        if (!percentagesReady) {
            if (legacyMode) {
                leadBoltCutOff = 0 + leadBoltPercentage;
                i = leadBoltCutOff;
            }
            // Cut-offs are cumulative, with static following leadBolt. A 50/50 split gives 50 and
            // 100; with only static counted, its cut-off is 100.
            staticAdCutOff = i + staticAdPercentage;
            new StringBuilder("initAdPercentages mAdMobPercentage: ").append(adMobPercentage);
            new StringBuilder("initAdPercentages mAerServPercentage: ").append(aerServPercentage);
            new StringBuilder("initAdPercentages mFacebookPercentage: ").append(facebookPercentage);
            new StringBuilder("initAdPercentages mMillennialMediaPercentage: ").append(millennialMediaPercentage);
            new StringBuilder("initAdPercentages mJavascriptAdPercentage: ").append(javascriptAdPercentage);
            new StringBuilder("initAdPercentages mLeadBoltPercentage: ").append(leadBoltPercentage);
            new StringBuilder("initAdPercentages mAmazonPercentage: ").append(amazonPercentage);
            new StringBuilder("initAdPercentages mStartAppPercentage: ").append(startAppPercentage);
            new StringBuilder("initAdPercentages mAirpushPercentage: ").append(airpushPercentage);
            new StringBuilder("initAdPercentages mAirpush360Percentage: ").append(airpush360Percentage);
            new StringBuilder("initAdPercentages mStaticAdPercentage: ").append(staticAdPercentage);
            new StringBuilder("initAdPercentages mAdMobCutOff: ").append(adMobCutOff);
            new StringBuilder("initAdPercentages mAerServCutOff: ").append(aerServCutOff);
            new StringBuilder("initAdPercentages mFacebookCutOff: ").append(facebookCutOff);
            new StringBuilder("initAdPercentages mMillennialMediaCutOff: ").append(millennialMediaCutOff);
            new StringBuilder("initAdPercentages mJavascriptAdCutOff: ").append(javascriptAdCutOff);
            new StringBuilder("initAdPercentages mLeadBoltCutOff: ").append(leadBoltCutOff);
            new StringBuilder("initAdPercentages mAmazonCutOff: ").append(amazonCutOff);
            new StringBuilder("initAdPercentages mStartAppCutOff: ").append(startAppCutOff);
            new StringBuilder("initAdPercentages mAirpushCutOff: ").append(airpushCutOff);
            new StringBuilder("initAdPercentages mAirpush360CutOff: ").append(airpush360CutOff);
            new StringBuilder("initAdPercentages mStaticAdCutOff: ").append(staticAdCutOff);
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
     * pattern for lastAdProvider.
     */
    static AdProvider getDefaultAdProvider() {
        if (sixthAdProvider == null) {
            sixthAdProvider = new DefaultAdProvider();
        }
        return sixthAdProvider;
    }

    static AdProvider getBannerAdProvider() {
        if (lastAdProvider == null) {
            lastAdProvider = new StaticBannerAdProvider("http://www.mivorio.com/?utm_source=static_banner&utm_medium=app&utm_campaign=mivorio_app");
        }
        return lastAdProvider;
    }
}
