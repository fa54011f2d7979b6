package com.solterix.rds.library.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The images already loaded, by their address, within an eighth of the app's memory; the least
 * recently used go first.
 */
public class MemoryCache {

    /**
     * Sizes are in bytes: 256 MB of max memory gives a 32 MB cache, and sizeOf counts each
     * bitmap's bytes to match.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * Null keys give null, and null keys or values are not stored, since LruCache throws on them.
     */
    public Bitmap get(String key) {
        return key != null ? cache.get(key) : null;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
