package com.zalberia.iczpekerl311036;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends one request to the ad server on the thread that runs it: the body as a JSON object by
 * POST, or a plain GET when post is false. The reply text goes to onResult(false, text); any
 * failure, or a status other than 2xx, to onResult(true, null).
 */
final class HttpRequest implements Runnable {

    /**
     * Ten seconds for connecting and ten for reading, each on its own.
     */
    private static final int TIMEOUT = 10000;

    private final Context context;
    private final Callback<String> callback;
    private final HashMap<String, Object> body;
    private final String url;
    private final long delay;
    private final boolean post;

    /**
     * @param delay milliseconds to wait before sending
     */
    HttpRequest(Context context, Callback<String> callback, HashMap<String, Object> body, String url,
                long delay, boolean post) {
        this.context = context;
        this.callback = callback;
        this.body = body;
        this.url = url;
        this.delay = delay;
        this.post = post;
    }

    @Override
    public void run() {
        String reply;
        try {
            // The wait blocks the running thread; an interrupt lands in the catch and reports an
            // error.
            if (delay > 0) {
                Thread.sleep(delay);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (post) {
                // A null body is posted as an empty JSON object.
                byte[] data = new JSONObject(body == null ? new HashMap<String, Object>() : body)
                        .toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream output = connection.getOutputStream();
                output.write(data);
                output.close();
            }
            // For a GET the request goes out here; for a POST the body is already written.
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 is an error, and its body is not read.
            if (status < 200 || status > 299) {
                Logger.warn("Request to " + url + " answered " + status);
                connection.disconnect();
                callback.onResult(true, null);
                return;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) > 0) {
                text.write(buffer, 0, count);
            }
            input.close();
            connection.disconnect();
            // Decoded as UTF-8, whatever charset the server names.
            reply = text.toString("UTF-8");
        } catch (Exception e) {
            Logger.warn("Request to " + url + " failed", e);
            callback.onResult(true, null);
            return;
        }
        // Outside the try, so an exception from the callback itself does not become a second,
        // error result.
        callback.onResult(false, reply);
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as unavailable.
        return info != null && info.isConnected();
    }
}
