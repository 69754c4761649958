package com.zalberia.iczpekerl311036;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of a banner's or rich-media ad's page. Once the page has loaded it shows the AdView
 * (message 0) and has the old ad removed; a tap on a link opens the landing page.
 */
final class AdPageClient extends WebViewClient {

    private final Handler handler;
    private final AdView adView;
    private boolean loaded;

    AdPageClient(Handler handler, AdView adView) {
        this.handler = handler;
        this.adView = adView;
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // onPageFinished can fire more than once for a page; only the first shows the view and
        // removes the old ad.
        if (loaded) {
            return;
        }
        loaded = true;
        // Message 0 shows the AdView.
        handler.sendEmptyMessage(0);
        adView.animationDrawListener.onRefresh();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link goes to another app and the WebView keeps its page, as true means the load
        // was handled.
        BeaconSender.openClick(view.getContext(), url);
        return true;
    }
}
