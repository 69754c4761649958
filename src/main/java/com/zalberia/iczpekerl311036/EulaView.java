package com.zalberia.iczpekerl311036;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the EULA the user has accepted.
 */
final class EulaView {

    private final Context context;

    EulaView(Context context) {
        this.context = context;
    }

    /**
     * Every call opens a new dialog; the close button only dismisses it.
     */
    void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.eula_title)
                .setMessage(R.string.eula_accepted)
                .setPositiveButton(R.string.close, null)
                .show();
    }
}
