package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest extends AdTestSupport {

    @Test
    public void inlineBannerShowsThenRefreshes() throws Exception {
        server.reply(banner("image", "<a href='http://landing/1'>first</a>", 1))
                .reply(banner("image", "<b>second</b>", 1));
        AdView adView = addAdView();
        adView.loadAd();

        waitFor("a banner", () -> find(adView, AbstractWebView.class) != null);
        JSONObject request = new JSONObject(server.requests("POST", "/").get(0).body);
        assertTrue(request.has("banner_type"));
        assertTrue(request.has("supports"));
        AbstractWebView first = find(adView, AbstractWebView.class);
        // The view stays GONE until the new banner's page has finished loading.
        assertEquals(View.GONE, adView.getVisibility());
        assertTrue(shadowOf(first).getLastLoadDataWithBaseURL().data.contains("first"));

        pageLoaded(first);
        waitFor("the banner shown", () -> adView.getVisibility() == View.VISIBLE);
        assertTrue(events.heard.contains("loading"));

        // The refresh time of 1 s in the first reply makes the next request come soon.
        waitFor("the next banner", () -> newest(adView, AbstractWebView.class) != first);
        AbstractWebView second = newest(adView, AbstractWebView.class);
        assertNotSame(first, second);
        assertTrue(shadowOf(second).getLastLoadDataWithBaseURL().data.contains("second"));
        pageLoaded(second);
        // The old banner is removed only after the new one's page has loaded.
        waitFor("the old banner removed", () -> first.getParent() == null);
    }

    @Test
    public void bannerThatNeverLoadedIsRemovedOnceTheNextLoads() throws Exception {
        server.reply(banner("image", "<b>first</b>", 1)).reply(banner("image", "<b>second</b>", 30));
        AdView adView = addAdView();
        adView.loadAd();
        waitFor("a banner", () -> find(adView, AbstractWebView.class) != null);
        AbstractWebView first = find(adView, AbstractWebView.class);
        waitFor("the next banner", () -> newest(adView, AbstractWebView.class) != first);
        // A banner whose page never finished is kept attached until its successor loads. Then it
        // is removed and also dropped from oldViews, which is read by reflection.
        assertSame("kept until the next one loads", adView, first.getParent());
        pageLoaded(newest(adView, AbstractWebView.class));
        waitFor("the unloaded banner removed", () -> first.getParent() == null);
        Field queued = AdView.class.getDeclaredField("oldViews");
        queued.setAccessible(true);
        assertTrue("removed views are not kept", ((List<?>) queued.get(adView)).isEmpty());
    }

    @Test
    public void viewInflatedFromLayoutUsesTheSharedListener() {
        server.reply(banner("text", "<b>inflated</b>", 30));
        AdView.setAdListener(events);
        AdView adView = new AdView(activity, Robolectric.buildAttributeSet().build());
        views.add(adView);
        // The shared listener is cleared right after construction, so the view must have taken it
        // while being built; the heard events prove it kept it.
        AdView.setAdListener(null);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(adView);
        adView.loadAd();

        waitFor("a banner", () -> find(adView, AbstractWebView.class) != null);
        pageLoaded(find(adView, AbstractWebView.class));
        waitFor("the banner shown", () -> adView.getVisibility() == View.VISIBLE);
        assertTrue(events.heard.contains("loading"));
    }

    @Test
    public void errorsReachTheListener() {
        // The second reply has an unknown banner type, which reaches the listener as INTERNAL.
        server.reply("{\"status\":404,\"message\":\"no fill\"}").reply(banner("nonsense", "x", 1));
        AdView adView = addAdView();
        adView.loadAd();
        waitFor("the error code", () -> events.heard.contains("code 404 no fill"));
        // Zeroed so this getAd is not held back by the time of the previous fetch.
        adView.lastAdFetchedTime = 0;
        adView.getAd();
        waitFor("the unknown type", () -> events.heard.contains("error INTERNAL"));

        adView.stopAd();
        waitFor("the close", () -> events.heard.contains("closed"));
        assertEquals(View.GONE, adView.getVisibility());
        int sent = server.requests().size();
        // A real sleep of 2.5 s, longer than the 1 s refresh time in the reply, so a timer left
        // running would have sent a request.
        sleep(2500);
        assertEquals("no request after stopAd", sent, server.requests().size());

        ((ViewGroup) adView.getParent()).removeView(adView);
        events.heard.clear();
        adView.loadAd();
        waitFor("the detached view refused", () -> events.heard.contains("error INTEGRATION"));
    }

    @Test
    public void noNetworkGivesNetworkErrorAndNoRequest() {
        ConnectivityManager manager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NETWORK must be reported before any request is sent.
        shadowOf(manager).setActiveNetworkInfo(null);
        addAdView().loadAd();
        waitFor("the network error", () -> events.heard.contains("error NETWORK"));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void missingPermissionGivesIntegrationErrorAndNoRequest() {
        // Only INTERNET is declared, leaving out permissions the SDK checks for, so loading fails
        // before any request.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
                activity.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET};
        addAdView().loadAd();
        waitFor("the integration error", () -> events.heard.contains("error INTEGRATION"));
        // Waits real time, so a request sent after the error would show up.
        sleep(1500);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void tapOpensLandingPageAndConfigurationChangeResizes() {
        server.reply(banner("image", "<a href='http://landing/1'>tap</a>", 30))
                .reply(banner("ABL", "<b>full</b>", 30));
        AdView adView = addAdView();
        adView.loadAd();
        waitFor("a banner", () -> find(adView, AbstractWebView.class) != null);
        AbstractWebView webView = find(adView, AbstractWebView.class);
        pageLoaded(webView);

        // Calling the client directly, as a tap on the link would, should start a VIEW intent for
        // the landing URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://landing/1");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://landing/1", opened.getDataString());

        // 240 dp at mdpi is 240 px, so the inline banner should be resized to that width.
        RuntimeEnvironment.setQualifiers("w240dp-h320dp-mdpi");
        adView.onConfigurationChanged(new Configuration());
        assertEquals(240, webView.getLayoutParams().width);

        adView.lastAdFetchedTime = 0;
        adView.getAd();
        waitFor("the full-screen banner", () -> newest(adView, AbstractWebView.class) != webView);
        AbstractWebView full = newest(adView, AbstractWebView.class);
        pageLoaded(full);
        // An ABL banner fills its parent in both directions instead.
        adView.onConfigurationChanged(new Configuration());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getLayoutParams().height);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
