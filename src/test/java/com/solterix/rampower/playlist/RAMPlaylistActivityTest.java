/*
 * Tests the playlist page opened from the home page's "more" link while the live stream plays
 * against a stub server. setUp launches the app, starts the stub server and waits until the radio
 * plays the main stream and the home strip has items. Each test then opens the page through
 * openFromHome. The first test walks a tile tap, a row preview's play, pause, resume and back. The
 * second makes the playlist request fail and checks that both lists stay empty.
 */
package com.solterix.rampower.playlist;

import static com.solterix.testing.User.radio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.User;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The playlist page, opened from the home page's "more" while the live stream plays. */
@RunWith(RobolectricTestRunner.class)
public class RAMPlaylistActivityTest {

    /**
     * Stub server handle, used to queue a request failure before the page is opened.
     */
    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        home = AppStart.launch();
        server = StubServer.start();
        ViewGroup homeStrip = home.findViewById(R.id.playlistMomentoItemsContainer);
        // Waiting for a filled home strip, not just the live stream, means the home page has
        // finished loading before "more" is tapped.
        Wait.until(() -> radio().isPlaying() && radio().isMainStream() && homeStrip.getChildCount() > 0);
    }

    /**
     * Taps "more" and returns the page it started; only valid after setUp's wait.
     */
    private RAMPlaylistActivity openFromHome() throws Exception {
        home.findViewById(R.id.playlistMoreTextView).performClick();
        return AppHost.follow();
    }

    @Test
    public void showsHotTilesAndRowsWithCoversAndPlaysARowsPreview() throws Exception {
        RAMPlaylistActivity page = openFromHome();
        ViewGroup tiles = page.findViewById(R.id.whatshotItemsContainer);
        ViewGroup rows = page.findViewById(R.id.listItemsContainer);
        // Rows, tiles and covers load asynchronously. The test waits for four rows, the first
        // row's cover and the second tile's picture before reading any child.
        Wait.until(() -> rows.getChildCount() == 4 && User.showsPicture(rows.getChildAt(0).findViewById(R.id.songCoverImageView))
                && User.showsPicture(tiles.getChildAt(1).findViewById(R.id.itemImageView)));
        assertEquals(2, tiles.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("Mille chilometri", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());

        tiles.getChildAt(1).performClick();
        // getNextStartedActivity takes the recorded intent off the queue without opening it, so
        // the test stays on the playlist page.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(RAMPlaylistDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tile hands its item over as the serializable "playlistitem" extra; tile 1 carries
        // the second hot song.
        assertEquals("Strade bagnate", ((PlaylistItemDTO) detail.getSerializableExtra("playlistitem")).getTitle());

        row.findViewById(R.id.playerImageButton).performClick();
        User.waitPlaying("/preview/103");
        // Advancing the main looper three seconds lets the row's soundwave updates run, so the
        // wave image's drawable level rises above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.soundwaveContainer).getVisibility());
        assertTrue(((ImageView) row.findViewById(R.id.soundwaveOnImageView)).getDrawable().getLevel() > 0);

        // A second tap on the same row button pauses the preview and clears its selected state; a
        // third tap resumes the same preview URL.
        row.findViewById(R.id.playerImageButton).performClick();
        Wait.until(() -> radio().getMediaPlayerState() == MusicPlayerState.PAUSED);
        assertFalse(row.findViewById(R.id.playerImageButton).isSelected());
        row.findViewById(R.id.playerImageButton).performClick();
        User.waitPlaying("/preview/103");

        User.pressBack(page);
        // Leaving the page puts the player in STOP rather than handing back the live stream.
        Wait.until(() -> radio().getMediaPlayerState() == MusicPlayerState.STOP);
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedPlaylistHidesTheSpinnerAndShowsNoSongs() throws Exception {
        // Queued before the page opens, so the page's own playlist request answers with status
        // 500.
        server.failNext("playlist", 500);
        RAMPlaylistActivity page = openFromHome();
        // The spinner turning GONE marks the end of loading even when it failed, so the empty
        // lists are only checked after it.
        Wait.until(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        assertEquals(0, ((ViewGroup) page.findViewById(R.id.listItemsContainer)).getChildCount());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.whatshotItemsContainer)).getChildCount());
    }
}
