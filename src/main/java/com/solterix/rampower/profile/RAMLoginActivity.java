/*
 * Runs the login screen, which offers email and password login, Google and Facebook sign-in, a
 * link to registration and password recovery. Each action sends its request through the inherited
 * data manager, and the results come back through the onDMLoginExecuted and onDMPasswordRecover
 * overrides. Google and Facebook sign-in results arrive through onActivityResult, which hands them
 * to the data manager or the Facebook callback manager. While a login request is pending, the
 * submit area has no click listener, and the login callback puts it back.
 */
package com.solterix.rampower.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.ui.RAMInputView;
import com.solterix.rampower.common.ui.RAMPageActivity;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.facebook.CallbackManager;

public class RAMLoginActivity extends RAMPageActivity {

    /**
     * A new manager is created for each Facebook attempt in loginFacebookAction. It stays null
     * until the first attempt, and onActivityResult checks for that before forwarding results.
     */
    private CallbackManager facebookCallbackManager;

    private RAMInputView loginUsernameInputView;
    private RAMInputView loginPasswordInputView;
    private RelativeLayout loginFormSubmit;
    private TextView loginFormSubmitTextView;
    private ImageButton googleLoginButton;
    private ImageButton facebookLoginButton;
    private TextView loginFormSignupTextView;
    private TextView loginRecoverButtonTextView;

    /**
     * This listener is bound to the submit area. loginAction removes it while a login is pending
     * and onDMLoginExecuted puts it back, so a second tap cannot send a second request.
     */
    private View.OnClickListener loginFormSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loginAction();
        }
    };

    private View.OnClickListener loginFacebookSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loginFacebookAction();
        }
    };

    private View.OnClickListener loginGoogleSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loginGoogleAction();
        }
    };

    private View.OnClickListener loginRegisterButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToRegister();
        }
    };

    private View.OnClickListener loginRecoverButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            recoverPassword();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ram_login);
        pageTitle = "Login";

    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        // Each view is looked up and wired only while its field is null, so a repeated call keeps
        // the same references and does not add listeners again.
        if (this.loginUsernameInputView == null) {
            this.loginUsernameInputView = (RAMInputView) this.findViewById(R.id.loginUsernameInputView);
            this.loginUsernameInputView.initUI(getResources().getString(R.string.login_email), 0, false);
        }
        if (this.loginPasswordInputView == null) {
            this.loginPasswordInputView = (RAMInputView) this.findViewById(R.id.loginPasswordInputView);
            this.loginPasswordInputView.initUI(getResources().getString(R.string.login_password), 1, true);
        }

        if (this.loginFormSignupTextView == null) {
            this.loginFormSignupTextView = (TextView) this.findViewById(R.id.loginFormSignupTextView);
            this.loginFormSignupTextView.setOnClickListener(loginRegisterButtonListener);
        }
        if (this.loginRecoverButtonTextView == null) {
            this.loginRecoverButtonTextView = (TextView) this.findViewById(R.id.loginRecoverButtonTextView);
            this.loginRecoverButtonTextView.setOnClickListener(loginRecoverButtonListener);
        }

        // The submit text view must be found here, before the submit block below applies its font
        // to it; if the order were reversed, that call would receive a field not yet set.
        if (this.loginFormSubmitTextView == null) {
            this.loginFormSubmitTextView = (TextView) this.findViewById(R.id.loginFormSubmitTextView);
        }

        if (this.loginFormSubmit == null) {
            this.loginFormSubmit = (RelativeLayout) this.findViewById(R.id.loginFormSubmit);
            this.loginFormSubmit.setOnClickListener(loginFormSubmitListener);
            RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM,18, this.loginFormSubmitTextView);
        }

        if (this.googleLoginButton == null) {
            this.googleLoginButton = (ImageButton) this.findViewById(R.id.googleLoginButton);
            this.googleLoginButton.setOnClickListener(loginGoogleSubmitListener);
        }

        if (this.facebookLoginButton == null) {
            this.facebookLoginButton = (ImageButton) this.findViewById(R.id.facebookLoginButton);
            this.facebookLoginButton.setOnClickListener(loginFacebookSubmitListener);
        }

        // Unlike the submit font, these two font calls sit outside any null guard, so they run
        // again on every call.
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM,15, this.loginRecoverButtonTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT,15,this.loginFormSignupTextView);
    }

    private void loginAction() {
        hideKeyboard();
        // When validation fails, nothing is sent and no loading indicator is shown.
        if (validate()) {
            showLoading();
            // The listener is detached before the request so taps during the request do nothing.
            // onDMLoginExecuted reattaches it after both success and failure.
            this.loginFormSubmit.setOnClickListener(null);
            getDataManager().loginWithUsername(this.loginUsernameInputView.getValue(), this.loginPasswordInputView.getValue());
        }
    }

    private boolean validate() {
        boolean valid;

        valid = this.loginUsernameInputView.validateAsEmail();
        // The &= operator does not short-circuit, so the password check runs even after the email
        // check has failed. The method returns true only when both checks pass.
        valid &= this.loginPasswordInputView.validate();

        return valid;
    }

    private void loginGoogleAction() {
        hideKeyboard();
        getDataManager().loginWithGoogleFromActivity(this,getString(R.string.google_clientid));
    }

    private void loginFacebookAction() {
        hideKeyboard();
        this.facebookCallbackManager = CallbackManager.Factory.create();
        getDataManager().loginWithFacebookFromActivity(this,this.facebookCallbackManager);
    }

    @Override
    public void onDMLoginExecuted(boolean success, String msg) {
        super.onDMLoginExecuted(success, msg);

        // The listener is restored before branching, so the button works again after a failed
        // attempt.
        this.loginFormSubmit.setOnClickListener(this.loginFormSubmitListener);
        hideLoading();
        if (success)
        {
            goToPage(RAMProfileEditActivity.class);
            // finish removes the login screen, so going back from profile edit does not return
            // here.
            finish();
        }
        else{
            // A message supplied by the data manager is preferred; when it is null, the generic
            // failure string is shown.
            if (msg != null) {
                showAlertMessage(msg);
            }
            else {
                showAlertMessage(getString(R.string.login_ko_message));
            }
        }
    }

    private void goToRegister() {
        Intent i = new Intent(getApplicationContext(),RAMRegisterActivity.class);
        // This flag is needed because the intent is started from the application context and not
        // from this activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void recoverPassword() {
        // A recovery request is sent only when the username field passes the email check;
        // otherwise nothing is sent and no loading indicator appears.
        if (this.loginUsernameInputView.validateAsEmail())
        {
            showLoading();
            getDataManager().sendPasswordRecover(this.loginUsernameInputView.getValue());
        }
    }

    @Override
    public void onDMPasswordRecover(String msg) {
        super.onDMPasswordRecover(msg);

        // This ends the loading indicator started in recoverPassword and shows whatever message
        // the data manager returned.
        hideLoading();
        showAlertMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results carrying the Google sign-in request code are routed to the Google flow; any other
        // result goes to the Facebook manager, and only if a Facebook attempt has been started.
        if (requestCode==RDSDataManager.GOOGLESIGNIN_INTENT_CODE)
            getDataManager().processGoogleActivityResult(data);
        else if (this.facebookCallbackManager != null)
            this.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


}
