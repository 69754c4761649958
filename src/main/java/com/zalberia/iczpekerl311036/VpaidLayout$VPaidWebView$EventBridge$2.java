package com.zalberia.iczpekerl311036;

/**
 * The started flag is cleared before onAdStopped runs, so that call already sees vpaidStarted as
 * false.
 */
final class VpaidLayout$VPaidWebView$EventBridge$2 implements
        Runnable {

    final VpaidLayout.VPaidWebView.EventBridge bridge;

    VpaidLayout$VPaidWebView$EventBridge$2(
            VpaidLayout.VPaidWebView.EventBridge eventbridge) {
        bridge = eventbridge;
    }

    @Override
    public final void run() {
        bridge.webView.layout.vpaidStarted = false;
        bridge.webView.layout.onAdStopped();
    }
}
