/*
 * Implements a banner ad view that validates the SDK, fetches ad JSON or VAST XML on a repeating
 * Timer, and renders the result as an HTML web view, an MRAID rich-media view or a VPAID video
 * layout. A refresh cycle runs from loadAd or actionOnViewChanges to the Timer, then getAd, the
 * HTTP callback, parseAd or parseVastAd, and a Runnable posted to handler that calls loadBannerAd,
 * loadRichMediaAd or loadVastAd, with updateTimer rescheduling the next fetch. Shared flags such
 * as canFetchAd, isAdRequestInProgress, lastAdFetchedTime and isWindowDetached gate each stage,
 * and window attach, detach and focus events start or cancel the timer. Visibility changes and
 * removal of replaced child views go through integer messages on handler. Many log texts, error
 * texts and JSON and XML keys are built by decode and the callbacks' decodeString routines from
 * byte tables.
 */
package com.zalberia.iczpekerl311036;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides the banner markup view
 */
public final class AdView extends AdViewBase {

    /**
     * Default refresh interval in seconds. Every use multiplies adRefreshTime by 1000, so 45 gives
     * a 45 000 ms timer period. It is also the fallback in stopAbstractAd when the given refresh
     * time is zero or negative.
     */
    static final int REFRESH_AD = 45;
    /**
     * Static fallback listener shared by all instances. Constructors read it at construction time,
     * so setAdListener must run before a view is created for it to reach that view.
     */
    private static AdListener adListener;
    /**
     * Both flags are static, so every AdView shares them: adShowing tracks whether a full-screen
     * (non-inline) instance is attached, and isValidationInProgress is set by any instance whose
     * validation is running.
     */
    private static boolean adShowing, isValidationInProgress;

    /**
     * Byte table read by decode and indexed directly at many call sites to form decode's
     * arguments. A string's first character comes from decode's third argument and each further
     * character adds the next entry, so changing, inserting or removing any entry changes every
     * string decoded across that position and every argument taken from a moved index.
     */
    private static final byte[] encodedBytes =
    {108, 38, 57, 73, 45, 0, -3, 3, -82, 79, -12, 0, 18, -3, 0, -13, -1, -68, 87, -15, 1, 3,
     -7, -69, 76, 3, -14, 3, 5, 5, -7, -71, 65, 3, -56, -12, 67, 5, -3, -2, 8, -75, 84, -12,
     -3, -69, 76, 3, -8, -71, 70, 9, 3, -82, 77, 2, 3, -13, -69, 68, 1, 15, -19, 8, 3, 7,
     -69, 37, 8, -21, 11, -3, -5, -68, 65, 3, -42, -26, 45, 0, -3, 3, -82, 79, -12, 0, 18,
     -3, 0, -13, -1, -68, 87, -15, 1, 3, -7, -69, 65, 3, 0, 5, 5, -7, -71, 73, 5, -8, 9,
     -79, 73, -6, 12, -1, -64, -15, 17, 1, -14, -15, 11, 18, 1, -51, 35, 3, -14, 3, -14,
     11, 18, 1, -51, 35, -68, 69, 13, 0, -3, 3, 29, 10, 1, -15, 9, -9, 13, -82, 65, 3, 0,
     1, -1, -42, -26, 29, -8, -68, 82, -9, -6, 5, -72, 77, -8, -1, 5, -8, -65, 68, 1, 14,
     1, -2, -3, 10, -20, -1, 13, 6, -71, 68, -3, 19, -19, -65, 73, 10, -83, 78, 7, -9, 0,
     37, -17, 8, -5, -68, 54, 19, -4, 18, -87, 0, 65, 3, -68, 76, 3, -14, 3, 5, 5, -7, -71,
     73, 5, -5, 11, -11, -8, 19, -15, -1, 35, -14, 19, -4, 18, -87, 79, -1, -42, 33, 15, -19,
     2, 5, -3, -1, -30, 44, -3, -2, -22, 18, 5, -10, 11, 8, 5, 10, -3, -4, -11, 24, -89, 72,
     -3, 4, -2, 1, 12, -58, -26, 1, -5, 1, -47, 35, 37, 6, -15, 13, -4, -9, 15, -84, 67,
     12, -1, 0, -9, -2, 17, -11, 6, -1, -78, 78, 1, 5, -84, 70, 9, 6, -7, -10, -54, 33, -5,
     1, 0, -7, 5, -7, -71, 33, 35, -42, -26, -12, 67, 9, -64, -12, 35, -68, 85, -3, -6,
     -76, 73, 10, -83, 73, 5, 8, -21, 11, -3, -5, -42, -26, 33, 7, -3, 13, -17, 13, 7, -89,
     84, 5, -9, -11, -69, 83, 1, -2, -13, -4, 12, -4, 5, -7, -71, 19, 1, 12, -13, 14, -11,
     -72, 84, -11, 4, -8, -69, 67, 5, -7, 13, -7, -2, -1, -54, 16, -30, -15, 17, 1, -14,
     -15, 11, 18, 1, -51, 35, -16, 20, 10, -3, 8, -22, 1, 10, -7, 19, 8, 2, 7, -17, -69,
     67, 9, 3, 4, -14, -69, 69, 19, -21, 2, 11, 4, -11, 6, -1, 7, 7, -14, -43, -26, 50, -2,
     1, -5, -2, -77, 87, -14, -5, 16, -12, -72, 65, 13, -10, -68, 72, -3, 4, -2, 1, 12,
     -84, 65, 17, -13, -69, 83, -14, 15, -70, 16, 15, -13, 0, 9, -78, 40, 29, 4, -2, 1, 12,
     -58, -26, 51, -21, 2, 11, 4, -11, 6, -1, -78, 73, 5, -78, 68, 1, 7, -7, 15, -15, -15,
     19, -5, 1, 10, -35, 29, 10, 1, -15, 9, -9, 13, -56, -26, 3, -6, -16, 34, 31, 13, 0,
     -9, 13, -82, 65, 3, -68, 76, 3, -14, 3, 5, 5, -7, -71, 73, 5, -5, 11, -11, -8, 19, -15,
     -1, 26, -15, 8, -5, -68, 35, 47, -13, -4, 19, -11, 13, -17, -55, -1, -42, 33, 15, -19,
     2, 5, -3, -1, -30, 44, -3, -2, -22, 18, 5, -10, 11, 8, -61, -26, 73, 5, -2, -3, 5, -9,
     -69, 65, 3, -68, 35, -68, 78, 1, 5, -84, 76, 3, -14, 3, 1, -1, -54, -14, 54, -21, 18,
     1, -52, 68, -3, 19, -19, -65, 73, 10, -83, 78, 7, -9, 0, -62, 41, -3, -6, 8, -6, -1,
     -68, 65, 17, -13, -4, -39, -26, 45, 0, -3, 3, -82, 73, 5, -78, 83, 1, -5, 1, 0, -7,
     5, -7, -71, 33, 33, 17, 1, -2, -17, 2, 17, -84, 33, 35, 45, 0, -3, 3, -82, 73, 5, -78,
     79, -1, -43, 44, -1, -8, 3, -2, 14, -3, -17, 19, -11, 6, -1, -43, 37, -7, 13, -7, -2,
     -1, -1, -23, 18, 5, -10, 11, 8, -49, 41, -12, 18, -2, -48, 37, -7, 13, -7, -2, -1,
     -42, -12, 73, 5, -2, -3, 5, -9, -69, 65, 3, -68, 11, 8, -9, -2, 3, -14, 3, -14, 19,
     -5, 1, 10, -15, 7, -43, 73, 10, -83, 68, 5, 10, -18, 1, 10, -7, -1, -56, -12, 80, -4,
     -7, -4, 18, -14, -69, 69, 9, -13, 1, 10, -7, -69, 84, -5, -79, 82, -13, -2, 2, 4, 13,
     -17, -69, 65, 3, 15, -69, -3, -44, -26, 36, -12, 6, -2, -15, 19, -4, 18, -87, 73, 10,
     -83, 78, 7, -9, 0, 33, 17, 1, -2, -17, 2, 17, -84, 76, 3, 4, 1, -84, 70, 9, 6, -18, 18,
     -2, -69, -14, 50, 19, 8, 2, 7, -13, 5, -7, -71, 84, -12, 10, -13, -4, 3, -38, 0, 0,
     -12, 80, -1, -6, 5, 6, -84, 72, -3, 4, -2, 1, 12, -58, -26, 3, -14, 3, -35, 35, 45, 0,
     -3, 3, -82, 79, -12, 0, 18, -3, 0, -13, -1, -68, 87, -15, 1, 3, -7, -69, 82, -13, 8,
     2, 7, -13, 5, -7, -71, 33, 35, -14, 19, -4, 18, -75, -12, 67, 5, -3, -2, 8, -75, 84,
     -12, -3, -69, 76, 3, -8, -71, 70, 9, 3, -82, 77, 2, 3, -13, -69, 68, 1, 15, -19, 8, 3,
     7, -13, -5, 1, 10, -64, 62, 3, -60, 35, -68, 82, -13, 12, 4, -16, 14, 1, -84, 73, 10,
     -83, 68, 5, 10, -18, 1, 10, -7, -1, -54, 35, -68, 78, 1, 5, -84, 76, 3, -14, 3, 1, -1,
     -54, -14, 34, 31, 13, 0, -9, 13, -82, 68, -3, 19, -19, -65, 73, 10, -83, 78, 7, -9, 0,
     -62, 29, -8, -68, 54, 19, -5, 1, 10, -79, 33, 35, -68, 68, 1, 14, 1, -2, -3, 10, -20,
     -1, 29, -8, -68, 33, 1, 17, -51, 68, 1, 14, 1, -2, -3, 10, -20, -1, -13, -5, 1, 10, 1,
     10, 19, -5, 1, 10, -79, 73, 10, -83, 79, -1, -78, 83, -16, 15, -13, 0, 9, -66, -12,
     80, -4, -11, 24, -16, 5, -7, -71, 68, 1, 7, -11, 24, -20, -1, -41, 5, -13, 15, 0, -15,
     3, 37, 8, -21, 11, -3, -5, -68, 65, 3, -68, 82, -13, -2, 2, 4, 13, -17, -1, -54, 5, 10,
     -3, -15, 19, -17, 5, -20, 27, 6, -18, 5, -35, 49, -17, 9, 6, 1, 17, -5, 3, 1, -1, -45,
     51, 0, -19, 2, 5, -3, -1, -16, 27, -24, 18, 5, -10, 11, 8, -61, -26, 73, 5, -2, -3, 5,
     -9, -69, 65, 3, -68, 35, -14, 19, -4, 18, -87, 69, 13, 0, -3, 3, -56, -26, 35, -14, 3,
     5, 5, -7, -71, 40, -4, -23, 41, 19, -5, 1, 10, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1,
     -63, 59, -9, 21, -21, 18, -16, 15, -9, 7, 4, 45, 1, 5, -12, -3, 13, -82, 65, 3, -68,
     82, -13, 12, 4, -16, 14, 1, -84, 73, 10, -83, 65, 11, 6, -13, -4, 3, 21, -89, 73, 5,
     -78, 80, 2, -3, -8, 11, -13, 14, 0, -69, -14, 48, 28, -7, -4, 18, -14, -69, 87, -22,
     8, 11, -70, 0, 0, 35, -68, 82, -13, 12, 4, -16, 14, 1, -84, 68, 5, 10, -18, 1, 10, -7,
     -1, -56, -12, 86, -13, -4, 18, -87, 68, 1, 15, -19, 2, 5, -3, -1, -41, 37, -8, 9, -79,
     73, -6, 12, -1, -78, 65, 3, 0, 1, -1, -12, 80, -1, -6, 5, 6, -84, 87, -14, -5, 16, -12,
     -46, -26, 35, -14, 19, -4, 18, -87, 68, 1, 15, -19, 2, 5, -3, -1, -68, 70, 12, -3, -2,
     -77, 87, -14, 5, -10, 11, 8, -75, -12, 65, 1, 13, 3, 2, -11, 5, -7, -71, 82, -13, 12,
     4, -16, 14, 1, -70, 24, -1, 5, -8, -27, 35, 3, -7, 1, 7, -3, 13, -17, 13, 7, 35, -68,
     67, 5, 7, -6, -6, 2, -69, 68, 1, 14, 1, -2, -3, 10, -20, -1, 35, -68, 82, -13, 12, 4,
     -16, 14, 1, -15, -1, -68, 66, 3, 1, 9, 3, -13, -69, 82, -13, 1, 12, -13, 14, -11, -72,
     84, -11, 4, -8, -55, -14, 33, 33, 13, 3, 2, -11, 5, -7, -71, 82, -13, 12, 4, -16, 14,
     1, -70, 0, 0, -14, 35, -14, 3, 5, 5, -7, -71, 65, 3, -68, 67, -2, 13, -11, 2, 7, 0,
     -7, -1, -56, -12, 86, -13, -4, 18, -87, 72, -7, 18, -83, 66, 3, 0, 9, -78, 68, 5, 10,
     -16, -2, 17, -14, 1, -1, -54, 41, -3, -6, 8, -6, -1, -68, 89, -63, -26, 1, 17, -51,
     33, 35, -68, 68, 1, 14, 1, -2, -3, 10, -20, -1, -12, 67, 9, -3, -6, 8, -10, 1, 10,
     -7, -69, 72, -3, 4, -2, 1, 12, -58, -26, 37, -5, 11, -11, -8, 11, -3, 10, -10, 5, -7,
     -71, 33, 35, -14, 19, -4, 18, -87, 70, 12, -3, -2, -77, 56, -11, 31, -50, -26, 45, 0,
     -3, 3, -82, 79, -12, 0, 18, -3, 0, -13, -1, -68, 87, -15, 1, 3, -7, -69, 76, 3, -14, 3,
     5, 5, -7, -71, 66, -1, 13, 0, -9, 13, -82, 65, 3, 19, -5, 1, 10, -79, 33, 35, -68, 68,
     1, 14, 1, -2, -3, 10, -20, -1, -17, 22, -87, 86, -13, -5, 1, 10, -79, 72, -3, 4, -2, 1,
     12, -58, -26, 45, 1, 5, -12, -3, 13, -82, 65, 3, -68, 73, 10, -83, 79, -1, -78, 83,
     -16, 15, -13, 0, 9, -66, -12, 65, 3, -68, 82, -13, 12, 4, -16, 14, 1, -84, 73, 10,
     -83, 68, 5, 10, -18, 1, 10, -7, -1, -54, -4, -23, 41, 19, -5, 1, 10, -79, 65, 3, -68,
     76, 3, -14, 3, 5, 5, -7, -71, 73, 5, -5, 11, -11, -8, 19, -15, -1, 35, 41, -3, -6, 8,
     -6, -1, -68, 89, -63, -26, 37, -17, 8, -5, -68, 33, 35, -68, 68, 1, 14, 1, -2, -3, 10,
     -20, -1, 37, -5, 11, -11, -8, 11, -3, 10, -10, 5, -7, -71, 33, 35, -14, 19, -4, 18,
     -61, -26, 45, 0, -3, 3, -82, 79, -12, 0, 18, -3, 0, -13, -1, -68, 87, -15, 1, 3, -7,
     -69, 73, 5, -5, 11, -11, -8, 11, -3, 17, -17, 5, -7, -71, 65, 3, -56, -12, 80, -4, -7,
     -4, 18, -14, -69, 67, 5, -3, -2, 8, -75, 84, -12, -3, -69, 76, 3, -8, -71, 70, 9, 3,
     -82, 68, 1, 15, -19, 8, 3, 7, -69, 45, 0, -3, 3, -82, 79, -12, 0, 18, -3, 0, -13, -1,
     -68, 87, -15, 1, 3, -7, -69, 68, 1, 14, 1, -2, -3, 10, -16, 5, -7, -71, 79, -3, -8, -68,
     65, 3, 15, 5, 10, -3, -4, -11, 24, -89, 87, -14, -5, 16, -12, -46, -26, 18, 5, -10, 11,
     8, -87, 68, 1, 15, -19, 2, 5, -3, -1, -54, -14, 33, 33, 13, 3, 2, -11, 5, -7, -71, 84,
     -11, 4, -8, 13, -82, 85, -5, -12, -3, 19, -15, 2, -3, -8, 11, -13, 14, 0, -10, 13, -17,
     44, -17, 12, -8, -25, 21, 24, -10, 6, -1, -84, 73, 10, -83, 78, 7, -9, 0, 29, 10, 1,
     -15, 9, -9, 13, -82, 82, -13, 8, 2, 7, -17, -1, -42, -26, 35, -14, 19, -4, 18, -87,
     68, 1, 14, 1, -2, -3, 10, -20, -1, 9, -4, -1, -9, 51, -21, 2, 11, 4, -11, 6, -1, -78,
     79, -12, 0, 18, -3, 0, -13, -1, -68, 87, -15, 1, 3, -7, -69, 80, -15, 17, 1, -10, 5,
     -7, -71, 34, 31, 13, 0, -9, 13, -82, 65, 3, -68, 74, 9, -4, -1, -52, -26, 45, 0, -3,
     3, -82, 73, 5, -78, 82, -13, 1, 12, -13, 14, -11, -72, 84, -11, 4, -8, 13
    };

