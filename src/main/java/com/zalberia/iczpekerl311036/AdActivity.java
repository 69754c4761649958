package com.zalberia.iczpekerl311036;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SDK's own full-screen activity. While one is active, views request no ads and park their
 * videos.
 */
public final class AdActivity extends Activity {

    /**
     * A count, not a flag, so overlapping instances keep it active until every one is destroyed.
     */
    private static int activeCount;

    static synchronized boolean isActive() {
        return activeCount > 0;
    }

    private static synchronized void setActive(boolean active) {
        activeCount += active ? 1 : -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActive(true);
    }

    @Override
    protected void onDestroy() {
        setActive(false);
        super.onDestroy();
    }
}
