package com.zalberia.iczpekerl311036;

import android.os.Build;
import android.webkit.ValueCallback;

/**
 * Runs script in the VPAID web view using the call the device's API level supports.
 */
final class VpaidLayout$VPaidWebView$1 implements Runnable {

    final VpaidLayout.VPaidWebView webView;
    final String script;

    VpaidLayout$VPaidWebView$1(VpaidLayout.VPaidWebView vpaidwebview, String s) {
        webView = vpaidwebview;
        script = s;
    }

    @Override
    public final void run() {
        // evaluateJavascript exists only from API 19. Its result arrives as a string and is only
        // logged.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.evaluateJavascript(script, new ValueCallback() {

                @Override
                public final void onReceiveValue(Object obj) {
                    Logger.debug((new StringBuilder(
                            "Callback>>")).append((String) obj)
                            .toString());
                }

            });
            return;
        } else {
            // Older devices load a javascript: URL instead. That path returns no result, so
            // nothing is logged.
            webView.post(new Runnable() {

                @Override
                public final void run() {
                    webView.loadUrl((new StringBuilder("javascript:"))
                            .append(script).toString());
                }

            });
            return;
        }
    }
}
