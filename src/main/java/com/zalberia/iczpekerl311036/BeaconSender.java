package com.zalberia.iczpekerl311036;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens what an ad's tap asks for in the app that handles it.
 */
final class BeaconSender {

    private BeaconSender() {
    }

    /**
     * Opens an ad's landing page.
     */
    static void openClick(Context context, String url) {
        openLink(context, url);
    }

    /**
     * Opens the SMS composer for a number, with the message filled in.
     */
    static void openClick(Context context, String number, String message) {
        // The smsto: URI opens the composer; nothing is sent until the user sends it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", message);
        start(context, intent);
    }

    /**
     * Opens a link, such as a web page or a tel: link for the dialler.
     */
    static void openLink(Context context, String link) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK is needed when the context is not an Activity; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app to handle the intent, startActivity throws ActivityNotFoundException to the
        // caller.
        context.startActivity(intent);
    }
}
