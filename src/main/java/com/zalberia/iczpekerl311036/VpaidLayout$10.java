package com.zalberia.iczpekerl311036;

/**
 * Hides the icon view when one exists. 8 is View.GONE, so the icon also stops taking layout space.
 */
final class VpaidLayout$10 implements Runnable {

    final VpaidLayout layout;

    VpaidLayout$10(VpaidLayout vpaidlayout) {
        layout = vpaidlayout;
    }

    @Override
    public final void run() {
        if (layout.iconView != null)
            layout.iconView.setVisibility(8);
    }
}
