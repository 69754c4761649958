package com.zalberia.iczpekerl311036;

/**
 * Fetches the rich-media JS code from the ad server, keeps it for AdFactory.getJsCode(), then
 * has the view load its rich-media ad. A failed fetch is reported as NETWORK; the view's timer
 * goes on.
 */
final class MraidCallback implements Callback<String> {

    static final String JS_PATH = "/mraid.js";

    private final AdView adView;

    MraidCallback(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void start() {
        // Url.build puts this path on the server last seen, or on the one named by ad.server.url.
        String url = Url.build(Url.UrlKey.abs, JS_PATH);
        new Thread(new HttpRequest(adView.getContext(), this, null, url, 0L, false),
                "ad_js").start();
    }

    @Override
    public void onResult(boolean isError, String result) {
        if (isError || result == null || result.isEmpty()) {
            adView.getMessageHandler().onError(AdListener.ErrorType.NETWORK,
                    "Rich media code could not be fetched.");
            return;
        }
        AdFactory.setJsCode(result);
        // The code is stored first, and loading is posted so the web view is built on the
        // handler's thread.
        adView.handler.post(adView::loadRichMediaAd);
    }
}
