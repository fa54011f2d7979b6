/*
 * Checks the order of player states the application broadcasts while the live stream is played and
 * then stopped. setUp brings up the host with its stub server. It then registers a receiver for
 * ACTION_MAIN intents whose "message" extra names a player state change, and adds each one's
 * "data" extra to states in arrival order. The test plays the first stream address the server
 * offers, waits for PLAY and compares the whole list. It then stops the stream and runs the main
 * looper so the STOP broadcast arrives before the last entry is read.
 */
package com.solterix.rampower;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player as the application joins it: its state comes back as ACTION_MAIN broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class RamPowerApplicationTest {

    private StubServer server;
    private RamPowerApplication app;
    /**
     * Holds the "data" extras in arrival order, typed as Object because getSerializableExtra
     * returns a Serializable; the comparisons with MusicPlayerState constants go through equals.
     */
    private final List<Object> states = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
        app = (RamPowerApplication) RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_MAIN broadcasts carrying any other message are ignored, so the list holds
                // only player states.
                if ("onRDSMediaPlayerServiceStateChanged".equals(intent.getStringExtra("message"))) {
                    states.add(intent.getSerializableExtra("data"));
                }
            }
        }, new IntentFilter(Intent.ACTION_MAIN), Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void playingTheStreamBroadcastsBufferingPlayingThenStopped() {
        app.getRadioManager().playStream(server.streamUrls().get(0));
        Wait.until(() -> states.contains(MusicPlayerState.PLAY));
        // The list must be exactly BUFFERING then PLAY: a repeated state or any extra state before
        // PLAY makes this fail.
        assertEquals(Arrays.asList(MusicPlayerState.BUFFERING, MusicPlayerState.PLAY), states);

        app.getRadioManager().stopStream();
        // Runs the work queued on the main looper, so the state broadcast caused by stopStream is
        // received before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last entry is checked, so any states broadcast between PLAY and STOP do not
        // matter here.
        assertEquals(MusicPlayerState.STOP, states.get(states.size() - 1));
    }
}
