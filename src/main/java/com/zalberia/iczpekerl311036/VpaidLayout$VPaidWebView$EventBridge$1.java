package com.zalberia.iczpekerl311036;

/**
 * Marks the VPAID ad as started, which lets an icon click stop playback, and dismisses the loading
 * dialog if one is showing.
 */
final class VpaidLayout$VPaidWebView$EventBridge$1 implements
        Runnable {

    final VpaidLayout.VPaidWebView.EventBridge bridge;

    VpaidLayout$VPaidWebView$EventBridge$1(
            VpaidLayout.VPaidWebView.EventBridge eventbridge) {
        bridge = eventbridge;
    }

    @Override
    public final void run() {
        bridge.webView.layout.vpaidStarted = true;
        if (bridge.webView.layout.loadingDialog
                != null)
            bridge.webView.layout.loadingDialog.dismiss();
    }
}
