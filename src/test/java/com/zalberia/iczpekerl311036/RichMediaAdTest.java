package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichMediaAdTest extends AdTestSupport {

    /**
     * The html is placed into the JSON as it stands, so it must hold no quotes or backslashes.
     */
    static String richMedia(String adType, String html, int refreshTime) {
        return "{\"banner_type\":\"rich_media\",\"adtype\":\"" + adType + "\",\"requires_js\":true,"
                + "\"html\":\"" + html + "\",\"width\":320,\"height\":50,\"refresh_time\":" + refreshTime + "}";
    }

    @Test
    public void richMediaAdRunsWithFetchedCodeAndClosesThroughTheBridge() {
        serveAds();
        // Refresh time 1 lets the second reply follow soon after the close.
        server.reply(richMedia("MIN", "<div>rich</div>", 1)).reply(richMedia("MIT", "<div>again</div>", 1));
        AdView adView = addAdView();
        adView.loadAd();

        waitFor("the rich-media view", () -> find(adView, MraidView.class) != null);
        MraidView mraid = find(adView, MraidView.class);
        String page = shadowOf(mraid).getLastLoadDataWithBaseURL().data;
        // The page is the sdkReady script followed by the ad's html.
        assertTrue(page.startsWith("<script>window.sdkReady = true;"));
        assertTrue(page.endsWith("<div>rich</div>"));
        assertEquals(1, server.requests("GET", "/mraid.js").size());
        pageLoaded(mraid);
        waitFor("the ad shown", () -> adView.getVisibility() == View.VISIBLE);

        MraidView bridge = (MraidView) shadowOf(mraid).getJavascriptInterface(MraidView.BRIDGE);
        bridge.open("http://landing/rich");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://landing/rich", opened.getDataString());

        bridge.close();
        waitFor("the ad ended", () -> mraid.getParent() == null && adView.getVisibility() == View.GONE);
        waitFor("the next rich-media ad", () -> find(adView, MraidView.class) != null);
        assertTrue(shadowOf(find(adView, MraidView.class)).getLastLoadDataWithBaseURL().data.endsWith("again</div>"));
        // mraid.js is fetched once and kept for the second ad.
        assertEquals("the kept code is reused", 1, server.requests("GET", "/mraid.js").size());
    }

    @Test
    public void otherAdTypeIsInternalAndFailedCodeFetchIsReported() {
        // Replies in order: an unknown adtype "XYZ" reports INTERNAL; "MIN" needs mraid.js, which
        // is not served here, and reports NETWORK; the image banner still shows after both.
        server.reply(richMedia("XYZ", "<div>bad</div>", 1)).reply(richMedia("MIN", "<div>no code</div>", 1))
                .reply(banner("image", "<b>next</b>", 1));
        AdView adView = addAdView();
        adView.loadAd();
        waitFor("the wrong ad type", () -> events.heard.contains("error INTERNAL"));
        waitFor("the failed code fetch", () -> events.heard.contains("error NETWORK"));
        // A failed fetch leaves no code kept.
        assertNull(AdFactory.getJsCode());
        waitFor("the next ad", () -> find(adView, AbstractWebView.class) != null);
    }
}
