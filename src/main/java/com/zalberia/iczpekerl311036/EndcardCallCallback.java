package com.zalberia.iczpekerl311036;

import android.webkit.ValueCallback;

/**
 * Opens link, then runs a script built from encodedKey in the end card.
 */
final class EndcardCallCallback implements ValueCallback<String> {
 private static final byte[] encodedKey = {37,107,-121,12,-10,9,0,1,-18,13,32,-31,-12,-1};
 private static int decodeSeed = 59;
 final VpaidLayout.EndcardWebView webView;
 final String link;


    EndcardCallCallback(
            VpaidLayout.EndcardWebView webView, String link) {
        this.webView = webView;
        this.link = link;
    }

    /**
     * The value passed in is not used.
     */
    @Override
    public final void onReceiveValue(String value) {
        try {
            // The link opens before the script is built. If opening throws, no script runs and
            // handleError is called.
            BeaconSender.openLink(webView.getContext(), link);
            // The output length (11 - 4 * shift), the first byte (3 * shift + 101) and the
            // starting key index all come from encodedKey[6]. Editing that byte changes all three.
            byte shift = encodedKey[6];
            int length = 11-shift*4;
            int decodedValue = 4-shift*2;
            int delta = shift*3 + 101;
            byte[] b1 = encodedKey;
            // A negative length throws NegativeArraySizeException here, which ends in handleError
            // like any other failure.
            byte[] temp = new byte[length];
            // rebuild the obfuscated string from encodedKey
            decode: {
                int counter;
                int index;
                if(b1==null){
                    counter = decodedValue;
                    index = 0;
                }else{
                    int slot = 0;
                    counter = decodedValue;
                    decodedValue = delta;
                    index = slot + 1;
                    temp[slot] = (byte) decodedValue;
                    if(index==length){
                        break decode;
                    }
                    delta = b1[counter];
                }
                // Each following byte is the previous one minus the current key byte minus 1. Key
                // bytes are read at consecutive indices.
                while(true){
                    counter++;
                    decodedValue = decodedValue + -delta - 1;
                    int slot = index;
                    index = slot + 1;
                    temp[slot]=(byte)decodedValue;
                    if(index==length){
                        break;
                    }
                    // Reading past the end of encodedKey throws ArrayIndexOutOfBoundsException,
                    // which also ends in handleError.
                    delta = b1[counter];
                }
            }
            // Each byte becomes one char with high byte 0.
            webView.runScript(new String(temp, 0)
                    .intern());
            return;
        } catch (Exception exception) {
            // Any failure, in opening the link or in building or running the script, is logged and
            // handed to handleError. Nothing is thrown to the caller.
            Logger.debug("Exception", exception);
            webView.handleError();
        }
    }

}
