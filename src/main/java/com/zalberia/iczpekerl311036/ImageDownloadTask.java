package com.zalberia.iczpekerl311036;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image in the background and hands the Bitmap, or null when it failed, to the
 * callback on the main thread.
 */
final class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {

    private final String url;
    private final Callback<Bitmap> callback;

    ImageDownloadTask(String url, Callback<Bitmap> callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            // trim() drops whitespace around the URL. Any failure, including a timeout, returns
            // null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            // Connecting and reading each give up after 7000 ms.
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            Logger.warn("Image download failed: " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // isError is true exactly when no bitmap was decoded.
        callback.onResult(bitmap == null, bitmap);
    }
}
