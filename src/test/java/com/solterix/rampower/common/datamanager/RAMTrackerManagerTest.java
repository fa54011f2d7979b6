/*
 * Follows a live session from launch through one stop and one replay, then reads what the Firebase
 * Analytics and Webtrekk instances recorded. The test waits until the stream plays and the song on
 * air is shown. It then moves the main looper's clock on by 60 seconds so the play time has a
 * known length. Next it clicks the play/pause button twice, waiting for STOP and then PLAY.
 * Finally it turns each service's record into short strings and compares each list whole, so order
 * and count both matter.
 */
package com.solterix.rampower.common.datamanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import webtrekk.android.sdk.Webtrekk;

/** What the analytics services are sent while the user listens to the live stream. */
@RunWith(RobolectricTestRunner.class)
public class RAMTrackerManagerTest {

    @Test
    public void stoppingAndPlayingTheStreamSendsTheEventsAndThePlayTime() throws Exception {
        Activity home = AppStart.launch();
        RAMRadioManager player = ((RamPowerApplication) home.getApplication()).getRadioManager();
        TextView title = home.findViewById(R.id.onAirCurrentSongTitleTextView);
        // the stream plays by itself and the home page shows the song on air
        Wait.until(() -> player.getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY
                && title.getText().toString().equals("Mille chilometri"));
        // Advances the main looper's clock by 60 s and runs whatever falls due, so the session
        // measured at the stop lasts about a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // The first click stops the stream and the second plays it again; waiting for each state
        // keeps the events in that order.
        home.findViewById(R.id.onAirPlayPauseImageButton).performClick();
        Wait.until(() -> player.getMediaPlayerState() == RDSMediaService.MusicPlayerState.STOP);
        home.findViewById(R.id.onAirPlayPauseImageButton).performClick();
        Wait.until(() -> player.getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY);

        List<String> firebase = new ArrayList<String>();
        // Each logged event becomes "name: item_id, item_name, x", where x is the seconds value
        // folded into a band, or the content_type when the event has no seconds.
        for (Pair<String, Bundle> event : FirebaseAnalytics.getInstance(home).getLoggedEvents()) {
            Bundle p = event.second;
            // the stream played the 60 s the test let pass, and the second or so it took to show the song
            firebase.add(event.first + ": " + p.get("item_id") + ", " + p.get("item_name") + ", "
                    + (p.containsKey("seconds") ? (p.getLong("seconds") >= 60 && p.getLong("seconds") <= 62 ? "60-62" : p.get("seconds")) : p.get("content_type")));
        }
        // A value of 61 seconds prints as "60-62" and passes, while 63 prints as "63" and fails.
        // The expected order is the stop event, then play_time for the session that just ended,
        // then the play event.
        assertEquals(Arrays.asList("select_content: stop, Mille chilometri, live", "play_time: radio_stream_play_time, radio stream, 60-62",
                "select_content: play, Mille chilometri, live"), firebase);
        List<String> webtrekk = new ArrayList<String>();
        for (Map<String, String> media : Webtrekk.getInstance().getTrackedMedia()) {
            // Only the "mk" and "mg" entries of each tracked media map are kept, joined as "mk:
            // mg".
            webtrekk.add(media.get("mk") + ": " + media.get("mg"));
        }
        // Webtrekk gets one media entry per click, stop and then play, both with the same label
        // made from the song and artist.
        assertEquals(Arrays.asList("stop: app - drc - live - Mille chilometri - Elio Sarti", "play: app - drc - live - Mille chilometri - Elio Sarti"), webtrekk);
    }
}
