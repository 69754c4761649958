package com.zalberia.iczpekerl311036;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Plays a VAST video ad: a plain video in a VideoView, or a VPAID creative in a VPaidWebView.
 * It sends the ad's tracking, shows its icon, overlay and close control, then its end card when
 * it has one, and at the end hands control back to the AdView through scheduleRefresh.
 * <p>
 * The layout's tasks are the nested task classes; the icon download and the end card's calls are
 * IconLoader and the Endcard classes beside it.
 */
@SuppressLint("ViewConstructor")
final class VpaidLayout extends FrameLayout {

    /**
     * Keys of parser.getCompanionAds(). The VIDEO entry must exist and be a Creative, since the
     * constructor casts and uses it.
     */
    static final String VIDEO = "video", ENDCARD = "endcard", CONTENTBAR = "contentbar";
    /**
     * How often the playing video's position is checked, in milliseconds.
     */
    private static final long PROGRESS_INTERVAL = 250;

    /**
     * True while a video ad plays in any view; views then request no ads and park their videos.
     */
    static boolean active;

    final Handler handler;
    final Context context;
    final AdView closeableView;
    final XmlParser.AdParamsParser settings;
    final HashMap<String, Object> eventMap = new HashMap<>();
    /**
     * keepClose is set once the end card adds its close, so RemoveCloseTask then leaves that
     * control in place.
     */
    boolean keepClose, iconLoaded, videoStarted, vpaidStarted;
    /**
     * iconOffset is in seconds and iconDuration in milliseconds, as IconLoader writes them.
     */
    long iconOffset, iconDuration;
    ImageView iconView;
    View overlayView;
    TextView overlayLabel;
    VideoView videoView;
    Dialog loadingDialog;

    private final Activity activity;
    private final XmlParser parser;
    private final XmlParser.Creative creative;
    private final Uri uri;
    private final IVast.VideoAdListener videoAdListener;
    private final AdMessageHandler messageHandler;
    private final Runnable progress = this::onProgress;
    private VPaidWebView vpaidWebView;
    private long videoDuration;
    /**
     * completed means playback is over, though the end card may still show. ended means
     * scheduleRefresh has run. ended always implies completed.
     */
    private boolean completed, ended, iconShown;

