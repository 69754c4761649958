package com.zalberia.iczpekerl311036;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the addresses of the ad server. A full address is kept as the server's; a path is taken
 * on the server of the last full address. The system property "ad.server.url" (for example
 * http://127.0.0.1:8080) points every request at that server instead: the path is kept and the
 * server replaced. Without it a full address is used as it is.
 */
final class Url {

    static final String SERVER_PROPERTY = "ad.server.url";

    /**
     * The server's services.
     */
    enum UrlKey {
        abs
    }

    private static Url instance;
    /**
     * Empty until a full address is built. A path built before that comes out bare, e.g.
     * "/mraid.js".
     */
    private static String lastServer = "";

    private Url() {
    }

    static synchronized Url getInstance(Context context) {
        // The context is neither used nor kept.
        if (instance == null) {
            instance = new Url();
        }
        return instance;
    }

    static synchronized String build(UrlKey key, String address) {
        Uri uri = Uri.parse(address);
        // Recorded even while the property overrides it, so a path built later without the
        // property lands on this server.
        if (uri.getScheme() != null && uri.getAuthority() != null) {
            lastServer = uri.getScheme() + "://" + uri.getAuthority();
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            if (uri.getScheme() != null) {
                return address;
            }
            server = lastServer;
        }
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            path += "?" + uri.getEncodedQuery();
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return path.startsWith("/") ? server + path : server + "/" + path;
    }
}
