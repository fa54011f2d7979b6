package com.solterix.rds.library.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solterix.rds.library.radio.RDSApplication;

/**
 * An image view that shows a remote image cut to a circle (an avatar, a small cover).
 */
public class RDSCircleImageView extends SolterixImageView {

    public RDSCircleImageView(Context context) {
        super(context);
    }

    public RDSCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RDSCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(String url) {
        // Shares the application's memory cache, so an image already loaded elsewhere in the app
        // is not fetched again.
        loadBitmap(url, ResType.REMOTE_FILE, RDSApplication.getMemoryCache(), null, 0, false, true);
    }
}
