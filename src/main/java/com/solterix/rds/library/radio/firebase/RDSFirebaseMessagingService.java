package com.solterix.rds.library.radio.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the app's push messages and hands each to processMessageReceived, which an app extends.
 */
public class RDSFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        processMessageReceived(remoteMessage);
    }

    protected void processMessageReceived(RemoteMessage remoteMessage) {
        // The base version only logs the sender; a null message logs "message from null" rather
        // than throwing.
        Log.d("RDSFirebaseMessaging", "message from " + (remoteMessage != null ? remoteMessage.getFrom() : null));
    }
}
