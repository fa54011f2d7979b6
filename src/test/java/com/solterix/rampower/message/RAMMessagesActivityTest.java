/*
 * Drives the messages page of the running app, first as a guest and then as a signed-in user. Both
 * tests start on the home page and call its route method. They then take the activity that call
 * started through AppHost.follow(). The guest test ends on the login page, and the signed-in test
 * ends on the send-failure dialog.
 */
package com.solterix.rampower.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.home.RAMHomeActivity;
import com.solterix.rampower.profile.RAMLoginActivity;
import com.solterix.testing.AppHost;
import com.solterix.testing.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The messages page, opened through RAMActivity's route (the menu bar has no entry for it). The
 * app's API config gives it no list or send address.
 */
@RunWith(RobolectricTestRunner.class)
public class RAMMessagesActivityTest {

    @Test
    public void opensFromTheRouteWithAnEmptyListAndAsksAGuestToLogIn() throws Exception {
        RAMHomeActivity home = (RAMHomeActivity) AppStart.launch();
        // Calls the home page's route method directly, not through a tapped view; follow() then
        // returns the page that call started.
        home.onMenuBarMessaggi();
        RAMMessagesActivity messages = AppHost.follow();

        assertEquals("Messaggi", ((TextView) messages.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(0, ((ListView) messages.findViewById(R.id.messageListView)).getCount());
        // The compose panel starts hidden, and the open-sender button is the step that reveals it.
        // A guest is refused at that step, and a signed-in user needs it before typing.
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.messageSenderView).getVisibility());

        messages.findViewById(R.id.messageOpenSenderButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(messages.getString(R.string.message_notlogged), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button starts the login page. Idling the main looper then runs the queued
        // work, so the start is recorded before follow() reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.follow() instanceof RAMLoginActivity);
    }

    @Test
    public void signedInSendGoesWhereTheConfigPointsAndShowsTheFailure() throws Exception {
        RAMHomeActivity home = (RAMHomeActivity) User.launch();
        // Signs in the seeded user on the home page before routing, so the page lets the
        // open-sender tap through instead of asking to log in.
        User.signInSeededUser(home);
        home.onMenuBarMessaggi();
        RAMMessagesActivity messages = AppHost.follow();

        messages.findViewById(R.id.messageOpenSenderButton).performClick();
        ((EditText) messages.findViewById(R.id.messageEditText)).setText("Ciao a tutti");
        messages.findViewById(R.id.messageSendImageButton).performClick();

        // The expected text is read with getString, so the check follows the resource's current
        // wording for a failed send.
        assertEquals(messages.getString(R.string.message_invio_non_ok_message), User.dialogText());
    }
}
