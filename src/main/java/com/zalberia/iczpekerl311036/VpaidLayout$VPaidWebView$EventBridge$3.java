package com.zalberia.iczpekerl311036;

/**
 * Schedules a refresh with the close refresh time, the same delay the end card close passes to
 * closeEndcard.
 */
final class VpaidLayout$VPaidWebView$EventBridge$3 implements
        Runnable {

    final VpaidLayout.VPaidWebView.EventBridge bridge;

    VpaidLayout$VPaidWebView$EventBridge$3(
            VpaidLayout.VPaidWebView.EventBridge eventbridge) {
        bridge = eventbridge;
    }

    @Override
    public final void run() {
        bridge.webView.layout
                .scheduleRefresh(bridge.webView.layout.settings
                        .getCloseRefreshTime());
    }
}
