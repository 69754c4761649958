package com.zalberia.iczpekerl311036;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows a banner's HTML, or its first banner URL when it has no HTML. Once the page has loaded
 * it shows the AdView (message 0) and has the old ad removed. A tap on a link opens the landing
 * page.
 */
@SuppressLint("ViewConstructor")
final class AbstractWebView extends WebView {

    private boolean loaded;

    @SuppressLint("SetJavaScriptEnabled")
    AbstractWebView(Activity activity, int widthDp, int heightDp, final Handler handler,
                    Banner360Parser parser, final AdView adView) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AdView.dpToPx(widthDp),
                AdView.dpToPx(heightDp), Gravity.CENTER);
        setLayoutParams(params);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loaded) {
                    return;
                }
                loaded = true;
                handler.sendEmptyMessage(0);
                adView.animationDrawListener.onRefresh();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BeaconSender.openClick(getContext(), url);
                return true;
            }
        });
        if (!parser.getHtml().isEmpty()) {
            loadDataWithBaseURL(null, parser.getHtml(), "text/html", "UTF-8", null);
        } else {
            loadUrl(parser.getBannerUrls().get(0));
        }
    }

    boolean isLoaded() {
        return loaded;
    }
}
