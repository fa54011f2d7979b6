/*
 * Tests the profile page of the signed-in seeded user, opened from the home menu. setUp signs in,
 * opens the page and waits until the favourites list has rows, since it fills after loading. items
 * keeps that list container, whose rows are replaced when the podcast tab is chosen. The tests
 * check both tabs, opening a favourite's page, and removing a song's like, confirmed on the stub
 * server's stored account.
 */
package com.solterix.rampower.profile;

import static com.solterix.testing.User.launch;
import static com.solterix.testing.User.next;
import static com.solterix.testing.User.signInSeededUser;
import static com.solterix.testing.User.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.playlist.RAMPlaylistDetailActivity;
import com.solterix.rampower.podcast.RAMPodcastDetailActivity;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile, from the menu while signed in: name, the favourite songs and podcasts in their tabs. */
@RunWith(RobolectricTestRunner.class)
public class RAMProfileActivityTest {

    private StubServer server;
    private RAMProfileActivity profile;
    /**
     * The single container that both tabs fill; row 0 is whichever tab's first item is shown.
     */
    private ViewGroup items;

    @Before
    public void setUp() throws Exception {
        tap(signInSeededUser(launch()), R.id.profiloContainer);
        profile = next();
        server = StubServer.start();
        items = profile.findViewById(R.id.mediaItemsContainer);
        Wait.until(() -> items.getChildCount() > 0);
    }

    private String itemText(int index, int textViewId) {
        // Reads a text view inside the row at index. The row must already exist, so callers wait
        // before using it.
        return items.getChildAt(index).<TextView>findViewById(textViewId).getText().toString();
    }

    @Test
    public void favouritesShowInTheirTabsAndAPodcastOpensItsPage() throws Exception {
        assertEquals("Chiara Bianchi", profile.<TextView>findViewById(R.id.profileNameTextView).getText().toString());
        assertEquals("Strade bagnate", itemText(0, R.id.favouriteTitleTextView));

        tap(profile, R.id.profilePodcastTab);
        // Switching tab refills the same container, so the wait checks the first row's title
        // rather than the row count.
        Wait.until(() -> itemText(0, R.id.favouriteTitleTextView).equals("Le interviste"));
        assertEquals("2026-12-05", itemText(0, R.id.favouriteSubtitleTextView));
        items.getChildAt(0).performClick();
        Activity podcast = next();
        assertEquals(RAMPodcastDetailActivity.class, podcast.getClass());
        Wait.until(() -> podcast.<TextView>findViewById(R.id.podcastDateTextView).getText().toString().equals("In studio con Duo Levante"));
    }

    @Test
    public void likeButtonOfAFavouriteSongTakesItsLikeAwayAndTheSongOpensItsPage() throws Exception {
        // Tapping the like of an already liked song removes the like. The button loses its
        // selected state at once, while the server's update is waited for.
        items.getChildAt(0).findViewById(R.id.likeButton).performClick();

        assertFalse(items.getChildAt(0).findViewById(R.id.likeButton).isSelected());
        Wait.until(() -> server.accounts().user("rds_user_data_email", "chiara.bianchi@example.com")
                .getAsJsonObject("likes").getAsJsonArray("songs").isEmpty());
        items.getChildAt(0).performClick();
        Activity song = next();
        assertEquals(RAMPlaylistDetailActivity.class, song.getClass());
        assertEquals("Strade bagnate", song.<TextView>findViewById(R.id.titleTextView).getText().toString());
        // The song's page opens with like not selected, matching the removal just made.
        assertFalse(song.findViewById(R.id.likeButton).isSelected());
    }
}
