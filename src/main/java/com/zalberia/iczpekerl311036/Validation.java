package com.zalberia.iczpekerl311036;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Checks in the background that the app declares what the SDK needs, then answers on the main
 * thread: onResult(false, true) when it does, otherwise INTEGRATION is reported and the answer is
 * onResult(true, false).
 */
final class Validation {

    /**
     * Both must be requested in the manifest. They are normal permissions, so declaring them is
     * enough.
     */
    static final String[] PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE};

    private final Context context;
    private final Callback<Boolean> callback;
    private final AdMessageHandler messageHandler;

    Validation(Context context, Callback<Boolean> callback, AdMessageHandler messageHandler) {
        this.context = context;
        this.callback = callback;
        this.messageHandler = messageHandler;
    }

    void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String missing = findMissing();
            if (missing != null) {
                // Reported from the worker thread, before the answer is posted to the main thread.
                messageHandler.onError(AdListener.ErrorType.INTEGRATION,
                        "Missing permission in the manifest: " + missing);
            }
            // The two flags are always opposite: isError is true exactly when a permission is
            // missing.
            main.post(() -> callback.onResult(missing != null, missing == null));
        }, "ad_validation").start();
    }

    /**
     * The first needed permission the app does not declare, or null.
     */
    private String findMissing() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none. Every needed
            // permission then counts as missing.
            List<String> declared = info.requestedPermissions == null
                    ? Arrays.<String>asList() : Arrays.asList(info.requestedPermissions);
            for (String permission : PERMISSIONS) {
                if (!declared.contains(permission)) {
                    return permission;
                }
            }
            return null;
        } catch (Exception e) {
            Logger.error("Validation failed", e);
            // A failed lookup also fails validation, reported with the name "unknown".
            return "unknown";
        }
    }
}