    /**
     * Registered video ad listeners
     */
    private static ArrayList<IVast.VideoAdListener> videoAdListeners = new ArrayList<>();
    /**
     * When true, getAd returns at its first check, so the timer keeps ticking but no request is
     * sent.
     */
    boolean debug = false;
    /**
     * Ad request timer
     */
    private Timer timer;
    /**
     * Keep track of any issue occurred while handling SDK
     */
    private boolean isAnyIssue = true;
    /**
     * Ad refresh time
     */
    private int adRefreshTime = REFRESH_AD;
    /**
     * Set true if ad request in progress
     */
    private boolean isAdRequestInProgress = false;

    /**
     * Store the time of last ad fetched
     */
    long lastAdFetchedTime = 0;
    /**
     * Useful for preventing ad fetch when necessary
     */
    boolean canFetchAd = true;

    /**
     * Pixel and dp size of the ad. resizeBanner overwrites all four, and onMeasure, getAdWidth,
     * getAdHeight, dispatchTouchEvent and the video layout read the pixel pair. Before any resize
     * the pixel pair holds the same 320×50 as the dp pair, with no density scaling.
     */
    private int width = 320, height = 50, widthDp = 320, heightDp = 50;
    /**
     * for storing old views which are being removed from UI
     */
    private List<View> oldViews = new ArrayList<>();
    /**
     * used for ad transition
     */
    protected String bannerAnimation = decode(1094, encodedBytes[7], encodedBytes[377]);

    /**
     * isStartAdCalled records that loadAd ran, so validation and attach can resume it.
     * isWindowDetached makes the loaders bail out after detach. wasAdInfoAdded stops the info icon
     * being added twice. isIconReady mirrors the ad-choices visibility callback.
     */
    private boolean isStartAdCalled = false, isWindowDetached = false, wasAdInfoAdded = false,
            isIconReady = false;

