package com.zalberia.iczpekerl311036;

/**
 * Waits out the ad's close delay, then has the end card add its close control: through the card
 * itself while it is attached, otherwise through the layout's handler.
 */
final class VpaidLayout$EndcardWebView$9 implements Runnable {

    final VpaidLayout.EndcardWebView webView;

    VpaidLayout$EndcardWebView$9(VpaidLayout.EndcardWebView endcardwebview) {
        webView = endcardwebview;
    }

    @Override
    public final void run() {
        long delay = webView.layout.settings.getCloseDelay();
        if (webView.isAttachedToWindow()) {
            webView.postDelayed(new VpaidLayout$EndcardWebView$9$1(this), delay);
        } else {
            webView.layout.handler.postDelayed(new VpaidLayout$EndcardWebView$9$2(this), delay);
        }
    }
}
