package com.zalberia.iczpekerl311036;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * The frame every ad view builds on: the request state it shares with AdView and the steps
 * AdView implements.
 */
abstract class AdViewBase extends FrameLayout {

    /**
     * Set from AdConfig for non-inline views; adds sdk_test to the ad request.
     */
    boolean isTestMode;
    /**
     * Container size in dp; sent with the request and used as the size cap once it is at least
     * 300x50.
     */
    int cWidth, cHeight;
    /**
     * Sub-type sent with an inline request when it differs from the view's own type.
     */
    String bannerType = "";

    /**
     * Told when a new ad has drawn, so the previous one can be removed.
     */
    interface RefreshListener {
        void onRefresh();
    }

    /**
     * The two constructors let the view be built in code or inflated from XML with attributes.
     */
    AdViewBase(Context context) {
        super(context);
    }

    AdViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void init() throws Exception;

    public abstract void loadAd();

    public abstract void stopAd();

    protected abstract void loadBannerAd();

    protected abstract void loadRichMediaAd();

    protected abstract void getAd();

    protected abstract void parseAd(JSONObject json, String type);

    protected abstract void updateTimer(int newRefreshTime);

    protected abstract void resizeBanner(int adWidth, int adHeight);

    protected abstract int getAdWidth();

    protected abstract int getAdHeight();

    /**
     * isExit chooses between the animation for the leaving ad and the one for the arriving ad.
     */
    protected abstract Animation createAnimation(boolean isExit);
}
