package com.zalberia.iczpekerl311036;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the SDK may serve ads and what the user answered to its EULA, kept in the app's
 * SharedPreferences.
 */
final class SdkController {

    private static final String PREFERENCES = "ad_sdk";
    private static final String SDK_ENABLED = "sdk_enabled";
    private static final String EULA_ACCEPTED = "eula_accepted";
    private static final String EULA_DECLINED = "eula_declined";

    /**
     * Kept only in memory, so it starts false in each process. Access goes through the
     * synchronized methods below.
     */
    private static boolean eulaShowing;

    private SdkController() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    static void enableSDK(Context context) {
        // apply() writes to disk later, but reads through the same preferences see the new value
        // at once.
        preferences(context).edit().putBoolean(SDK_ENABLED, true).apply();
    }

    static void disableSDK(Context context) {
        preferences(context).edit().putBoolean(SDK_ENABLED, false).apply();
    }

    /**
     * The SDK is on until it is turned off. A declined EULA keeps it off, whatever enableSDK stored
     * later.
     */
    static boolean isSDKEnabled(Context context) {
        SharedPreferences preferences = preferences(context);
        // Defaults to true, so ads are served before either method above is ever called.
        return preferences.getBoolean(SDK_ENABLED, true)
                && !preferences.getBoolean(EULA_DECLINED, false);
    }

    static boolean isEulaAccepted(Context context) {
        return preferences(context).getBoolean(EULA_ACCEPTED, false);
    }

    /**
     * Stores the user's answer: accepted, or declined, after which the EULA is not asked again.
     */
    static void setEulaAnswer(Context context, boolean accepted) {
        // Both keys are written in one edit, so this method never leaves them both true.
        preferences(context).edit().putBoolean(EULA_ACCEPTED, accepted)
                .putBoolean(EULA_DECLINED, !accepted).apply();
    }

    /**
     * The EULA is asked until the user has answered it.
     */
    static boolean canShowEula(Context context) {
        SharedPreferences preferences = preferences(context);
        // Either answer, accepted or declined, stops the EULA from being asked again.
        return !preferences.getBoolean(EULA_ACCEPTED, false)
                && !preferences.getBoolean(EULA_DECLINED, false);
    }

    static synchronized boolean isEulaShowing() {
        return eulaShowing;
    }

    static synchronized void setEulaShowing(boolean showing) {
        eulaShowing = showing;
    }
}
