package com.solterix.rds.library.radio.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives the device's push token, new or refreshed, and hands it to registerToken, which an app
 * extends to keep it.
 */
public class RDSFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Every new token goes through registerToken, so a subclass overrides that rather than
        // onNewToken.
        registerToken(token);
    }

    protected void registerToken(String refreshedToken) {
        Log.d("RDSFirebaseInstanceId", "token " + refreshedToken);
    }
}
