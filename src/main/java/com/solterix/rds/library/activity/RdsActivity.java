package com.solterix.rds.library.activity;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;

/**
 * Base of the library's activities.
 */
public class RdsActivity extends AppCompatActivity {

    private CallbackManager callbackManager;

    /** Whether the device runs the given Android version or a later one. */
    public static boolean versionIsEqualsAboveOf(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /** Receives the result of a Facebook login started from this activity. */
    public CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }
}
