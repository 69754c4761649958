package com.zalberia.iczpekerl311036;

/**
 * What the app sets for the SDK as a whole: its placement id and test mode.
 */
public final class AdConfig {

    /**
     * Static, so one value holds for every view in the process.
     */
    private static String placementId = "";
    private static boolean testMode;

    private AdConfig() {
    }

    public static void setPlacementId(String id) {
        // Null is stored as an empty string, so getPlacementId never returns null.
        placementId = id == null ? "" : id;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    static String getPlacementId() {
        return placementId;
    }

    static boolean isTestMode() {
        return testMode;
    }
}
