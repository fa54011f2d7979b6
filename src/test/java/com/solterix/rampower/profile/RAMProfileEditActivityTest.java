/*
 * Robolectric tests that drive the profile edit page as a user would. Each test launches the app,
 * starts a fresh StubServer and signs in the seeded user. It then types, taps and answers dialogs,
 * and checks both the dialog text and the account record the stub server holds. The picture tests
 * grant permissions, pick a source in the dialog, hand the activity result back by hand with a
 * generated PNG, and poll the server store until the avatar appears. The logout and deletion tests
 * follow the next started activity back to the home page and check that the app is signed out.
 */
package com.solterix.rampower.profile;

import static com.solterix.testing.User.dialogText;
import static com.solterix.testing.User.launch;
import static com.solterix.testing.User.next;
import static com.solterix.testing.User.openedForResult;
import static com.solterix.testing.User.pressCancel;
import static com.solterix.testing.User.pressOk;
import static com.solterix.testing.User.signInSeededUser;
import static com.solterix.testing.User.tap;
import static com.solterix.testing.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;
import com.solterix.rampower.R;
import com.solterix.rampower.common.datamanager.RAMSettings;
import com.solterix.rampower.home.RAMHomeActivity;
import com.solterix.stub.server.StubServer;
import com.solterix.testing.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** The profile edit page the login opens: save, picture, logout, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class RAMProfileEditActivityTest {

    /**
     * Address of the seeded account. stored() looks the account up by it, and the deletion test
     * tries to sign in with it again.
     */
    private static final String EMAIL = "chiara.bianchi@example.com";
    private StubServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        home = launch();
        server = StubServer.start();
    }

    /**
     * Reads the seeded user's record from the stub server, so the asserts see what the server kept
     * rather than what the page shows. It returns null once the account is gone, which the
     * deletion test relies on.
     */
    private JsonObject stored() {
        return server.accounts().user("rds_user_data_email", EMAIL);
    }

    /**
     * Generic findViewById lets a TextView be fetched without a cast. The CharSequence is turned
     * into a String so assertEquals compares the text.
     */
    private static String text(Activity page, int id) {
        return page.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void savedChangeIsStoredAndShownOnTheProfile() throws Exception {
        RAMProfileEditActivity edit = signInSeededUser(home);
        type(edit, R.id.profileFirstnameInputView, "Chiarina");
        type(edit, R.id.profileCityInputView, "Milano");
        tap(edit, R.id.registerFormSubmit);

        // The dialog alone is not enough: the town is also read back from the server record,
        // showing that the typed value was sent.
        assertEquals("Profilo aggiornato.", dialogText());
        assertEquals("Milano", stored().get("rds_user_data_town").getAsString());
        // The profile page that opens joins the edited first name with the untouched last name, so
        // "Chiara" becomes "Chiarina Bianchi".
        tap(edit, R.id.profiloContainer);
        assertEquals("Chiarina Bianchi", text(next(), R.id.profileNameTextView));
    }

    @Test
    public void failedSaveIsNotReportedAsSaved() throws Exception {
        RAMProfileEditActivity edit = signInSeededUser(home);
        type(edit, R.id.profileFirstnameInputView, "Chiarina");
        // Only the next update_user call answers 500. The record must then still hold the seeded
        // first name "Chiara".
        server.failNext("update_user", 500);
        tap(edit, R.id.registerFormSubmit);

        assertEquals(edit.getString(R.string.profile_save_error), dialogText());
        assertEquals("Chiara", stored().get("rds_user_data_nome").getAsString());
    }

    @Test
    public void expiredTokenRefusesSaveAndAccountDeletion() throws Exception {
        RAMProfileEditActivity edit = signInSeededUser(home);
        // The server forgets every session, so the token the page already holds is refused for
        // both the save and the deletion below.
        server.accounts().expireSessions();
        type(edit, R.id.profileFirstnameInputView, "Chiarina");
        tap(edit, R.id.registerFormSubmit);
        assertEquals("Sessione scaduta.", dialogText());

        tap(edit, R.id.profileCancelButton);
        // The first dialog after the cancel tap is the deletion confirmation. Its text is not
        // checked here; it is only accepted with OK.
        dialogText();
        pressOk();
        assertEquals(edit.getString(R.string.profile_cancelprofile_err), dialogText());
        assertEquals("Chiara", stored().get("rds_user_data_nome").getAsString());
    }

    /** The picture dialog (its permissions granted), and the album or the camera chosen in it. */
    private static ShadowActivity.IntentForResult choosePictureSource(RAMProfileEditActivity edit, boolean album) {
        // The three permissions are granted on the application's shadow before the button is
        // tapped, so the tap runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(edit, R.id.profileEditPictureButton);
        assertEquals("Seleziona una foto per il profilo", dialogText());
        // OK in the source dialog picks the album and Cancel picks the camera. openedForResult
        // then returns the intent the page started for a result.
        if (album) {
            pressOk();
        } else {
            pressCancel();
        }
        return openedForResult(edit);
    }

    /**
     * Encodes a blank RGB image of the given size as PNG bytes. Only the dimensions matter to the
     * resize asserts.
     */
    private static byte[] picture(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** The album hands back a 1920x1080 picture. */
    private static void pickPictureFromAlbum(RAMProfileEditActivity edit) throws Exception {
        ShadowActivity.IntentForResult picker = choosePictureSource(edit, true);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        byte[] png = picture(1920, 1080);
        // A content URI shaped like a document-provider image. The content resolver's shadow
        // serves the PNG bytes for it.
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        // The supplier builds a new stream over the same bytes on each call, rather than sharing
        // one stream that a first read would use up.
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        // Hands back RESULT_OK with the URI as the intent's data, the form an ACTION_OPEN_DOCUMENT
        // result takes.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void pictureFromTheAlbumIsResizedUploadedAndShownOnTheProfile() throws Exception {
        RAMProfileEditActivity edit = signInSeededUser(home);
        pickPictureFromAlbum(edit);

        // The avatar field shows up on the server later than the result is handed back, so the
        // store is polled instead of read once.
        Wait.until(() -> stored().has("rds_user_data_avatar"));
        // The avatar field holds a URL, which is downloaded and decoded so the stored image's real
        // size can be checked.
        BufferedImage uploaded = ImageIO.read(new URL(stored().get("rds_user_data_avatar").getAsString()));
        // 1920x1080 comes back as 960x540: both sides halved, with the aspect ratio kept.
        assertEquals(960, uploaded.getWidth());
        assertEquals(540, uploaded.getHeight());
        tap(edit, R.id.profiloContainer);
        ImageView shown = next().findViewById(R.id.profilePictureImageView);
        Wait.until(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 540);
    }

    @Test
    public void photoFromTheCameraIsResizedAndUploaded() throws Exception {
        RAMProfileEditActivity edit = signInSeededUser(home);
        ShadowActivity.IntentForResult camera = choosePictureSource(edit, false);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera writes its photo where the page asked, then hands back no data
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // Writes the photo through the content resolver to the EXTRA_OUTPUT URI the page put in
        // its capture intent.
        try (OutputStream out = edit.getContentResolver().openOutputStream(output)) {
            out.write(picture(1440, 1920));
        }
        // A null data intent means the page has to read the photo from its own output URI.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Wait.until(() -> stored().has("rds_user_data_avatar"));
        BufferedImage uploaded = ImageIO.read(new URL(stored().get("rds_user_data_avatar").getAsString()));
        // The portrait 1440x1920 comes back as 720x960: halved, with the orientation kept.
        assertEquals(720, uploaded.getWidth());
        assertEquals(960, uploaded.getHeight());
    }

    @Test
    public void failedUploadLeavesThePictureAsItWas() throws Exception {
        RAMProfileEditActivity edit = signInSeededUser(home);
        // Only the next uploadProfilePicture call answers 500, so the pick below reaches a failing
        // upload.
        server.failNext("uploadProfilePicture", 500);
        pickPictureFromAlbum(edit);

        tap(edit, R.id.profiloContainer);
        ImageView shown = next().findViewById(R.id.profilePictureImageView);
        // The profile's image view must still hold the placeholder resource, and no avatar field
        // may reach the server record.
        assertEquals(R.drawable.ram_placeholder_cover, shadowOf(shown.getDrawable()).getCreatedFromResId());
        assertFalse(stored().has("rds_user_data_avatar"));
    }

    @Test
    public void logoutClearsTheSignInAndGoesHomeSignedOut() throws Exception {
        tap(signInSeededUser(home), R.id.profileLogoutButton);

        Activity newHome = next();
        assertEquals(RAMHomeActivity.class, newHome.getClass());
        // The auth token kept in RAMSettings is cleared. Tapping the profile button on the new
        // home page then opens the login page instead of the profile.
        assertNull(RAMSettings.getInstance(RuntimeEnvironment.getApplication()).getAuthToken());
        tap(newHome, R.id.profiloContainer);
        assertEquals(RAMLoginActivity.class, next().getClass());
    }

    @Test
    public void googleUserLogoutSignsOutOfGoogleAndGoesHomeOnce() throws Exception {
        tap(home, R.id.profiloContainer);
        Activity login = next();
        tap(login, R.id.googleLoginButton);
        // Stands in for the Google sign-in activity: the result carries an account id and an id
        // token in GoogleSignIn's extras.
        shadowOf(login).receiveResult(openedForResult(login).intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-100200300").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));
        tap(next(), R.id.profileLogoutButton);

        assertEquals(RAMHomeActivity.class, next().getClass());
        // After logout, GoogleSignIn has no last signed-in account.
        assertNull(GoogleSignIn.getLastSignedInAccount(login));
        // Nothing is queued after the home page, which shows the logout started home exactly once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void deletedAccountIsSignedOutAndNoLongerSignsIn() throws Exception {
        RAMProfileEditActivity edit = signInSeededUser(home);
        tap(edit, R.id.profileCancelButton);
        // The first dialog is the deletion warning, and OK confirms it. The success text follows,
        // and then the home page starts.
        assertEquals(edit.getString(R.string.profile_cancelprofile_alert), dialogText());
        pressOk();

        assertEquals(edit.getString(R.string.profile_cancelprofile_ok), dialogText());
        Activity newHome = next();
        assertEquals(RAMHomeActivity.class, newHome.getClass());
        // The server record is gone, so stored() finds nothing.
        assertNull(stored());
        tap(newHome, R.id.profiloContainer);
        Activity login = next();
        type(login, R.id.loginUsernameInputView, EMAIL);
        type(login, R.id.loginPasswordInputView, "ascolto24");
        tap(login, R.id.loginFormSubmit);
        // Signing in again with the deleted account's address is answered with the
        // wrong-credentials message.
        assertEquals("E-mail o password non corretti.", dialogText());
    }
}
