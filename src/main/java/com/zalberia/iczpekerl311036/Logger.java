package com.zalberia.iczpekerl311036;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
final class Logger {

    /**
     * Every message uses this tag, so filtering the log by it shows all SDK output.
     */
    private static final String TAG = "AdSdk";

    private Logger() {
    }

    /**
     * For call sites that build their message and drop it: nothing is written.
     */
    static void log() {
    }

    /**
     * log writes at info level. debug, warn and error map to Log.d, Log.w and Log.e.
     */
    static void log(String message) {
        Log.i(TAG, message);
    }

    static void log(String message, Throwable t) {
        Log.i(TAG, message, t);
    }

    /**
     * Like log(): nothing is written.
     */
    static void debug() {
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void debug(String message, Throwable t) {
        Log.d(TAG, message, t);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void warn(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