    /**
     * Its refresh callback posts message 2, so the views queued in oldViews are removed on the
     * handler's thread rather than on the caller's thread.
     */
    AdViewBase.RefreshListener animationDrawListener = new AdViewBase.RefreshListener() {
        @Override
        public final void onRefresh() {
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Handler on the main (UI) thread that updates the visibility of the view
     * and removes old ad views.
     */
    @SuppressWarnings("HandlerLeak")
    Handler handler = new Handler() {

        // Message codes: -4 and 8 hide with GONE, 4 hides with INVISIBLE, 0 shows the view and
        // adds the info icon once it is ready and not yet added, and 2 removes queued old views.
        // Unknown codes are ignored. The visibility codes go through the overridden setVisibility,
        // which also updates each child.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -4:
                    AdView.this.setVisibility(View.GONE);
                    break;
                case 0:
                    AdView.this.setVisibility(View.VISIBLE);
                    if (!wasAdInfoAdded && isIconReady) {
                        addInfoIcon();
                    }
                    break;
                case 2:
                    removeOldViews();
                    break;
                case 4:
                    AdView.this.setVisibility(View.INVISIBLE);
                    break;
                case 8:
                    AdView.this.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Pauses or resumes this view's VPAID playback when other video content reports its status. It
     * is in the static videoAdListeners list only between attach and detach.
     */
    private IVast.VideoAdListener videoAdListener = new IVast.VideoAdListener() {
        @Override
        final void onVideoOnScreen(int onScreenStatus) {
            new StringBuilder("Video on screen: ").append(onScreenStatus);
            Logger.log();
            // Statuses 1 and 3 pause a running VAST layout, 2 leaves it running, and any other
            // value is ignored.
            switch (onScreenStatus) {
                case 1:
                    if (isVastAd && vpaidLayout != null) {
                        vpaidLayout.pause();
                    }
                    break;
                case 2:
                    return;
                case 3:
                    if (isVastAd && vpaidLayout != null) {
                        vpaidLayout.pause();
                    }
                    break;
            }
        }
        // After another video finishes, this resumes this view's own unfinished VPAID layout.
        // Without a layout it loads the URL that loadVastAd stored in videoUrl while that other
        // video was active.
        @Override
        final void onVideoCompleted(int onScreenStatus) {
            new StringBuilder("Video completed: ").append(onScreenStatus);
            Logger.log();
            switch (onScreenStatus) {
                case 1:
                    if (isVastAd) {
                        if (vpaidLayout != null) {
                            if (!vpaidLayout.isCompleted()) {
                                vpaidLayout.play();
                            }
                        } else if (videoUrl != null && !videoUrl.isEmpty()) {
                            loadVastAd(videoUrl);
                            // Cleared after use so the deferred URL is loaded once.
                            videoUrl = null;
                        } else {
                            Logger.log();
                        }
                    }
                    break;
                case 2:
                    // Status 2 resumes only full-screen (non-inline) views. Inline views stay
                    // paused.
                    if (isVastAd && !isInlineAd) {
                        if (vpaidLayout != null) {
                            if (!vpaidLayout.isCompleted()) {
                                vpaidLayout.play();
                            }
                        } else if (videoUrl != null && !videoUrl.isEmpty()) {
                            Logger.log();
                            loadVastAd(videoUrl);
                            videoUrl = null;
                        } else {
                            Logger.log();
                        }
                    }
                    break;
                case 3:
                    if (isVastAd) {
                        if (vpaidLayout != null) {
                            if (!vpaidLayout.isCompleted()) {
                                vpaidLayout.play();
                            }
                        } else if (videoUrl != null && !videoUrl.isEmpty()) {
                            loadVastAd(videoUrl);
                            videoUrl = null;
                        } else {
                            Logger.log();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Created on successful validation or in the package constructor. adChoiceListener shows it
     * when the ad-choices icon hides.
     */
    private AdChoicesHelper adChoicesHelper;
    private final Activity activity;
    /**
     * The three ad views that can be shown. Each new load replaces its field, and destroyOldAd,
     * removeAd and stopAbstractAd tear down the current ones.
     */
    private MraidView mraidView;
    private AbstractWebView abstractWebView;
    private VpaidLayout vpaidLayout;
    /**
     * Parsed VAST document kept for loadVastAd, which reads the companion ad parameters from it.
     */
    private XmlParser xmlParser;
    private Banner360Parser banner360Parser;
    /**
     * Background captured at setup and restored by setBackGround before each load.
     */
    private Drawable bannerBgDrawable;
    /**
     * videoUrl holds a VAST media URL deferred because another video or AdActivity was active.
     * placementType is read only by getPlacementType.
     */
    private String videoUrl, placementType;
    private AdChoice adChoice;
    /**
     * True for the two public constructors and false for the package constructor. It selects touch
     * filtering, measuring, close-button lookup, the video folder and file name, and how status 2
     * of videoAdListener is handled.
     */
    private final boolean isInlineAd;
    /**
     * Thread running the current HttpRequest. It is interrupted when actionOnViewChanges(false)
     * cancels the timer.
     */
    private Thread adThread;
    /**
     * Request type sent as the first body field of each ad request. It is fixed at construction.
     */
    private final String banner_type;
    /**
     * Set by parseVastAd and cleared by parseAd or by a failed loadVastAd. While it is true,
     * onConfigurationChanged does nothing, addInfoIcon adds no icon, and onMeasure, resizeBanner
     * and dispatchTouchEvent take their full-size path.
     */
    private boolean isVastAd;
    /**
     * Chosen at construction. The ad events and errors of this view go through it.
     */
    private final AdMessageHandler messageHandler;
    private Url url;
    /**
     * Per-view listener for the ad-choices icon. isHelperOpened makes the helper open at most once
     * for the listener's lifetime, even if the icon hides again.
     */
    AdChoice.AdChoiceListener adChoiceListener = new AdChoice.AdChoiceListener() {
        int isHelperOpened = 0;
        @Override
        public final void onChoiceVisibilityChanged(boolean visible) {
            // Showing the icon only marks it ready; handler message 0 then adds it.
            if (visible) {
                isIconReady = true;
            } else {
                isIconReady = false;
                if (isHelperOpened > 0) {
                    return;
                }
                isHelperOpened = 1;
                if (adChoicesHelper != null) {
                    adChoicesHelper.show();
                } else {
                    // Without a helper from validation, a new one is built with this same listener
                    // and shown, but it is not stored in adChoicesHelper.
                    AdChoicesHelper.create(getContext(), this).show();
                }
            }
        }
        @Override
        public final void onChoiceClosed() {
            Logger.log("AdView info icon clicked");
        }
    };

    /**
     * Public constructor for inline banners created in code. It enables the SDK, wires the message
     * handler and starts validation through init. The view stays unusable (isAnyIssue true) until
     * validation succeeds.
     */
    public AdView(Activity activity, final AdListener listener) {
        super(activity);
        Logger.log(decode(1716, encodedBytes[390], encodedBytes[4]) + AdFactory.getVersion());
        this.activity = activity;
        banner_type = decode(1050, encodedBytes[179], encodedBytes[136]);
        isInlineAd = true;

        SdkController.enableSDK(getContext());

        // A null listener falls back to the static adListener as it is at this moment, which may
        // itself be null.
        if (listener != null) {
            messageHandler = new AdMessageHandler(handler, listener);
        } else {
            messageHandler = new AdMessageHandler(handler, adListener);
        }

        // An exception from Url.getInstance or init is reported as an integration error and leaves
        // isAnyIssue true, so loadAd and actionOnViewChanges do nothing for this view.
        try {
            url = Url.getInstance(getContext());
            init();
        } catch (Exception e) {
            isAnyIssue = true;
            messageHandler.onError(AdListener.ErrorType.INTEGRATION, decode(1736, encodedBytes[50], encodedBytes[1093]));
            Logger.error(decode(1126, encodedBytes[136], encodedBytes[198] - 1), e);
        }
    }

    /**
     * Package constructor for full-screen (non-inline) banners. It skips validation and sets
     * isAnyIssue false directly, so the timer can start as soon as the view attaches or gains
     * focus. The caller supplies the banner type and the message handler.
     */
    AdView(Activity activity, String bannerType, AdMessageHandler messageHandler) {
        super(activity);
        // Marks a full-screen banner as showing before it is attached; onDetachedFromWindow clears
        // the flag.
        adShowing = true;
        this.activity = activity;
        isTestMode = AdConfig.isTestMode();
        this.banner_type = bannerType;
        this.isInlineAd = false;
        this.isAnyIssue = false;
        this.messageHandler = messageHandler;
        adRefreshTime = REFRESH_AD;

        // The view starts hidden; message 0 makes it visible once an ad loads.
        setVisibility(View.GONE);
        bannerBgDrawable = getBackground();
        setClickable(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        adChoicesHelper = AdChoicesHelper.create(activity, adChoiceListener);
        // The icon can be added on the first message 0 only if the helper is already ready here.
        isIconReady = adChoicesHelper.isReady();
    }

    /**
     * Constructor used when the view is inflated from a layout.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger.log(decode(1513, encodedBytes[140], encodedBytes[4]) + AdFactory.getVersion());
        // The context must be an Activity. The cast sits outside the try, so any other context
        // makes inflation throw.
        activity = (Activity) context;
        banner_type = decode(1050, encodedBytes[179], encodedBytes[136]);
        isInlineAd = true;
        SdkController.enableSDK(getContext());
        // Inflated views always use the static adListener, so setAdListener must be called before
        // the layout is inflated.
        messageHandler = new AdMessageHandler(handler, adListener);

        try {
            url = Url.getInstance(getContext());
            init();
        } catch (Exception e) {
            isAnyIssue = true;
            messageHandler.onError(AdListener.ErrorType.INTEGRATION, decode(1736, encodedBytes[50], encodedBytes[1093]));
            Logger.error(decode(1126, encodedBytes[136], encodedBytes[198] - 1), e);
        }
    }

    /**
     * This method is useful for providing a common listener for multiple banners.
     *
     * @param adListener listener for banners
     */
    public static void setAdListener(AdListener adListener) {
        // Affects only views constructed afterwards, because each constructor hands the listener
        // to its own AdMessageHandler.
        AdView.adListener = adListener;
    }

    /**
     * This method will run validation in the background and set member variables.
     */
    @Override
    protected final synchronized void init() throws Exception {
        // Validation runs through Validation with this callback. onResult finishes the setup that
        // the public constructors defer.
        Callback<Boolean> validationCallback = new Callback<Boolean>() {

            public final void onResult(boolean isError, Boolean result) {
                // The flag is static, so one view's finished validation also clears it for other
                // views still validating.
                isValidationInProgress = false;
                if (result) {
                    // For public-constructor views this is the only place isAnyIssue becomes
                    // false. After it, loadAd and window events can start the timer.
                    isAnyIssue = false;
                    adChoicesHelper = AdChoicesHelper.create(getContext(), adChoiceListener);
                    setVisibility(View.GONE);
                    bannerBgDrawable = getBackground();
                    setClickable(true);
                    setFocusable(true);
                    AdFactory.prepare();
                    setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
                    // If the EULA is not accepted, the dialog is shown only when allowed, not
                    // already showing, and no AdActivity is active; otherwise nothing is shown
                    // this time.
                    if (!SdkController.isEulaAccepted(getContext())) {
                        if (SdkController.canShowEula(getContext()) &&
                                !SdkController.isEulaShowing() &&
                                !AdActivity.isActive()) {
                            EulaDialog2.show(getContext(), messageHandler);
                        }
                    } else {
                        // Reached only when the EULA was already accepted. A failure showing
                        // EulaView is logged and setup continues.
                        try {
                            if (SdkController.isEulaAccepted(getContext())) {
                                new EulaView(getContext()).show();
                            }
                        } catch (Exception e) {
                            Logger.error("Error while showing EULA: ", e);
                        }
                    }
                    // A loadAd call made while validation was running only set isStartAdCalled, so
                    // it is replayed here.
                    if (isStartAdCalled) {
                        loadAd();
                    }
                } else {
                    isAnyIssue = true;
                }
            }
            public final void start() {
                isValidationInProgress = true;
                new Validation(getContext(), this, messageHandler).execute();
            }
        };
        // start sets the static progress flag before running Validation, so a loadAd called before
        // the result arrives skips creating the timer.
        validationCallback.start();
    }

    /**
     * This method will start ad (either new ad or resume previous request).
     * Also based on ad refresh time received from the server, new ad request
     * would proceed.
     */
    @Override
    public final void loadAd() {
        // Starts the refresh timer: the first getAd runs after 1 s, then every adRefreshTime
        // seconds. An existing timer is kept unchanged, so repeated calls do not reschedule. While
        // validation is pending or has failed, the call is only recorded in isStartAdCalled.
        try {
            isStartAdCalled = true;
            // A detached view reports an integration error instead of starting. Attaching again
            // with isStartAdCalled set starts the timer through actionOnViewChanges.
            if (isWindowDetached) {
                messageHandler.onError(AdListener.ErrorType.INTEGRATION, decode(1293, encodedBytes[4], encodedBytes[198] - 1));
                return;
            }
            if (!isAnyIssue && !isValidationInProgress) {
                // Re-enables fetching after stopAd or removeAd disabled it.
                canFetchAd = true;
                if (timer == null) {
                    timer = new Timer();
                    TimerTask refreshTask = new TimerTask() {
                        public void run() {
                            Logger.log();
                            getAd();
                        }
                    };
                    // initialDelay also serves as the seconds-to-milliseconds factor. Because it
                    // is a long, the product is computed in long; with the default 45 the period
                    // is 45 000 ms.
                    long initialDelay = 1000, adRefreshInMilli = adRefreshTime * initialDelay;
                    timer.scheduleAtFixedRate(refreshTask, initialDelay, adRefreshInMilli);
                }
            }
        } catch (Exception e) {
            Logger.error(decode(836, encodedBytes[28], encodedBytes[141]), e);
            messageHandler.onError(AdListener.ErrorType.INTEGRATION, decode(encodedBytes[16], -encodedBytes[1169], encodedBytes[1093]));
        }
    }

    /**
     * Stops the ad.
     */
    @Override
    public final void stopAd() {
        // Stops the cycle: removeAd cancels the timer and tears down the child views, then the
        // view is hidden and the close is reported.
        try {
            isStartAdCalled = false;
            removeAd();
            handler.sendEmptyMessage(8);
            messageHandler.onAdClosed();
            // Zero bypasses getAd's interval check, so the next loadAd fetches on its first tick.
            lastAdFetchedTime = 0;
            // Set after removeAd so stray timer ticks return at getAd's first check until loadAd
            // sets it true again.
            canFetchAd = false;
        } catch (Exception e) {
            Logger.error(decode(260, encodedBytes[28], encodedBytes[7]), e);
            messageHandler.onError(AdListener.ErrorType.INTERNAL, decode(841, encodedBytes[36], encodedBytes[1093]));
        }
    }

    /**
     * Loads the HTML ad.
     */
    @Override
    protected final void loadBannerAd() {
        // Runs on the handler thread through the Runnable posted in parseAd. It replaces the
        // current ad with a new AbstractWebView built from banner360Parser and the current widthDp
        // and heightDp.
        try {
            if (isWindowDetached) {
                Logger.error(decode(1424, encodedBytes[4], -encodedBytes[76]));
                return;
            }
            // Restores the background captured at setup before the new ad is shown.
            setBackGround();

            // With no parsed banner, all children are removed and the view is hidden rather than
            // showing stale content.
            if (banner360Parser == null) {
                removeAllViews();
                Logger.log(decode(938, encodedBytes[505], encodedBytes[198] - 1));
                setVisibility(View.GONE);
                return;
            }
            // When HTML and banner URLs are both empty there is nothing to render, so an error is
            // reported and the current ad stays in place.
            if (banner360Parser.getHtml().isEmpty() && banner360Parser.getBannerUrls().isEmpty()) {
                Logger.error(decode(173, encodedBytes[61], encodedBytes[505]));
                messageHandler.onError(AdListener.ErrorType.INTERNAL, decode(1056, encodedBytes[183], encodedBytes[4]));
                return;
            }

            // The old ad is torn down before the new view is built. Old children that were never
            // loaded stay attached, for animateOldViews to queue.
            destroyOldAd();
            abstractWebView = new AbstractWebView(activity, widthDp, heightDp, handler, banner360Parser, this);
            // Called before addView so the new web view is not itself queued in oldViews for
            // removal.
            animateOldViews();

            // set the animation type
            Animation animation = createAnimation(false);
            if (animation != null) {
                abstractWebView.startAnimation(animation);
            }

            Logger.log(decode(497, -encodedBytes[240], encodedBytes[36]));
            messageHandler.onAdLoading();
            addView(abstractWebView);
        } catch (Exception e) {
            Logger.log(decode(1542, encodedBytes[67], encodedBytes[1093]), e);
        }
    }

    /**
     * Same flow as loadBannerAd, but it builds an MraidView that also receives messageHandler.
     * Here onAdLoading is signalled before the view is built.
     */
    @Override
    protected final void loadRichMediaAd() {
        try {
            if (isWindowDetached) {
                Logger.error(decode(1424, encodedBytes[4], -encodedBytes[76]));
                return;
            }
            setBackGround();

            if (banner360Parser == null) {
                removeAllViews();
                Logger.log(decode(938, encodedBytes[505], encodedBytes[198] - 1));
                setVisibility(View.GONE);
                return;
            }
            if (banner360Parser.getHtml().isEmpty() && banner360Parser.getBannerUrls().isEmpty()) {
                Logger.error(decode(173, encodedBytes[61], encodedBytes[505]));
                messageHandler.onError(AdListener.ErrorType.INTERNAL, decode(1056, encodedBytes[183], encodedBytes[4]));
                return;
            }

            destroyOldAd();
            Logger.log(decode(188, encodedBytes[506], encodedBytes[609]));
            messageHandler.onAdLoading();
            mraidView = new MraidView(getContext(), this, banner360Parser, messageHandler);
            animateOldViews();

            // set the animation type
            Animation animation = createAnimation(false);
            if (animation != null) {
                mraidView.startAnimation(animation);
            }
            addView(mraidView);
        } catch (Exception e) {
            Logger.log(decode(1542, encodedBytes[67], encodedBytes[1093]), e);
        }
    }

    /**
     * Clears the previous ad before a new one is added: the close button, the info-icon flag and
     * each existing ad view. The VPAID layout is detached without being destroyed. Web and MRAID
     * views are detached and destroyed only once loaded; unloaded ones remain as children. A
     * failure is logged as a warning and does not stop the new load.
     */
    private void destroyOldAd() {
        try {
            removeClose();
            // Lets message 0 add a fresh info icon for the new ad.
            wasAdInfoAdded = false;
            if (vpaidLayout != null) {
                detachViewFromParent(vpaidLayout);
                removeDetachedView(vpaidLayout, false);
                decode(decodeSeed | 0x300, encodedBytes[1172], -encodedBytes[620]);
                Logger.log();
            }
            if (abstractWebView != null && abstractWebView.isLoaded()) {
                detachViewFromParent(abstractWebView);
                removeDetachedView(abstractWebView, false);
                abstractWebView.destroy();
                decode(993, encodedBytes[377], -encodedBytes[620]);
                Logger.log();
            }
            if (mraidView != null && mraidView.isLoaded()) {
                detachViewFromParent(mraidView);
                removeDetachedView(mraidView, false);
                mraidView.destroy();
                decode(150, -encodedBytes[681], -encodedBytes[620]);
                Logger.log();
            }
            if (adChoice != null) {
                detachViewFromParent(adChoice);
                removeDetachedView(adChoice, false);
            }
        } catch (Exception e) {
            Logger.warn(decode(1806, encodedBytes[1], encodedBytes[1093]), e);
        }
    }

    /**
     * Shows a VAST or VPAID video for url, which is a remote URL or a downloaded file path, in a
     * VpaidLayout sized from the companion ad parameters. A successful start returns early, so no
     * new request competes with the video. With no parser, or on an exception, it re-enables
     * fetching and falls through to getAd for the next ad.
     */
    private void loadVastAd(String url) {
        try {
            if (isWindowDetached) {
                Logger.error(decode(1424, encodedBytes[4], -encodedBytes[76]));
                return;
            }
            // While another video or AdActivity is active, the URL is kept in videoUrl;
            // videoAdListener loads it when that video completes.
            if (VpaidLayout.active || AdActivity.isActive()) {
                videoUrl = url;
                decode(1015, encodedBytes[124], encodedBytes[124] - 3);
                Logger.log();
                return;
            }

            setBackGround();
            if (xmlParser != null) {
                // Fetching stays blocked while the video plays. It is re-enabled by the failure
                // paths here, by downloadVideo's error path, or by loadAd.
                canFetchAd = false;
                int screenWidth = Banner360Parser.getScreenWidthDp(getContext());
                XmlParser.AdParamsParser adParams =
                        ((XmlParser.Creative) xmlParser.getCompanionAds().get(decode(1009, encodedBytes[259], encodedBytes[5]))).getAdParams();
                // Player height plus the content-bar height when a bar is present; for example a
                // 250 player with a 30 bar gives 280. The result goes to resizeBanner together
                // with the screen width in dp.
                int playerHeight = adParams.getPlayerHeight();
                if (adParams.getContentBar() > 0) {
                    playerHeight += adParams.getContentBarHeight();
                }
                new StringBuilder().append(decode(1596, encodedBytes[116], encodedBytes[259])).append(playerHeight);
                Logger.log();
                // resizeBanner must run before the layout params below are built, because they
                // read the new pixel height.
                resizeBanner(screenWidth, playerHeight);
                destroyOldAd();
                Logger.log(decode(1139, encodedBytes[61], -encodedBytes[76]));
                vpaidLayout = new VpaidLayout(activity, xmlParser, handler,
                        Uri.parse(url), this, null, messageHandler);
                // Message 0 shows the view and message 2 clears old views. When this runs on the
                // handler's thread, both are processed after the method returns, by which time
                // animateOldViews has filled oldViews.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(2);
                // Full width with the pixel height from resizeBanner, anchored at the bottom
                // centre.
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                height);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.setMargins(0, 0, 0, 0);
                vpaidLayout.setPadding(0, 0, 0, 0);
                vpaidLayout.setLayoutParams(layoutParams);

                animateOldViews();
                addView(vpaidLayout);
                Logger.log(decode(1660, encodedBytes[1223], -encodedBytes[1296]));
                messageHandler.onAdLoading();
                vpaidLayout.start();
                return;
            } else {
                // Without a parsed VAST document there is nothing to show, so the view is hidden
                // and the getAd below may fetch a replacement.
                removeAllViews();
                Logger.log(decode(572, 32, 53));
                setVisibility(View.GONE);
                canFetchAd = true;
            }
        } catch (Exception e) {
            // A failure also clears isVastAd, so later measuring and resizing take the normal
            // banner path.
            isVastAd = false;
            Logger.warn(decode(120, encodedBytes[61], encodedBytes[141]), e);
            canFetchAd = true;
        }
        getAd();
    }

    /**
     * Sends one ad request only if every gate passes, in this order: fetching allowed and not
     * debug, no other video or AdActivity active, SDK enabled, no request in flight, window
     * attached, and the refresh interval elapsed. It is synchronized on this view, and start sets
     * the in-flight flag inside the block, so two concurrent ticks cannot both send.
     */
    @Override
    protected final void getAd() {
        synchronized (this) {
            if (!canFetchAd || debug) {
                decode(916, encodedBytes[1602], encodedBytes[198] - 1);
                Logger.log();
                return;
            }
            if (VpaidLayout.active || AdActivity.isActive()) {
                decode(1613, encodedBytes[538], encodedBytes[198] - 1);
                Logger.log();
                return;
            }
            if (!SdkController.isSDKEnabled(getContext())) {
                messageHandler.onError(AdListener.ErrorType.INTEGRATION, decode(decodeSeed | 0x202, encodedBytes[4], encodedBytes[124]));
                return;
            }

            if (isAdRequestInProgress) {
                decode(1175, encodedBytes[1542], encodedBytes[1542] - 3);
                Logger.log();
                return;
            }
            if (isWindowDetached) {
                Logger.error(decode(decodeSeed | 0x403, encodedBytes[505], encodedBytes[198] - 1));
                return;
            }
            // Whole seconds since the last response. With adRefreshTime 45 and the last response
            // 30 s ago the check returns. A lastAdFetchedTime of 0 makes the difference far larger
            // than a normal interval.
            long timeDiff = (System.currentTimeMillis() - lastAdFetchedTime) / 1000;
            if (timeDiff < adRefreshTime) {
                new StringBuilder().append(decode(1371, encodedBytes[198] - 1, encodedBytes[198] - 1)).append(timeDiff);
                Logger.log();
                return;
            }

            // Callback for the ad request. start builds the body and runs HttpRequest on its own
            // thread, and onResult takes the response and dispatches it.
            Callback<String> banner360Callback = new Callback<String>() {
                private final int decodeKey = 205;
                // Byte table read by decodeString below. The keys, banner types and messages used
                // in start and onResult are built from it and from its entries, so its layout must
                // stay as it is.
                private final byte[] encodedStrings = {7, 75, -22, 41, 15, 8, 2, -5, 15, 21, -12, 20, 9, -10, 26, -6,
                        14, 2, 14, 22, -12, 11, 3, 19, 1, 9, 27, -5, 7, 11, 4, 64, 18, 7, -43, -8, 14, 66, -44,
                        -1, -2, 9, 2, 9, 18, 65, -46, -5, 9, 69, -51, 2, 20, -8, 7, 22, 4, -8, 75, -51, 2, 20,
                        -8, 7, 22, 4, 8, 9, -4, 7, 69, -59, 15, -1, 8, -6, 7, 16, -6, 26, -14, 2, 16, 18, 6, 26,
                        -12, 6, 9, 6, -3, 2, 20, -8, 7, 22, 4, -30, -1, 28, -4, 10, 12, 75, -58, 4, 75, -75, 20,
                        9, 5, 3, -6, 24, 8, 61, 6, -10, 15, -7, 7, 25, 1, 9, 16, 13, 2, 16, -7, 15, 8, 2, 15};

                @Override
                public final void onResult(boolean bool, String response) {
                    try {
                        // Recorded before any check, so failed or empty responses also hold off
                        // the next request for a full interval.
                        lastAdFetchedTime = System.currentTimeMillis();
                        // A true first argument signals a failed request: a network error is
                        // reported and the timer is rescheduled with the current interval.
                        if (bool) {
                            messageHandler.onError(AdListener.ErrorType.NETWORK, "Network issue occurred.");
                            updateTimer(adRefreshTime);
                            return;
                        }
                        Logger.log(isInlineAd ? "Inline 360 json: " + response : "360 json: " + response);
                        // VAST XML is recognised by a plain substring match, before the body is
                        // treated as JSON.
                        if (response.contains("<VAST")) {
                            parseVastAd(response);
                            return;
                        }

                        // A body that is not VAST must be JSON; a parse failure reaches the catch
                        // below as an internal error.
                        JSONObject json = new JSONObject(response);
                        String bannerType;
                        if (json.isNull(decodeString(encodedStrings[32], 37, 50))) {
                            bannerType = "";
                        } else {
                            bannerType = json.getString(decodeString(encodedStrings[32], 37, 50));
                        }
                        // A missing or empty banner type is treated as a server error. The numeric
                        // code (0 when absent) and the message (empty when absent) go to
                        // onErrorCode.
                        if (bannerType == null || bannerType.equals("")) {
                            Logger.log("No banner type present in response.");
                            int error = 0;
                            if (!json.isNull(decodeString(encodedStrings[24], 1 + encodedStrings[3],
                                    encodedStrings[3] + 1 - 2))) {
                                error = json.getInt(decodeString(encodedStrings[24], 1 +
                                        encodedStrings[3], encodedStrings[3] + 1 - 2));
                            }
                            String message =
                                    json.isNull(decodeString(encodedStrings[0], encodedStrings[3], encodedStrings[84])) ?
                                            "" : json.getString(decodeString(encodedStrings[0], encodedStrings[3], encodedStrings[84]));
                            messageHandler.onErrorCode(error, message);
                            updateTimer(adRefreshTime);
                            return;
                        }
                        // Accepted banner types are compared in two groups, and both groups go to
                        // parseAd. Any other type is reported as an internal error and the timer
                        // is rescheduled.
                        if (bannerType.equals(decodeString(-encodedStrings[50], 45, 35)) ||
                                bannerType.equals(decodeString(-encodedStrings[50], 45, encodedStrings[5])) ||
                                bannerType.equals(decodeString(-encodedStrings[97], -encodedStrings[46], 98)) ||
                                bannerType.equals(decodeString(encodedStrings[21], -encodedStrings[34],
                                        decodeKey >>> 1)) ||
                                bannerType.equals(decodeString(-encodedStrings[97], -encodedStrings[46], 98)) ||
                                bannerType.equals(decodeString(encodedStrings[24] - 1, -encodedStrings[38],
                                        105))) {
                            parseAd(json, bannerType);
                        } else if (bannerType.equals(decodeString(encodedStrings[6], encodedStrings[6] | 0x24,
                                encodedStrings[24] - 1)) ||
                                bannerType.equals(decodeString(encodedStrings[0], 32, 120))) {
                            parseAd(json, bannerType);
                        } else {
                            Logger.log("Invalid banner type in 360 json: " + bannerType);
                            messageHandler.onError(AdListener.ErrorType.INTERNAL,
                                    decodeString(-encodedStrings[34], encodedStrings[99],
                                            encodedStrings[26]));
                            updateTimer(adRefreshTime);
                        }
                    } catch (Exception e) {
                        Logger.log("Error occurred while parsing banner", e);
                        messageHandler.onError(AdListener.ErrorType.INTERNAL, decodeString(-encodedStrings[34],
                                encodedStrings[99], encodedStrings[26]));
                        updateTimer(adRefreshTime);
                    } finally {
                        // Cleared however onResult exits, so the next tick can send a request.
                        // parseAd or parseVastAd has already returned by then.
                        isAdRequestInProgress = false;
                    }
                }

                // Marks the request as in flight, then builds the body map: the banner type; sub
                // type and container size for one type, or the placement id for the others; the
                // supported features; and the test flag.
                @Override
                public final void start() {
                    try {
                        isAdRequestInProgress = true;
                        HashMap<String, Object> body = new HashMap<>();

                        body.put(decodeString(encodedStrings[32], 37, 50), banner_type);
                        // For that one banner type, sub_type carries bannerType when the two
                        // differ and is explicitly null otherwise. For other types sub_type is
                        // absent.
                        if (banner_type.equals(decodeString(encodedStrings[21], encodedStrings[3],
                                encodedStrings[3] & 0xf7)) &&
                                !bannerType.equals(decodeString(encodedStrings[21], encodedStrings[3],
                                        encodedStrings[3] & 0xf7))) {
                            body.put("sub_type", bannerType);
                        } else if (banner_type.equals(decodeString(encodedStrings[21], encodedStrings[3],
                                encodedStrings[3] & 0xf7))) {
                            body.put("sub_type", null);
                        }

                        if (banner_type.equals(decodeString(encodedStrings[21], encodedStrings[3],
                                encodedStrings[3] & 0xf7))) {
                            // The container size is sent only when it is at least 300×50, the same
                            // threshold resizeBanner uses for clamping.
                            if (cWidth > 299 && cHeight > 49) {
                                body.put("cWidth", cWidth);
                                body.put("cHeight", cHeight);
                            }
                        } else {
                            body.put("placement_id", AdConfig.getPlacementId());
                        }
                        body.put("supports", AdFactory.getSupports(getContext()));

                        if (isTestMode) {
                            body.put("sdk_test", 1);
                        }

                        Url.getInstance(getContext());
                        String endPoint = Url.build(Url.UrlKey.abs,
                                decodeString(encodedStrings[102],
                                        encodedStrings[24] - 1, (encodedStrings[24] - 1) |
                                                0x61));
                        // HttpRequest receives this callback and runs on a new thread, so the ad
                        // request does not block the timer thread.
                        HttpRequest httpRequest = new HttpRequest(getContext(), this, body, endPoint, 0L, true);
                        if (isInlineAd()) {
                            adThread = new Thread(httpRequest, "banner360");
                        } else {
                            adThread = new Thread(httpRequest, "inlineBanner360");
                        }
                        adThread.start();
                    } catch (Exception e) {
                        Logger.log("Error in banner 360: ", e);
                    }
                }

                // Builds a string of 48 − totalLength characters. The first is 116 − id, and each
                // next one subtracts encodedStrings[pos] and adds 7, with pos starting at 124 −
                // decodeInitialValue; for example decodeInitialValue 50 starts reading at index
                // 74. new String(bytes, 0) gives each character the byte's low 8 bits.
                private String decodeString(int id, int totalLength, int decodeInitialValue) {
                    byte[] arr = encodedStrings;
                    int length = 48 - totalLength;
                    int value = 116 - id;
                    int pos = 124 - decodeInitialValue;
                    byte[] byteArray = new byte[length];
                    int arr_end = length - 1;
                    int index = 0;
                    if (arr == null) {
                        value = pos - value + 7;
                        pos++;
                    }
                    while (true) {
                        byteArray[index] = (byte) value;
                        if (index == arr_end) {
                            break;
                        }
                        index++;
                        value = value - arr[pos] + 7;
                        pos++;
                    }
                    return new String(byteArray, 0).intern();
                }
            };

            // Without a network the callback does not start, so no request is sent, the in-flight
            // flag stays false, and the next tick tries again.
            if (HttpRequest.isNetworkAvailable(getContext())) {
                banner360Callback.start();
            } else {
                messageHandler.onError(AdListener.ErrorType.NETWORK, decode(265, encodedBytes[140], encodedBytes[4]));
            }
        }
    }

    /**
     * Parses a VAST response and takes a media file from the companion creative, preferring one
     * keyed entry, which is marked as a VPAID creative, over another. Depending on the vpaid
     * field, the media URL is either posted straight to loadVastAd on the handler thread or handed
     * to downloadVideo. VAST errors are reported with their own code, invalid XML with its
     * message, and anything else as a generic internal error.
     */
    private void parseVastAd(String ad) {
        try {
            if (isWindowDetached) {
                Logger.error(decode(1424, encodedBytes[4], -encodedBytes[76]));
                return;
            }
            // Set before parsing, so onMeasure and resizeBanner treat the view as a video ad from
            // here on.
            isVastAd = true;
            StringReader xml = new StringReader(ad);
            xmlParser = new XmlParser(xml);

            XmlParser.Creative companion = (XmlParser.Creative) xmlParser.getCompanionAds().get(decode(1009, encodedBytes[259], encodedBytes[5]));
            HashMap<String, Object> video;
            if (companion.getMediaFiles().containsKey(decode(1154, encodedBytes[1172], encodedBytes[1172]))) {
                video = companion.getMediaFiles().get(decode(1154, encodedBytes[1172],
                        encodedBytes[1172]));
                Logger.log(decode(527, encodedBytes[171], encodedBytes[233] - 1));
                companion.setVpaidCreative(true);
            } else {
                video = companion.getMediaFiles().get(decode(908, encodedBytes[40], encodedBytes[5]));
                companion.setVpaidCreative(false);
            }

            // Both values are read from the chosen media-file map; a missing entry throws and is
            // reported by the generic catch.
            String url = video.get(decode(1338, encodedBytes[40], encodedBytes[609])).toString();
            String vpaid = video.get(decode(1346, encodedBytes[65], encodedBytes[12])).toString();
            // An empty URL only logs and returns, leaving canFetchAd unchanged so later ticks can
            // fetch again.
            if (url == null || url.equals("")) {
                Logger.warn(decode(311, encodedBytes[12], encodedBytes[198] - 1) + url);
                return;
            }
            if (vpaid == null || !vpaid.equals(decode(1895, encodedBytes[141], encodedBytes[179]))) {
                new StringBuilder().append(decode(329, -encodedBytes[681], encodedBytes[424])).append(url);
                Logger.log();
                final String mediaUrl = url;
                // Posted so that loadVastAd and its view changes run on the handler thread;
                // fetching is blocked there just before loading.
                handler.post(new Runnable() {
                    public final void run() {
                        canFetchAd = false;
                        loadVastAd(mediaUrl);
                    }
                });
            } else {
                // Fetching is blocked here too, so timer ticks do not start another request during
                // the download.
                canFetchAd = false;
                downloadVideo(url, companion.isVpaidCreative());
            }
        } catch (XmlParser.VastException e) {
            messageHandler.onErrorCode(e.getCode(), e.getMessage());
            Logger.warn(e.getMessage());
        } catch (XmlParser.InvalidVastXML e) {
            messageHandler.onError(
                    AdListener.ErrorType.INTERNAL, e.getMessage());
            Logger.log(decode(110, encodedBytes[141], encodedBytes[179]), e);
        } catch (Exception e) {
            messageHandler.onError(AdListener.ErrorType.INTERNAL,
                    decode(1056, encodedBytes[183], encodedBytes[4]));
            Logger.log(decode(110, encodedBytes[141], encodedBytes[179]), e);
        } catch (Throwable t) {
            messageHandler.onError(AdListener.ErrorType.INTERNAL,
                    decode(1056, encodedBytes[183], encodedBytes[4]));
            Logger.warn(decode(374, encodedBytes[183], encodedBytes[179]), t);
        }
    }

    /**
     * This method will parse the banner json, resize the view and load the
     * banner or rich media ad on the UI thread.
     *
     * @param json received from banner ad request
     * @param type banner type of the response
     */
    @Override
    protected final void parseAd(JSONObject json, String type) {
        // Builds a Banner360Parser from the response, resizes the view to the parsed size, posts
        // the render choice to the handler thread, and reschedules the timer with the server's
        // refresh time. On failure it reports the error and falls through to reschedule with the
        // current interval; the success path returns before that point.
        try {
            isVastAd = false;
            // Cleared first so a failed construction leaves no stale parser for loadBannerAd or
            // onMeasure to use.
            banner360Parser = null;
            banner360Parser = new Banner360Parser(getContext(), json);
            banner360Parser.parse();
            // The resize happens on the calling thread before rendering, so width, height and
            // their dp values are ready when the posted Runnable builds the ad view.
            resizeBanner(banner360Parser.getWidth(), banner360Parser.getHeight());

            // The Runnable reads the banner360Parser field only when it runs, so if a later
            // parseAd replaces the field first, the newer parser is rendered.
            handler.post(new Runnable() {
                private final int decodeKey = 123;
                // Byte table read by this Runnable's decodeString.
                private final byte[] encodedStrings = {126, 0, 88, -26, -11, -2, -11, 4, 30, 1, -28, 4, -10, -12, -75,
                        58, -4, -75, 75, -20, -9, -5, -3, 6, -24, -8, -61, -16, -13, -2, -16, 7, -15, -8, -2, -15};

                public final void run() {
                    // Any banner type other than the one decoded value is rendered as an HTML
                    // banner; that value selects the rich-media path.
                    if (!banner360Parser.getBannerType().equals(decodeString(encodedStrings[1],
                            encodedStrings[31], decodeKey & 0xad).intern())) {
                        loadBannerAd();
                    } else {
                        // Rich media is accepted for two ad types only. Any other type reports an
                        // error and leaves the current ad in place.
                        if (!banner360Parser.getAdType().equals(decodeString(23, encodedStrings[1],
                                encodedStrings[7]).intern()) &&
                                !banner360Parser.getAdType().equals(decodeString(21,
                                        encodedStrings[1], encodedStrings[7]).intern())) {
                            new StringBuilder("Invalid ad type for rich media: ").append(banner360Parser.getAdType());
                            Logger.log();
                            messageHandler.onError(AdListener.ErrorType.INTERNAL, decodeString(decodeKey &
                                    0x17, decodeKey & 0x17 - 2, encodedStrings[1]).intern());
                            return;
                        } else if (banner360Parser.requiresJs() && (AdFactory.getJsCode() == null || AdFactory.getJsCode().isEmpty())) {
                            fetchJS();
                        } else {
                            loadRichMediaAd();
                        }
                    }
                }

                // Builds a string of limit + 3 characters. The first is totalLength + 73, and each
                // next one adds encodedStrings[j] + 7, with j starting at 27 − decodeInitialValue;
                // for example decodeInitialValue 23 reads from index 4 onward.
                private String decodeString(int decodeInitialValue, int limit, int totalLength) {
                    byte[] source = encodedStrings;
                    byte[] byteArray = new byte[(3 + limit)];
                    int index, arr_end = byteArray.length - 1 , j = (26 - decodeInitialValue);
                    int valueNeedsToChange = totalLength + 73;

                    if (source == null) {
                        index = 0;
                        valueNeedsToChange += index + arr_end + 7;
                    } else {
                        index = 0;
                    }
                    while (true) {
                        byteArray[index] = (byte) valueNeedsToChange;
                        if (index == arr_end) {
                            break;
                        }
                        j++;
                        byte b = source[j];
                        index++;
                        valueNeedsToChange += b + 7;
                    }
                    return new String(byteArray, 0);
                }
            });
            // A getRefreshTime of 0 or less keeps the current adRefreshTime, because updateTimer
            // adopts only positive values.
            updateTimer(banner360Parser.getRefreshTime());
            return;
        } catch (IOException exception) {
            Logger.error(decode(encodedBytes[918], encodedBytes[70], encodedBytes[4]) + exception.getMessage());
            // For I/O failures during parsing, the parser's own error code and message are
            // forwarded.
            messageHandler.onErrorCode(banner360Parser.getErrorCode(), banner360Parser.getErrorMessage());
        } catch (JSONException exception) {
            Logger.error(decode(1955, -encodedBytes[595], encodedBytes[241]), exception);
            messageHandler.onError(AdListener.ErrorType.INTERNAL, decode(1056, encodedBytes[183], encodedBytes[4]));
        } catch (Exception exception) {
            messageHandler.onError(AdListener.ErrorType.INTERNAL, decode(1056, encodedBytes[183], encodedBytes[4]));
        }
        // The failure paths reschedule with the unchanged interval so fetching continues.
        updateTimer(adRefreshTime);
    }

    /**
     * This method will either cancel previous timer or will update ad refresh
     * time. It will also start the timer for new ad request.
     *
     * @param newRefreshTime ad refresh time
     */
    @Override
    protected final void updateTimer(int newRefreshTime) {
        // Replaces the refresh timer: it adopts a positive newRefreshTime, cancels any existing
        // timer, and schedules getAd at a fixed rate whose first run waits a full interval, unlike
        // loadAd's 1 s start. A detached view returns without touching the timer.
        if (isWindowDetached) {
            decode(1858, encodedBytes[67], encodedBytes[506]);
            Logger.log();
            return;
        }
        if (newRefreshTime > 0) {
            // Zero or negative values keep the previous interval.
            adRefreshTime = newRefreshTime;
        }
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so a new one is created every time.
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        TimerTask refreshTask = new TimerTask() {
            public void run() {
                Logger.log();
                getAd();
            }
        };
        // Long multiplication; for example a server refresh of 60 gives 60 000 ms for both the
        // first delay and the period.
        long adRefreshInMilli = adRefreshTime * 1000L;
        timer.scheduleAtFixedRate(refreshTask, adRefreshInMilli, adRefreshInMilli);
        Logger.log(decode(352, encodedBytes[1602], encodedBytes[771]) + adRefreshTime);
    }

    /**
     * Applies the visibility to each child before this view, and returns early when it already
     * matches, so repeated handler messages do no work.
     */
    @Override
    public final void setVisibility(int visibility) {
        if (super.getVisibility() == visibility) {
            return;
        }
        synchronized (this) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                getChildAt(i).setVisibility(visibility);
            }
            super.setVisibility(visibility);
        }
    }

    /**
     * Gaining focus starts the timer and losing it cancels the timer. Inline views react only
     * after loadAd; full-screen views always react.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isInlineAd) {
            if (isStartAdCalled) {
                actionOnViewChanges(hasWindowFocus);
            }
        } else {
            actionOnViewChanges(hasWindowFocus);
        }
        new StringBuilder().append(decode(675, encodedBytes[390], encodedBytes[65])).append(hasWindowFocus)
                .append(decode(695, encodedBytes[70], encodedBytes[2006])).append(isInlineAd);
        Logger.log();
    }

    /*
     * To handle the current request and timer for ad in case of
     * detach window and attach window.
     */
    @Override
    protected final void onAttachedToWindow() {
        // Registers videoAdListener in the static list on each attach. ArrayList.add appends even
        // if the listener is already there, and detach removes one occurrence.
        super.onAttachedToWindow();
        new StringBuilder().append(decode(135, encodedBytes[61], -encodedBytes[76])).append(videoAdListeners.add(videoAdListener));
        Logger.log();
        // Cleared before resuming so getAd and the loaders accept work again.
        isWindowDetached = false;
        new StringBuilder().append(decode(1097, encodedBytes[140], encodedBytes[65])).append(isInlineAd);
        Logger.log();
        // An inline view resumes only if loadAd was called. A full-screen view is marked as
        // showing and resumes at once.
        if (isInlineAd) {
            if (isStartAdCalled) {
                actionOnViewChanges(true);
            }
        } else {
            adShowing = true;
            actionOnViewChanges(true);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Marked detached first so the loaders and updateTimer stop acting on the view, then the
        // video listener is unregistered and the ad is torn down before the framework detach.
        isWindowDetached = true;
        new StringBuilder().append(decode(1923, encodedBytes[116], -encodedBytes[76])).append(removeVideoListener(videoAdListener));
        Logger.log();
        new StringBuilder().append(decode(541, encodedBytes[506], encodedBytes[65])).append(isInlineAd);
        Logger.log();
        if (!isInlineAd) {
            adShowing = false;
        }
        removeAd();
        super.onDetachedFromWindow();
    }

    /**
     * Tears down the displayed ad: fetching is disabled, the timer is cancelled, the view is
     * hidden and each ad child is removed. Web and MRAID views are also destroyed; the VPAID
     * layout and the info icon are only emptied. The fields keep their references, and failures
     * are logged as warnings.
     */
    private void removeAd() {
        try {
            wasAdInfoAdded = false;
            // Disabled before the timer is cancelled, so a tick already running returns at getAd's
            // first check.
            canFetchAd = false;
            actionOnViewChanges(false);
            handler.sendEmptyMessage(8);
            if (abstractWebView != null) {
                removeView(abstractWebView);
                abstractWebView.removeAllViews();
                abstractWebView.destroy();
                Logger.log(decode(1940, encodedBytes[61], encodedBytes[198] - 1));
            }
            if (mraidView != null) {
                removeView(mraidView);
                mraidView.removeAllViews();
                mraidView.destroy();
                Logger.log(decode(1940, encodedBytes[61], encodedBytes[198] - 1));
            }
            if (vpaidLayout != null) {
                removeView(vpaidLayout);
                vpaidLayout.removeAllViews();
                Logger.log(decode(1579, encodedBytes[116], encodedBytes[233] - 1));
            }
            if (adChoice != null) {
                removeView(adChoice);
                adChoice.removeAllViews();
            }
        } catch (Exception e) {
            Logger.warn(decode(219, encodedBytes[532], encodedBytes[198] - 1), e);
        }
    }

    /**
     * Start/stop timer and stop current ad request based on the
     * state of the ad window/layout.
     *
     * @param visible window/layout state
     */
    private void actionOnViewChanges(boolean visible) {
        // Starts or stops the refresh timer as the window's visibility changes. It does nothing
        // while isAnyIssue is set.
        synchronized (this) {
            try {
                if (isAnyIssue) {
                    return;
                }
                if (visible) {
                    // An existing timer is left as it is, so repeated focus gains do not
                    // reschedule.
                    if (timer == null) {
                        timer = new Timer();
                        TimerTask refreshTask = new TimerTask() {
                            public void run() {
                                Logger.log();
                                getAd();
                            }
                        };
                        // The delay is lastAdFetchedTime − now, clamped at 0, so the first tick
                        // normally runs at once and getAd's interval check decides. Example: with
                        // the last response 10 s ago and a 45 s interval, the tick now returns,
                        // and the next tick at 45 s sees 55 s and fetches.
                        long delay = lastAdFetchedTime - System.currentTimeMillis(),
                                future = delay >= 0 ? delay : 0,
                                adRefreshInMilli = adRefreshTime * 1000L;
                        timer.scheduleAtFixedRate(refreshTask, future, adRefreshInMilli);
                    }
                } else {
                    // Cancelling also interrupts the request thread if it is still running, but
                    // only when a timer existed.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        Logger.log(decode(782, -encodedBytes[620], encodedBytes[198] - 1));
                        if (adThread != null && adThread.isAlive()) {
                            adThread.interrupt();
                        }
                    }
                    // Releases the view's drawing cache while it is hidden.
                    destroyDrawingCache();
                }
            } catch (Exception e) {
                Logger.error(decode(2007, encodedBytes[1172], encodedBytes[1093]), e);
            }
        }
    }

    /**
     * Determine the width and height.
     * Finally make them available through the new widthMeasureSpec
     * and heightMeasureSpec.
     *
     * @param widthMeasureSpec incoming spec for width
     * @param heightMeasureSpec incoming spec for height
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Video ads and two full-size banner types are sized from the parent's spec when inline,
        // and use the default measuring when full-screen. Every other banner is forced to the
        // pixel width and height from resizeBanner, whatever the parent asks.
        if (isVastAd || (banner360Parser != null && (banner360Parser.getBannerType().equals(
                decode(1013, encodedBytes[55], encodedBytes[198] - 1)) || banner360Parser.getBannerType().equals(
                decode(1092, encodedBytes[55], encodedBytes[198] - 1))))) {
            if (isInlineAd()) {
                int finalWidth, finalHeight, specModeW, specSizeW, specModeH, specSizeH, in_w, in_h;
                in_w = width;
                in_h = height;
                specModeW = View.MeasureSpec.getMode(widthMeasureSpec);
                specSizeW = View.MeasureSpec.getSize(widthMeasureSpec);
                specModeH = View.MeasureSpec.getMode(heightMeasureSpec);
                specSizeH = View.MeasureSpec.getSize(heightMeasureSpec);
                // EXACTLY takes the parent size, AT_MOST takes the smaller of ad and parent (an ad
                // of 960 px with AT_MOST 720 gives 720), and UNSPECIFIED takes the ad size.
                if (specModeW == View.MeasureSpec.EXACTLY) {
                    finalWidth = specSizeW;
                } else if (specModeW == View.MeasureSpec.AT_MOST) {
                    finalWidth = Math.min(in_w, specSizeW);
                } else {
                    finalWidth = in_w;
                }
                if (specModeH == View.MeasureSpec.EXACTLY) {
                    finalHeight = specSizeH;
                } else if (specModeH == View.MeasureSpec.AT_MOST) {
                    finalHeight = Math.min(in_h, specSizeH);
                } else {
                    finalHeight = in_h;
                }
                // Children are measured with the final size as EXACTLY, and the same size is set
                // as this view's measured dimension.
                super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), MeasureSpec
                        .makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
                setMeasuredDimension(finalWidth, finalHeight);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec
                    .makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }
    }

    /**
     * This method will automatically resize view according to ad size.
     *
     * @param adWidth ad width
     * @param adHeight ad height
     */
    @Override
    protected final void resizeBanner(int adWidth, int adHeight) {
        // Converts an ad size in dp to pixels and fits it to the screen, updating width, height,
        // widthDp and heightDp. It clamps to a container of at least 300×50, applies minimums,
        // scales by density with rounding, then shrinks both sides by the larger overflow ratio to
        // keep the aspect ratio.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float scale = displayMetrics.density;
        int finalWidth = adWidth, finalHeight = adHeight;
        float dpiHeight, dpiWidth;
        // A container is used only when it is at least 300×50; for example a 728×90 ad in a 320×50
        // container clamps to 320×50.
        if (cWidth >= 300 && cHeight >= 50) {
            decode(419, encodedBytes[506], encodedBytes[469]);
            Logger.log();
            finalWidth = adWidth > cWidth ? cWidth : adWidth;
            finalHeight = adHeight > cHeight ? cHeight : adHeight;
        }
        // Minimums: a width under 300 becomes 320 and a height under 50 becomes 50, so a 250 dp
        // width grows to 320.
        finalWidth = finalWidth < 300 ? 320 : finalWidth;
        finalHeight = finalHeight < 50 ? 50 : finalHeight;
        dpiWidth = finalWidth;
        dpiHeight = finalHeight;

        new StringBuilder().append(decode(1844, encodedBytes[171], encodedBytes[12])).append(displayMetrics.widthPixels)
                .append(decode(decodeSeed | 0x433, encodedBytes[171], encodedBytes[2006])).append(finalWidth);
        Logger.log();
        new StringBuilder().append(decode(245, encodedBytes[61], encodedBytes[12])).append(displayMetrics.heightPixels)
                .append(decode(821, encodedBytes[61], encodedBytes[2006])).append(finalHeight);
        Logger.log();

        // Rounded to the nearest pixel; at density 2, 320×50 dp becomes 640×100 px.
        height = (int) ((dpiHeight * scale) + 0.5F);
        heightDp = (int) dpiHeight;
        width = (int) ((dpiWidth * scale) + 0.5F);
        widthDp = (int) dpiWidth;

        int actualHeight = height, actualWidth = width;

        // The width is capped to the screen when a container is set, or for banners that are
        // neither video nor one of the two full-size types. The height is always capped to the
        // screen.
        if (cWidth >= 300 && cHeight >= 50) {
            if (displayMetrics.widthPixels < width) {
                actualWidth = displayMetrics.widthPixels;
            }
        } else if ((!isVastAd && (banner360Parser == null ||
                !banner360Parser.getBannerType().equals(decode(1013, encodedBytes[55], encodedBytes[198] - 1)) &&
                        !banner360Parser.getBannerType().equals(decode(1092, encodedBytes[55], encodedBytes[198] - 1))))
                &&
                displayMetrics.widthPixels < width) {
            actualWidth = displayMetrics.widthPixels;
        }
        if (displayMetrics.heightPixels < height) {
            actualHeight = displayMetrics.heightPixels;
        }

        // Ratios of requested to available size. Both are 1 when the ad fits, which takes the else
        // branch and leaves the size unchanged.
        float heightDiff = (float) height / actualHeight;
        float widthDiff = (float) width / actualWidth;

        // The larger ratio wins. Example at density 2 for a standard banner with no container:
        // 640×100 px on a 600 px wide screen gives widthDiff ≈ 1.067 and heightDiff 1, so width
        // 600, height 93, widthDp 300 and heightDp 46.
        if (heightDiff > widthDiff) {
            // The height overflows more, so height takes the screen height and width is scaled
            // down by the same ratio.
            width = (int) (width / heightDiff);
            height = actualHeight;

            widthDp = (int) (width / scale);
            heightDp = (int) (actualHeight / scale);

            new StringBuilder().append(decode(763, encodedBytes[7], encodedBytes[136])).append(heightDiff)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(widthDiff)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(width)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(height)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(widthDp)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(heightDp);
            Logger.log();
        } else {
            // The width overflows at least as much, so width takes the available width and height
            // shrinks by the same ratio, truncated.
            width = actualWidth;
            height = (int) (height / widthDiff);

            widthDp = (int) (actualWidth / scale);
            heightDp = (int) (height / scale);

            new StringBuilder().append(decode(414, encodedBytes[28], encodedBytes[116])).append(heightDiff)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(widthDiff)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(width)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(height)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(widthDp)
                    .append(decode(450, encodedBytes[5], encodedBytes[1256])).append(heightDp);
            Logger.log();
        }
    }

    /**
     * This method removes the old ad views from the layout view.
     */
    private void removeOldViews() {
        // Removes every view queued by animateOldViews; handler message 2 triggers this.
        for (View view : oldViews) {
            removeView(view);
        }
        oldViews.clear();
    }

    /**
     * Reapplies the background saved at setup. API levels below 16 need the older setter, and any
     * exception is swallowed.
     */
    private void setBackGround() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setBackgroundDrawable(bannerBgDrawable);
            } else {
                setBackground(bannerBgDrawable);
            }
        } catch (Exception e) {
            return;
        }
    }

    final String getBanner_type() {
        return banner_type;
    }

    final boolean isTestMode() {
        return isTestMode;
    }

    final int getAdRefreshTime() {
        return adRefreshTime;
    }

    final String getPlacementType() {
        return placementType;
    }

    @Override
    protected final int getAdWidth() {
        return this.width;
    }

    @Override
    protected final int getAdHeight() {
        return this.height;
    }

    /**
     * Converting dp to pixel
     */
    public static int dpToPx(int dp) {
        // Uses the system display density, not this view's context, and truncates: 50 dp at
        // density 2.625 gives 131.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * For full screen banners, a touch is only passed on when it falls within
     * the banner height measured from the bottom of the screen.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent mv) {
        // For full-screen video ads and full-size banners, a touch-down is accepted only in a band
        // of this.height pixels above the bottom of the screen. A touch elsewhere returns false,
        // so the view takes no part in that gesture. Inline views, other banner types and all
        // other actions use the normal dispatch.
        try {
            if (mv.getAction() == MotionEvent.ACTION_DOWN) {
                if (isInlineAd) {
                    return super.dispatchTouchEvent(mv);
                }
                if (isVastAd || (banner360Parser != null &&
                        (banner360Parser.getBannerType().equals(
                                decode(1013, encodedBytes[55], encodedBytes[198] - 1)) ||
                                banner360Parser.getBannerType().equals(
                                        decode(1092, encodedBytes[55], encodedBytes[198] - 1))))) {
                    int screenHeight = this.getResources().getDisplayMetrics().heightPixels,
                            touchY = (int) mv.getRawY();
                    new StringBuilder().append(decode(450, encodedBytes[171], encodedBytes[124])).append(screenHeight)
                            .append(decode(1688, encodedBytes[70], encodedBytes[1256])).append(touchY)
                            .append(decode(1494, encodedBytes[183], encodedBytes[2006])).append(this.height);
                    Logger.log();
                    new StringBuilder().append(decode(604, encodedBytes[136], encodedBytes[469])).append(screenHeight - touchY);
                    Logger.log();
                    // Example: screen 1920 px and banner 300 px. A touch at y 1700 is 220 px from
                    // the bottom and is dispatched; at y 1500 it is 420 px away and is rejected.
                    if ((screenHeight - touchY) <= this.height) {
                        new StringBuilder().append(decode(1469, encodedBytes[141], encodedBytes[469])).append(touchY)
                                .append(decode(306, encodedBytes[28], encodedBytes[2006])).append(height);
                        Logger.log();
                        return super.dispatchTouchEvent(mv);
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(decode(1075, encodedBytes[116], encodedBytes[12]), e);
        }
        // Also reached after an exception in the checks above.
        return super.dispatchTouchEvent(mv);
    }

    /**
     * Static, so it reflects the last full-screen instance that was constructed, attached or
     * detached.
     */
    protected static boolean isAdShowing() {
        return adShowing;
    }

    public final AdMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * For creating animation to old views
     */
    private void animateOldViews() {
        // Queues each current child in oldViews for later removal by message 2, but only when
        // createAnimation(true) returns an exit animation. Without one, the old children are not
        // queued.
        int childCount = getChildCount();
        if (childCount > 0) {
            // set the animation type
            Animation animation = createAnimation(true);

            for (int index = 0; index < childCount; index++) {
                if (animation != null && getChildAt(index) != null) {
                    oldViews.add(getChildAt(index));
                }
            }
        }
    }

    /**
     * This method will load a generalized animation given the
     * given animation type.
     */
    @Override
    protected final Animation createAnimation(boolean isExit) {
        // Returns a 700 ms fade-out for exit or a 1200 ms fade-in for entry when bannerAnimation
        // matches the decoded value it was initialised from. Any other value gives null and no
        // animation.
        Animation animation = null;
        if (isExit) {
            if (bannerAnimation != null && bannerAnimation.equals(
                    decode(1094, encodedBytes[7], encodedBytes[377]))) {
                animation =
                        new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(700);
            }
        } else {
            if (bannerAnimation != null && bannerAnimation.equals(
                    decode(1094, encodedBytes[7], encodedBytes[377]))) {
                animation =
                        new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(1200);
            }
        }
        return animation;
    }

    /**
     * Ends the shown ad view. The interval becomes refreshTime, or 45 when that is not positive,
     * and lastAdFetchedTime is set to now, so getAd waits a full interval before fetching again.
     * The child is removed from its parent, the view hidden and the ad views destroyed or emptied,
     * only when the child still has a parent.
     */
    protected final void stopAbstractAd(View childView, int refreshTime) {
        try {
            new StringBuilder().append(decode(294, encodedBytes[112], encodedBytes[124])).append(refreshTime);
            Logger.log();
            adRefreshTime = refreshTime > 0 ? refreshTime : REFRESH_AD;
            lastAdFetchedTime = System.currentTimeMillis();
            removeClose();
            wasAdInfoAdded = false;
            if (childView != null) {
                ViewGroup parentView = (ViewGroup) childView.getParent();
                if (parentView != null) {
                    parentView.removeView(childView);
                    handler.sendEmptyMessage(8);
                    if (abstractWebView != null) {
                        abstractWebView.removeAllViews();
                        abstractWebView.destroy();
                        decode(1479, encodedBytes[61], encodedBytes[198] - 1);
                        Logger.log();
                    }
                    if (mraidView != null) {
                        mraidView.removeAllViews();
                        mraidView.destroy();
                        decode(1699, encodedBytes[116], encodedBytes[609]);
                        Logger.log();
                    }
                    if (vpaidLayout != null) {
                        vpaidLayout.removeAllViews();
                        decode(1579, encodedBytes[116], encodedBytes[233] - 1);
                        Logger.log();
                    }
                    if (adChoice != null) {
                        adChoice.removeAllViews();
                        decode(1353, encodedBytes[12], encodedBytes[198] - 1);
                        Logger.log();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(decode(617, encodedBytes[1223], encodedBytes[1093]), e);
        }
    }

    /**
     * Obtains a VAST media file and passes its location to loadVastAd on the handler thread. A
     * VPAID creative is passed through as the remote link. Otherwise, when a network is available,
     * the file is downloaded into a folder under the app's files directory. A failed download
     * re-enables fetching and calls getAd.
     */
    private void downloadVideo(final String link, final boolean isVpaid) {
        try {
            Callback<String> downloadVideo = new Callback<String>() {
                // Target directory. It stays empty if the directory cannot be created, and the
                // video file path is then resolved against a system-dependent default directory.
                String folder = "";

                @Override
                public void start() {
                    try {
                        File dir = getContext().getFilesDir();
                        // Inline views reuse one directory and write timestamped files into it.
                        if (isInlineAd) {
                            File file = new File(dir, "apinline_video");
                            if (file.exists() && file.isDirectory()) {
                                folder = file.getAbsolutePath();
                            } else if (file.mkdirs()) {
                                folder = file.getAbsolutePath();
                            }
                        } else {
                            // Full-screen views start from an empty directory: an existing one is
                            // renamed to a timestamped sibling, handed to AdFactory.removeFile,
                            // and created again.
                            File file = new File(dir, "ap_video");
                            if (file.exists() && file.isDirectory()) {
                                // The millisecond count is appended to the full path, giving a
                                // sibling named ap_video followed by that count rather than an
                                // entry inside the folder.
                                File f = new File(file.getAbsolutePath() + System.currentTimeMillis());
                                boolean result = file.renameTo(f);
                                new StringBuilder("File renamed: ").append(result);
                                Logger.log();
                                AdFactory.removeFile(f);
                                file.mkdirs();
                                folder = file.getAbsolutePath();
                            } else if (file.mkdirs()) {
                                folder = file.getAbsolutePath();
                            }
                        }
                        Thread downloadThread = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    URL url = new URL(link);
                                    URLConnection connection = url.openConnection();
                                    // Connecting and reading each time out after 7 seconds; a
                                    // timeout ends in onResult(true).
                                    connection.setConnectTimeout(7000);
                                    connection.setReadTimeout(7000);
                                    connection.connect();
                                    Logger.log("Content-length: " + connection.getContentLength());

                                    // Download the file.
                                    InputStream input = connection.getInputStream();
                                    File file = new File(folder, "ad_video.mp4");
                                    // Inline views get a unique file name for each download;
                                    // full-screen views overwrite one fixed name.
                                    if (isInlineAd()) {
                                        file = new File(folder, "ad" + System.currentTimeMillis() + "video.mp4");
                                    }

                                    // An existing file with the chosen name is deleted first. A
                                    // failed delete is logged, and the stream below still
                                    // overwrites the file.
                                    try {
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    } catch (Exception ex) {
                                        new StringBuilder("error in file deletion: ").append(ex.getMessage());
                                        Logger.log();
                                    }

                                    // Both streams close however the copy ends.
                                    try (input; FileOutputStream output = new FileOutputStream(file)) {
                                        // Read blocks of bytes.
                                        byte data[] = new byte[1024];
                                        int count;
                                        // Copies in 1 KB blocks until read returns 0 or −1. The
                                        // try-with-resources closes both streams, and success is
                                        // then reported with the absolute path.
                                        while ((count = input.read(data)) > 0) {
                                            output.write(data, 0, count);
                                        }
                                    }

                                    // Notify the callback listener.
                                    onResult(false, file.getAbsolutePath());
                                    return;
                                } catch (SocketTimeoutException e) {
                                    Logger.error("SocketTimeoutException Thrown: " + e.getMessage());
                                } catch (MalformedURLException e) {
                                    Logger.error("MalformedURLException Thrown: " + e.getMessage());
                                } catch (IOException e) {
                                    Logger.error("IOException Thrown: " + e.getMessage());
                                } catch (Exception e) {
                                    Logger.error("Exception Thrown: " + e.getMessage());
                                }
                                // Every caught failure in the download thread ends here with the
                                // error result.
                                onResult(true, null);
                            }
                        }, "abs_dwn_video");
                        downloadThread.start();
                        return;
                    } catch (Exception e) {
                        Logger.error("Exception Thrown: " + e.getMessage());
                    } catch (Throwable t) {
                        Logger.error("Throwable: " + t.getMessage());
                    }
                    // Failures before the thread starts, including directory errors, report the
                    // same error result.
                    onResult(true, null);
                }

                // On error, fetching is re-enabled and getAd runs directly on the calling thread.
                // On success, the path or link is posted to loadVastAd on the handler thread.
                public void onResult(boolean isError, final String filename) {
                    if (isError) {
                        Logger.warn("Not able to download video");
                        canFetchAd = true;
                        getAd();
                        return;
                    }

                    new StringBuilder("Video file: ").append(filename);
                    Logger.log();
                    try {
                        handler.post(new Runnable() {
                            public void run() {
                                loadVastAd(filename);
                            }
                        });
                    } catch (Exception e) {
                        Logger.error("Error occurred while download video", e);
                        // Fetching resumes only if posting fails. After a successful post,
                        // loadVastAd keeps fetching blocked while the video plays.
                        canFetchAd = true;
                    }
                }
            };

            if (isVpaid) {
                // VPAID creatives skip the download and load the link as given.
                downloadVideo.onResult(false, link);
            } else {
                if (HttpRequest.isNetworkAvailable(getContext())) {
                    downloadVideo.start();
                } else {
                    messageHandler.onError(AdListener.ErrorType.NETWORK, decode(265, encodedBytes[140], encodedBytes[4]));
                }
            }
        } catch (Exception e) {
            Logger.error(decode(706, encodedBytes[112], encodedBytes[12]), e);
        }
    }

    /**
     * After a configuration change, a loaded HTML or MRAID ad is resized from the parsed
     * dimensions and its layout is updated. Video ads are left alone.
     */
    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (isVastAd) {
                return;
            }
            if (abstractWebView != null && abstractWebView.isLoaded() && banner360Parser != null) {
                resizeBanner(banner360Parser.getWidth(), banner360Parser.getHeight());
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(width, height);
                // The two full-size banner types fill the parent instead of using the computed
                // pixel size.
                if (banner360Parser.getBannerType().equals(decode(1013, encodedBytes[55], encodedBytes[198] - 1)) || banner360Parser.getBannerType().equals(
                        decode(1092, encodedBytes[55], encodedBytes[198] - 1))) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                updateViewLayout(abstractWebView, layoutParams);
            } else if (mraidView != null && mraidView.isLoaded() && banner360Parser != null) {
                resizeBanner(banner360Parser.getWidth(), banner360Parser.getHeight());
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(width, height);
                updateViewLayout(mraidView, layoutParams);
            }
        } catch (Exception e) {
            Logger.log(decode(645, -encodedBytes[240], encodedBytes[1093]), e);
        }
    }

    /**
     * Starts an MraidCallback for this view when rich media needs JavaScript that is not yet
     * cached.
     */
    private void fetchJS() {
        new MraidCallback(this).start();
    }

    protected final boolean isInlineAd() {
        return isInlineAd;
    }

    /**
     * Removes the close button. Inline views search their own children; full-screen views search
     * the activity's content view. A missing button or content view just returns.
     */
    protected final void removeClose() {
        try {
            ViewGroup contentView;
            if (isInlineAd) {
                contentView = this;
            } else {
                contentView = activity.findViewById(android.R.id.content);
            }
            if (contentView != null) {
                ImageView imageView = contentView.findViewById(getCloseButtonId());
                if (imageView == null) {
                    decode(decodeSeed | 0x232, encodedBytes[377], encodedBytes[4]);
                    Logger.log();
                    return;
                }
                contentView.removeView(imageView);
            } else {
                decode(1905, encodedBytes[12], encodedBytes[1222]);
                Logger.log();
                return;
            }
        } catch (Exception e) {
            Logger.warn(decode(393, encodedBytes[1172], encodedBytes[771]), e);
        }
    }

    /**
     * Inline and full-screen modes use different fixed ids, and removeClose looks up the id for
     * its own mode.
     */
    protected final Integer getCloseButtonId() {
        if (isInlineAd) {
            return 4397597;
        } else {
            return 439759797;
        }
    }

    /**
     * Static list shared by all instances; each view's listener is in it between attach and
     * detach.
     */
    static ArrayList<IVast.VideoAdListener> getVideoAdListeners() {
        return videoAdListeners;
    }

    /**
     * Removes one occurrence and reports whether it was present. Errors are logged and return
     * false.
     */
    private boolean removeVideoListener(IVast.VideoAdListener videoListener) {
        try {
            return videoAdListeners.remove(videoListener);
        } catch (Exception e) {
            Logger.warn(decode(464, encodedBytes[233], encodedBytes[1093]), e);
            return false;
        }
    }

    /**
     * Adds the ad-choices icon at the bottom-left of this view. It is called from handler message
     * 0 once the icon is ready, and video ads get no icon.
     */
    private synchronized void addInfoIcon() {
        if (isVastAd) return;
        // Set before adding so later message 0 calls do not add a second icon. It is reset on
        // failure so the next message tries again.
        wasAdInfoAdded = true;
        try {
            adChoice = new AdChoice(getContext(), adChoiceListener);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isVastAd) {
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            } else {
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            }
            adChoice.setLayoutParams(layoutParams);
            addView(adChoice);
            Logger.log(decode(1265, encodedBytes[171], encodedBytes[4]));
        } catch (Exception e) {
            wasAdInfoAdded = false;
            Logger.error(decode(encodedBytes[3], encodedBytes[67], encodedBytes[1093]));
        }
    }

    /**
     * Non-final seed combined by bitwise OR with fixed offsets at several decode call sites.
     * Changing it moves those start offsets and changes the strings they produce.
     */
    private static int decodeSeed = 204;

    /**
     * Builds a string of n + 1 characters from encodedBytes. The first character is 118 −
     * decodeValue, and each next one adds the following table entry, starting at index s + 5; for
     * example s 10 and n 3 read entries 15, 16 and 17. Each byte becomes the character with the
     * same low 8 bits.
     */
    private static String decode(int s, int n, int decodeValue) {
        byte[] arr = encodedBytes;
        int arr_end = n + 1;
        int value = 118 - decodeValue;
        int i = s + 4;
        byte[] byteArray = new byte[arr_end];
        int index = 0;
        if (arr == null) {
            value += arr_end;
        }
        while (true) {
            byteArray[index] = (byte) value;
            if (++index == arr_end) {
                break;
            }
            i++;
            value += arr[i];
        }
        return new String(byteArray, 0).intern();
    }
}
