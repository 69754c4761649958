package com.zalberia.iczpekerl311036;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * What the SDK keeps for all its views: its version, the rich-media JS code fetched from the
 * server, and what the device supports.
 */
final class AdFactory {

    private static final String VERSION = "1.0";
    /**
     * Shared by every view; get and set are synchronized because views on different threads may
     * use it.
     */
    private static String jsCode;

    private AdFactory() {
    }

    static String getVersion() {
        return VERSION;
    }

    /**
     * Called once a view has passed validation.
     */
    static void prepare() {
        Logger.log("SDK " + VERSION + " ready");
    }

    static synchronized String getJsCode() {
        return jsCode;
    }

    static synchronized void setJsCode(String code) {
        jsCode = code;
    }

    /**
     * The features the ad server may use on this device, comma separated.
     */
    static String getSupports(Context context) {
        // Always starts with these three features. Only devices that report telephony also get sms
        // and tel, for example "video,vpaid,richmedia,sms,tel".
        StringBuilder supports = new StringBuilder("video,vpaid,richmedia");
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            supports.append(",sms,tel");
        }
        return supports.toString();
    }

    /**
     * Deletes a file, or a folder with all it holds, in the background.
     */
    static void removeFile(final File file) {
        // Returns at once; the deletion runs on its own thread and a failure is only logged.
        new Thread(() -> delete(file), "ad_remove_file").start();
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file. Children go first and the folder last, since a
        // folder that still holds files cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            Logger.warn("Not deleted: " + file);
        }
    }
}
