/*
 * Tests for the registration page, reached from the home page's profile button, the login page and
 * its sign-up link. setUp fills every field with valid values and ticks the first term, so each
 * test changes only what it checks. Results are checked in the dialog text and in the stub
 * server's account store.
 */
package com.solterix.rampower.profile;

import static com.solterix.testing.User.dialogText;
import static com.solterix.testing.User.field;
import static com.solterix.testing.User.launch;
import static com.solterix.testing.User.next;
import static com.solterix.testing.User.pressOk;
import static com.solterix.testing.User.tap;
import static com.solterix.testing.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.solterix.rampower.R;
import com.solterix.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Registration, from the login page's sign-up link. */
@RunWith(RobolectricTestRunner.class)
public class RAMRegisterActivityTest {

    private StubServer server;
    private RAMRegisterActivity register;

    @Before
    public void setUp() throws Exception {
        Activity home = launch();
        server = StubServer.start();
        tap(home, R.id.profiloContainer);
        Activity login = next();
        tap(login, R.id.loginFormSignupTextView);
        register = next();
        // Valid defaults for every field. The form checks test breaks one at a time and puts each
        // back before breaking the next.
        type(register, R.id.profileFirstnameInputView, "Marco");
        type(register, R.id.profileLastnameInputView, "Rossi");
        type(register, R.id.profileEmailInputView, "marco.rossi@example.com");
        type(register, R.id.profilePasswordInputView, "segreta1");
        type(register, R.id.profileTelephoneInputView, "3201234567");
        type(register, R.id.profileCityInputView, "Torino");
        tap(register, R.id.registraTerm1CheckBox);
    }

    @Test
    public void registrationStoresTheUserAndTheConfirmationClosesThePage() {
        tap(register, R.id.registerFormSubmit);

        assertEquals(register.getString(R.string.register_ok_message), dialogText());
        pressOk();
        // OK on the confirmation finishes the page. The stored record keeps the names, the town
        // and the password exactly as typed.
        assertTrue(register.isFinishing());
        JsonObject user = server.accounts().user("rds_user_data_email", "marco.rossi@example.com");
        assertEquals("Marco", user.get("rds_user_data_nome").getAsString());
        assertEquals("Torino", user.get("rds_user_data_town").getAsString());
        assertEquals("segreta1", user.get("password").getAsString());
    }

    @Test
    public void secondRegistrationOfAnEmailShowsTheServersRefusal() {
        // The seeded user's address, which the server already holds, so it refuses the
        // registration.
        type(register, R.id.profileEmailInputView, "chiara.bianchi@example.com");
        tap(register, R.id.registerFormSubmit);

        assertEquals("L'indirizzo chiara.bianchi@example.com è già registrato.", dialogText());
        // The existing record is unchanged: its first name is still the seeded "Chiara".
        assertEquals("Chiara", server.accounts().user("rds_user_data_email", "chiara.bianchi@example.com").get("rds_user_data_nome").getAsString());
    }

    /** An empty mandatory field, a wrong e-mail, a password under 5 characters, the first term left unticked: each is refused on the page. */
    @Test
    public void formChecksRefuseBeforeAnythingIsSent() {
        // Every refusal shows the same mandatory-field text. Each step restores the previously
        // broken field first, so its own change is the only fault left.
        String mandatory = register.getString(R.string.register_error_mandatory);
        type(register, R.id.profileCityInputView, "");
        tap(register, R.id.registerFormSubmit);
        assertEquals(mandatory, dialogText());

        type(register, R.id.profileCityInputView, "Torino");
        // "marco.rossi@" has no domain part.
        type(register, R.id.profileEmailInputView, "marco.rossi@");
        tap(register, R.id.registerFormSubmit);
        assertEquals(mandatory, dialogText());

        type(register, R.id.profileEmailInputView, "marco.rossi@example.com");
        // Four characters are refused. The next step types five, so that step's refusal can only
        // come from the term box.
        type(register, R.id.profilePasswordInputView, "abcd");
        tap(register, R.id.registerFormSubmit);
        assertEquals(mandatory, dialogText());

        type(register, R.id.profilePasswordInputView, "abcde");
        // This tap un-ticks the first term, which setUp had ticked.
        tap(register, R.id.registraTerm1CheckBox);
        tap(register, R.id.registerFormSubmit);
        assertEquals(mandatory, dialogText());

        // None of the four attempts reached the server: no record exists for the address.
        assertNull(server.accounts().user("rds_user_data_email", "marco.rossi@example.com"));
    }

    @Test
    public void birthdatePickedUnder14IsRefusedAndSetBack() {
        // The birthdate widget opens its date picker from its inner edit text, not from the outer
        // view.
        register.findViewById(R.id.profileBirthdateInputView).findViewById(R.id.inputEditText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date exactly ten years back, which falls under the 14-year minimum.
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        picker.updateDate(tenYearsAgo.get(Calendar.YEAR), tenYearsAgo.get(Calendar.MONTH), tenYearsAgo.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(register.getString(R.string.register_error_birthdate), dialogText());
        Calendar fourteenYearsAgo = Calendar.getInstance();
        fourteenYearsAgo.add(Calendar.YEAR, -14);
        // After the refusal the field is set to today's day and month with the year moved back 14,
        // formatted dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(fourteenYearsAgo.getTime()), field(register, R.id.profileBirthdateInputView));
    }
}
