package com.zalberia.iczpekerl311036;

/**
 * Implemented by the app to hear what happens to its ads. Every call arrives on the thread that
 * built the AdView.
 */
public interface AdListener {

    /**
     * Used only with onError; errors from the server come through onErrorCode with the server's
     * code.
     */
    enum ErrorType {
        INTEGRATION, INTERNAL, NETWORK
    }

    /**
     * An error found by the SDK itself.
     */
    void onError(ErrorType type, String message);

    /**
     * An error reported by the ad server, with its code.
     */
    void onErrorCode(int code, String message);

    /**
     * A new ad is being loaded into the view.
     */
    void onAdLoading();

    /**
     * The ad was stopped and the view hidden.
     */
    void onAdClosed();
}
