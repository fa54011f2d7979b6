/*
 * Tests RDSRadioLocalActivity through PagesActivity, a minimal subclass that registers two empty
 * pages under "first" and "second" and hosts them in a FrameLayout. PagesActivity also supplies
 * the app's data manager and acts as its own player listener, logging each call in heard. The
 * tests open pages with openFragment and idle the main looper so the fragment transactions run,
 * then check getActiveFragment. The first test also goes back and hands a single audio to
 * startAndStopSingleAudio, checking the exact order of the listener's calls.
 */
package com.solterix.rds.library.radio.local.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.solterix.rampower.common.datamanager.RAMDataManager;
import com.solterix.rds.library.model.NavigationController;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.local.fragment.LocalBaseFragment;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** RDSRadioLocalActivity as a caller uses it: a subclass with its pages and its player listener. */
@RunWith(RobolectricTestRunner.class)
public class RDSRadioLocalActivityTest {

    /**
     * Empty pages, used only so getActiveFragment's result can be told apart by class.
     */
    public static class FirstPage extends LocalBaseFragment {
    }

    public static class SecondPage extends LocalBaseFragment {
    }

    /**
     * The caller's activity: a page container, the navigation keys, the app's data manager, and
     * itself as the player listener, noting what it is asked.
     */
    public static class PagesActivity extends RDSRadioLocalActivity implements RDSRadioLocalActivity.RDSRadioLocalActivityListener {

        /**
         * Id given to the FrameLayout and passed as openFragment's container.
         */
        static final int CONTAINER = 1;
        /**
         * Listener calls in the order they arrive, compared as a whole list in the first test.
         */
        final List<String> heard = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate, which asks it to play on first start.
            listener = this;
            super.onCreate(savedInstanceState);
            // The page container becomes the content view after super.onCreate has run.
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }

        @Override
        protected void fillNavigationController() {
            // Builds a new NavigationController whose fragment list maps the keys openFragment
            // takes to page classes.
            navigationController = new NavigationController();
            navigationController.getFragmentList().put("first", FirstPage.class);
            navigationController.getFragmentList().put("second", SecondPage.class);
        }

        @Override
        public RDSDataManager getDataManager() {
            return RAMDataManager.getInstance(getApplication());
        }

        /**
         * The listener methods only record their calls, so the test sees what the activity asked
         * for and in what order.
         */
        public void playStream() { heard.add("playStream"); }
        public void stopStream() { heard.add("stopStream"); }
        public void updateUIWithPlayerState() { heard.add("updateUI"); }
        public void playSingleAudioWithUrl(String url) { heard.add("play " + url); }
        public void updateWithSingleAudio(SingleAudioDTO audio) { heard.add("playing " + audio.isPlaying()); }
        public void onSingleAudioWillPlay() { heard.add("willPlay"); }
        public void onSingleAudioWillStop() { heard.add("willStop"); }
    }

    @Test
    public void opensAPagePushesASecondGoesBackAndHandsASingleAudioToTheListener() throws Exception {
        StubServer server = AppHost.setUp();
        // startFromService is set to false here. The second test leaves it out entirely.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagesActivity.class).putExtra("startFromService", false);
        PagesActivity activity = Robolectric.buildActivity(PagesActivity.class, intent).setup().get();

        assertEquals("Ok", activity.openFragment("first", null, "page", PagesActivity.CONTAINER, 1L, false));
        // The main looper is idled so the fragment transaction commits before the active page is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getActiveFragment(false) instanceof FirstPage);

        assertEquals("Ok", activity.openFragment("second", null, "page", PagesActivity.CONTAINER, 2L, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getActiveFragment(false) instanceof SecondPage);

        // Back pops the second page, leaving the first page active.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getActiveFragment(false) instanceof FirstPage);

        // The player reports the stream stopped (state 2), so the audio plays at once.
        SingleAudioDTO audio = new SingleAudioDTO();
        audio.setObjUrl(server.streamUrls().get(0));
        // Under the state this test sets, the listener is asked to play the stream and the audio
        // starts at once.
        activity.setCurrentPlayerState(2);
        activity.startAndStopSingleAudio(audio, "podcast");
        // The expected order is playStream, then willPlay, then play with the audio's URL, and
        // finally an update reporting it playing.
        assertEquals(Arrays.asList("playStream", "willPlay", "play " + audio.getObjUrl(), "playing true"), activity.heard);
    }

    @Test
    public void startsFromAPlainIntentAndTellsPagesApartByTheirWholeId() throws Exception {
        AppHost.setUp();
        // A plain intent with no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagesActivity.class);
        PagesActivity activity = Robolectric.buildActivity(PagesActivity.class, intent).setup().get();

        // Ids 12 and 1 share the leading digit 1. The check passes only if opening id 1 makes the
        // second page active rather than being taken for the page with id 12.
        activity.openFragment("first", null, "page", PagesActivity.CONTAINER, 12L, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.openFragment("second", null, "page", PagesActivity.CONTAINER, 1L, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getActiveFragment(false) instanceof SecondPage);
    }
}
