/*
 * House banner provider that needs no per-activity setup. showBanner builds and styles a TextView
 * and attaches a click handler that logs an analytics event and opens the url given at
 * construction. It then appends the view to the layout.
 */
package com.mivorio.dev712159.app754092;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's own house banner: a solid bar with a word on it that opens its URL when tapped.
 */
final class StaticBannerAdProvider implements AdProvider {
    private final String url;

    StaticBannerAdProvider(String url) {
        this.url = url;
    }

    /**
     * There is nothing to prepare, so dispatching an activity to this provider has no effect.
     */
    @Override
    public void handleActivity(Activity activity) {
    }

    @Override
    public void showBanner(final Activity activity, LinearLayout layout) {
        TextView banner = new TextView(activity);
        banner.setText(R.string.static_banner);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0, 90, 160));
        banner.setGravity(Gravity.CENTER);
        // Converts 50 dp to pixels. A density of 2.0 gives 100 px, and 1.5 gives 75; the cast
        // truncates any fraction.
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before the browser starts, so the event is recorded even if no app
                // handles the URL and startActivity throws ActivityNotFoundException.
                AnalyticsHelper.logBannerAd();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        // Appends rather than replaces, so calling this twice on one layout leaves two banners.
        // MapScreenTest expects exactly one child.
        layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
