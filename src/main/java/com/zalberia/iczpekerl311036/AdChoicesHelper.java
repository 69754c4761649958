package com.zalberia.iczpekerl311036;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Holds the ad choices information for a view. It is ready once created, and tells its listener
 * so; show() opens the information dialog, whose closing calls onChoiceClosed().
 */
final class AdChoicesHelper {

    private final Context context;
    private final AdChoice.AdChoiceListener listener;
    private boolean ready;

    private AdChoicesHelper(Context context, AdChoice.AdChoiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Ready is set and the listener told before create returns, so the listener runs before the
     * caller holds the helper.
     */
    static AdChoicesHelper create(Context context, AdChoice.AdChoiceListener listener) {
        AdChoicesHelper helper = new AdChoicesHelper(context, listener);
        helper.ready = true;
        listener.onChoiceVisibilityChanged(true);
        return helper;
    }

    boolean isReady() {
        return ready;
    }

    /**
     * Every call opens a new dialog. onChoiceClosed follows each dismissal, by the close button or
     * any other way.
     */
    void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.ad_choice_title)
                .setMessage(R.string.ad_choice_info)
                .setPositiveButton(R.string.close, null)
                .setOnDismissListener(dialog -> listener.onChoiceClosed())
                .show();
    }
}
