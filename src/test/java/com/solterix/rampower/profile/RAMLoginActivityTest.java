/*
 * Tests the login page reached from the home menu's profile entry while signed out, with the stub
 * server holding the accounts. setUp opens the page and keeps it in login. Each test types and
 * taps through the static User helpers, then checks the next page, a dialog's text or the server's
 * accounts. Google and Facebook sign-in are driven by answering the activity started for a result
 * with a prepared result intent.
 */
package com.solterix.rampower.profile;

import static com.solterix.testing.User.dialogText;
import static com.solterix.testing.User.field;
import static com.solterix.testing.User.launch;
import static com.solterix.testing.User.next;
import static com.solterix.testing.User.openedForResult;
import static com.solterix.testing.User.tap;
import static com.solterix.testing.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.solterix.rampower.R;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The login page, reached from the home page's menu while signed out: e-mail, Google, Facebook, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class RAMLoginActivityTest {

    /**
     * Used to read the server's stored accounts after a social sign-in.
     */
    private StubServer server;
    private RAMLoginActivity login;

    @Before
    public void setUp() throws Exception {
        Activity home = launch();
        server = StubServer.start();
        // With nobody signed in, the profile entry leads to the login page; signed in, the same
        // entry opens the profile page.
        tap(home, R.id.profiloContainer);
        login = next();
    }

    @Test
    public void emailLoginOpensTheProfileEditFilledFromTheStoredUser() throws Exception {
        type(login, R.id.loginUsernameInputView, "chiara.bianchi@example.com");
        type(login, R.id.loginPasswordInputView, "ascolto24");
        tap(login, R.id.loginFormSubmit);

        // A successful e-mail login moves on to the profile edit page, whose fields come from the
        // stored user.
        RAMProfileEditActivity edit = next();
        assertEquals("Chiara", field(edit, R.id.profileFirstnameInputView));
        assertEquals("Bologna", field(edit, R.id.profileCityInputView));
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStaysOnTheForm() throws Exception {
        type(login, R.id.loginUsernameInputView, "chiara.bianchi@example.com");
        type(login, R.id.loginPasswordInputView, "sbagliata");
        tap(login, R.id.loginFormSubmit);

        assertEquals("E-mail o password non corretti.", dialogText());
        // peekNextStartedActivity leaves the queue as it is; null means nothing was started after
        // the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void googleAccountFromTheSignInScreenFindsItsUser() throws Exception {
        tap(login, R.id.googleLoginButton);
        // The Google button starts the sign-in screen for a result, under the data manager's
        // request code, so the answer comes back to this page.
        ShadowActivity.IntentForResult signIn = openedForResult(login);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(RDSDataManager.GOOGLESIGNIN_INTENT_CODE, signIn.requestCode);

        // receiveResult hands back an account id and token as the sign-in screen would. This id
        // matches an existing stored user.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-100200300").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));

        RAMProfileEditActivity edit = next();
        assertEquals("Chiara", field(edit, R.id.profileFirstnameInputView));
    }

    @Test
    public void facebookAccountFromTheLoginScreenMakesANewUser() throws Exception {
        tap(login, R.id.facebookLoginButton);
        ShadowActivity.IntentForResult facebook = openedForResult(login);
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, facebook.requestCode);

        // The server knows no user with this Facebook id, so login creates one, which the server
        // then lists under facebookId.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-4455").putExtra(LoginManager.EXTRA_TOKEN, "facebook-token"));

        assertEquals(RAMProfileEditActivity.class, next().getClass());
        assertNotNull(server.accounts().user("facebookId", "fb-4455"));
    }

    @Test
    public void passwordRecoveryShowsTheServersAnswerForKnownAndUnknownEmails() {
        // Recovery uses whatever is in the username field, and the dialog shows the server's reply
        // for each address as given.
        type(login, R.id.loginUsernameInputView, "chiara.bianchi@example.com");
        tap(login, R.id.loginRecoverButtonTextView);
        assertEquals("Ti abbiamo inviato un'e-mail per reimpostare la password.", dialogText());

        type(login, R.id.loginUsernameInputView, "nessuno@example.com");
        tap(login, R.id.loginRecoverButtonTextView);
        assertEquals("Nessun utente registrato con l'indirizzo nessuno@example.com.", dialogText());
    }
}
