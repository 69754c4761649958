package com.zalberia.iczpekerl311036;

import java.util.HashMap;

/**
 * Closes the end card: it stops loading, records an event flag, then closes using the close
 * refresh time.
 */
final class EndcardCloseTask implements Runnable {
    private static final byte[] encodedKey = {85,-83,-76,121,-5,14,5,6,-13,18,37,-37,1,0,18};
    private static int decodeSeed = 45;

    final VpaidLayout.EndcardWebView webView;

    EndcardCloseTask(
            VpaidLayout.EndcardWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        // An exception anywhere below skips closeEndcard, so the end card is closed only after a
        // full pass.
        try {
            // Loading stops first, so the page cannot go on running while the end card is closed.
            webView.stopLoading();
            // The event map is taken before the key is built, so every pass writes into the
            // layout's own map.
            HashMap<String, Object> events = webView.layout.eventMap;
            // encodedKey[13] sets the length (12 - 4 * shift), the first byte (101 - 4 * shift)
            // and the first key index read (4 * shift + 4).
            byte shift = encodedKey[13];
            byte[] key = encodedKey;
            int offset = shift * 4;
            int length = 12 - offset;
            int i1 = 101 - offset;
            int counter = offset + 4;
            // A negative length throws NegativeArraySizeException and skips the close.
            byte[] temp = new byte[length];
            int last = length - 1;
            int index;
            if(key==null){
                index = 0;
                i1 = last + -counter + 4;
                counter++;
            } else {
                index = 0;
            }
            // rebuild the obfuscated string from encodedKey
            while(true){
                temp[index] = (byte) i1;
                if(index==last){
                    // The built string is the eventMap key and is set to 1. closeEndcard runs only
                    // after the last byte is written.
                    events.put(new String(temp,0).intern(), Integer.valueOf(1));
                    // The close uses the close refresh time from the layout's settings.
                    webView.layout.closeEndcard(webView, webView.layout.settings.getCloseRefreshTime());
                    return;
                }
                index++;
                // Each next byte is the previous one minus the key byte plus 4.
                i1 = i1 + -key[counter] + 4;
                // Key bytes are read at consecutive indices; reading past the end throws and skips
                // the close.
                counter++;
            }
        } catch (Exception exception) {
            (new StringBuilder(
                    "Close:")).append(exception.getMessage());
            Logger.debug();
        }
    }
}
