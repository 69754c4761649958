package com.zalberia.iczpekerl311036;

/**
 * Adds the close control to the outer task's end card web view.
 */
final class VpaidLayout$EndcardWebView$9$1 implements Runnable {

    final VpaidLayout$EndcardWebView$9 parent;

    VpaidLayout$EndcardWebView$9$1(
            VpaidLayout$EndcardWebView$9 outer) {
        parent = outer;
    }

    @Override
    public final void run() {
        parent.webView.addClose();
    }
}
