package com.zalberia.iczpekerl311036;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a banner's HTML, or its first banner URL when it has no HTML; AdPageClient shows the
 * AdView once the page has loaded and opens the landing page of a tapped link.
 */
@SuppressLint("ViewConstructor")
final class AbstractWebView extends WebView {

    private final AdPageClient client;

    @SuppressLint("SetJavaScriptEnabled")
    AbstractWebView(Activity activity, int widthDp, int heightDp, Handler handler,
                    Banner360Parser parser, AdView adView) {
        super(activity);
        // Banner HTML may carry scripts, so JavaScript is on.
        getSettings().setJavaScriptEnabled(true);
        // Nothing is painted where the page itself draws nothing.
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The banner's dp size becomes pixels here, and the page is centred in the AdView.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AdView.dpToPx(widthDp),
                AdView.dpToPx(heightDp), Gravity.CENTER);
        setLayoutParams(params);
        client = new AdPageClient(handler, adView);
        setWebViewClient(client);
        // Empty HTML falls back to the first banner URL; with no URLs either, get(0) throws
        // IndexOutOfBoundsException.
        if (!parser.getHtml().isEmpty()) {
            loadDataWithBaseURL(null, parser.getHtml(), "text/html", "UTF-8", null);
        } else {
            loadUrl(parser.getBannerUrls().get(0));
        }
    }

    boolean isLoaded() {
        return client.isLoaded();
    }
}
