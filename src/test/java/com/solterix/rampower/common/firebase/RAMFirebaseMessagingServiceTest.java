/*
 * Checks that a push received by RAMFirebaseMessagingService is passed on as a local broadcast
 * with action "notificationInApp". Its "message" extra joins the notification's title and body
 * with a newline. setUp brings up the host and registers a LocalBroadcastManager receiver that
 * records each message. The test builds the service, hands it a RemoteMessage with a one-entry
 * data map and runs the main looper. It then expects exactly one message.
 */
package com.solterix.rampower.common.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.solterix.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A push, as the messaging service hands it on to the open page. */
@RunWith(RobolectricTestRunner.class)
public class RAMFirebaseMessagingServiceTest {

    /**
     * Filled only by the receiver registered in setUp, one entry per "notificationInApp"
     * broadcast.
     */
    private final List<String> messages = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("notificationInApp"));
    }

    @Test
    public void pushIsBroadcastInAppWithTitleAndBody() {
        RAMFirebaseMessagingService service = Robolectric.buildService(RAMFirebaseMessagingService.class).create().get();
        // The data map has a single "id" entry and the notification carries a title and a body.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("id", "1"),
                new RemoteMessage.Notification("Nuovo podcast", "Ascolta la puntata di oggi")));
        // LocalBroadcastManager delivers sendBroadcast through a handler on the main looper, so
        // the looper must run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // A single-element list: a second broadcast for the same push would fail this.
        assertEquals(Collections.singletonList("Nuovo podcast\nAscolta la puntata di oggi"), messages);
    }
}
