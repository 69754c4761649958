package com.zalberia.iczpekerl311036;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Runs a rich-media ad: its HTML with the SDK's JS code in front of it. The page talks to the
 * SDK through the "sdk" bridge: close() ends the ad, open(url) opens its landing page.
 */
@SuppressLint("ViewConstructor")
final class MraidView extends WebView {

    static final String BRIDGE = "sdk";

    private final AdView adView;
    private final Banner360Parser parser;
    private final AdPageClient client;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    MraidView(Context context, final AdView adView, Banner360Parser parser,
              AdMessageHandler messageHandler) {
        super(context);
        this.adView = adView;
        this.parser = parser;
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new FrameLayout.LayoutParams(adView.getAdWidth(), adView.getAdHeight(),
                Gravity.CENTER));
        // The page reaches close() and open() as window.sdk. Only methods marked
        // @JavascriptInterface are exposed.
        addJavascriptInterface(this, BRIDGE);
        client = new AdPageClient(adView.handler, adView);
        setWebViewClient(client);
        String js = AdFactory.getJsCode();
        // The SDK code goes in front of the ad's HTML so it is defined before the ad's scripts
        // run. An empty code adds nothing.
        String page = (js == null || js.isEmpty() ? "" : "<script>" + js + "</script>")
                + parser.getHtml();
        // Without HTML the first banner URL is loaded and the SDK code is not injected. The list
        // must then hold at least one URL.
        if (parser.getHtml().isEmpty()) {
            loadUrl(parser.getBannerUrls().get(0));
        } else {
            loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
        }
    }

    boolean isLoaded() {
        return client.isLoaded();
    }

    /**
     * The ad's close: it ends through the view, which requests the next ad after the reply's
     * refresh time.
     */
    @JavascriptInterface
    public void close() {
        // Bridge calls arrive on a WebView background thread, so the ad is ended on the handler's
        // thread.
        adView.handler.post(() -> adView.stopAbstractAd(this, parser.getRefreshTime()));
    }

    @JavascriptInterface
    public void open(String url) {
        BeaconSender.openClick(getContext(), url);
    }
}
