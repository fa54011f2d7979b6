package com.solterix.rampower.common.firebase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.profile.RAMLoginActivity;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.AppHost;
import com.solterix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device's push token, as the messaging service hands it to the app and the app sends it on. */
@RunWith(RobolectricTestRunner.class)
public class RAMFirebaseInstanceIdServiceTest {

    @Test
    public void newTokenIsKeptAndSentWithLoginAndLogout() throws Exception {
        Activity home = AppStart.launch();
        StubServer server = StubServer.start();
        // The token arrives before the login, so the login request can carry it.
        Robolectric.buildService(RAMFirebaseInstanceIdService.class).create().get().onNewToken("push-token-1");

        home.findViewById(R.id.profiloContainer).performClick();
        RAMLoginActivity login = AppHost.follow();
        // The click asks the account picker, whose result is handed back just below.
        login.findViewById(R.id.googleLoginButton).performClick();
        // the account picker answers with the account chosen
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-id-token"));
        // The login request must carry the token in its token field.
        Wait.until(() -> sent(server, "loginbygoogle", "token"));

        // a second Google sign-in first signs the account out, on the server too
        login.findViewById(R.id.googleLoginButton).performClick();
        // The logout carries the same token, under deviceToken.
        Wait.until(() -> sent(server, "logout", "deviceToken"));
    }

    /** Whether the server's last call of the method carried the token in the field. */
    private static boolean sent(StubServer server, String method, String field) {
        // This is null until the method is called. Only the last call is checked.
        return server.lastRequest(method) != null && "push-token-1".equals(server.lastRequest(method).get(field));
    }
}
