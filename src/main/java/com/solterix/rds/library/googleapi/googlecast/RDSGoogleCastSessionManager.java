package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the Google Cast session manager: casting needs a Cast device and Google's Cast
 * SDK, which can't be had here. It takes the calls the app makes and never starts a session, so
 * no cast button shows and its listener is never called.
 */
public class RDSGoogleCastSessionManager {

    public interface RDSGoogleCastSessionManagerListener {

        void onRDSGoogleCastStart();

        void onRDSGoogleCastStop();
    }

    private static RDSGoogleCastSessionManager instance;

    /**
     * The context is never used; every caller shares one instance.
     */
    public static synchronized RDSGoogleCastSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new RDSGoogleCastSessionManager();
        }
        return instance;
    }

    /**
     * Keeps none of its arguments, so the listener is never stored or called.
     */
    public void init(String title, String subtitle, String imageUrl, String streamUrl, String contentType,
                     RDSGoogleCastSessionManagerListener listener) {
    }

    public void initGoogleCastSender(String streamUrl) {
    }

    /**
     * Adds nothing to the container and ignores the color.
     */
    public void setupCastButton(ViewGroup container, String color) {
    }

    public void destroyGoogleCastSender() {
    }
}
