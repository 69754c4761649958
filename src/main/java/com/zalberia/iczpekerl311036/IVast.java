package com.zalberia.iczpekerl311036;

/**
 * Video ad events shared between the views of the app.
 */
interface IVast {

    /**
     * Told by a video ad when it shows and when it completes; the status tells the kind of
     * view it plays in.
     */
    abstract class VideoAdListener {

        abstract void onVideoOnScreen(int onScreenStatus);

        /**
         * VpaidLayout.scheduleRefresh passes 1 here for an inline AdView, 2 otherwise.
         */
        abstract void onVideoCompleted(int onScreenStatus);
    }
}
