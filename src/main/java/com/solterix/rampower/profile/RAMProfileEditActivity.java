/*
 * Lets a logged-in user view and edit their profile, reusing the form fields and terms checkboxes
 * inherited from RAMRegisterActivity. lookupUI binds the extra buttons and image, and updateUI
 * fills the form from the data manager's current user. Saving, logout, account cancellation and
 * picture upload are requests sent to the data manager. Their outcomes arrive in the onDM*
 * overrides, which show a message, navigate or refresh the form. The picture flow runs from the
 * permission checks to the album/camera dialog, then to onActivityResult, which scales the image
 * and saves it as a JPEG at filePath, and then to the upload. The shared filePath links every step
 * of that flow.
 */
package com.solterix.rampower.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.activity.RDSRadioActivity;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.model.RDSUserDTO;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.util.BitmapUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.DialogCallbackListener;
import com.solterix.rds.library.util.FileUtil;
import com.solterix.rds.library.view.SolterixImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RAMProfileEditActivity extends RAMRegisterActivity {
  /**
   * Dialog id that onConfirmDialog uses to recognise the cancel-account confirmation among other
   * confirm dialogs.
   */
  private static final int CANCEL_ACTION = 675803;
  private RelativeLayout profileLogoutButton;
  private RelativeLayout profileCancelButton;
  private ImageButton profileCloseButton;
  private ImageButton profileEditPictureButton;
  private SolterixImageView profilePictureImageView;
  private TextView profileLogoutTextView;
  private TextView profileCancelTextView;
  private TextView profileCancelButtonTextView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ram_profile_edit);
    pageTitle = "Profile Edit";
  }

  @Override
  protected void lookupUI() {
    // The superclass runs first so the inherited input views are bound. Each view here is looked
    // up, and given its listener, only while its field is still null, so a repeated call keeps the
    // existing bindings and attaches no second listener.
    super.lookupUI();
    if (profilePictureImageView == null) {
      profilePictureImageView = findViewById(R.id.profilePictureImageView);
    }
    if (profileLogoutButton == null) {
      profileLogoutButton = findViewById(R.id.profileLogoutButton);
      profileLogoutButton.setOnClickListener(profileLogoutButtonListener);
    }
    if (profileCloseButton == null) {
      profileCloseButton = findViewById(R.id.profileCloseButton);
      profileCloseButton.setOnClickListener(profileCloseButtonListener);
    }
    if (profileEditPictureButton == null) {
      profileEditPictureButton = findViewById(R.id.profileEditPictureButton);
      profileEditPictureButton.setOnClickListener(profileEditPictureButtonListener);
    }
    if (profileLogoutTextView == null) {
      profileLogoutTextView = findViewById(R.id.profileLogoutTextView);
    }
    if (profileCancelTextView == null) {
      profileCancelTextView = findViewById(R.id.profileCancelTextView);
    }

    if (profileCancelButton == null) {
      profileCancelButton = findViewById(R.id.profileCancelButton);
      profileCancelButton.setOnClickListener(profileCancelButtonListener);
    }
    if (profileCancelButtonTextView == null) {
      profileCancelButtonTextView = findViewById(R.id.profileCancelButtonTextView);
    }
    // Fonts are applied on every call, outside the null guards.
    RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 16, profileLogoutTextView);
    RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 15, profileCancelTextView);
    RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 16, profileCancelButtonTextView);
    // Highlights the "profilo" entry in the inherited bar on every lookup.
    onAirBarView.selectButton("profilo");
  }


  @Override
  protected void startUp() {
    super.startUp();
  }
  

  @Override
  protected void updateUI() {
    // aggiorno se loggato...
    if(getDataManager().userIsLogged()){
      // With no current user the form keeps whatever values it already had.
      RDSUserDTO utente = getDataManager().getCurrentUser();
      if(utente != null){
        // The inherited input views may be null, so each one is filled only when present.
        if(profileFirstnameInputView != null)
          profileFirstnameInputView.setValue(utente.getRds_user_data_nome());
        if(profileLastnameInputView != null)
          profileLastnameInputView.setValue(utente.getRds_user_data_cognome());
        if(profileEmailInputView != null)
          profileEmailInputView.setValue(utente.getRds_user_data_email());
  
        // The stored birth date is a string in yyyy-MM-dd form (four-digit year, then two-digit
        // month and day) that is parsed before reaching the date input.
        Date birthdate = DateUtil.stringToDate(utente.getRds_user_data_date_birth(),"yyyy-MM-dd");
        if(profileBirthdateInputView != null)
          profileBirthdateInputView.setValueAsDate(birthdate);
        if(profileTelephoneInputView != null)
          profileTelephoneInputView.setValue(utente.getRds_user_data_tel());
        if(profileCityInputView != null)
          profileCityInputView.setValue(utente.getRds_user_data_town());

        // With no avatar URL the image view is left as it was; otherwise the avatar is fetched as
        // a remote file.
        if(utente.getRds_user_data_avatar() != null && profilePictureImageView != null){
          profilePictureImageView.loadBitmap(utente.getRds_user_data_avatar(), SolterixImageView.ResType.REMOTE_FILE, null, null, 0, false, false);
        }

        // Coinvolgimenti

        term2Checked = utente.getProfile_privacy_2() == 1;
        term3Checked = utente.getProfile_privacy_3() == 1;
        term4Checked = utente.getProfile_privacy_4() == 1;

        // Term 1 is always shown ticked for an existing profile. Terms 2 to 4 mirror the stored
        // privacy values, where only 1 means accepted: 0 or any other number leaves the box
        // unticked.
        this.registraTerm1CheckBox.setChecked(true);
        this.registraTerm2CheckBox.setChecked(term2Checked);
        this.registraTerm3CheckBox.setChecked(term3Checked);
        this.registraTerm4CheckBox.setChecked(term4Checked);

        // Keeps the term 1 flag in step with its ticked box so a later save sends it as accepted.
        term1Checked = true;


      }
    }
  }


  //-------------------------------------------------------------
  // region Listeners
  //-------------------------------------------------------------
  private View.OnClickListener profileCloseButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Closes without saving any edits made in the form.
      finish();
    }
  };

  private View.OnClickListener profileLogoutButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      executeLogout();
    }
  };

  private View.OnClickListener profileEditPictureButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      takeUserProfilePicture();
    }
  };

  // endregion


  //-------------------------------------------------------------
  // region Logout actions
  //-------------------------------------------------------------

  private void executeLogout(){
    // Google logins sign out of the Google session too; that sign-out does the local logout.
    if(getDataManager().getLoginType() == RDSDataManager.DMLoginType.DM_LOGIN_TYPE_GOOGLE){
      getDataManager().logoutWithGoogleFromActivity(this, getString(R.string.google_clientid));
    }else{
      // Every other login type logs out directly; the follow-up is handled in onDMLogoutExecuted
      // below.
      getDataManager().logout();
    }
  }

  @Override
  public void onDMLogoutExecuted() {
    // After logout, the liked items are cleared and the home screen is opened. finish() then
    // removes this screen so it cannot be returned to.
    super.onDMLogoutExecuted();
    getLikeManager().clearAll();
    goToHome();
    finish();
  }

  // endregion


  //-------------------------------------------------------------
  // region User data
  //-------------------------------------------------------------

  @Override
  protected void saveUserData() {
    // Failed validation shows the mandatory-fields alert and sends nothing. Passing validation
    // shows the loader, which onDMUpdateUser hides.
    hideKeyboard();
    if(validateUserData()){
      showLoading();
      // The list is positional: term 1 is always true, then terms 2, 3 and 4. For example, term 2
      // unticked and the rest ticked sends [true, false, true, true].
      List<Boolean> terms = new ArrayList<>();
      terms.add(new Boolean(true));
      terms.add(new Boolean(term2Checked));
      terms.add(new Boolean(term3Checked));
      terms.add(new Boolean(term4Checked));
      // The nickname is not edited on this screen, so the stored one is sent back unchanged. This
      // line reads it from the current user without a null check.
      String nickName = getDataManager().getCurrentUser().getRds_user_data_nickname();
      getDataManager().updateUser(
          profileFirstnameInputView.getValue(),
              profileLastnameInputView.getValue(),
              profileTelephoneInputView.getValue(),
              profileBirthdateInputView.getValueAsDate(),
              profileCityInputView.getValue(),
              "nd",nickName, terms);
    }else{
      showAlertMessage(getResources().getString(R.string.register_error_mandatory));
    }
  }

  @Override
  public void onDMUpdateUser(RDSApiResponse response){
    super.onDMUpdateUser(response);
    // The save message only for a save the server accepted (as the data manager judges it);
    // otherwise the server's reason, or a generic failure.
    if(response != null && (response.getResult() >= 0 || response.getStatus() >= 0)){
      // A response with result -1 and status 0 still counts as saved. Only both values being
      // negative, or a null response, reaches the else branch.
      showAlertMessage(getResources().getString(R.string.profile_save_message));
    }else{
      showAlertMessage(response != null && response.getMessage() != null ? response.getMessage() : getResources().getString(R.string.profile_save_error));
    }
    // Runs after either message, closing the loader opened in saveUserData.
    hideLoading();
  }


  //endregion

  //-------------------------------------------------------------
  // region Profile picture
  //-------------------------------------------------------------
  private static final int PICK_IMAGE_FROM_C = 6;
  /**
   * Request codes that tell onActivityResult which source the image came from. C is used by the
   * camera intent and G by the album intent.
   */
  private static final int PICK_IMAGE_FROM_G = 7;
  private static final int PICK_IMAGE_FROM_G_K = 8;
  /**
   * Local path of the profile image. Each dialog choice sets it, onActivityResult writes the
   * scaled JPEG to it, and uploadProfilePicture reads it.
   */
  private String filePath;
  /**
   * IMAGE_MAX_SIZE is the size limit passed to the BitmapUtil decoders. COMPRESSION_VALUE is the
   * JPEG quality on Android's 0 to 100 scale.
   */
  protected static final int IMAGE_MAX_SIZE = 960;
  protected static final int COMPRESSION_VALUE = 80;



  /**
   * Scelta della foto profilo tra album e fotocamera
   */
  DialogCallbackListener chosenIntenCallbackListener = new DialogCallbackListener() {
    @Override
    public void onPositiveButtonListener() {
      // The positive button is "Album". The previous image file is deleted and a fresh path is
      // taken before the picker opens, so no earlier pick is left behind.
      FileUtil.removeFile(filePath);
      filePath = getUserProfileImagePath();
      Intent photoPickerIntent = null;
      // Below KitKat a GET_CONTENT chooser is used; from KitKat on, ACTION_OPEN_DOCUMENT with the
      // openable category is used. Both ask only for image/jpeg and both return under
      // PICK_IMAGE_FROM_G.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/jpeg");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent,
            "Album"), PICK_IMAGE_FROM_G);
      } else {
        photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("image/jpeg");
        startActivityForResult(photoPickerIntent, PICK_IMAGE_FROM_G);
      }
    }

    @Override
    public void onNegativeButtonListener() {
      // The negative button is "Camera". The capture intent is told through EXTRA_OUTPUT to write
      // straight to the file at filePath, and its result returns under PICK_IMAGE_FROM_C.
      FileUtil.removeFile(filePath);
      filePath = getUserProfileImagePath();

      Uri uri = getFileUri(filePath);
      Intent photoPickerIntent = new Intent("android.media.action.IMAGE_CAPTURE");
      photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
      photoPickerIntent.putExtra("return-data", true);
      startActivityForResult(photoPickerIntent, PICK_IMAGE_FROM_C);
    }
  };

  /**
   * Prendere la foto profilo utente
   */
  private void takeUserProfilePicture() {
    // The && chain asks for read, write and camera permissions in that order, with request codes
    // 2, 3 and 4. A later permission is requested only when the earlier one reports ACCETTATA.
    // Unless all three do, the method returns without showing the dialog.
    if (requestPermissionAtRunTime(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.app_name), 2) == RDSRadioActivity.PermissionStatus.ACCETTATA
        && requestPermissionAtRunTime(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.app_name), 3) == RDSRadioActivity.PermissionStatus.ACCETTATA
        && requestPermissionAtRunTime(Manifest.permission.CAMERA, getString(R.string.app_name), 4) == RDSRadioActivity.PermissionStatus.ACCETTATA) {
      showConfirmDialog(this, "Seleziona una foto per il profilo", "Album", "Camera", chosenIntenCallbackListener);
    }
  }

  /**
   * Quando si ritorna dalla camera o dall'album
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode,
                               Intent imageReturnedIntent) {
    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    // A cancelled result removes the temporary file in the else branch.
    if(resultCode != Activity.RESULT_CANCELED && (requestCode == PICK_IMAGE_FROM_G || requestCode == PICK_IMAGE_FROM_G_K || requestCode == PICK_IMAGE_FROM_C)) {
      // Binds the image view here if lookupUI has not already set it.
      if(profilePictureImageView == null){
        profilePictureImageView = findViewById(R.id.profilePictureImageView);
      }

      Uri selectedImageURI = null;
      // A content-scheme result with data (such as a document picked from the album) is used
      // directly. Otherwise the file at filePath is used if it exists, which covers a camera
      // result that returns no data. If neither applies, the URI stays null and nothing is loaded
      // or uploaded.
      if(imageReturnedIntent != null && imageReturnedIntent.getScheme() != null && imageReturnedIntent.getScheme().indexOf("content") >= 0 && imageReturnedIntent.getData() != null){
        selectedImageURI = imageReturnedIntent.getData();
      }else if(filePath != null && new File(filePath).exists()){
        selectedImageURI = getFileUri(filePath);
      }

      // Camera results are decoded with getCorrectBitmap and album results with decodeFile through
      // the content resolver. Both branches then save, show and upload the picture the same way.
      if(requestCode == PICK_IMAGE_FROM_C){
        if(selectedImageURI != null){
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          try {
            Bitmap pictureBitmap = null;
            pictureBitmap = BitmapUtil.getCorrectBitmap(selectedImageURI,IMAGE_MAX_SIZE,this,false);
            if(pictureBitmap != null){
              // The scaled bitmap overwrites the file at filePath as JPEG; a new path is taken
              // first if none is set.
              if(filePath != null){
                BitmapUtil.saveBitmap(pictureBitmap, filePath, Bitmap.CompressFormat.JPEG, COMPRESSION_VALUE);
              }else{
                filePath = getUserProfileImagePath();
                BitmapUtil.saveBitmap(pictureBitmap, filePath, Bitmap.CompressFormat.JPEG, COMPRESSION_VALUE);
              }
  
              // The view shows the local file right away, before the upload finishes.
              if(profilePictureImageView != null){
                profilePictureImageView.loadBitmap(filePath, SolterixImageView.ResType.FILE, null, null, 0, false, false);
              }
              // Upload only starts once the file has been written, since the upload reads it from
              // filePath.
              uploadProfilePicture();
            }
            if(pictureBitmap != null){
              // The bitmap can be recycled here because the view and the upload both use the saved
              // file, not this bitmap.
              pictureBitmap.recycle();
            }
          } catch (Exception e) {
            // Any failure while decoding or saving logs the stack trace and shows the generic save
            // error; no upload is started.
            e.printStackTrace();
            showAlertMessage(getResources().getString(R.string.profile_save_error));
          }
        }
      }else{
        if(selectedImageURI != null){
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          try {
            Bitmap pictureBitmap = null;
            pictureBitmap = BitmapUtil.decodeFile(getContentResolver(), selectedImageURI, IMAGE_MAX_SIZE);
            if(pictureBitmap != null){
              if(filePath != null){
                BitmapUtil.saveBitmap(pictureBitmap, filePath, Bitmap.CompressFormat.JPEG, COMPRESSION_VALUE);
              }else{
                filePath = getUserProfileImagePath();
                BitmapUtil.saveBitmap(pictureBitmap, filePath, Bitmap.CompressFormat.JPEG, COMPRESSION_VALUE);
              }
  
              if(profilePictureImageView != null){
                profilePictureImageView.loadBitmap(filePath, SolterixImageView.ResType.FILE, null, null, 0, false, false);
              }
              uploadProfilePicture();
            }
            if(pictureBitmap != null){
              pictureBitmap.recycle();
            }
          } catch (Exception e) {
            // Same failure handling as the camera branch.
            e.printStackTrace();
            showAlertMessage(getResources().getString(R.string.profile_save_error));
          }
        }
      }
    }else{
      FileUtil.removeFile(filePath);
    }
  }

  /**
   * Chiamata all'upload della foto profilo
   */
  private void uploadProfilePicture(){
    // Sends whatever file filePath names at the moment of the call.
    getDataManager().uploadProfilePicture(filePath);
  }

  @Override
  public void onDMUploadProfilePicture(RDSApiResponse response) {
    super.onDMUploadProfilePicture(response);
    // Only a non-empty returned URL becomes the user's avatar. updateUI then reloads the remote
    // avatar and also refills every form field from the stored user.
    if(response != null && response.getUrl() != null && response.getUrl().length()>0){
      getDataManager().getCurrentUser().setRds_user_data_avatar(response.getUrl());
      updateUI();
    }
    // Logs the response message, or null when there is no response.
    Log.d("RAMActivity", "onDMUploadProfilePicture " + (response != null ? response.getMessage() : null));
  }

  // endregion

  //-------------------------------------------------------------
  // region Cancel Listener actions
  //-------------------------------------------------------------
  private View.OnClickListener profileCancelButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Opens a confirmation tagged CANCEL_ACTION; the user's answer comes back through
      // onConfirmDialog.
      showConfirmMessage(getResources().getString(R.string.profile_cancelprofile_alert), CANCEL_ACTION);
    }
  };

  @Override
  protected void onConfirmDialog(boolean confirmed, int dialogID) {
    super.onConfirmDialog(confirmed, dialogID);
    // Only a confirmed answer to the cancel-account dialog asks the server to delete the account.
    // Every other dialog is left to the superclass.
    if(dialogID == CANCEL_ACTION && confirmed){
      getDataManager().cancelUser();
    }
  }

  @Override
  public void onDMCancelUser(RDSApiResponse response) {
    super.onDMCancelUser(response);
    // A non-negative status counts as a successful deletion. The user is then logged out through
    // the plain logout call whatever the login type, which leads on to onDMLogoutExecuted.
    if(response != null && response.getStatus() >= 0){
      showAlertMessage(getResources().getString(R.string.profile_cancelprofile_ok));
      getDataManager().logout();
    }else{
      showAlertMessage(getResources().getString(R.string.profile_cancelprofile_err));
    }
  }

  // endregion

}
