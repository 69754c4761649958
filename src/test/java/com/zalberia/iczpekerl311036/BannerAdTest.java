package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(View.GONE, adView.getVisibility());
        assertTrue(shadowOf(first).getLastLoadDataWithBaseURL().data.contains("first"));

        pageLoaded(first);
        waitFor("the banner shown", () -> adView.getVisibility() == View.VISIBLE);
        assertTrue(events.heard.contains("loading"));

        waitFor("the next banner", () -> server.requests("POST", "/").size() == 2
                && adView.getChildCount() > 0 && find(adView, AbstractWebView.class) != first);
        AbstractWebView second = (AbstractWebView) adView.getChildAt(adView.getChildCount() - 1);
        assertNotSame(first, second);
        assertTrue(shadowOf(second).getLastLoadDataWithBaseURL().data.contains("second"));
        pageLoaded(second);
        waitFor("the old banner removed", () -> first.getParent() == null);
    }
}
