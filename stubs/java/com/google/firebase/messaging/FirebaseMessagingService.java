/*
 * Stand-in for Firebase Cloud Messaging's service (push delivery can't be had here): the members
 * the app calls. Whoever delivers a push or a new token calls onMessageReceived or onNewToken on
 * the running service, as the SDK would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
