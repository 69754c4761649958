package com.zalberia.iczpekerl311036;

/**
 * Hides the overlay and its label. Any exception ends the task silently, and if overlayView
 * throws, the label keeps its visibility.
 */
final class VpaidLayout$9 implements Runnable {

    final VpaidLayout layout;

    VpaidLayout$9(VpaidLayout vpaidlayout) {
        layout = vpaidlayout;
    }

    @Override
    public final void run() {
        try {
            layout.overlayView.setVisibility(8);
            layout.overlayLabel.setVisibility(8);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}
