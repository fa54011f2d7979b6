/*
 * Tests the network channels page, opened from the home page's channels button once the player
 * reports PLAY. setUp waits for playback and for the list to fill with the stub server's two
 * channels, so each test starts from a playing stream and a filled list. Choosing an item closes
 * the page, and the player's current streaming URL is then checked.
 */
package com.solterix.rds.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.datamanager.RAMRadioManager;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network's channels, opened from the home page's channels button while the stream plays. */
@RunWith(RobolectricTestRunner.class)
public class RDSNetworkChannelsActivityTest {

    private StubServer server;
    private RAMRadioManager player;
    private RDSNetworkChannelsActivity channels;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Activity home = AppStart.launch();
        server = StubServer.start();
        player = ((RamPowerApplication) home.getApplication()).getRadioManager();
        // The channels button is pressed only once the stream is playing, so the tests start from
        // that state.
        Wait.until(() -> player.getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY);
        home.findViewById(R.id.channelsButton).performClick();
        channels = AppHost.follow();
        list = channels.findViewById(com.solterix.rds.library.R.id.networkChannelsListView);
        // The list fills after the page opens, so setUp waits for both entries.
        Wait.until(() -> list.getCount() == 2);
    }

    @Test
    public void listsTheChannelsAndPlaysTheChosenOne() {
        assertEquals("RAM Power", list.getItemAtPosition(0).toString());
        assertEquals("Lounge", list.getItemAtPosition(1).toString());

        // Position and id 1 is "Lounge". The wait ends only when the player is playing again and
        // its URL is the stub server's lounge stream.
        list.performItemClick(null, 1, 1);
        Wait.until(() -> player.getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY
                && (server.getBaseUrl() + "/stream/lounge").equals(player.getCurrentStreamingUrl()));
        assertTrue(channels.isFinishing());
    }

    @Test
    public void ownChannelWhilePlayingClosesAndKeepsTheStream() {
        // Position 0 is the app's own channel. The page closes and the player keeps the first
        // streaming URL the server lists.
        list.performItemClick(null, 0, 0);
        assertTrue(channels.isFinishing());
        assertEquals(server.streamUrls().get(0), player.getCurrentStreamingUrl());
    }
}
