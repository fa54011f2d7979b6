/*
 * Turns each received Firebase message into a local "notificationInApp" broadcast carrying one
 * "message" extra, built from the data payload's "message" value and the notification's title and
 * body.
 */
package com.solterix.rampower.common.firebase;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.radio.firebase.RDSFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

public class RAMFirebaseMessagingService extends RDSFirebaseMessagingService {


    @Override
    protected void processMessageReceived(RemoteMessage remoteMessage) {
        super.processMessageReceived(remoteMessage);
        if(remoteMessage != null){
            remoteMessage.getFrom();
            processNotification(remoteMessage.getData(), remoteMessage.getNotification());
        }
    }

    private void processNotification(Map map, RemoteMessage.Notification notification) {
        Intent intent = new Intent("notificationInApp");
        String message = "";
        // With a null or empty data map the notification title and body are not read, and the
        // broadcast carries an empty message.
        if(map != null && !map.isEmpty()) {
            Set set = map.keySet();
            String[] keys = (String[])set.toArray(new String[set.size()]);
            if(keys != null && keys.length > 0){
                if (map != null && map.get("message") != null) {
                    message = (String) map.get("message");
                }
                // A non-empty title replaces the data message and a body is appended on a new
                // line, e.g. "Hi" and "News" give "Hi\nNews"; without a title, a non-empty body
                // alone replaces it.
                if (notification != null && notification.getTitle() != null && notification.getTitle().length() > 0) {
                    //override the message
                    message = notification.getTitle();
                    if (notification.getBody() != null && notification.getBody().length() > 0) {
                        //add body
                        message += "\n" + notification.getBody();
                    }
                }else  if (notification != null && notification.getBody() != null && notification.getBody().length() > 0) {
                    //override the message
                    message = notification.getBody();
                }
            }
        }

        // The broadcast is always sent, even when the message stays empty.
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(RAMFirebaseMessagingService.this).sendBroadcast(intent);

    }
}
