package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import adserver.StandInAdServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts the stand-in ad server for each test, points the SDK at it and gives an activity to
 * put AdViews in.
 */
abstract class AdTestSupport {

    /**
     * Records what the app's listener hears, one line an event.
     */
    static final class Events implements AdListener {
        /**
         * A copy-on-write list, so the test can read it while events are being added without a
         * ConcurrentModificationException.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        @Override
        public void onError(ErrorType type, String message) {
            heard.add("error " + type);
        }

        @Override
        public void onErrorCode(int code, String message) {
            heard.add("code " + code + " " + message);
        }

        @Override
        public void onAdLoading() {
            heard.add("loading");
        }

        @Override
        public void onAdClosed() {
            heard.add("closed");
        }
    }

    StandInAdServer server;
    Activity activity;
    Events events = new Events();
    /**
     * Views whose refresh timers are stopped after the test, so none asks the next test's server.
     */
    final List<AdView> views = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInAdServer();
        // Set before any AdView is made, so its requests go to this test's server.
        System.setProperty(Url.SERVER_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These statics outlive a single test; they are reset so a state left by an earlier test,
        // such as a EULA marked as showing, does not change this one.
        VpaidLayout.active = false;
        AdFactory.setJsCode(null);
        SdkController.setEulaShowing(false);
    }

    @After
    public void stopServer() {
        // Views are stopped before the server, so no refresh timer asks a stopped server or the
        // next test's one.
        for (AdView view : views) {
            view.stopAd();
        }
        server.stop();
        System.clearProperty(Url.SERVER_PROPERTY);
    }

    /**
     * An inline AdView added to the activity, as an app adds it.
     */
    AdView addAdView() {
        AdView adView = new AdView(activity, events);
        views.add(adView);
        FrameLayout root = activity.findViewById(android.R.id.content);
        root.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return adView;
    }

    static String banner(String type, String html, int refreshTime) {
        // The html is put in unquoted, so it must hold no double quote or backslash. Example:
        // banner("image", "<b>ad</b>", 30) gives
        // {"banner_type":"image","html":"<b>ad</b>","width":320,"height":50,"refresh_time":30}.
        return "{\"banner_type\":\"" + type + "\",\"html\":\"" + html + "\",\"width\":320,"
                + "\"height\":50,\"refresh_time\":" + refreshTime + "}";
    }

    /**
     * Serves the files of src/test/resources/ads.
     */
    void serveAds() {
        // mraid.js only locates the ads folder; the whole folder is served.
        server.serve(new File(getClass().getResource("/ads/mraid.js").getFile()).getParentFile());
    }

    /**
     * The test VAST reply (ads/video.xml) for this server, with the given media file and ad
     * parameters, and the given companion creatives after the video.
     */
    String vast(String type, String delivery, String media, String params, String companions)
            throws Exception {
        String xml = new String(Files.readAllBytes(new File(getClass().getResource("/ads/video.xml")
                .getFile()).toPath()), StandardCharsets.UTF_8);
        // {endcard} is replaced first, so placeholders such as {server} inside the companion text
        // are filled too.
        return xml.replace("{endcard}", companions).replace("{server}", server.url())
                .replace("{type}", type).replace("{delivery}", delivery).replace("{media}", media)
                .replace("{params}", params);
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds of real time.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Idling comes before the check, so work queued by the test runs first; the 20 ms sleep
        // lets other threads make progress between rounds.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the deadline, so a condition that became true during the last
        // sleep still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Lets queued and delayed main-thread work run, as if the given time passed.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Plays the end of a page load through the web view's client, as the page would.
     */
    static void pageLoaded(WebView webView) {
        // The shadow web view never finishes a load by itself, so the client's callback is called
        // directly.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
    }

    /**
     * The view's last child of the given type: the newest ad.
     */
    static <T extends View> T newest(ViewGroup view, Class<T> type) {
        // Only direct children are searched, from the last one, since children added later sit at
        // the end; null when none matches.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(view.getChildAt(i))) {
                return type.cast(view.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * The first child of the given type, searched through the whole view tree.
     */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, children in order, and the root itself counts; null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
