/*
 * Runs a registration form screen. lookupUI binds the input fields, term rows and buttons and
 * wires their listeners, and startUp clears the four term flags and resets the form through
 * updateUI. The checkbox listeners copy each box's state into the term flags, which
 * validateUserData and saveUserData read later. A tap on the submit row runs saveUserData, which
 * validates, detaches the submit listener and sends the values to the data manager;
 * onDMRegisterExecuted reattaches it and reports the outcome. Confirming the success dialog closes
 * the screen, and the birthdate field is checked against a cutoff fourteen years before today when
 * its input action finishes.
 */
package com.solterix.rampower.profile;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.ui.RAMInputView;
import com.solterix.rampower.common.ui.RAMPageActivity;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.view.RDSInputView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RAMRegisterActivity extends RAMPageActivity implements RDSInputView.RDSInputListener {

    protected RAMInputView profileFirstnameInputView;
    protected RAMInputView profileLastnameInputView;
    protected RAMInputView profileEmailInputView ; 
    protected RAMInputView profilePasswordInputView ; 
    protected RAMInputView profileBirthdateInputView;
    protected RAMInputView profileTelephoneInputView;
    protected RAMInputView profileCityInputView;
    /**
     * Rows that wrap each term. changeLayoutBorder draws its border on these rows, and in this
     * code only registraTerm1 is ever given or cleared a border.
     */
    protected RelativeLayout registraTerm1;
    protected RelativeLayout registraTerm2;
    protected RelativeLayout registraTerm3;
    protected RelativeLayout registraTerm4;
    protected CheckBox registraTerm1CheckBox;
    protected CheckBox registraTerm2CheckBox;
    protected CheckBox registraTerm3CheckBox;
    protected CheckBox registraTerm4CheckBox;
    protected TextView registraTerm1TextView;
    protected TextView registraTerm2TextView;
    protected TextView registraTerm3TextView;
    protected TextView registraTerm4TextView;
    /**
     * These flags mirror the four checkboxes and are set only by their click listeners. Only
     * term1Checked is required by validateUserData, but all four flags are sent with the
     * registration.
     */
    protected boolean term1Checked ; 
    protected boolean term2Checked ;
    protected boolean term3Checked ; 
    protected boolean term4Checked ;
    protected TextView registerFormSubmitTextView ;
    protected RelativeLayout registerFormSubmit ;
    /**
     * The password visibility toggle can be absent from the layout, so lookupUI only attaches its
     * listener when the view is found.
     */
    protected ImageButton profilePasswordImageButton ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_register);

        pageTitle = "Register";
    }
    
    @Override
    protected void lookupUI() {
        super.lookupUI();
        if (profileFirstnameInputView == null) {
            profileFirstnameInputView = (RAMInputView) findViewById(R.id.profileFirstnameInputView);
            profileFirstnameInputView.initUI(getResources().getString(R.string.profile_firstname), 0, false);
        }
        if (profileLastnameInputView == null) {
            profileLastnameInputView = (RAMInputView) findViewById(R.id.profileLastnameInputView);
            profileLastnameInputView.initUI(getResources().getString(R.string.profile_lastname), 0, false);
        }
        if (profileEmailInputView == null) {
            profileEmailInputView = (RAMInputView) findViewById(R.id.profileEmailInputView);
            profileEmailInputView.initUI(getResources().getString(R.string.profile_email), 0, false);
        }
        if (profilePasswordInputView == null) {
            profilePasswordInputView = (RAMInputView) findViewById(R.id.profilePasswordInputView);
            // Only the password field is null-checked after lookup, and updateUI, validateUserData
            // and saveUserData all allow it to be missing; the other fields are used directly.
            if (profilePasswordInputView != null)
                profilePasswordInputView.initUI(getResources().getString(R.string.profile_password), 1, false);
        }
        if (profileBirthdateInputView == null) {
            profileBirthdateInputView = (RAMInputView) findViewById(R.id.profileBirthdateInputView);
            profileBirthdateInputView.initUI(getResources().getString(R.string.profile_birthdate), 2, false);
            // Registering this activity as the birthdate field's listener is what makes
            // onInputActionDone run the minimum-age check for that field.
            profileBirthdateInputView.setListener(this);
        }
        if (profileTelephoneInputView == null) {
            profileTelephoneInputView = (RAMInputView) findViewById(R.id.profileTelephoneInputView);
            profileTelephoneInputView.initUI(getResources().getString(R.string.profile_telephone), 0, false);
        }
        if (profileCityInputView == null) {
            profileCityInputView = (RAMInputView) findViewById(R.id.profileCityInputView);
            profileCityInputView.initUI(getResources().getString(R.string.profile_city), 0, true);
        }
        if (registerFormSubmit == null) {
            registerFormSubmit = (RelativeLayout) findViewById(R.id.registerFormSubmit) ;
            registerFormSubmit.setOnClickListener(registerSubmitButtonListener);
        }
        if (registerFormSubmitTextView == null) {
            registerFormSubmitTextView = (TextView) findViewById(R.id.registerFormSubmitTextView) ;
        }
        if (registraTerm1 == null) {
            registraTerm1 = (RelativeLayout) findViewById(R.id.registraTerm1) ;
        }
        if (registraTerm2 == null) {
        	registraTerm2 = (RelativeLayout) findViewById(R.id.registraTerm2) ;
        }
        if (registraTerm3 == null) {
        	registraTerm3 = (RelativeLayout) findViewById(R.id.registraTerm3) ;
        }
        if (registraTerm4 == null) {
        	registraTerm4 = (RelativeLayout) findViewById(R.id.registraTerm4) ;
        }
        if (registraTerm1CheckBox == null) {
            registraTerm1CheckBox = (CheckBox) findViewById(R.id.registraTerm1CheckBox);
            registraTerm1CheckBox.setOnClickListener(onTerm1ClickListener);
        }
        if (registraTerm2CheckBox == null) {
            registraTerm2CheckBox = (CheckBox) findViewById(R.id.registraTerm2CheckBox);
            registraTerm2CheckBox.setOnClickListener(onTerm2ClickListener);
        }
        if (registraTerm3CheckBox == null) {
        	registraTerm3CheckBox = (CheckBox) findViewById(R.id.registraTerm3CheckBox);
        	registraTerm3CheckBox.setOnClickListener(onTerm3ClickListener);
        }
        if (registraTerm4CheckBox == null) {
        	registraTerm4CheckBox = (CheckBox) findViewById(R.id.registraTerm4CheckBox);
        	registraTerm4CheckBox.setOnClickListener(onTerm4ClickListener);
        }
        if (registraTerm1TextView == null) {
            registraTerm1TextView = (TextView) findViewById(R.id.registraTerm1TextView) ;
            // Only the first term's text reacts to taps, by opening the linked document; the texts
            // for terms 2 to 4 are display only.
            registraTerm1TextView.setOnClickListener(onTerm1TextClickListener);
        }
        if (registraTerm2TextView == null) {
        	registraTerm2TextView = (TextView) findViewById(R.id.registraTerm2TextView) ;
        }
        if (registraTerm3TextView == null) {
        	registraTerm3TextView = (TextView) findViewById(R.id.registraTerm3TextView) ;
        }
        if (registraTerm4TextView == null) {
        	registraTerm4TextView = (TextView) findViewById(R.id.registraTerm4TextView) ;
        }
        
        
        // The four term texts come from string resources; only the first gets styled spans, and
        // the others are set as plain text.
        String term1 = getResources().getString(R.string.register_term1_text);
        String term2 = getResources().getString(R.string.register_term2_text);
        String term3 = getResources().getString(R.string.register_term3_text);
        String term4 = getResources().getString(R.string.register_term4_text);
        
        SpannableString ss1=  new SpannableString(term1);
        // The underline covers characters 8 to 44 of the term 1 text and the last character is
        // coloured red. These offsets are fixed, so they must be updated whenever the
        // register_term1_text resource changes. setSpan throws if the text is shorter than 45
        // characters.
        ss1.setSpan(new UnderlineSpan(), 8, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new ForegroundColorSpan(0xFFFF0000), ss1.length()-1, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        registraTerm1TextView.setText(ss1);
        registraTerm2TextView.setText(term2);
        registraTerm3TextView.setText(term3);
        registraTerm4TextView.setText(term4);
        
        
        // Term texts use the light font and the submit label the medium font, all at size 16.
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 16, registraTerm1TextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 16, registraTerm2TextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 16, registraTerm3TextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 16, registraTerm4TextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 16, registerFormSubmitTextView);
        if ( profilePasswordImageButton == null ) { 
            profilePasswordImageButton  = (ImageButton) findViewById(R.id.profilePasswordImageButton) ; 
            if ( profilePasswordImageButton != null ) {
                profilePasswordImageButton.setOnClickListener( profilePasswordImageButtonListener ) ;
            }
        }
        
    }
    @Override
    protected void startUp() {
        super.startUp();
        
        // The flags are cleared before updateUI, so nothing counts as accepted until the matching
        // checkbox is clicked again.
        term1Checked = false ;
        term2Checked = false ;
        term3Checked = false ;
        term4Checked = false ; 
        updateUI();
    }
    
    /**
     * Clears every text field that was found and sets a starting birthdate. Each field is
     * null-checked except in the final birthdate assignment.
     */
    protected void updateUI() {
        if (profileFirstnameInputView != null)
            profileFirstnameInputView.setValue("");
        if (profileLastnameInputView != null)
            profileLastnameInputView.setValue("");
        if (profileEmailInputView != null)
            profileEmailInputView.setValue("");
        if ( profilePasswordInputView != null )
            profilePasswordInputView.setValue("");
        
        Date now = new Date();
        // This value is replaced a few lines below by the cutoff date, so the form starts on the
        // latest birthdate that passes validateMinBirthdate.
        if (profileBirthdateInputView != null)
            profileBirthdateInputView.setValueAsDate(now);
        if (profileTelephoneInputView != null)
            profileTelephoneInputView.setValue("");
        if (profileCityInputView != null)
            profileCityInputView.setValue("");
        Date minBirthdate = DateUtil.addYears(new Date(), -14);
        profileBirthdateInputView.setValueAsDate(minBirthdate);
    }
    
    /**
     * No check short-circuits: every validate call runs even after an earlier failure, and any
     * single failure makes the result false. The password rule applies only when that field
     * exists.
     */
    protected boolean validateUserData() {
        boolean valid = true ;
        if (!profileFirstnameInputView.validate(3))
            valid= false ;

            if (!profileLastnameInputView.validate(3))
                valid= false ;
 
            if (!profileEmailInputView.validateAsEmail())
            valid= false ;
        if ( profilePasswordInputView != null ) {
            if (!profilePasswordInputView.validate(5))
                valid= false ;
        }
        if (!profileBirthdateInputView.validateAsDate())
        valid= false ;
        
            if (!profileTelephoneInputView.validateAsTelephone())
                valid= false ;
      
        if (!profileCityInputView.validate())
            valid= false ;
        // Check checkbox
        if ( !term1Checked )
        {	valid = false ; 
        	changeLayoutBorder (registraTerm1, true ) ;
        }
        return valid;
    }

    /**
     * Compares the entered birthdate with the date fourteen years before now. For example, a
     * birthdate ten years back falls after the cutoff, so the alert shows and false is returned. A
     * date exactly on the cutoff passes, because after() is strict.
     */
    protected boolean validateMinBirthdate() {
        boolean valid = true ;

        Date inputDate = profileBirthdateInputView.getValueAsDate();
        Date minBirthdate = DateUtil.addYears(new Date(), -14);
        if (inputDate.after(minBirthdate)) {
            String msg = getResources().getString(R.string.register_error_birthdate);
            showAlertMessage(msg);
            valid = false ;
        }
        return valid;
    }
    
    /**
     * Hides the keyboard first, then either sends the registration or, when any validation fails,
     * shows the single generic mandatory-fields alert.
     */
    protected void saveUserData() {
        hideKeyboard();
        if (validateUserData()) {
            // Loading is shown and the submit listener is removed before the request, so further
            // taps cannot start a second registration while it runs; onDMRegisterExecuted restores
            // both.
            showLoading();

            // Register the user
            registerFormSubmit.setOnClickListener( null );
            
            // The terms are added in order 1 to 4, so index i of termList holds the flag for term
            // i+1.
            List<Boolean> termList = new ArrayList<Boolean>() ;
            termList.add( new Boolean( term1Checked ));
            termList.add( new Boolean( term2Checked ));
            termList.add( new Boolean( term3Checked ));
            termList.add( new Boolean( term4Checked ));
            
            // The trimmed email is passed twice, in the email position and again later in the
            // argument list. A layout without the password field sends no password.
            getDataManager().register(
                    profileFirstnameInputView.getTrimmedValue(),
                    profileLastnameInputView.getTrimmedValue(),
                    profileEmailInputView.getTrimmedValue(),
                    profilePasswordInputView != null ? profilePasswordInputView.getTrimmedValue() : null,
                    profileTelephoneInputView.getTrimmedValue(),
                    profileCityInputView.getTrimmedValue(),
                    profileBirthdateInputView.getValueAsDate(),
                    profileEmailInputView.getTrimmedValue(),
                    null,
                    termList
                    );
        } else {
            String msg = getResources().getString(R.string.register_error_mandatory);
            showAlertMessage(msg);
        }
    }
    
    /**
     * Always hides loading and reattaches the submit listener first, so the form can be submitted
     * again after either outcome.
     */
    @Override
    public void onDMRegisterExecuted(boolean success, String message) {
        super.onDMRegisterExecuted(success, message);

        hideLoading();
        registerFormSubmit.setOnClickListener(registerSubmitButtonListener);

        if (success) {
            // Success Message 
            String okMsg = getString(R.string.register_ok_message);
            // The request code 1234 is what onConfirmDialog matches to close this screen after the
            // success message.
            showConfirmMessage(okMsg,1234, true);
        } else {
            // Failure Message
            if (message != null) {
                // A message supplied with the failure is shown as is; only a null message falls
                // back to the generic error string.
                showAlertMessage(message);
            } else {
                String errMsg = getString(R.string.register_error_message);
                showAlertMessage(errMsg);
            }
        }
    }

    
    @Override
    protected void onConfirmDialog(boolean yes, int requestCode) {

        super.onConfirmDialog(yes, requestCode);

        // The screen closes for request 1234 whatever the yes flag is, so either answer to the
        // success dialog ends registration.
        if (requestCode == 1234) {
            finish();
        }
    }
    
    /**
     * Each submit tap runs saveUserData. saveUserData removes this listener from the submit row
     * while a request is pending.
     */
    private View.OnClickListener registerSubmitButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveUserData();
        }        
    };
    
    /**
     * Checking the box clears the red border; unchecking only updates the flag, and the border
     * comes back on the next failed validation.
     */
    View.OnClickListener onTerm1ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			term1Checked = registraTerm1CheckBox.isChecked() ;
			if ( term1Checked ) {
            	changeLayoutBorder (registraTerm1, false ) ;
            }
		}
	};
	
	/**
	 * Terms 2 to 4 only record their checkbox state. They never affect validation and are only
	 * carried in the term list.
	 */
	View.OnClickListener onTerm2ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			term2Checked = registraTerm2CheckBox.isChecked() ;
            
		}
	};
	
	View.OnClickListener onTerm3ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			term3Checked = registraTerm3CheckBox.isChecked() ;
            
		}
	};
	View.OnClickListener onTerm4ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			term4Checked = registraTerm4CheckBox.isChecked() ;
            
		}
	};
	View.OnClickListener onTerm1TextClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 
			
			String url = "https://docs.example/wp-content/uploads/TC_e_Privacy-Policy.pdf" ; 

			try {
				// Any exception from opening the address is caught and dropped, so the screen
				// stays as it is.
				ActionIntentUtil.openWebUrl(getApplicationContext(), url);
			} catch (Exception e) {}
			
            
		}
	};
	
	/**
	 * Builds a new drawable on every call and replaces the row's background with it. The fill
	 * 0xFFFFFF has an alpha byte of 0, so the fill is transparent and only the 1-pixel stroke can
	 * show.
	 */
	private void changeLayoutBorder(RelativeLayout layout, boolean highlight )
	{   int fillClr = 0xFFFFFF ; 
		GradientDrawable background = new GradientDrawable() ;
		background.setColor( fillClr ) ;
		// With highlight true the border is opaque red (0xFFFF0000). Otherwise 0xFF0000 has alpha 0,
		// so the stroke is invisible and the red border is effectively removed.
		if ( highlight)
			background.setStroke(1, 0xFFFF0000);
		else 
			background.setStroke(1, 0xFF0000);
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
		// setBackgroundDrawable instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackgroundDrawable(background);
		}
		else
			layout.setBackground(background);
	}

    /**
     * The button's selected state tracks visibility: selected means the password is shown. Each
     * tap flips both the field and the button. This listener is attached only when the button
     * exists.
     */
    private View.OnClickListener profilePasswordImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ( profilePasswordImageButton.isSelected() ) {
                profilePasswordInputView.setPasswordVisibiliy( false ); ;
                profilePasswordImageButton.setSelected( false );
            } else {
                profilePasswordInputView.setPasswordVisibiliy( true );
                profilePasswordImageButton.setSelected( true );
            }
        }
    };
	

    /**
     * Text changes need no handling here; only the done action matters for the birthdate.
     */
    @Override
    public void onInputActionChange(RDSInputView inputView, String textValue) {

    }

    @Override
    public void onInputActionDone(RDSInputView inputView) {

        // Only the birthdate field triggers a check. A failing date has already raised the alert
        // inside validateMinBirthdate and is then reset to the fourteen-year cutoff.
        if (inputView == profileBirthdateInputView) {
            if (!validateMinBirthdate()) {
                Date minBirthdate = DateUtil.addYears(new Date(), -14);
                profileBirthdateInputView.setValueAsDate(minBirthdate);
            }
        }
    }

}
