package com.solterix.rds.library.activity;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.google.android.gms.analytics.Tracker;
import com.solterix.rds.library.radio.manager.RDSDataManager;

/**
 * Base of the library's activities.
 */
public class RdsActivity extends AppCompatActivity {

    private CallbackManager callbackManager;

    /** Whether the device runs the given Android version or a later one. */
    public static boolean versionIsEqualsAboveOf(int version) {
        // With version 21, this returns true on Android 21 and later and false below it.
        return Build.VERSION.SDK_INT >= version;
    }

    /** Receives the result of a Facebook login started from this activity. */
    public CallbackManager getCallbackManager() {
        // Created once, so the login started from this activity and the result passed back reach
        // the same manager.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /** The app's data manager: null here, an activity supplies its own. */
    public RDSDataManager getDataManager() {
        return null;
    }

    /** Whether the app uses the Facebook SDK: no here, an app that does says so. */
    public boolean isFacebookEnabled() {
        return false;
    }

    /**
     * Sends an analytics event (category, action, optional label and value) to Google Analytics.
     * Its Tracker is a stand-in that sends nowhere, so nothing leaves the app.
     */
    public void sendEventsAnalytics(String category, String action, String label, Long value) {
    }

    /** The Google Analytics tracker: none here, an activity supplies its own. */
    public Tracker getAnalyticsTracker() {
        return null;
    }
}
