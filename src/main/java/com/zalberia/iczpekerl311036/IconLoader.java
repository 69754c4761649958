package com.zalberia.iczpekerl311036;

import android.graphics.Bitmap;
import android.view.View;

import java.util.Set;

/**
 * Downloads the icon image and, on success, attaches it to layout.iconView with its click handling
 * and timing.
 */
final class IconLoader implements Callback<Bitmap> {

    final VpaidLayout layout;
    final String clickThrough;
    final XmlParser.IconParser iconParser;
    final String offset;
    final String duration;
    final String imageUrl;

    /**
     * offset and duration are VAST times in the form parseTime reads. Only values that contain ':'
     * are used.
     */
    IconLoader(VpaidLayout layout, String clickThrough, XmlParser.IconParser iconParser, String offset,
            String duration, String imageUrl) {
        this.layout = layout;
        this.clickThrough = clickThrough;
        this.iconParser = iconParser;
        this.offset = offset;
        this.duration = duration;
        this.imageUrl = imageUrl;
    }

    /**
     * Runs when the download finishes. A null bitmap marks the icon as not loaded. A non-null one
     * is applied through layout.handler.
     */
    @Override
    public final void onResult(boolean isError, Bitmap bitmap) {
        // Any exception while handling the result is logged and not passed on to
        // ImageDownloadTask.
        try {
            // A failed or undecodable download arrives as null. The true that start() set is reset
            // here, and iconView stays GONE because onProgress shows it only once it has a
            // drawable.
            if (bitmap == null) {
                layout.iconLoaded = false;
            } else {
                // All view changes happen inside this posted task, not in the callback itself.
                layout.handler.post(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            // The click listener is attached only when clickThrough is non-null
                            // and non-empty. Otherwise the icon shows but does not react to taps.
                            if (clickThrough != null && !clickThrough.isEmpty()) {
                                layout.iconView.setOnClickListener(new View.OnClickListener() {


                                    @Override
                                    public final void onClick(View view) {
                                        // Click tracking failures are caught here, so the playback
                                        // stop and refresh below still run after a failed open or
                                        // tracking send.
                                        try {
                                            BeaconSender.openClick(layout.context, clickThrough);
                                            Set<String> clickTracking = iconParser.getIconClickTracking();
                                            // Nothing is sent and iconClick is not recorded when
                                            // the icon has no click-tracking URLs.
                                            if (clickTracking != null && !clickTracking.isEmpty()) {
                                                String[] urls = new String[clickTracking
                                                        .size()];
                                                clickTracking.toArray(urls);
                                                Logger.debug("Sending icon click tracking: ");
                                                // Unlike the layout's other events, this is not
                                                // checked with markEvent, so every click with
                                                // tracking URLs sends them again.
                                                layout.eventMap.put("iconClick", Integer
                                                        .valueOf(1));
                                                layout.sendTracking(urls);
                                            }
                                        } catch (Exception exception) {
                                            Logger.error("Icon clicked failed:"
                                                    + exception.getMessage());
                                        }
                                        // Playback is stopped only if a VPAID ad or the video
                                        // actually started. The refresh is scheduled either way.
                                        if (layout.videoView != null
                                                && (layout.vpaidStarted || layout.videoStarted))
                                            layout.videoView.stopPlayback();
                                        layout
                                                .scheduleRefresh(layout.settings
                                                        .getClickRefreshTime());
                                    }
                                });
                            }
                            // iconLoaded becomes true only after the bitmap is set, matching the
                            // true that start() already wrote.
                            layout.iconView.setImageBitmap(bitmap);
                            layout.iconLoaded = true;
                            StringBuilder stringbuilder = (new StringBuilder(
                                    "offset: "))
                                    .append(offset)
                                    .append(", duration: ")
                                    .append(duration);
                            Logger.debug();
                            // A value without ':' counts as absent. iconOffset holds parseTime's
                            // result divided by 1000, while iconDuration keeps parseTime's unit as
                            // is.
                            if (offset != null && offset.contains(":")) {
                                // Example: "00:00:05" parses to 5000 ms, so iconOffset is 5.
                                // onProgress multiplies it back by 1000 and shows the icon once
                                // the video reaches 5000 ms.
                                layout.iconOffset = VpaidLayout
                                        .parseTime(offset) / 1000L;
                                // When an offset exists, this branch never makes the icon visible.
                                if (duration != null
                                        && duration.contains(":"))
                                    layout.iconDuration = VpaidLayout
                                            .parseTime(duration);
                            } else if (duration != null
                                    && duration.contains(":"))
                                try {
                                    // Without an offset the icon shows at once. For a plain video,
                                    // onProgress then sees it VISIBLE on its next pass, sends the
                                    // view tracking and starts the duration timer.
                                    layout.iconView.setVisibility(View.VISIBLE);
                                    layout.iconDuration = VpaidLayout
                                            .parseTime(duration);
                                } catch (Exception exception) {
                                    Logger
                                            .error("Exception in icon time delay: duration",
                                                    exception);
                                }
                            else
                                layout.iconView.setVisibility(View.VISIBLE);
                            return;
                        } catch (Exception exception) {
                            Logger.error("Exception in icon time delay",
                                    exception);
                        }
                    }
                });
            }
        } catch (Exception exception) {
            Logger.error("FormatIcon issue", exception);

        }
        return;
    }

    @Override
    public final void start() {
        // Set before the download begins, so the flag already reads true while the image loads.
        // onResult clears it on failure.
        layout.iconLoaded = true;
        // The task runs onResult on the main thread, through onPostExecute.
        new ImageDownloadTask(imageUrl, this).execute();
    }
}
