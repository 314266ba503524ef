/*
 * Smoke run that produces output for a person to inspect rather than assertions. The launcher's
 * click only records an Intent, which is then replayed into a freshly built activity, so the map
 * starts as it would from the list.
 */
package com.mivorio.dev712159.app754092;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in Robolectric as a user opens it: the launcher, then the map screen that the
 * property "screen" names (Map35682 by default), tapped in the launcher's list. It prints each
 * screen's title and what it loaded, and saves a PNG of each screen under target/. The WebView's
 * host would call the client when the page starts and finishes loading; Robolectric does not, so
 * this does.
 *
 * Run: mvn test -Dtest=AppStart -Dscreen=Map35705
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = launcher.getListView();
        System.out.println("Screen: " + launcher.getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  item " + i + ": " + list.getItemAtPosition(i));
        }
        save(launcher, "MainActivity");

        // Names are class simple names such as Map35705. An unknown name walks past the end of
        // SCREENS and fails with ArrayIndexOutOfBoundsException.
        String screen = System.getProperty("screen", "Map35682");
        int position = 0;
        while (!MainActivity.SCREENS[position].getSimpleName().equals(screen)) {
            position++;
        }
        // Robolectric does not launch the target on a click; it only records the intent, which is
        // read back on the next line.
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // asSubclass checks at runtime that the entry is an Activity. Passing the recorded intent
        // gives the map the same intent the launcher built.
        Activity map = Robolectric.buildActivity(MainActivity.SCREENS[position].asSubclass(Activity.class), intent)
            .setup().get();
        WebView webView = map.findViewById(R.id.webViewMap);
        ShadowWebView shadowWebView = shadowOf(webView);
        // This is the URL the screen loaded while being set up, handed back to the client so both
        // callbacks see the same page.
        String url = shadowWebView.getLastLoadedUrl();
        WebViewClient client = shadowWebView.getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        System.out.println("Screen: " + map.getTitle());
        System.out.println("  loaded: " + url);
        System.out.println("  bridge andromomap: " + shadowWebView.getJavascriptInterface("andromomap"));
        // Set only when the page load made the screen ask for location permissions, which are not
        // granted in Robolectric's default state.
        if (shadowOf(map).getLastRequestedPermission() != null) {
            System.out.println("  asked for: " + String.join(", ", shadowOf(map).getLastRequestedPermission().requestedPermissions));
        }
        save(map, screen);
    }

    private static void save(Activity activity, String name) throws IOException {
        // Needs the decor view laid out by setup(). A zero width or height would make createBitmap
        // throw IllegalArgumentException.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // target/ must already exist, as it does in a Maven build; otherwise FileOutputStream
        // throws FileNotFoundException. PNG is lossless, so the quality value of 100 has no
        // effect.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: target/" + name + ".png");
    }
}
