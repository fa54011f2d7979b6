/*
 * Tests the podcast page against the stub server's categories and episodes, opened from the home
 * menu or straight from a favourite item. setUp launches the app and waits for the live main
 * stream. openFromMenu taps the podcast entry and stores the started page in page, which
 * waitEpisode, cover and tap all read. So openFromMenu, or goToPage followed by follow(), must run
 * first. The tests cover playback controls and episode stepping, swiping between categories, the
 * signed-out like and share, failed and empty categories, and opening at a favourite's episode.
 */
package com.solterix.rampower.podcast;

import static com.solterix.testing.User.radio;
import static com.solterix.testing.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.common.ui.RAMActivity;
import com.solterix.rampower.profile.RAMLoginActivity;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.util.GsonUtil;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.User;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import me.crosswall.lib.coverflow.core.PagerContainer;

/** The podcast page, opened from the menu (or a favourite) while the live stream plays. */
@RunWith(RobolectricTestRunner.class)
public class RAMPodcastDetailActivityTest {

    /**
     * Typed as RAMActivity so the favourite test can call goToPage on it.
     */
    private RAMActivity home;
    /**
     * Set by openFromMenu or by the favourite test; until then the helpers below would dereference
     * null.
     */
    private RAMPodcastDetailActivity page;

    @Before
    public void setUp() throws Exception {
        home = (RAMActivity) AppStart.launch();
        Wait.until(() -> radio().isPlaying() && radio().isMainStream());
    }

    private void openFromMenu() throws Exception {
        home.findViewById(R.id.podcastContainer).performClick();
        page = AppHost.follow();
    }

    private void waitEpisode(String category, String episode) {
        // Loading counts as done when the spinner is GONE and both text fields match. Passing two
        // empty strings waits for a category that shows no episode.
        Wait.until(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && text(page, R.id.podcastTitleTextView).equals(category) && text(page, R.id.podcastDateTextView).equals(episode));
    }

    private View cover(int position) {
        // Takes the fragment at this index in the page's fragment manager and returns its root
        // view, which the tests use as that category's cover.
        return page.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
    }

    @Test
    public void playsSeeksPausesAndStepsThroughTheEpisodes() throws Exception {
        openFromMenu();
        waitEpisode("Buongiorno con Luca", "La puntata di lunedì");
        ViewPager pager = ((PagerContainer) page.findViewById(R.id.pager_container)).getViewPager();
        // Three categories sit in the cover pager. The first episode opens on the first of them,
        // so the previous button starts disabled.
        assertEquals(3, pager.getAdapter().getCount());
        Wait.until(() -> User.showsPicture((ImageView) cover(0)));
        assertFalse(page.findViewById(R.id.podcastPrevButton).isEnabled());

        tap(R.id.playpauseButton);
        User.waitPlaying("/podcast/501");
        // A total of 10:00 means a seek to 50, halfway, lands near 05:00; the one idle second
        // afterwards also allows 05:01.
        Wait.until(() -> text(page, R.id.positionTotalTextView).equals("10:00"));
        User.seek(page.findViewById(R.id.positionSeekBar), 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(page, R.id.positionCurrentTextView).matches("05:0[01]"));

        tap(R.id.playpauseButton);
        Wait.until(() -> radio().getMediaPlayerState() == MusicPlayerState.PAUSED);
        tap(R.id.playpauseButton);
        User.waitPlaying("/podcast/501");

        // Next and previous step through the current category's episodes and start each one
        // playing straight away.
        tap(R.id.podcastNextButton);
        User.waitPlaying("/podcast/502");
        assertEquals("La puntata di martedì", text(page, R.id.podcastDateTextView));
        tap(R.id.podcastPrevButton);
        User.waitPlaying("/podcast/501");

        User.pressBack(page);
        Wait.until(() -> radio().getMediaPlayerState() == MusicPlayerState.STOP);
        assertTrue(page.isFinishing());
    }

    @Test
    public void swipeStopsTheEpisodeAndLoadsThatCategoryWhoseCoverPlaysAndPauses() throws Exception {
        openFromMenu();
        waitEpisode("Buongiorno con Luca", "La puntata di lunedì");
        tap(R.id.playpauseButton);
        User.waitPlaying("/podcast/501");

        // Swiping the cover pager left moves to the second category. The episode that was playing
        // stops, and that category's first episode is shown.
        User.swipeLeft(page.findViewById(R.id.pager_container));
        waitEpisode("Le interviste", "In studio con Duo Levante");
        assertEquals(MusicPlayerState.STOP, radio().getMediaPlayerState());

        // Tapping the now-current cover plays the episode shown. The play/pause button then pauses
        // it, and one idle second lets the state settle.
        cover(1).performClick();
        User.waitPlaying("/podcast/511");
        tap(R.id.playpauseButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MusicPlayerState.PAUSED, radio().getMediaPlayerState());
    }

    @Test
    public void signedOutLikeAsksToSignInAndShareSendsTheEpisode() throws Exception {
        openFromMenu();
        waitEpisode("Buongiorno con Luca", "La puntata di lunedì");

        tap(R.id.likeButton);
        assertEquals(page.getString(R.string.common_like_notlogged), User.dialogText());
        User.pressOk();
        assertEquals(RAMLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.shareButton);
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the category, a colon, the episode title, then the episode's address.
        assertEquals("Buongiorno con Luca: La puntata di lunedì " + StubServer.start().getBaseUrl() + "/podcast/501",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failingArchiveShowsNoEpisodeAndAnEmptyCategoryShowsNone() throws Exception {
        // Only the next "archive" request fails. The first category shows no episode, while the
        // second loads normally after the swipe.
        StubServer.start().failNext("archive", 500);
        openFromMenu();
        waitEpisode("", "");
        User.swipeLeft(page.findViewById(R.id.pager_container));
        waitEpisode("Le interviste", "In studio con Duo Levante");

        // The third category has no episodes, so both texts stay empty. A play tap then leaves the
        // main stream on.
        User.swipeLeft(page.findViewById(R.id.pager_container));
        waitEpisode("", "");
        tap(R.id.playpauseButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(radio().isMainStream());
    }

    @Test
    public void favouriteOpensAtItsCategoryAndEpisode() throws Exception {
        // The favourite carries only ids and its parent category, so the page has to find the
        // category and the episode itself.
        PodcastItemDTO favourite = GsonUtil.fromJson(
                "{\"post_id\":\"512\",\"objId\":\"512\",\"categoria\":\"interviste\",\"parentCategory\":{\"category\":\"interviste\"}}",
                PodcastItemDTO.class);
        home.goToPage(RAMPodcastDetailActivity.class, "podcastitem", favourite);
        page = AppHost.follow();

        waitEpisode("Le interviste", "Due chiacchiere con Giulia Neri");
        // The favourite lands on the second category, index 1. Its episode is that category's
        // last, so the next button is disabled.
        assertEquals(1, ((PagerContainer) page.findViewById(R.id.pager_container)).getViewPager().getCurrentItem());
        assertFalse(page.findViewById(R.id.podcastNextButton).isEnabled());
    }
}
