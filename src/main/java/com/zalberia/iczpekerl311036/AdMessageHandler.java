package com.zalberia.iczpekerl311036;

import android.os.Handler;

/**
 * Hands the SDK's events to the app's listener on the handler's thread, whatever thread they
 * come from. A null listener drops them.
 */
public final class AdMessageHandler {

    private final Handler handler;
    private final AdListener listener;

    AdMessageHandler(Handler handler, AdListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * The error is logged at once on the caller's thread, even with no listener; only the listener
     * call is posted.
     */
    void onError(final AdListener.ErrorType type, final String message) {
        Logger.warn("Ad error " + type + ": " + message);
        deliver(() -> listener.onError(type, message));
    }

    void onErrorCode(final int code, final String message) {
        Logger.warn("Ad error code " + code + ": " + message);
        deliver(() -> listener.onErrorCode(code, message));
    }

    void onAdLoading() {
        deliver(() -> listener.onAdLoading());
    }

    void onAdClosed() {
        deliver(() -> listener.onAdClosed());
    }

    private void deliver(Runnable call) {
        // With a null listener nothing is posted, so the posted lambdas never touch it.
        if (listener != null) {
            // post returns at once, and the handler runs the calls later in the order they were
            // posted.
            handler.post(call);
        }
    }
}
