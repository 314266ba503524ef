package com.mivorio.dev712159.app754092;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for an outside ad network's SDK, which is not rebuilt here: it takes the activity and
 * shows no banner.
 */
class DefaultAdProvider implements AdProvider {

    @Override
    public void handleActivity(Activity activity) {
    }

    @Override
    public void showBanner(Activity activity, LinearLayout layout) {
    }
}
