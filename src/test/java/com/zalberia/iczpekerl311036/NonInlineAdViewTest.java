package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The view that in-package code builds for a banner of another type than the inline one.
 */
@RunWith(RobolectricTestRunner.class)
public class NonInlineAdViewTest extends AdTestSupport {

    /**
     * Builds an "ABL" view directly, with its own handler on the main looper, and attaches it to
     * the activity's content view, where its close control is also expected.
     */
    AdView addNonInline() {
        AdView adView = new AdView(activity, "ABL", new AdMessageHandler(new Handler(Looper.getMainLooper()), events));
        views.add(adView);
        content().addView(adView);
        return adView;
    }

    FrameLayout content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Sends a single ACTION_DOWN at x 10 and returns whether the view consumed it.
     */
    static boolean touch(AdView adView, float y) {
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, y, 0);
        return adView.dispatchTouchEvent(down);
    }

    @Test
    public void requestsWithPlacementAndShowsTheReply() throws Exception {
        AdConfig.setPlacementId("placement-7");
        AdConfig.setTestMode(true);
        server.reply(banner("ABL", "<b>full screen</b>", 30));
        AdView adView = addNonInline();
        // The view already counts as showing before any reply arrives.
        assertTrue(AdView.isAdShowing());
        waitFor("a banner", () -> find(adView, AbstractWebView.class) != null);
        // The request has already recorded test mode, so the setting is cleared before the checks.
        AdConfig.setTestMode(false);
        JSONObject request = new JSONObject(server.requests("POST", "/").get(0).body);
        assertEquals("ABL", request.getString("banner_type"));
        assertEquals("placement-7", request.getString("placement_id"));
        assertEquals(1, request.getInt("sdk_test"));
        assertFalse(request.has("cWidth"));

        // The banner sits at the bottom of the screen: a touch 20 px above its top passes through,
        // one 10 px from the bottom edge is taken.
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        assertFalse("above the banner", touch(adView, screenHeight - adView.getAdHeight() - 20));
        assertTrue("on the banner", touch(adView, screenHeight - 10));

        content().removeView(adView);
        assertFalse(AdView.isAdShowing());
    }

    @Test
    public void videoKeepsItsCloseInTheContentViewAndReplacesItsFolder() throws Exception {
        serveAds();
        String reply = vast("video/mp4", "progressive", "video.mp4", VideoAdTest.PARAMS, "");
        server.reply(reply).reply(reply);
        AdView adView = addNonInline();
        waitFor("the video", () -> find(adView, VideoView.class) != null);
        // Non-inline video is stored in "ap_video", not in the inline "apinline_video".
        File folder = new File(activity.getFilesDir(), "ap_video");
        assertTrue(new File(folder, "ad_video.mp4").isFile());

        idleFor(1000);
        ImageView close = content().findViewById(adView.getCloseButtonId());
        assertNotNull(close);
        // The close control belongs to the content view, not to the ad view.
        assertTrue(close.getParent() == content());
        close.performClick();
        assertNull(content().findViewById(adView.getCloseButtonId()));

        // Zeroing the last fetch time lets getAd fetch at once instead of waiting out the refresh
        // interval.
        adView.lastAdFetchedTime = 0;
        adView.getAd();
        waitFor("the second download", () -> server.requests("GET", "/video.mp4").size() == 2
                && find(adView, VideoView.class) != null);
        // After the second download the files directory holds only "ap_video" again, so the folder
        // is replaced rather than joined by a second one.
        waitFor("the old folder removed", () -> Arrays.asList(activity.getFilesDir().list()).equals(
                Arrays.asList("ap_video")));
        assertTrue(new File(folder, "ad_video.mp4").isFile());
        assertTrue(((ViewGroup) adView.getParent()) == content());
    }
}
