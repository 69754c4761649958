package com.zalberia.iczpekerl311036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the banner jobs rest on: reading a reply, the server setting, a failed request and
 * the refresh interval.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest extends AdTestSupport {

    @Test
    public void parserReadsReplyAndErrorReply() throws Exception {
        // A full rich_media reply; a reply without an "html" key gives an empty string.
        Banner360Parser parser = new Banner360Parser(activity, new JSONObject(
                "{\"banner_type\":\"rich_media\",\"adtype\":\"MIN\",\"width\":300,\"height\":250,"
                        + "\"banner_urls\":[\"http://a/b.png\"],\"refresh_time\":20,\"requires_js\":true}"));
        parser.parse();
        assertEquals("rich_media", parser.getBannerType());
        assertEquals("MIN", parser.getAdType());
        assertEquals(300, parser.getWidth());
        assertEquals(250, parser.getHeight());
        assertEquals("", parser.getHtml());
        assertEquals("http://a/b.png", parser.getBannerUrls().get(0));
        assertEquals(20, parser.getRefreshTime());
        assertTrue(parser.requiresJs());

        // A reply with a "status" is an error: parse throws IOException, and the code and message
        // can still be read from the parser.
        Banner360Parser error = new Banner360Parser(activity, new JSONObject(
                "{\"banner_type\":\"image\",\"status\":500,\"message\":\"busy\"}"));
        try {
            error.parse();
            fail("an error reply must throw");
        } catch (IOException e) {
            assertEquals(500, error.getErrorCode());
            assertEquals("busy", error.getErrorMessage());
        }
        try {
            // A value of the wrong type throws JSONException, not IOException.
            new Banner360Parser(activity, new JSONObject("{\"banner_type\":\"image\",\"width\":\"wide\"}")).parse();
            fail("a wrongly typed value must throw");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void serverSettingReplacesTheServerOfEveryAddress() {
        // While the server property is set, any absolute address keeps its path and query but
        // takes the test server.
        assertEquals(server.url() + "/ad/get?x=1", Url.build(Url.UrlKey.abs, "https://example.invalid/ad/get?x=1"));
        assertEquals(server.url() + "/mraid.js", Url.build(Url.UrlKey.abs, "/mraid.js"));
        // Once the property is cleared, absolute addresses pass unchanged, and a bare path is
        // joined to the last server seen, here the one from the previous call.
        System.clearProperty(Url.SERVER_PROPERTY);
        assertEquals("https://example.invalid/ad/get", Url.build(Url.UrlKey.abs, "https://example.invalid/ad/get"));
        assertEquals("the last server serves a path", "https://example.invalid/mraid.js",
                Url.build(Url.UrlKey.abs, "/mraid.js"));
    }

    @Test
    public void failedRequestAnswersErrorWithoutText() {
        // "none" shows that the callback never ran.
        AtomicReference<String> answer = new AtomicReference<>("none");
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResult(boolean isError, String result) {
                answer.set(isError + " " + result);
            }

            @Override
            public void start() {
            }
        };
        // With no reply queued the request fails: the callback gets isError true and a null
        // result.
        new HttpRequest(activity, callback, new java.util.HashMap<>(), server.url() + "/ad", 0L, true).run();
        assertEquals("no reply queued is a failure", "true null", answer.get());
        server.reply("{\"banner_type\":\"image\"}");
        new HttpRequest(activity, callback, new java.util.HashMap<>(), server.url() + "/ad", 0L, true).run();
        assertEquals("false {\"banner_type\":\"image\"}", answer.get());
        // After the stop the connection itself fails; null parameters are accepted.
        server.stop();
        new HttpRequest(activity, callback, null, server.url() + "/gone", 0L, false).run();
        assertEquals("true null", answer.get());
    }

    @Test
    public void noRequestBeforeTheRefreshIntervalHasPassed() {
        server.reply(banner("image", "<b>one</b>", 30)).reply(banner("image", "<b>two</b>", 30));
        AdView adView = addAdView();
        adView.loadAd();
        waitFor("a banner", () -> find(adView, AbstractWebView.class) != null);
        // This call comes well inside the 30 s refresh_time, so no second POST may go out and no
        // network error may be reported.
        adView.getAd();
        // Gives any request from a background thread time to reach the server.
        BannerAdTest.sleep(500);
        assertEquals(1, server.requests("POST", "/").size());
        assertEquals(30, adView.getAdRefreshTime());
        assertFalse(events.heard.contains("error NETWORK"));
    }
}
