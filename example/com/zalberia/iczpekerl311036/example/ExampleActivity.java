package com.zalberia.iczpekerl311036.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zalberia.iczpekerl311036.AdListener;
import com.zalberia.iczpekerl311036.AdView;

/**
 * An app's screen with a banner at its bottom; the listener prints what it hears.
 */
public class ExampleActivity extends Activity {

    /**
     * Package-visible so ExampleRun can read the banner's visibility and children, and stop it.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        setContentView(layout);
        // The listener is given at construction; per AdListener its calls arrive on the thread
        // that built the view, here the main thread.
        adView = new AdView(this, new AdListener() {
            @Override
            public void onError(ErrorType type, String message) {
                System.out.println("listener: onError " + type + " " + message);
            }

            @Override
            public void onErrorCode(int code, String message) {
                System.out.println("listener: onErrorCode " + code + " " + message);
            }

            @Override
            public void onAdLoading() {
                System.out.println("listener: onAdLoading");
            }

            @Override
            public void onAdClosed() {
                System.out.println("listener: onAdClosed");
            }
        });
        // Full width, wrapped height, pinned to the bottom of the frame.
        layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.loadAd();
    }
}
