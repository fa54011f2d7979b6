/*
 * Drives the home page end to end against the stub server. It covers the configured stream playing
 * by itself, retries of failed calls, and the play button both here and on another page's on-air
 * bar. It also covers the song on air, the next song, the schedule, the playlists, refreshing on
 * resume, sharing and the menu. setUp starts the host and keeps its server. startPlaying launches
 * and waits for PLAY, which each test does first, and streamCarries feeds the device's player a
 * metadata tag built by the server. Tests wait on visible results with Wait.until and compare
 * against the stub server's data.
 */
package com.solterix.rampower.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.solterix.testing.User.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.TimedMetaData;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.contact.RAMContactActivity;
import com.solterix.rampower.podcast.RAMPodcastDetailActivity;
import com.solterix.rampower.profile.RAMLoginActivity;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/** The home page's jobs, from the start as a user gets them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RAMHomeActivityTest {

    /**
     * Handed out by AppHost.setUp; tests read stream addresses, request counts and tags from it
     * and arrange failures with it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.setUp();
    }

    private RAMHomeActivity startPlaying() throws Exception {
        RAMHomeActivity home = (RAMHomeActivity) AppStart.launch();
        // PLAY is reached with no click: the page starts the stream on its own once the
        // configuration is in.
        Wait.until(() -> home.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY);
        return home;
    }

    /** Delivers the stream's metadata tag, as the device's player does while the stream plays. */
    private void streamCarries(String type, String guid) {
        // The tag is wrapped in a TimedMetaData at time 0, and the MediaPlayer argument is passed
        // as null.
        AppHost.player().onTimedMetaDataAvailable(null, new TimedMetaData(0, server.streamTag(type, guid)));
    }

    @Test
    public void configurationStreamPlaysByItself() throws Exception {
        RAMHomeActivity home = startPlaying();

        assertEquals(server.streamUrls().get(0), home.getRadioManager().getCurrentStreamingUrl());
        // A selected button marks the stream as playing, and the buffering image is hidden once
        // PLAY is reached.
        assertTrue(home.findViewById(R.id.onAirPlayPauseImageButton).isSelected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.onAirPlayPauseImageButton).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.onAirBufferingImageView).getVisibility());
    }

    @Test
    public void failedConfigurationIsAskedAgainOnResume() throws Exception {
        // The count is taken before launch, so the check below only counts calls made by this
        // test.
        int asked = server.requestCount("getConfig");
        server.failNext("getConfig", 500);
        RAMHomeActivity home = startPlaying();

        // Expects the failed call at start plus one more that succeeds and supplies the first
        // stream address, for example 0 before launch and 2 after.
        assertEquals(asked + 2, server.requestCount("getConfig"));
        assertEquals(server.streamUrls().get(0), home.getRadioManager().getCurrentStreamingUrl());
    }

    @Test
    public void playButtonStopsAndPlaysTheLiveStream() throws Exception {
        RAMHomeActivity home = startPlaying();
        View button = home.findViewById(R.id.onAirPlayPauseImageButton);

        button.performClick();
        // The wait is on the button's state, so the check covers the screen following the stop as
        // well as the player.
        Wait.until(() -> !button.isSelected());
        assertEquals(MusicPlayerState.STOP, home.getRadioManager().getMediaPlayerState());

        button.performClick();
        Wait.until(() -> home.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY && button.isSelected());
    }

    @Test
    public void onAirBarOfAnotherPageStopsAndPlays() throws Exception {
        RAMHomeActivity home = startPlaying();
        home.findViewById(R.id.contattiContainer).performClick();
        RAMContactActivity contact = AppHost.follow();
        // The on-air bar's button on the contact page; it must first show the playing state before
        // it is clicked.
        View barButton = contact.findViewById(R.id.playerImageButton);
        Wait.until(barButton::isSelected);

        barButton.performClick();
        Wait.until(() -> !barButton.isSelected());
        assertEquals(MusicPlayerState.STOP, contact.getRadioManager().getMediaPlayerState());

        barButton.performClick();
        Wait.until(() -> contact.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY && barButton.isSelected());
    }

    @Test
    public void songOnAirShowsTitleArtistAndCoverHereAndOnTheBar() throws Exception {
        RAMHomeActivity home = startPlaying();
        Wait.until(() -> text(home, R.id.onAirCurrentSongTitleTextView).equals("Mille chilometri"));

        // The server's song guid "song-105" is expected to show as "Onde lente" by "Duo Levante".
        streamCarries("song", "song-105");
        Wait.until(() -> text(home, R.id.onAirCurrentSongTitleTextView).equals("Onde lente"));
        assertEquals("Duo Levante", text(home, R.id.onAirCurrentSongAuthorTextView));
        // A BitmapDrawable means a loaded cover bitmap has replaced whatever was shown before.
        Wait.until(() -> ((ImageView) home.findViewById(R.id.onAirCoverImageView)).getDrawable() instanceof BitmapDrawable);

        home.findViewById(R.id.contattiContainer).performClick();
        RAMContactActivity contact = AppHost.follow();
        // The contact page shows the new song at once, with no wait, right after it opens.
        assertEquals("Onde lente", text(contact, R.id.songTitleTextView));
        assertEquals("Duo Levante", text(contact, R.id.songAuthorTextView));
    }

    @Test
    public void nextSongShowsTwoMinutesIntoTheSong() throws Exception {
        RAMHomeActivity home = startPlaying();
        Wait.until(() -> text(home, R.id.onAirCurrentSongTitleTextView).equals("Mille chilometri"));

        // the song on air was first seen three minutes ago: the channel's next song shows
        ReflectionHelpers.setField(home, "lastGuidDate", new Date(System.currentTimeMillis() - 180000));
        // The first sighting is set 180000 ms back, past the two-minute mark, and a channel
        // refresh should then bring up the next song.
        home.getChannelManager().refresh();
        Wait.until(() -> home.findViewById(R.id.onAirNextSongContainer).getVisibility() == View.VISIBLE);
        // The next song reads "Tra poco: " followed by the title, a space and the artist.
        assertEquals("Tra poco: Notte in bianco Giulia Neri", text(home, R.id.onAirNextSongTextView));
    }

    @Test
    public void unknownSongKeepsTheShownOneAndNonSongShowsTheDefault() throws Exception {
        RAMHomeActivity home = startPlaying();
        Wait.until(() -> text(home, R.id.onAirCurrentSongTitleTextView).equals("Mille chilometri"));

        // Counting getSong calls shows that the unknown guid was asked for. The 500 ms that follow
        // give a late answer time to land.
        int asked = server.requestCount("getSong");
        streamCarries("song", "song-999");
        Wait.until(() -> server.requestCount("getSong") == asked + 1);
        long answered = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > answered);
        // An answer with no song leaves the title that was already shown.
        assertEquals("Mille chilometri", text(home, R.id.onAirCurrentSongTitleTextView));

        streamCarries("spot", "spot-1");
        // A non-song tag hides the song container and puts the default name in the title field.
        Wait.until(() -> home.findViewById(R.id.onAirCurrentSongContainer).getVisibility() == View.GONE);
        assertEquals("Dimensione Suono Soft", text(home, R.id.onAirCurrentSongTitleTextView));
    }

    @Test
    public void scheduleShowsTheShowOnAirAndTheDaysLast() throws Exception {
        RAMHomeActivity home = startPlaying();
        ViewGroup strip = home.findViewById(R.id.palinsestoItemsContainer);
        Wait.until(() -> strip.getChildCount() > 0);

        // The first schedule item shows "Onair" in place of its hours, and the day's last item is
        // titled "Fine giornata".
        assertEquals("Onair", ((TextView) strip.getChildAt(0).findViewById(R.id.palinsestoTimeTextView)).getText().toString());
        View last = strip.getChildAt(strip.getChildCount() - 1);
        assertEquals("Fine giornata", ((TextView) last.findViewById(R.id.palinsestoTitleTextView)).getText().toString());
        // the panel under the song on air shows the strip's "Onair" show with the hours it runs
        String onAir = ((TextView) strip.getChildAt(0).findViewById(R.id.palinsestoTitleTextView)).getText().toString();
        assertEquals(onAir, text(home, R.id.onAirPalinsestoTextView));
        String hours = text(home, R.id.onAirPalinsestoTimeTextView);
        // Hours look like "14:00/16:00": characters 0-2 are the start hour and 6-8 the end hour.
        // At 15 o'clock, 14 <= 15 < 16 holds; the end hour itself is outside the range.
        assertTrue(hours, hours.matches("\\d\\d:00/\\d\\d:00"));
        int hour = Integer.parseInt(DateUtil.dateToString(new Date(), "HH"));
        assertTrue(hours, Integer.parseInt(hours.substring(0, 2)) <= hour && hour < Integer.parseInt(hours.substring(6, 8)));
    }

    @Test
    public void pausedAndResumedPageRefreshesAgain() throws Exception {
        RAMHomeActivity home = startPlaying();
        // the start's playlist is in, so no answer of it lands after the pause
        ViewGroup momento = home.findViewById(R.id.playlistMomentoItemsContainer);
        // Five rows mean the start's playlist answer is in, so the request count below is not
        // raised by it.
        Wait.until(() -> momento.getChildCount() == 5);
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(home);
        // The count is taken between pause and resume, so only calls made by onResume raise it.
        int asked = server.requestCount("playlist");
        android.callActivityOnResume(home);

        // Any further playlist request after resume passes; how many does not matter.
        Wait.until(() -> server.requestCount("playlist") > asked);
    }

    @Test
    public void failedScheduleLeavesTheStripEmpty() throws Exception {
        int asked = server.requestCount("getPalinsesto");
        server.failNext("getPalinsesto", 500);
        RAMHomeActivity home = startPlaying();
        // The wait ends once the failed schedule call has been made.
        Wait.until(() -> server.requestCount("getPalinsesto") == asked + 1);

        // The failed answer adds no items to the strip.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.palinsestoItemsContainer)).getChildCount());
    }

    @Test
    public void playlistStripsShowFiveSongsEachWithCovers() throws Exception {
        RAMHomeActivity home = startPlaying();
        ViewGroup momento = home.findViewById(R.id.playlistMomentoItemsContainer);
        ViewGroup passato = home.findViewById(R.id.playlistItemsContainer);
        Wait.until(() -> momento.getChildCount() > 0 && passato.getChildCount() > 0);

        // Both the "momento" strip and the past-songs strip hold exactly five rows.
        assertEquals(5, momento.getChildCount());
        assertEquals(5, passato.getChildCount());
        assertEquals("Luce di settembre", ((TextView) momento.getChildAt(0).findViewById(R.id.palinsestoTitleTextView)).getText().toString());
        assertEquals("Cieli di carta", ((TextView) passato.getChildAt(0).findViewById(R.id.palinsestoTitleTextView)).getText().toString());
        ImageView cover = momento.getChildAt(0).findViewById(R.id.playlistImageView);
        // Covers load after the rows appear, so the first row's image is waited for.
        Wait.until(() -> cover.getDrawable() != null);
    }

    @Test
    public void backgroundRefreshLoadsThePlaylistAStartMissed() throws Exception {
        int asked = server.requestCount("playlist");
        // Only the first playlist call fails; a later background refresh fills the strip.
        server.failNext("playlist", 500);
        RAMHomeActivity home = startPlaying();
        ViewGroup momento = home.findViewById(R.id.playlistMomentoItemsContainer);
        Wait.until(() -> momento.getChildCount() == 5);

        // The failed call plus exactly one refresh, for example 0 before and 2 after.
        assertEquals(asked + 2, server.requestCount("playlist"));
    }

    @Test
    public void shareSendsTheTitleOnAir() throws Exception {
        RAMHomeActivity home = startPlaying();
        Wait.until(() -> text(home, R.id.onAirCurrentSongTitleTextView).equals("Mille chilometri"));
        // Drops the intents the launch started, so the next started intent is the share chooser.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        home.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser carries the SEND intent being shared in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Mille chilometri"));
    }

    @Test
    public void menuOpensItsPagesAndMarksThePageItIsOn() throws Exception {
        RAMHomeActivity home = startPlaying();
        // The menu's home button is selected while the home page is the one open.
        assertTrue(home.findViewById(R.id.homeImageButton).isSelected());

        home.findViewById(R.id.podcastContainer).performClick();
        RAMPodcastDetailActivity podcast = AppHost.follow();
        assertTrue(podcast.findViewById(R.id.podcastImageButton).isSelected());
        assertFalse(podcast.findViewById(R.id.homeImageButton).isSelected());

        podcast.findViewById(R.id.profiloContainer).performClick();
        // The profile entry opens the login page; the check only needs some activity of that type
        // to be started.
        assertNotNull(AppHost.<RAMLoginActivity>follow());

        podcast.findViewById(R.id.contattiContainer).performClick();
        RAMContactActivity contact = AppHost.follow();
        // On the contact page the menu marks the contatti entry.
        assertTrue(contact.findViewById(R.id.contattiImageButton).isSelected());

        contact.findViewById(R.id.homeContainer).performClick();
        // The home entry leads back to a RAMHomeActivity.
        assertEquals(RAMHomeActivity.class, AppHost.<Activity>follow().getClass());
    }
}
