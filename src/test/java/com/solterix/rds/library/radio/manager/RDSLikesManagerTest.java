package com.solterix.rds.library.radio.manager;

import static com.solterix.testing.User.dialogText;
import static com.solterix.testing.User.launch;
import static com.solterix.testing.User.next;
import static com.solterix.testing.User.pressOk;
import static com.solterix.testing.User.selected;
import static com.solterix.testing.User.signInSeededUser;
import static com.solterix.testing.User.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.common.ui.RAMActivity;
import com.solterix.rampower.profile.RAMLoginActivity;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Likes and dislikes of the song on air, of a song and of a podcast episode, kept per user on the server. */
@RunWith(RobolectricTestRunner.class)
public class RDSLikesManagerTest {

    /**
     * The seeded user that signInSeededUser types; stored() reads this user's record on the stub
     * server.
     */
    private static final String USER = "chiara.bianchi@example.com";
    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // launch() resets the server's users to their seeded data, so each test starts from the
        // same lists whatever ran before.
        home = launch();
        server = StubServer.start();
    }

    /** The ids the server keeps in the user's group ("likes"/"dislikes") of a kind ("songs"/"podcasts"). */
    private String stored(String group, String kind) {
        // The array's JSON text in the server's order; callers compare it as an exact string, so
        // the order counts.
        return server.accounts().user("rds_user_data_email", USER).getAsJsonObject(group).getAsJsonArray(kind).toString();
    }

    /** Back on the home page (menu Home) while the stream plays: the song on air shows with its buttons. */
    private static Activity homeWithSongOnAir(Activity page) throws Exception {
        // The song on air shows only once the stream plays, so this waits before opening Home.
        Wait.until(() -> ((RAMActivity) page).getRadioManager().isPlaying());
        tap(page, R.id.homeContainer);
        Activity home = next();
        Wait.until(() -> home.<TextView>findViewById(R.id.onAirCurrentSongTitleTextView).getText().length() > 0);
        return home;
    }

    /** Taps the button until the page takes the tap, as it does once it knows the song on air. */
    private static void tapUntil(Activity page, int id, BooleanSupplier taken) {
        // Each round taps again. The condition must turn true on the first tap the page takes,
        // since a further tap on a toggle would undo it.
        Wait.until(() -> {
            tap(page, id);
            return taken.getAsBoolean();
        });
    }

    @Test
    public void signedOutLikeBringsTheLoginPromptWhoseOkOpensTheLoginPage() throws Exception {
        home = homeWithSongOnAir(home);
        tapUntil(home, R.id.onAirCurrentSongLikeImageButton, () -> ShadowDialog.getLatestDialog() != null);

        assertEquals(home.getString(R.string.common_like_notlogged), dialogText());
        pressOk();
        assertEquals(RAMLoginActivity.class, next().getClass());
    }

    @Test
    public void songOnAirLikedAndDislikedIsStoredAndShownAfterARestart() throws Exception {
        home = homeWithSongOnAir(signInSeededUser(home));
        // Liking and then disliking song 103 puts it in both lists on the server, after 102 and
        // 105.
        tapUntil(home, R.id.onAirCurrentSongLikeImageButton, () -> selected(home, R.id.onAirCurrentSongLikeImageButton));
        tap(home, R.id.onAirCurrentSongDislikeImageButton);
        Wait.until(() -> stored("likes", "songs").equals("[\"102\",\"103\"]") && stored("dislikes", "songs").equals("[\"105\",\"103\"]"));

        home = AppStart.launch();  // a new start: the saved sign-in and the stored likes come back
        Wait.until(() -> selected(home, R.id.onAirCurrentSongLikeImageButton) && selected(home, R.id.onAirCurrentSongDislikeImageButton));
    }

    @Test
    public void songDetailAndPodcastPageLikesAreStored() throws Exception {
        tap(signInSeededUser(home), R.id.homeContainer);
        home = next();
        ViewGroup strip = home.findViewById(R.id.playlistMomentoItemsContainer);
        Wait.until(() -> strip.getChildCount() > 1);
        strip.getChildAt(1).performClick();
        Activity song = next();
        // This song starts liked for the seeded user; unliking it empties the user's song likes.
        assertTrue(selected(song, R.id.likeButton));
        tap(song, R.id.likeButton);
        Wait.until(() -> stored("likes", "songs").equals("[]"));
        assertFalse(selected(song, R.id.likeButton));

        tap(song, R.id.podcastContainer);
        Activity podcast = next();
        Wait.until(() -> podcast.<TextView>findViewById(R.id.podcastTitleTextView).getText().length() > 0);
        tap(podcast, R.id.likeButton);
        Wait.until(() -> stored("likes", "podcasts").equals("[\"511\",\"501\"]"));
        assertTrue(selected(podcast, R.id.likeButton));
    }
}
