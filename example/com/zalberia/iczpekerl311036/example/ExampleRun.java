package com.zalberia.iczpekerl311036.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import adserver.StandInAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example app under Robolectric against the stand-in ad server with a sample banner
 * reply, and prints what the listener hears and what the AdView shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer();
        server.reply("{\"banner_type\":\"image\",\"width\":320,\"height\":50,\"refresh_time\":30,"
                + "\"html\":\"<a href='https://example.com/landing'>Sample banner</a>\"}");
        // Set before the activity is built, because building it runs onCreate, which already calls
        // loadAd.
        System.setProperty("ad.server.url", server.url());
        System.out.println("stand-in ad server at " + server.url());

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        WebView shown = null;
        // Gives up after ten seconds, so a banner that never shows cannot hang the run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && activity.adView.getVisibility() != View.VISIBLE) {
            // Runs the work posted to the main thread, such as listener calls and the handler's
            // show message.
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first WebView child is caught, so its page load is played once.
            if (shown == null && activity.adView.getChildCount() > 0
                    && activity.adView.getChildAt(0) instanceof WebView) {
                shown = (WebView) activity.adView.getChildAt(0);
                // Robolectric renders no page: the page load is played through the view's client.
                shadowOf(shown).getWebViewClient().onPageFinished(shown, "about:blank");
            }
            // A short pause between polls, so work off the main thread can progress.
            Thread.sleep(20);
        }
        System.out.println("ad requests the server got: " + server.requests("POST", "/").size());
        if (shown != null) {
            // Prefers the data given through loadDataWithBaseURL, as with an HTML banner, and
            // falls back to the last loaded URL.
            System.out.println("AdView shows: " + (shadowOf(shown).getLastLoadDataWithBaseURL() != null
                    ? shadowOf(shown).getLastLoadDataWithBaseURL().data : shadowOf(shown).getLastLoadedUrl()));
        }
        System.out.println("AdView visible: " + (activity.adView.getVisibility() == View.VISIBLE));
        // The looper is idled once more so that what stopAd posts runs before the server stops.
        activity.adView.stopAd();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
