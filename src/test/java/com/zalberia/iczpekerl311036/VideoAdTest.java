package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest extends AdTestSupport {

    /**
     * "crt" 2 and "clkt" 3 are the refresh times expected after a close and after a click;
     * playerHeight 250 plus contentBarHeight 30 gives an ad height of 280.
     */
    static final String PARAMS = "{\"refreshtime\":1,\"crt\":2,\"clkt\":3,\"cdd\":1,\"addClose\":true,"
            + "\"playerHeight\":250,\"contentBar\":1,\"contentBarHeight\":30}";

    AdView playVideo(String delivery) throws Exception {
        serveAds();
        server.reply(vast("video/mp4", delivery, "video.mp4", PARAMS, ""));
        AdView adView = addAdView();
        adView.loadAd();
        waitFor("the video", () -> find(adView, VideoView.class) != null);
        return adView;
    }

    static int count(java.util.List<?> requests) {
        return requests.size();
    }

    @Test
    public void progressiveVideoPlaysWithTrackingThenRefreshes() throws Exception {
        AdView adView = playVideo("progressive");
        VideoView video = find(adView, VideoView.class);
        File folder = new File(activity.getFilesDir(), "apinline_video");
        // Progressive delivery downloads the file first and plays it from "apinline_video".
        assertTrue(shadowOf(video).getVideoURIString().startsWith(folder.getAbsolutePath()));
        assertEquals(1, count(server.requests("GET", "/video.mp4")));
        assertEquals(250, video.getLayoutParams().height);
        assertEquals("player and content bar", 280, adView.getAdHeight());
        assertTrue(VpaidLayout.active);
        assertTrue(events.heard.contains("loading"));
        idleFor(10);
        // Video ads get no AdChoice info icon.
        assertNull("no info icon on video ads", find(adView, AdChoice.class));

        shadowOf(video).getOnPreparedListener().onPrepared(null);
        waitFor("impression and start", () -> count(server.requests("GET", "/track/impression")) == 1
                && count(server.requests("GET", "/track/start")) == 1);
        VpaidLayout layout = find(adView, VpaidLayout.class);
        assertEquals(View.VISIBLE, layout.overlayView.getVisibility());
        // Positions 8000 and 8500, then 12000 and 12500, reach the same marks twice, yet each
        // quartile must be sent only once; the 300 ms idles let each position be seen.
        for (int position : new int[]{4000, 8000, 8500, 12000, 12500}) {
            video.seekTo(position);
            idleFor(300);
        }
        waitFor("the quartiles", () -> count(server.requests("GET", "/track/thirdQuartile")) == 1);
        // Extra wait so that a duplicate quartile request would have time to arrive.
        BannerAdTest.sleep(300);
        assertEquals(1, count(server.requests("GET", "/track/firstQuartile")));
        assertEquals(1, count(server.requests("GET", "/track/midpoint")));
        assertEquals("no other ad while the video plays", 1, count(server.requests("POST", "/")));

        // Queued before completion, since the next request follows the refresh time after the
        // video ends.
        server.reply(banner("image", "<b>after</b>", 30));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        idleFor(10);
        assertEquals(View.GONE, layout.overlayView.getVisibility());
        assertFalse(VpaidLayout.active);
        assertTrue(layout.isCompleted());
        assertNull(layout.getParent());
        waitFor("complete sent", () -> count(server.requests("GET", "/track/complete")) == 1);
        waitFor("the next ad after the refresh time", () -> find(adView, AbstractWebView.class) != null);
    }

    @Test
    public void iconShowsAtItsOffsetAndCloseEndsTheAd() throws Exception {
        AdView adView = playVideo("progressive");
        VideoView video = find(adView, VideoView.class);
        VpaidLayout layout = find(adView, VpaidLayout.class);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        waitFor("the icon", () -> layout.iconView.getDrawable() != null);
        // Offset 2 is in seconds and duration 3000 in milliseconds, so the icon stays hidden until
        // playback reaches 2000 ms.
        assertEquals(2, layout.iconOffset);
        assertEquals(3000, layout.iconDuration);
        idleFor(300);
        assertEquals("not before its offset", View.GONE, layout.iconView.getVisibility());
        video.seekTo(2000);
        idleFor(300);
        assertEquals(View.VISIBLE, layout.iconView.getVisibility());
        layout.iconView.performClick();
        assertEquals(server.url() + "/icon-landing", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor("icon click tracking", () -> count(server.requests("GET", "/track/icon")) == 1);
        // A click on the icon also ends the ad.
        assertTrue(layout.isCompleted());
    }

    @Test
    public void iconWithoutANumericWidthIsDroppedAndTheMediaFilesAfterItStillPlay() throws Exception {
        serveAds();
        String reply = vast("video/mp4", "progressive", "video.mp4", PARAMS, "");
        // 8 is the length of "</Icons>", so the slice includes the closing tag.
        String icons = reply.substring(reply.indexOf("<Icons>"), reply.indexOf("</Icons>") + 8);
        // Moves the icons in front of MediaFiles with a width of "auto": the icon is dropped, but
        // the media files after it must still be read.
        server.reply(reply.replace(icons, "").replace("<MediaFiles>",
                icons.replace("width=\"20\"", "width=\"auto\"") + "<MediaFiles>"));
        AdView adView = addAdView();
        adView.loadAd();
        waitFor("the video", () -> find(adView, VideoView.class) != null);
        assertNull(find(adView, VpaidLayout.class).iconView);
    }

    @Test
    public void closeControlShowsAfterItsDelayAndEndsTheAd() throws Exception {
        AdView adView = playVideo("progressive");
        VpaidLayout layout = find(adView, VpaidLayout.class);
        shadowOf(find(adView, VideoView.class)).getOnPreparedListener().onPrepared(null);
        assertNull(adView.findViewById(adView.getCloseButtonId()));
        idleFor(1000);
        ImageView close = adView.findViewById(adView.getCloseButtonId());
        assertNotNull(close);
        close.performClick();
        assertNull(adView.findViewById(adView.getCloseButtonId()));
        assertNull(layout.getParent());
        assertEquals("close refresh time", 2, adView.getAdRefreshTime());
        // After the close, fetching is allowed again.
        assertTrue(adView.canFetchAd);
    }

    @Test
    public void tapOpensClickThroughAndEndsWithClickRefreshTime() throws Exception {
        AdView adView = playVideo("progressive");
        VideoView video = find(adView, VideoView.class);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url() + "/landing", opened.getDataString());
        waitFor("click tracking", () -> count(server.requests("GET", "/track/click")) == 1);
        // A tap stops playback, and 3 is the "clkt" value.
        assertEquals(ShadowVideoViewState.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals(3, adView.getAdRefreshTime());
        assertFalse(VpaidLayout.active);
    }

    /**
     * Only one video plays at a time across views; the other waits until the first completes.
     */
    @Test
    public void secondViewParksItsVideoUntilTheFirstCompletes() throws Exception {
        serveAds();
        String reply = vast("video/mp4", "streaming", "video.mp4", PARAMS, "");
        server.reply(reply).reply(reply);
        AdView first = addAdView();
        AdView second = addAdView();
        first.loadAd();
        second.loadAd();
        waitFor("both validated", () -> first.getVisibility() == View.GONE && second.getVisibility() == View.GONE);
        // Both requests go out before the main thread handles either reply.
        for (int i = 0; i < 500 && count(server.requests("POST", "/")) < 2; i++) {
            BannerAdTest.sleep(20);
        }
        waitFor("one video playing", () -> find(first, VideoView.class) != null || find(second, VideoView.class) != null);
        idleFor(10);
        // Which view plays depends on which reply the main thread handles first.
        AdView playing = find(first, VideoView.class) != null ? first : second;
        AdView parked = playing == first ? second : first;
        assertNull(find(parked, VideoView.class));

        VideoView video = find(playing, VideoView.class);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        find(playing, VpaidLayout.class).pause();
        assertEquals(ShadowVideoViewState.PAUSE, shadowOf(video).getCurrentVideoState());
        find(playing, VpaidLayout.class).play();
        assertEquals(ShadowVideoViewState.START, shadowOf(video).getCurrentVideoState());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        idleFor(10);
        VideoView next = find(parked, VideoView.class);
        assertNotNull("the parked video plays next", next);
        assertEquals("streamed from its URL", server.url() + "/video.mp4", shadowOf(next).getVideoURIString());
        // Streaming delivery plays from the URL and downloads nothing.
        assertTrue(server.requests("GET", "/video.mp4").isEmpty());
    }

    @Test
    public void vastErrorsAndFailedDownloadReachTheListener() throws Exception {
        // Three replies: a VAST Error, a VAST with no ad, and a media file the server does not
        // serve.
        server.reply("<VAST version=\"2.0\"><Error>No ad</Error></VAST>")
                .reply("<VAST version=\"2.0\"><Other/></VAST>")
                .reply(vast("video/mp4", "progressive", "missing.mp4", "{}", ""));
        AdView adView = addAdView();
        adView.loadAd();
        // The Error text reaches the listener with code 0.
        waitFor("the VAST error", () -> events.heard.contains("code 0 No ad"));
        adView.lastAdFetchedTime = 0;
        adView.getAd();
        waitFor("the unexpected VAST", () -> events.heard.contains("error INTERNAL"));
        adView.lastAdFetchedTime = 0;
        adView.getAd();
        waitFor("the failed download", () -> count(server.requests("GET", "/missing.mp4")) == 1);
        // A failed download allows fetching again and shows no video.
        waitFor("fetching allowed again", () -> adView.canFetchAd);
        assertNull(find(adView, VideoView.class));
    }

    @Test
    public void parseTimeReadsVastTimes() {
        // 1 h 2 min 3 s is 3723000 ms; fractional seconds are kept, so 5.250 s is 5250 ms.
        assertEquals(3723000, VpaidLayout.parseTime("01:02:03"));
        assertEquals(5250, VpaidLayout.parseTime("00:00:05.250"));
    }

    /**
     * ShadowVideoView's player states.
     */
    static final class ShadowVideoViewState {
        static final int STOP = org.robolectric.shadows.ShadowVideoView.STOP;
        static final int START = org.robolectric.shadows.ShadowVideoView.START;
        static final int PAUSE = org.robolectric.shadows.ShadowVideoView.PAUSE;
    }
}
