package com.zalberia.iczpekerl311036;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks the user to accept the SDK's EULA, one dialog at a time. Accepting stores it; declining
 * stores that too and turns the SDK off.
 */
final class EulaDialog2 {

    private EulaDialog2() {
    }

    static void show(final Context context, AdMessageHandler messageHandler) {
        // Returns at once while a dialog is up, so views that ask together show only one.
        if (SdkController.isEulaShowing()) {
            return;
        }
        try {
            // Not cancelable, so only a button closes it. Each dismissal clears the showing flag.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.eula_title)
                    .setMessage(R.string.eula_terms)
                    .setCancelable(false)
                    .setPositiveButton(R.string.eula_accept,
                            (dialog, which) -> SdkController.setEulaAnswer(context, true))
                    .setNegativeButton(R.string.eula_decline, (dialog, which) -> {
                        SdkController.setEulaAnswer(context, false);
                        SdkController.disableSDK(context);
                    })
                    .setOnDismissListener(dialog -> SdkController.setEulaShowing(false))
                    .show();
            // Set only after show() returns; if building or showing throws, the flag stays clear
            // and the listener gets the error.
            SdkController.setEulaShowing(true);
        } catch (Exception e) {
            Logger.error("EULA could not be shown", e);
            messageHandler.onError(AdListener.ErrorType.INTERNAL, "EULA could not be shown.");
        }
    }
}
