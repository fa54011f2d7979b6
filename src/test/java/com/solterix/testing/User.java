package com.solterix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solterix.rampower.AppStart;
import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.datamanager.RAMRadioManager;
import com.solterix.rampower.profile.RAMProfileEditActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a user does on the app's pages (taps, typing in the forms' fields, answering dialogs, signing
 * in, touches, the back key) and sees of them and of the player.
 */
public final class User {

    private User() {
    }

    /** The app's player, as every page reaches it. */
    public static RAMRadioManager radio() {
        // Fails with ClassCastException unless the Application is a RamPowerApplication.
        return ((RamPowerApplication) RuntimeEnvironment.getApplication()).getRadioManager();
    }

    /** Waits until the player plays (not buffering) an audio whose address ends as given. */
    public static void waitPlaying(String urlEnd) {
        Wait.until(() -> radio().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY
                && radio().getCurrentStreamingUrl().endsWith(urlEnd));
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Whether the image shows a downloaded picture (not the placeholder). */
    public static boolean showsPicture(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    /** Touches the bar at the given percent of its track and lets go. */
    public static void seek(SeekBar bar, int percent) {
        // The track width times the percent. With width 200, paddings 10 and 10 and 50%, x = 10 +
        // 180 × 0.5 = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // The up comes 50 ms later at the same x: a tap on that spot, not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Drags a finger from right to left across the middle of the view. */
    public static void swipeLeft(View view) {
        float y = view.getHeight() / 2f;
        // Starts 100 px right of the centre. Ten moves of 20 px follow every 10 ms, then the up
        // comes 200 px left of the start after 110 ms.
        float x = view.getWidth() / 2f + 100;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x - step * 20, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x - 200, y, 0));
    }

    /** The device's back key. */
    public static void pressBack(Activity page) {
        // Sends both events: Activity runs onBackPressed on the key's up, and only after it saw
        // the down.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The app started as a user starts it, the server's users back to those of its data. */
    public static Activity launch() throws Exception {
        // Settles before the reset, so an earlier request can't write to the users after they were
        // reset.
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
        // Drops the same start from the app's list, so a later next() doesn't open this screen as
        // a page.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(page).getNextStartedActivityForResult();
    }

    /**
     * The dialog dialogText() read last; pressOk and pressCancel act on it.
     */
    private static Dialog shown;

    /** Waits for a new dialog to show and gives its message (or title). */
    public static String dialogText() {
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shown = ShadowDialog.getLatestDialog();
        // Cleared, so the next dialogText() waits for a new dialog instead of reading this one
        // again.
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

    /**
     * Needs an androidx AlertDialog read by dialogText() first, or this fails.
     */
    private static void press(int button) {
        ((AlertDialog) shown).getButton(button).performClick();
        // The button's click posts the listener call and the dismissal; idling runs them.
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
