package com.solterix.rds.library.task;

import android.graphics.Bitmap;

/**
 * The end of an image load: the image, or why it failed.
 */
public interface BitmapLoadedListener {

    void onLoadImageTaskComplete(Bitmap bitmap, String url);

    /**
     * error is the exception's text, or "not an image" when the data would not decode.
     */
    void onLoadImageTaskFailure(String url, String error);
}
