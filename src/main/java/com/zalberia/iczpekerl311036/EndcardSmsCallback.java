package com.zalberia.iczpekerl311036;

import android.webkit.ValueCallback;

/**
 * Opens the SMS to number with body, then runs a built script in the end card.
 */
final class EndcardSmsCallback implements ValueCallback<String> {
 private static final byte[] encodedKey = {5,48,-102,104,5,-14,-5,-6,13,-18,-21,22,2};
 private static int decodeSeed = 33;
 final VpaidLayout.EndcardWebView webView;
 final String number;
 final String body;


    EndcardSmsCallback(
            VpaidLayout.EndcardWebView webView, String number, String body) {
        this.webView = webView;
        this.number = number;
        this.body = body;
    }

    /**
     * The value passed in is not used.
     */
    @Override
    public final void onReceiveValue(String value) {
        try {
            // The SMS composer opens before the script is built. If opening throws, no script runs
            // and handleError is called.
            BeaconSender.openClick(this.webView.getContext(), this.number,
                    this.body);
            String decoded;
            byte[] temp;
            // counter starts one below the first key index read. The loop reads encodedKey[4]
            // through [12], the last byte of the array, so the key and the ten-byte length must
            // change together.
            int counter=3;
            byte[] b1 = encodedKey;
            temp = new byte[10];
            int index;
            int decodedValue= 101;
            if (b1 == null) {
                decodedValue = 9 + 3 + 4;
                index = 0;
            } else {
                index = 0;
            }
            // rebuild the obfuscated string from encodedKey
            while (true) {
                counter++;
                // Each next byte is the previous one plus the key byte plus 4.
                temp[index] = (byte) decodedValue;
                int next = index + 1;
                if (index == 9) {
                    // The byte constructor with high byte 0 maps each byte to one char in the
                    // range 0 to 255.
                    decoded = new String(temp,0).intern();
                    webView.runScript(decoded);
                    return;
                }
                // The key byte is read only after the index check, so the last byte written needs
                // none.
                decodedValue = decodedValue + b1[counter] + 4;
                index = next;
            }
        } catch (Exception exception) {
            // On any failure the error goes to webView.handleError() instead of the caller.
            Logger.debug("Exception", exception);
            webView.handleError();
        }
    }

}
