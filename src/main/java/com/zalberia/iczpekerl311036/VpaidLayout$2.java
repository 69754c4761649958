package com.zalberia.iczpekerl311036;

/**
 * Takes the close control off the closeable view unless keepClose is set. Exceptions are logged
 * and not passed on.
 */
final class VpaidLayout$2 implements Runnable {

    final VpaidLayout layout;

    VpaidLayout$2(VpaidLayout vpaidlayout) {
        layout = vpaidlayout;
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
