/*
 * Tests a song's page, reached by tapping the first item of the home page's strip once the live
 * stream plays. setUp leaves that page in the page field. The tests play its preview, seek, pause,
 * resume and let it run out. They also check the signed-out like, the share and that back stops
 * playback. Preview and stream addresses come from the stub server.
 */
package com.solterix.rampower.playlist;

import static com.solterix.testing.User.radio;
import static com.solterix.testing.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.profile.RAMLoginActivity;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.User;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A song's page, opened from the home page's strip while the live stream plays. */
@RunWith(RobolectricTestRunner.class)
public class RAMPlaylistDetailActivityTest {

    /**
     * The song page opened by setUp, used by every test.
     */
    private RAMPlaylistDetailActivity page;

    @Before
    public void setUp() throws Exception {
        Activity home = AppStart.launch();
        ViewGroup strip = home.findViewById(R.id.playlistMomentoItemsContainer);
        // Waits for the main stream and a filled strip, since the strip's first child is tapped
        // next.
        Wait.until(() -> radio().isPlaying() && radio().isMainStream() && strip.getChildCount() > 0);
        strip.getChildAt(0).performClick();
        page = AppHost.follow();
    }

    @Test
    public void playsThePreviewSeeksAndGivesTheLiveStreamBackWhenItEnds() throws Exception {
        assertEquals("Luce di settembre", text(page, R.id.titleTextView));
        assertEquals("Marta Riva", text(page, R.id.authorTextView));
        Wait.until(() -> User.showsPicture(page.findViewById(R.id.coverImageView)));

        page.findViewById(R.id.playpauseButton).performClick();
        User.waitPlaying("/preview/101");
        assertTrue(page.findViewById(R.id.playpauseButton).isSelected());
        // The total reading 00:30 shows the preview's length is known, which the seek below relies
        // on.
        Wait.until(() -> text(page, R.id.positionTotalTextView).equals("00:30"));

        // Here 50 on the bar is halfway through the 30-second preview, about 15 seconds in. The
        // one idle second that follows allows 00:16 as well as 00:15.
        User.seek(page.findViewById(R.id.positionSeekBar), 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(page, R.id.positionCurrentTextView).matches("00:1[56]"));

        page.findViewById(R.id.playpauseButton).performClick();
        Wait.until(() -> radio().getMediaPlayerState() == MusicPlayerState.PAUSED);
        assertFalse(page.findViewById(R.id.playpauseButton).isSelected());
        page.findViewById(R.id.playpauseButton).performClick();
        User.waitPlaying("/preview/101");

        // After the seek, pause and resume, about 15 seconds remain, so idling 16 seconds passes
        // the preview's end. The player then goes back to the first stream URL the stub server
        // lists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        User.waitPlaying(StubServer.start().streamUrls().get(0));
        assertTrue(radio().isMainStream());
    }

    @Test
    public void signedOutLikeAsksToSignInAndShareSendsThePreview() throws Exception {
        page.findViewById(R.id.likeButton).performClick();
        assertEquals(page.getString(R.string.common_like_notlogged), User.dialogText());
        // OK on the not-logged dialog starts the login page. Its intent is read here, not
        // followed, so the share tap below still happens on the song page.
        User.pressOk();
        assertEquals(RAMLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.shareButton).performClick();
        // Share starts a chooser whose wrapped intent is in EXTRA_INTENT. Its text is the preview
        // address alone.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StubServer.start().getBaseUrl() + "/preview/101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backStopsThePreview() {
        page.findViewById(R.id.playpauseButton).performClick();
        User.waitPlaying("/preview/101");

        User.pressBack(page);
        // Back ends the preview with STOP, unlike the natural end above, which returns to the live
        // stream.
        Wait.until(() -> radio().getMediaPlayerState() == MusicPlayerState.STOP);
        assertTrue(page.isFinishing());
    }
}
