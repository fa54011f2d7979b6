package com.solterix.rds.library.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.solterix.rds.library.util.MemoryCache;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads the image at an address (http, https or file) off the UI thread, keeps it in the memory
 * cache when one is given (and takes it from there when it holds it), and tells the listener on
 * the UI thread. A cancelled task tells nothing.
 */
public class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * 20 seconds to connect, and again for each read.
     */
    private static final int TIMEOUT_MS = 20000;

    private final String url;
    private final BitmapLoadedListener listener;
    private final MemoryCache memoryCache;
    private String error;

    public DownloadBitmapTask(String url, BitmapLoadedListener listener, MemoryCache memoryCache) {
        this.url = url;
        this.listener = listener;
        this.memoryCache = memoryCache;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A cache hit skips the network and is not put back.
        Bitmap bitmap = memoryCache != null ? memoryCache.get(url) : null;
        if (bitmap != null) {
            return bitmap;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // The stream is closed even when decoding throws.
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // decodeStream returns null for data it cannot read, without throwing.
            if (bitmap == null) {
                error = "not an image";
            } else if (memoryCache != null) {
                memoryCache.put(url, bitmap);
            }
        } catch (Exception e) {
            // Any failure, such as a bad address or a timeout, is kept for the listener.
            error = e.toString();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener != null) {
            if (bitmap != null) {
                listener.onLoadImageTaskComplete(bitmap, url);
            } else {
                listener.onLoadImageTaskFailure(url, error);
            }
        }
    }
}
