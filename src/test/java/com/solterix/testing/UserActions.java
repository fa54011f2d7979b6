package com.solterix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.profile.RAMProfileEditActivity;
import com.solterix.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the app's pages: taps, typing in the forms' fields, answering dialogs, signing in. */
public final class UserActions {

    private UserActions() {
    }

    /** The app started as a user starts it, the server's users back to those of its data. */
    public static Activity launch() throws Exception {
        AppHost.settle();
        StubServer.start().accounts().reset();
        return AppStart.launch();
    }

    public static void tap(Activity page, int viewId) {
        page.findViewById(viewId).performClick();
    }

    /** Types the text in a form field (a RAMInputView). */
    public static void type(Activity page, int inputViewId, String text) {
        ((EditText) page.findViewById(inputViewId).findViewById(R.id.inputEditText)).setText(text);
    }

    public static String field(Activity page, int inputViewId) {
        return ((EditText) page.findViewById(inputViewId).findViewById(R.id.inputEditText)).getText().toString();
    }

    /** Waits for the page the app opens next, then shows it. */
    public static <T extends Activity> T next() throws Exception {
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.follow();
    }

    /** The screen the page opened for a result (a sign-in screen, a picker), taken off the started list. */
    public static ShadowActivity.IntentForResult openedForResult(Activity page) {
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private static Dialog shown;

    /** Waits for a new dialog to show and gives its message (or title). */
    public static String dialogText() {
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shown = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        TextView message = shown.findViewById(android.R.id.message);
        TextView title = shown.findViewById(androidx.appcompat.R.id.alertTitle);
        return (message != null && message.getText().length() > 0 ? message : title).getText().toString();
    }

    /** Answers the dialog last read with its positive button (OK, or the first choice). */
    public static void pressOk() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Answers the dialog last read with its negative button (Cancel, or the second choice). */
    public static void pressCancel() {
        press(DialogInterface.BUTTON_NEGATIVE);
    }

    private static void press(int button) {
        ((AlertDialog) shown).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From a page with the menu bar: Profilo, the login form filled with the seeded user's e-mail and password and sent. */
    public static RAMProfileEditActivity signInSeededUser(Activity page) throws Exception {
        tap(page, R.id.profiloContainer);
        Activity login = next();
        type(login, R.id.loginUsernameInputView, "chiara.bianchi@example.com");
        type(login, R.id.loginPasswordInputView, "ascolto24");
        tap(login, R.id.loginFormSubmit);
        return next();
    }

    public static boolean selected(Activity page, int viewId) {
        return page.findViewById(viewId).isSelected();
    }
}