    VpaidLayout(Activity activity, XmlParser parser, Handler handler, Uri uri, AdView adView,
                IVast.VideoAdListener videoAdListener, AdMessageHandler messageHandler) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.parser = parser;
        this.handler = handler;
        this.uri = uri;
        this.closeableView = adView;
        this.videoAdListener = videoAdListener;
        this.messageHandler = messageHandler;
        this.creative = (XmlParser.Creative) parser.getCompanionAds().get(VIDEO);
        this.settings = creative.getAdParams();
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Builds the player and starts the ad.
     */
    void start() {
        // Cleared again by scheduleRefresh, or on detach when the ad never ended.
        active = true;
        int playerHeight = AdView.dpToPx(settings.getPlayerHeight());
        if (creative.isVpaidCreative()) {
            vpaidWebView = new VPaidWebView(this);
            addView(vpaidWebView, new LayoutParams(LayoutParams.MATCH_PARENT, playerHeight, Gravity.TOP));
            // The dialog covers the wait for the creative. AdStartedTask or scheduleRefresh
            // dismisses it.
            loadingDialog = new Dialog(context);
            loadingDialog.setContentView(new ProgressBar(context));
            loadingDialog.show();
            // The media URI is the creative's script source and also the page's base URL.
            vpaidWebView.load(uri.toString(), creative.getVpaidParams(), getResources()
                    .getDisplayMetrics().widthPixels, playerHeight);
        } else {
            videoView = new VideoView(context);
            videoView.setOnPreparedListener(player -> onVideoPrepared());
            videoView.setOnCompletionListener(player -> onVideoCompleted());
            videoView.setOnErrorListener((player, what, extra) -> {
                onPlayerError("Video error " + what + ", " + extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener.
                return true;
            });
            videoView.setOnClickListener(view -> onVideoClicked());
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, playerHeight, Gravity.TOP));
            // Playback starts in onVideoPrepared, not here.
            videoView.setVideoURI(uri);
        }
        // These are added after the player, so FrameLayout draws them above it.
        addOverlay(playerHeight);
        addContentBar();
        addIcon();
        if (settings.isAddClose()) {
            // The close appears after getCloseDelay milliseconds, unless the ad has ended by then.
            handler.postDelayed(() -> {
                if (!ended) {
                    addCloseControl(view -> scheduleRefresh(settings.getCloseRefreshTime()));
                }
            }, settings.getCloseDelay());
        }
    }

    private void addOverlay(int playerHeight) {
        overlayView = new View(context);
        overlayView.setBackgroundColor(0x99000000);
        overlayView.setVisibility(GONE);
        int barHeight = AdView.dpToPx(20);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP);
        // With playerHeight 250 and barHeight 40 px, topMargin is 210, so the bar lies along the
        // player's bottom edge.
        params.topMargin = playerHeight - barHeight;
        addView(overlayView, params);
        overlayLabel = new TextView(context);
        overlayLabel.setText(R.string.ad_label);
        overlayLabel.setTextColor(Color.WHITE);
        overlayLabel.setGravity(Gravity.CENTER_VERTICAL);
        overlayLabel.setPadding(AdView.dpToPx(6), 0, 0, 0);
        overlayLabel.setVisibility(GONE);
        // Copies the bar's size, gravity and margin, so the label sits on the overlay.
        addView(overlayLabel, new LayoutParams(params));
    }

    private void addContentBar() {
        XmlParser.CompanionAdParser contentBar =
                (XmlParser.CompanionAdParser) parser.getCompanionAds().get(CONTENTBAR);
        // The bar is shown only when the settings enable it and the companion exists.
        if (settings.getContentBar() <= 0 || contentBar == null) {
            return;
        }
        WebView bar = new WebView(context);
        bar.setWebViewClient(new CompanionClient(this, contentBar));
        loadCompanion(bar, contentBar);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT,
                AdView.dpToPx(settings.getContentBarHeight()), Gravity.BOTTOM));
    }

    private void addIcon() {
        XmlParser.IconParser icon = creative.getIconParser();
        if (icon == null || TextUtils.isEmpty(icon.getStaticUrl())) {
            return;
        }
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        // Any value but "right" or "bottom", null included, places the icon left or top.
        int gravity = ("right".equals(icon.getxPosition()) ? Gravity.RIGHT : Gravity.LEFT)
                | ("bottom".equals(icon.getyPosition()) ? Gravity.BOTTOM : Gravity.TOP);
        addView(iconView, new LayoutParams(AdView.dpToPx(icon.getWidth()),
                AdView.dpToPx(icon.getHeight()), gravity));
        new IconLoader(this, icon.getIconClickThrough(), icon, icon.getOffset(),
                icon.getDuration(), icon.getStaticUrl()).start();
    }

    private void onVideoPrepared() {
        if (ended) {
            return;
        }
        String duration = creative.getDuration();
        // A parsable VAST duration takes priority over the player's. The quartiles are measured
        // against it.
        videoDuration = duration != null && duration.contains(":") ? parseTime(duration)
                : videoView.getDuration();
        videoView.start();
        videoStarted = true;
        overlayView.setVisibility(VISIBLE);
        overlayLabel.setVisibility(VISIBLE);
        sendImpressions();
        sendEvent("start");
        // Starts the progress loop. It reposts itself every PROGRESS_INTERVAL until the ad
        // completes or ends.
        handler.post(progress);
    }

    /**
     * Sends the quartile events and shows the icon at its offset while the video plays.
     */
    private void onProgress() {
        if (ended || completed || videoView == null) {
            return;
        }
        long position = videoView.getCurrentPosition();
        // Without a known duration no quartile is ever sent.
        if (videoDuration > 0) {
            // Each check runs on every pass, but sendEvent sends an event only once. Example: a
            // 20000 ms video marks 5000, 10000 and 15000 ms. A jump past all three sends them
            // together.
            if (position >= videoDuration / 4) {
                sendEvent("firstQuartile");
            }
            if (position >= videoDuration / 2) {
                sendEvent("midpoint");
            }
            if (position >= videoDuration * 3 / 4) {
                sendEvent("thirdQuartile");
            }
        }
        // The icon is shown once, and only after its bitmap is set: at once if IconLoader already
        // made it visible, otherwise when the position reaches iconOffset seconds.
        if (iconView != null && iconView.getDrawable() != null && !iconShown
                && (iconView.getVisibility() == VISIBLE || position >= iconOffset * 1000)) {
            iconShown = true;
            iconView.setVisibility(VISIBLE);
            sendTracking(toArray(creative.getIconParser().getIconViewTracking()));
            if (iconDuration > 0) {
                // iconDuration is in milliseconds, counted from the moment the icon is shown.
                handler.postDelayed(new HideIconTask(this), iconDuration);
            }
        }
        handler.postDelayed(progress, PROGRESS_INTERVAL);
    }

    /**
     * The video or creative failed: the listener hears it and the ad ends with its refresh time.
     */
    private void onPlayerError(String error) {
        Logger.warn(error);
        messageHandler.onError(AdListener.ErrorType.INTERNAL, "Video ad could not be played.");
        // Ignored when the ad already ended.
        scheduleRefresh(settings.getRefreshTime());
    }

    private void onVideoCompleted() {
        if (ended) {
            return;
        }
        // "complete" is sent before onAdStopped, which may end the ad.
        sendEvent("complete");
        // Posted, so these run after onAdStopped below has set up the end card or ended the ad.
        handler.post(new HideOverlayTask(this));
        handler.post(new RemoveCloseTask(this));
        onAdStopped();
    }

    private void onVideoClicked() {
        if (ended) {
            return;
        }
        openClickThrough(null, true);
        // Playback stops and the ad ends with the click refresh time.
        videoView.stopPlayback();
        scheduleRefresh(settings.getClickRefreshTime());
    }

    /**
     * Opens the given URL, or the video's click-through when it is empty, unless the creative
     * opens it itself; then sends the click tracking once.
     */
    private void openClickThrough(String url, boolean open) {
        // A VPAID creative passes its own URL. An empty one falls back to the video's
        // click-through.
        String through = TextUtils.isEmpty(url) ? creative.getVideoClickThrough() : url;
        if (open && !TextUtils.isEmpty(through)) {
            BeaconSender.openClick(context, through);
        }
        // The URL opens on every click, but the click tracking goes out only on the first.
        if (markEvent("click")) {
            sendTracking(urlsOf(creative.getVideoClickTracking(), "ClickTracking"));
        }
    }

    /**
     * The ad's video or creative has stopped: the end card shows when there is one, otherwise
     * the ad ends with its refresh time.
     */
    void onAdStopped() {
        // completed is set and the loop stopped even when the ad already ended.
        completed = true;
        handler.removeCallbacks(progress);
        if (ended) {
            return;
        }
        XmlParser.CompanionAdParser endcard =
                (XmlParser.CompanionAdParser) parser.getCompanionAds().get(ENDCARD);
        if (endcard == null) {
            scheduleRefresh(settings.getRefreshTime());
            return;
        }
        if (videoView != null) {
            videoView.setVisibility(GONE);
        }
        if (vpaidWebView != null) {
            vpaidWebView.setVisibility(GONE);
        }
        EndcardWebView card = new EndcardWebView(this, endcard);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sendTracking(toArray(endcard.getTrackingUrls()));
        // run() is called directly, not posted. It only schedules the delayed close.
        new EndcardWebView.DelayedCloseTask(card).run();
    }

    /**
     * Removes the end card and ends the ad.
     */
    void closeEndcard(EndcardWebView card, int refreshTime) {
        removeView(card);
        // The WebView is destroyed only after it has left the hierarchy.
        card.destroy();
        scheduleRefresh(refreshTime);
    }

    /**
     * Ends the ad: the view drops it, fetches again after the given seconds, and the other
     * views hear that the video completed, so a video one of them parked plays next.
     */
    void scheduleRefresh(int seconds) {
        // This runs once per layout. Every later call, whether from close, error, click or end
        // card, is ignored.
        if (ended) {
            return;
        }
        ended = true;
        completed = true;
        active = false;
        handler.removeCallbacks(progress);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (vpaidWebView != null) {
            vpaidWebView.destroy();
        }
        closeableView.stopAbstractAd(this, seconds);
        // The view gets the layout's stop first, then may fetch again with the timer set to the
        // same seconds.
        closeableView.canFetchAd = true;
        closeableView.updateTimer(seconds);
        // 1 for an inline view, 2 otherwise.
        int status = closeableView.isInlineAd() ? 1 : 2;
        // Iterates a copy, so a listener may register or unregister while it is being told.
        for (IVast.VideoAdListener listener : new ArrayList<>(AdView.getVideoAdListeners())) {
            listener.onVideoCompleted(status);
        }
        if (videoAdListener != null) {
            videoAdListener.onVideoCompleted(status);
        }
    }

    void pause() {
        if (vpaidWebView != null) {
            // A VPAID ad is paused through its own script, run on the handler.
            handler.post(new VPaidWebView.ScriptTask(vpaidWebView, "ad.pauseAd();"));
        } else if (videoView != null) {
            videoView.pause();
        }
    }

    void play() {
        // A finished ad is never resumed, so a completed video does not restart.
        if (completed) {
            return;
        }
        if (vpaidWebView != null) {
            handler.post(new VPaidWebView.ScriptTask(vpaidWebView, "ad.resumeAd();"));
        } else if (videoView != null) {
            videoView.start();
        }
    }

    boolean isCompleted() {
        return completed;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progress);
        // An ended layout already cleared active and leaves it alone, so it cannot clear the flag
        // of a later ad.
        if (!ended) {
            active = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Adds the close control where AdView.removeClose() looks for it, replacing any other.
     */
    void addCloseControl(View.OnClickListener onClose) {
        ImageView close = new ImageView(context);
        // The id comes from the closeable view so that its removeClose() can find this control.
        close.setId(closeableView.getCloseButtonId());
        close.setImageResource(R.drawable.ad_close);
        close.setContentDescription(context.getString(R.string.close));
        close.setOnClickListener(onClose);
        int height = AdView.dpToPx(24);
        LayoutParams params = new LayoutParams(AdView.dpToPx(54), height, Gravity.TOP | Gravity.RIGHT);
        ViewGroup parent = closeableView;
        if (!closeableView.isInlineAd()) {
            // Example: an ad 300 px high and a 24 px control give a bottomMargin of 276, putting
            // the control at the top edge of an ad docked at the bottom. Math.max keeps the margin
            // at 0 for shorter ads.
            parent = activity.findViewById(android.R.id.content);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.bottomMargin = Math.max(closeableView.getAdHeight() - height, 0);
        }
        // Runs before adding, so a previous control is gone whichever parent held it.
        closeableView.removeClose();
        parent.addView(close, params);
    }

    /**
     * Records an event; false when it was already recorded.
     */
    private boolean markEvent(String event) {
        if (eventMap.containsKey(event)) {
            return false;
        }
        // Only the key's presence counts. IconLoader writes "iconClick" into the same map.
        eventMap.put(event, 1);
        return true;
    }

    /**
     * Sends the tracking URLs of a VAST event, once.
     */
    void sendEvent(String event) {
        HashMap<String, Set<String>> tracking = creative.getTrackingEventMap();
        // markEvent runs first, so the event counts as sent even when the creative has no tracking
        // map.
        if (markEvent(event) && tracking != null) {
            sendTracking(toArray(tracking.get(event)));
        }
    }

    private void sendImpressions() {
        if (markEvent("impression")) {
            sendTracking(urlsOf(parser.getImpressions(), "Impression"));
        }
    }

    /**
     * The URLs of parsed VAST elements, each kept under its element's name.
     */
    private static String[] urlsOf(List<HashMap<String, String>> elements, String name) {
        List<String> urls = new ArrayList<>();
        if (elements != null) {
            for (HashMap<String, String> element : elements) {
                // An element without the key adds null, which sendTracking skips.
                urls.add(element.get(name));
            }
        }
        return urls.toArray(new String[0]);
    }

    private static String[] toArray(Set<String> urls) {
        return urls == null ? new String[0] : urls.toArray(new String[0]);
    }

    /**
     * Requests each tracking URL in the background.
     */
    void sendTracking(final String[] urls) {
        if (urls == null || urls.length == 0) {
            return;
        }
        // One thread sends the URLs in order. Results go to Tracking, which only logs them.
        new Thread(() -> {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    new HttpRequest(context, new Tracking(url), null, url.trim(), 0L, false).run();
                }
            }
        }, "ad_tracking").start();
    }

    /**
     * Reads a VAST time, HH:MM:SS or HH:MM:SS.mmm, as milliseconds.
     */
    static long parseTime(String time) {
        // Example: "00:01:30.5" gives (0*3600 + 1*60)*1000 + 30500 = 90500. Fewer than three
        // parts, or non-numbers, throw.
        String[] parts = time.trim().split(":");
        long hours = Long.parseLong(parts[0]), minutes = Long.parseLong(parts[1]);
        long millis = Math.round(Double.parseDouble(parts[2]) * 1000);
        return (hours * 3600 + minutes * 60) * 1000 + millis;
    }

    /**
     * Shows a companion's page: its HTML (inline or at a URL), its iframe URL or its image.
     */
    static void loadCompanion(WebView view, XmlParser.CompanionAdParser companion) {
        String html = companion.getHtmlUrl();
        if (!TextUtils.isEmpty(html)) {
            // HTML that starts with "http" is taken as a URL and loaded instead.
            if (html.trim().startsWith("http")) {
                view.loadUrl(html.trim());
            } else {
                view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        } else if (!TextUtils.isEmpty(companion.getIframeUrl())) {
            view.loadUrl(companion.getIframeUrl().trim());
        } else if (!TextUtils.isEmpty(companion.getStaticUrl())) {
            // The image URL is HTML-encoded, so a quote in it cannot end the src attribute.
            view.loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><img width=\"100%\" src=\""
                    + TextUtils.htmlEncode(companion.getStaticUrl().trim()) + "\"></body></html>",
                    "text/html", "UTF-8", null);
        }
    }

    /**
     * Takes the close control off the closeable view unless keepClose is set. Exceptions are logged
     * and not passed on.
     */
    static final class RemoveCloseTask implements Runnable {

        final VpaidLayout layout;

        RemoveCloseTask(VpaidLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void run() {
            try {
                Logger.debug();
                // With keepClose true this does nothing, so the close control stays put.
                if (!layout.keepClose)
                    layout.closeableView.removeClose();
                return;
            }
            catch (Exception exception) {
                Logger.error("RemoveClose error", exception);
            }
        }
    }

    /**
     * Hides the overlay and its label. Any exception ends the task silently, and if overlayView
     * throws, the label keeps its visibility.
     */
    static final class HideOverlayTask implements Runnable {

        final VpaidLayout layout;

        HideOverlayTask(VpaidLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void run() {
            try {
                layout.overlayView.setVisibility(View.GONE);
                layout.overlayLabel.setVisibility(View.GONE);
                return;
            }
            catch (Exception exception) {
                return;
            }
        }
    }

    /**
     * Hides the icon view when one exists; as GONE it also stops taking layout space.
     */
    static final class HideIconTask implements Runnable {

        final VpaidLayout layout;

        HideIconTask(VpaidLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void run() {
            if (layout.iconView != null)
                layout.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the answer of a tracking request.
     */
    private static final class Tracking implements Callback<String> {

        private final String url;

        Tracking(String url) {
            this.url = url;
        }

        @Override
        public void onResult(boolean isError, String result) {
            Logger.debug((isError ? "Tracking failed: " : "Tracking sent: ") + url);
        }

        @Override
        public void start() {
        }
    }

    /**
     * Opens a companion's click-through, or the tapped link, and sends its click tracking.
     */
    private static final class CompanionClient extends WebViewClient {

        private final VpaidLayout layout;
        private final XmlParser.CompanionAdParser companion;

        CompanionClient(VpaidLayout layout, XmlParser.CompanionAdParser companion) {
            this.layout = layout;
            this.companion = companion;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String through = companion.getCompanionClickThrough();
            BeaconSender.openClick(layout.context, TextUtils.isEmpty(through) ? url : through.trim());
            layout.sendTracking(toArray(companion.getCompanionClickTracking()));
            return true;
        }
    }

    /**
     * The end card shown after the video. Its page calls the "endcard" bridge: sms(number, body),
     * call(link) and close().
     */
    static final class EndcardWebView extends WebView {

        static final String BRIDGE = "endcard";

        final VpaidLayout layout;

        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        EndcardWebView(VpaidLayout layout, XmlParser.CompanionAdParser companion) {
            super(layout.context);
            this.layout = layout;
            getSettings().setJavaScriptEnabled(true);
            setWebViewClient(new CompanionClient(layout, companion));
            // The page reaches sms, call and close as window.endcard. These calls arrive off the
            // main thread.
            addJavascriptInterface(this, BRIDGE);
            loadCompanion(this, companion);
        }

        @JavascriptInterface
        public void sms(final String number, final String body) {
            // The work is posted to the layout's handler rather than run on the bridge thread.
            layout.handler.post(() -> new EndcardSmsCallback(this, number, body)
                    .onReceiveValue(null));
        }

        @JavascriptInterface
        public void call(final String link) {
            layout.handler.post(() -> new EndcardCallCallback(this, link)
                    .onReceiveValue(null));
        }

        @JavascriptInterface
        public void close() {
            layout.handler.post(new EndcardCloseTask(this));
        }

        void runScript(String script) {
            // The script's result is not read.
            evaluateJavascript(script, null);
        }

        /**
         * Ends the card when one of its calls failed.
         */
        void handleError() {
            // Ends with the close refresh time, the same as a user close.
            layout.closeEndcard(this, layout.settings.getCloseRefreshTime());
        }

        void addClose() {
            // No close is added once the ad has ended.
            if (layout.ended) {
                return;
            }
            // Set before adding, so a RemoveCloseTask still queued leaves this control in place.
            layout.keepClose = true;
            layout.addCloseControl(view -> new EndcardCloseTask(this).run());
        }

        /**
         * Waits out the ad's close delay, then has the end card add its close control: through the
         * card itself while it is attached, otherwise through the layout's handler.
         */
        static final class DelayedCloseTask implements Runnable {

            final EndcardWebView webView;

            DelayedCloseTask(EndcardWebView webView) {
                this.webView = webView;
            }

            @Override
            public final void run() {
                long delay = webView.layout.settings.getCloseDelay();
                // A detached view holds its posts until it is attached, so the layout's handler
                // runs the task instead.
                if (webView.isAttachedToWindow()) {
                    webView.postDelayed(new AddCloseTask(this), delay);
                } else {
                    webView.layout.handler.postDelayed(new AddCloseTask(this), delay);
                }
            }
        }

        /**
         * Adds the close control to the outer task's end card web view.
         */
        static final class AddCloseTask implements Runnable {

            final DelayedCloseTask parent;

            AddCloseTask(DelayedCloseTask parent) {
                this.parent = parent;
            }

            @Override
            public final void run() {
                parent.webView.addClose();
            }
        }
    }

    /**
     * Runs a VPAID creative: a page loads the creative's script from the media URL, starts it
     * with the ad parameters at the player's size, and reports its events to the EventBridge.
     */
    static final class VPaidWebView extends WebView {

        static final String BRIDGE = "vpaidBridge";

        final VpaidLayout layout;

        @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
        VPaidWebView(VpaidLayout layout) {
            super(layout.context);
            this.layout = layout;
            getSettings().setJavaScriptEnabled(true);
            // Lets the creative start its video without a tap, matching videoSlotCanAutoPlay in
            // the page.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
            setBackgroundColor(Color.BLACK);
            // The bridge is a separate object, so the page reaches only EventBridge's annotated
            // methods.
            addJavascriptInterface(new EventBridge(this), BRIDGE);
        }

        void load(String script, String params, int widthPx, int heightPx) {
            // initAd gets the size in CSS pixels: 1080 px wide at density 3 is 360.
            // JSONObject.quote turns params and the script URL into valid JS string literals.
            float density = getResources().getDisplayMetrics().density;
            String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,"
                    + "initial-scale=1\"><style>html,body{margin:0;background:#000;overflow:hidden}"
                    + "#slot,video{position:absolute;top:0;left:0;width:100%;height:100%}</style></head>"
                    + "<body><div id=\"slot\"></div><video id=\"video\" playsinline></video><script>\n"
                    + "var bridge = window." + BRIDGE + ", ad = null;\n"
                    + "var events = ['AdLoaded', 'AdStarted', 'AdStopped', 'AdSkipped', 'AdUserClose',"
                    + " 'AdImpression', 'AdVideoStart', 'AdVideoFirstQuartile', 'AdVideoMidpoint',"
                    + " 'AdVideoThirdQuartile', 'AdVideoComplete', 'AdError'];\n"
                    + "function run() {\n"
                    + "  ad = getVPAIDAd();\n"
                    + "  events.forEach(function (name) {\n"
                    + "    ad.subscribe(function () {\n"
                    + "      if (name == 'AdLoaded') { ad.startAd(); }\n"
                    + "      bridge.onEvent(name);\n"
                    + "    }, name);\n"
                    + "  });\n"
                    + "  ad.subscribe(function (url, id, playerHandles) {\n"
                    + "    bridge.onClickThru(url || '', playerHandles !== false);\n"
                    + "  }, 'AdClickThru');\n"
                    + "  ad.initAd(" + (int) (widthPx / density) + ", " + (int) (heightPx / density)
                    + ", 'normal', -1, {AdParameters: " + JSONObject.quote(params == null ? "" : params)
                    + "}, {slot: document.getElementById('slot'), videoSlot: document.getElementById('video'),"
                    + " videoSlotCanAutoPlay: true});\n"
                    + "}\n"
                    + "var s = document.createElement('script');\n"
                    + "s.src = " + JSONObject.quote(script) + ";\n"
                    + "s.onload = run;\n"
                    + "s.onerror = function () { bridge.onEvent('AdError'); };\n"
                    + "document.head.appendChild(s);\n"
                    + "</script></body></html>";
            // The page subscribes to every event before initAd, starts the ad on AdLoaded and
            // reports a failed script load as AdError. Relative URLs resolve against the script
            // URL.
            loadDataWithBaseURL(script, page, "text/html", "UTF-8", null);
        }

        /**
         * Runs script in the VPAID web view using the call the device's API level supports.
         */
        static final class ScriptTask implements Runnable {

            final VPaidWebView webView;
            final String script;

            ScriptTask(VPaidWebView webView, String script) {
                this.webView = webView;
                this.script = script;
            }

            @Override
            public final void run() {
                // evaluateJavascript exists only from API 19. Its result arrives as a string and is
                // only logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {

                        @Override
                        public final void onReceiveValue(String value) {
                            Logger.debug("Callback>>" + value);
                        }

                    });
                    return;
                } else {
                    // Older devices load a javascript: URL instead. That path returns no result, so
                    // nothing is logged.
                    webView.post(new Runnable() {

                        @Override
                        public final void run() {
                            webView.loadUrl("javascript:" + script);
                        }

                    });
                    return;
                }
            }
        }

        /**
         * Hears the creative's events from the page.
         */
        static final class EventBridge {

            /**
             * The creative's video events and the VAST tracking events they send.
             */
            private static final Map<String, String> TRACKED_EVENTS = new HashMap<>();

            static {
                TRACKED_EVENTS.put("AdVideoStart", "start");
                TRACKED_EVENTS.put("AdVideoFirstQuartile", "firstQuartile");
                TRACKED_EVENTS.put("AdVideoMidpoint", "midpoint");
                TRACKED_EVENTS.put("AdVideoThirdQuartile", "thirdQuartile");
                // Each of these is sent at most once through sendEvent, like the plain video's own
                // events.
                TRACKED_EVENTS.put("AdVideoComplete", "complete");
            }

            final VPaidWebView webView;

            EventBridge(VPaidWebView webView) {
                this.webView = webView;
            }

            @JavascriptInterface
            public void onEvent(String name) {
                final VpaidLayout layout = webView.layout;
                Logger.debug("VPAID event: " + name);
                // Bridge calls arrive off the main thread, so each event is posted. AdLoaded and
                // any name not listed here send nothing.
                switch (name) {
                    case "AdStarted":
                        layout.handler.post(new AdStartedTask(this));
                        break;
                    case "AdStopped":
                        layout.handler.post(new AdStoppedTask(this));
                        break;
                    case "AdSkipped":
                    case "AdUserClose":
                        layout.handler.post(new AdClosedTask(this));
                        break;
                    case "AdError":
                        // A failed load of the creative's script also arrives here.
                        layout.handler.post(() -> layout.onPlayerError("VPAID creative error"));
                        break;
                    case "AdImpression":
                        layout.handler.post(layout::sendImpressions);
                        break;
                    default:
                        final String event = TRACKED_EVENTS.get(name);
                        if (event != null) {
                            layout.handler.post(() -> layout.sendEvent(event));
                        }
                        break;
                }
            }

            @JavascriptInterface
            public void onClickThru(final String url, final boolean playerHandles) {
                final VpaidLayout layout = webView.layout;
                // With playerHandles false the creative opened the page itself, so only the click
                // tracking is sent.
                layout.handler.post(() -> layout.openClickThrough(url, playerHandles));
            }

            /**
             * Marks the VPAID ad as started, which lets an icon click stop playback, and dismisses
             * the loading dialog if one is showing.
             */
            static final class AdStartedTask implements
                    Runnable {

                final EventBridge bridge;

                AdStartedTask(EventBridge bridge) {
                    this.bridge = bridge;
                }

                @Override
                public final void run() {
                    bridge.webView.layout.vpaidStarted = true;
                    if (bridge.webView.layout.loadingDialog
                            != null)
                        bridge.webView.layout.loadingDialog.dismiss();
                }
            }

            /**
             * The started flag is cleared before onAdStopped runs, so that call already sees
             * vpaidStarted as false.
             */
            static final class AdStoppedTask implements
                    Runnable {

                final EventBridge bridge;

                AdStoppedTask(EventBridge bridge) {
                    this.bridge = bridge;
                }

                @Override
                public final void run() {
                    bridge.webView.layout.vpaidStarted = false;
                    bridge.webView.layout.onAdStopped();
                }
            }

            /**
             * Schedules a refresh with the close refresh time, the same delay the end card close
             * passes to closeEndcard.
             */
            static final class AdClosedTask implements
                    Runnable {

                final EventBridge bridge;

                AdClosedTask(EventBridge bridge) {
                    this.bridge = bridge;
                }

                @Override
                public final void run() {
                    bridge.webView.layout
                            .scheduleRefresh(bridge.webView.layout.settings
                                    .getCloseRefreshTime());
                }
            }
        }
    }
}
