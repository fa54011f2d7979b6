package com.solterix.rds.library.radio.manager;

import static com.solterix.testing.User.launch;
import static com.solterix.testing.User.next;
import static com.solterix.testing.User.signInSeededUser;
import static com.solterix.testing.User.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.profile.RAMLoginActivity;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auto-login: on the next start the saved token signs the user in again, if the server still knows it. */
@RunWith(RobolectricTestRunner.class)
public class RDSDataManagerAutoLoginTest {

    @Before
    public void signIn() throws Exception {
        // Signs in once, so a token is saved in the settings for the next start.
        signInSeededUser(launch());
    }

    /**
     * Starts the app again, as a new process would, keeping its settings; the home page asks the
     * server its questions one after the other, so once the schedule shows, the token's check is answered.
     */
    private static Activity restart() throws Exception {
        // A fresh launch that keeps the settings, and so the saved token.
        Activity home = AppStart.launch();
        Wait.until(() -> home.<ViewGroup>findViewById(R.id.palinsestoItemsContainer).getChildCount() > 0);
        tap(home, R.id.profiloContainer);
        return next();
    }

    @Test
    public void nextStartSignsTheUserInWithoutAPrompt() throws Exception {
        Activity profile = restart();

        // The profile opens with the user's name, with no login page in between.
        assertEquals("Chiara Bianchi", profile.<TextView>findViewById(R.id.profileNameTextView).getText().toString());
    }

    @Test
    public void tokenTheServerNoLongerKnowsLeavesTheUserSignedOut() throws Exception {
        // Expired before the restart, so the saved token's check is refused and the profile button
        // opens the login page.
        StubServer.start().accounts().expireSessions();

        assertEquals(RAMLoginActivity.class, restart().getClass());
    }
}
