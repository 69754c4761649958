package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpaidAdTest extends AdTestSupport {

    /**
     * Serves a VAST whose media file is the JavaScript creative.js, then loads and waits until the
     * VPAID web view is in the ad view.
     */
    VpaidLayout.VPaidWebView startCreative(AdView adView) throws Exception {
        serveAds();
        String creative = vast("application/javascript", "progressive", "creative.js", VideoAdTest.PARAMS, "");
        // The same VAST is queued twice so that a second ad fetch gets a creative too; without it
        // the server answers 503.
        server.reply(creative).reply(creative);
        adView.loadAd();
        waitFor("the VPAID creative", () -> find(adView, VpaidLayout.VPaidWebView.class) != null);
        return find(adView, VpaidLayout.VPaidWebView.class);
    }

    @Test
    public void creativeRunsThroughItsBridgeUntilItStops() throws Exception {
        AdView adView = addAdView();
        VpaidLayout.VPaidWebView webView = startCreative(adView);
        VpaidLayout layout = webView.layout;
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("s.src = " + org.json.JSONObject.quote(server.url() + "/creative.js")));
        assertTrue(page.contains("{AdParameters: \"{\\\"campaign\\\":\\\"c1\\\"}\"}"));
        assertTrue(layout.loadingDialog.isShowing());
        assertTrue(events.heard.contains("loading"));

        VpaidLayout.VPaidWebView.EventBridge bridge = (VpaidLayout.VPaidWebView.EventBridge)
                shadowOf(webView).getJavascriptInterface(VpaidLayout.VPaidWebView.BRIDGE);
        bridge.onEvent("AdStarted");
        // AdVideoStart comes twice, but the assertion below expects only one start tracking
        // request.
        for (String event : new String[]{"AdImpression", "AdVideoStart", "AdVideoStart", "AdVideoMidpoint"}) {
            bridge.onEvent(event);
        }
        // The bridge's events take effect only once the looper has run.
        idleFor(10);
        assertTrue(layout.vpaidStarted);
        assertFalse(layout.loadingDialog.isShowing());
        // Tracking requests reach the server over HTTP, so the test polls for them rather than
        // checking at once.
        waitFor("the creative's tracking", () -> server.requests("GET", "/track/midpoint").size() == 1
                && server.requests("GET", "/track/impression").size() == 1);
        assertEquals("each event once", 1, server.requests("GET", "/track/start").size());

        // With an empty URL, the VAST's own /landing page is the one expected to open.
        bridge.onClickThru("", true);
        idleFor(10);
        assertEquals(server.url() + "/landing", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor("click tracking", () -> server.requests("GET", "/track/click").size() == 1);

        layout.pause();
        idleFor(10);
        assertEquals("ad.pauseAd();", shadowOf(webView).getLastEvaluatedJavascript());
        layout.play();
        idleFor(10);
        assertEquals("ad.resumeAd();", shadowOf(webView).getLastEvaluatedJavascript());

        assertFalse(layout.isCompleted());
        bridge.onEvent("AdStopped");
        idleFor(10);
        assertFalse(layout.vpaidStarted);
        assertTrue(layout.isCompleted());
        assertFalse(VpaidLayout.active);
        assertEquals("the ad's refresh time", 1, adView.getAdRefreshTime());
    }

    @Test
    public void userCloseAndCreativeErrorEndTheAd() throws Exception {
        AdView adView = addAdView();
        VpaidLayout.VPaidWebView webView = startCreative(adView);
        ((VpaidLayout.VPaidWebView.EventBridge) shadowOf(webView)
                .getJavascriptInterface(VpaidLayout.VPaidWebView.BRIDGE)).onEvent("AdUserClose");
        idleFor(10);
        assertTrue(webView.layout.isCompleted());
        assertEquals("close refresh time", 2, adView.getAdRefreshTime());

        // This fetch takes the second VAST queued by startCreative.
        adView.lastAdFetchedTime = 0;
        adView.getAd();
        waitFor("the second creative", () -> find(adView, VpaidLayout.VPaidWebView.class) != null);
        VpaidLayout.VPaidWebView second = find(adView, VpaidLayout.VPaidWebView.class);
        ((VpaidLayout.VPaidWebView.EventBridge) shadowOf(second)
                .getJavascriptInterface(VpaidLayout.VPaidWebView.BRIDGE)).onEvent("AdError");
        idleFor(10);
        assertTrue(second.layout.isCompleted());
        assertTrue(events.heard.contains("error INTERNAL"));
    }
}
