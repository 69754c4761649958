package com.zalberia.iczpekerl311036;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a banner reply of the ad server. An error reply (a status other than 200) makes parse
 * throw IOException, after which getErrorCode and getErrorMessage tell it.
 */
final class Banner360Parser {

    static final String BANNER_TYPE = "banner_type", AD_TYPE = "adtype", WIDTH = "width",
            HEIGHT = "height", HTML = "html", BANNER_URLS = "banner_urls",
            REFRESH_TIME = "refresh_time", REQUIRES_JS = "requires_js", STATUS = "status",
            MESSAGE = "message";

    private final Context context;
    private final JSONObject json;
    private String bannerType = "", adType = "", html = "", errorMessage = "";
    private final List<String> bannerUrls = new ArrayList<>();
    /**
     * errorCode stays 0 unless parse found an error reply.
     */
    private int width, height, refreshTime, errorCode;
    private boolean requiresJs;

    Banner360Parser(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    /**
     * A key that is missing or null keeps its default; a value of the wrong type throws
     * JSONException.
     */
    void parse() throws IOException, JSONException {
        // A missing or null status counts as success; only a present status other than 200 is an
        // error. A non-number status throws JSONException.
        if (!json.isNull(STATUS) && json.getInt(STATUS) != 200) {
            errorCode = json.getInt(STATUS);
            // Both are set before the throw, so the getters can report the error after the
            // IOException.
            errorMessage = json.isNull(MESSAGE) ? "" : json.getString(MESSAGE);
            throw new IOException("Error reply " + errorCode + ": " + errorMessage);
        }
        // Unlike the other keys, banner_type is read with no null check, so a missing key throws
        // JSONException.
        bannerType = json.getString(BANNER_TYPE);
        adType = json.isNull(AD_TYPE) ? "" : json.getString(AD_TYPE);
        html = json.isNull(HTML) ? "" : json.getString(HTML);
        // Without width and height a banner is taken as 320x50 dp.
        width = json.isNull(WIDTH) ? 320 : json.getInt(WIDTH);
        height = json.isNull(HEIGHT) ? 50 : json.getInt(HEIGHT);
        refreshTime = json.isNull(REFRESH_TIME) ? 0 : json.getInt(REFRESH_TIME);
        requiresJs = !json.isNull(REQUIRES_JS) && json.getBoolean(REQUIRES_JS);
        // optJSONArray gives null for a missing key or a value that is not an array, and either
        // leaves the list empty.
        JSONArray urls = json.optJSONArray(BANNER_URLS);
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                bannerUrls.add(urls.getString(i));
            }
        }
    }

    String getBannerType() {
        return bannerType;
    }

    String getAdType() {
        return adType;
    }

    /**
     * Width in dp.
     */
    int getWidth() {
        return width;
    }

    /**
     * Height in dp.
     */
    int getHeight() {
        return height;
    }

    String getHtml() {
        return html;
    }

    List<String> getBannerUrls() {
        return bannerUrls;
    }

    /**
     * Seconds until the next ad; 0 keeps the current interval.
     */
    int getRefreshTime() {
        return refreshTime;
    }

    boolean requiresJs() {
        return requiresJs;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels over density, truncated; for example 1080 px at density 2.625 gives 411 dp.
        return (int) (metrics.widthPixels / metrics.density);
    }
}
