package com.mivorio.dev712159.app754092;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * A source of banner ads that AdController creates and AdBannerHelper picks.
 */
interface AdProvider {

    /**
     * Hands the provider the activity that is about to show ads.
     */
    void handleActivity(Activity activity);

    /**
     * Fills the layout with the provider's banner.
     */
    void showBanner(Activity activity, LinearLayout layout);
}
