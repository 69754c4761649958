package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndcardTest extends AdTestSupport {

    /**
     * Every address in this companion points at the test server, so each step of the card can be
     * checked as a request or as a started activity.
     */
    static final String ENDCARD = "<Creative AdID=\"endcard\"><CompanionAds><Companion width=\"320\" "
            + "height=\"250\"><HTMLResource>{server}/endcard.html</HTMLResource>"
            + "<CompanionClickThrough>{server}/landing</CompanionClickThrough><TrackingEvents>"
            + "<Tracking event=\"creativeView\">{server}/track/endcard</Tracking></TrackingEvents>"
            + "</Companion></CompanionAds></Creative>";

    AdView adView;

    /**
     * Plays a streamed video with this companion attached, jumps straight from prepared to
     * completed, and returns the card shown in the video's place, or null if none was added.
     */
    VpaidLayout.EndcardWebView showEndcard() throws Exception {
        serveAds();
        server.reply(vast("video/mp4", "streaming", "video.mp4", VideoAdTest.PARAMS, ENDCARD));
        adView = addAdView();
        adView.loadAd();
        waitFor("the video", () -> find(adView, VideoView.class) != null);
        VideoView video = find(adView, VideoView.class);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Lets the main looper swap the finished video for the card.
        idleFor(10);
        return find(adView, VpaidLayout.EndcardWebView.class);
    }

    @Test
    public void endcardShowsAfterTheVideoAndClosesWithItsControl() throws Exception {
        VpaidLayout.EndcardWebView card = showEndcard();
        assertNotNull(card);
        assertEquals(server.url() + "/endcard.html", shadowOf(card).getLastLoadedUrl());
        waitFor("the card's tracking", () -> server.requests("GET", "/track/endcard").size() == 1);
        assertTrue(VpaidLayout.active);
        // The close control is not there at first; it appears only after the 1000 ms idle below.
        assertNull(adView.findViewById(adView.getCloseButtonId()));

        idleFor(1000);
        ImageView close = adView.findViewById(adView.getCloseButtonId());
        assertNotNull(close);
        assertTrue(card.layout.keepClose);

        // Whatever URL the page tries to open, the companion's click-through is started instead.
        shadowOf(card).getWebViewClient().shouldOverrideUrlLoading(card, "http://elsewhere/");
        assertEquals(server.url() + "/landing", shadowOf(activity).getNextStartedActivity().getDataString());

        // A close must add exactly one entry to the layout's event map.
        int events = card.layout.eventMap.size();
        close.performClick();
        assertEquals("the close is recorded", events + 1, card.layout.eventMap.size());
        assertNull(card.getParent());
        assertFalse(VpaidLayout.active);
        // 2 is the "crt" value in VideoAdTest.PARAMS.
        assertEquals("close refresh time", 2, adView.getAdRefreshTime());
    }

    @Test
    public void pageBridgeOpensSmsAndDiallerAndFailuresEndTheCard() throws Exception {
        VpaidLayout.EndcardWebView card = showEndcard();
        // The page's interface is the card itself, so calling its methods here acts as the page
        // would.
        VpaidLayout.EndcardWebView bridge = (VpaidLayout.EndcardWebView)
                shadowOf(card).getJavascriptInterface(VpaidLayout.EndcardWebView.BRIDGE);
        bridge.sms("5551234", "hello");
        idleFor(10);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5551234", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        // After the SMS screen opens, the card runs script back in the page.
        assertNotNull(shadowOf(card).getLastEvaluatedJavascript());

        bridge.call("tel:5551234");
        idleFor(10);
        assertEquals("tel:5551234", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNotNull(card.getParent());

        // With activity checks on, Robolectric throws when no activity resolves the intent, so
        // this second call fails and must end the card.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.call("tel:5551234");
        idleFor(10);
        assertNull("a failed call ends the card", card.getParent());
        assertFalse(VpaidLayout.active);
    }

    @Test
    public void pageCloseEndsTheCard() throws Exception {
        VpaidLayout.EndcardWebView card = showEndcard();
        card.close();
        idleFor(10);
        assertNull(card.getParent());
        // A close from the page marks the layout completed, as the end of the video does.
        assertTrue(card.layout.isCompleted());
    }
}
