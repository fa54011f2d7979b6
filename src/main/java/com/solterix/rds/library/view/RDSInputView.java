/*
 * Serves as a base labelled text input whose hint label and EditText are held in protected fields
 * set outside this class. initUI configures the keyboard action and an input-type code, and it
 * attaches a watcher that forwards every text change to the listener. The typed setters write text
 * and record a value-type code. The date setter switches the field to picker mode: a click opens a
 * DatePickerDialog, and onDateSet feeds the chosen day back through setValueAsDate before it
 * notifies the listener that input is done. Validation delegates to ValidationAccount, except for
 * dates, which check the stored Date.
 */
package com.solterix.rds.library.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.ValidationAccount;

import java.util.Calendar;
import java.util.Date;

/**
 * Base customized view for all inputs on RDS Application
 */
public class RDSInputView extends RelativeLayout implements DatePickerDialog.OnDateSetListener {

    protected RelativeLayout inputContainer;
    protected TextView inputHintTextView;
    protected TextView inputMandatoryTextView;
    protected EditText inputEditText;

    protected String hint;
    /**
     * Input-type code applied by initUI: 1 password, 2 e-mail, 3 date; any other value leaves the
     * EditText's own type.
     */
    protected int inputType;
    /**
     * Value-type code written by the setters: 0 text, 1 integer, 2 double, 3 date.
     */
    protected int valueType;
    /**
     * Only setValueAsDate changes this, so typing text never updates it.
     */
    protected Date valueAsDate;
    
    // Interface
    public interface RDSInputListener {
        public void onInputActionDone(RDSInputView view);
        public void onInputActionChange(RDSInputView view, String value);
    };

    protected RDSInputListener listener;
    
    public RDSInputView(Context context) {
        super(context);
    }
    
    public RDSInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RDSInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    protected Context getCurrentContext() {
        return getContext();
    }
    
    /**
     * Null view fields are skipped, so they must be assigned before this runs; each call adds
     * another text watcher, so repeated calls deliver every change to the listener more than once.
     */
    public void initUI(String hint, int inputType, boolean isLastInput) {
        
        this.hint = hint;
        this.inputType = inputType;

        if (inputHintTextView != null) {
            inputHintTextView.setText(hint);
        }

        if (inputEditText != null) {
            inputEditText.addTextChangedListener(onEditTextTextWatcher);

            // Both branches make the field single-line; only the keyboard action differs, Done for
            // the last input and Next otherwise.
            if (isLastInput) {
                inputEditText.setSingleLine();
                inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                inputEditText.setSingleLine();
                inputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
            
            // Set Additional Settings: 1 = password, 2 = e-mail, 3 = date
            if (inputType == 1) {
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (inputType == 2) {
                inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);                
            } else if (inputType == 3) {
                // TYPE_NULL keeps the soft keyboard away, because dates come from the picker.
                inputEditText.setInputType(InputType.TYPE_NULL);
            }
        }
    }

    public boolean validate() {
        return ValidationAccount.hasText(inputEditText);
    }    
    
    /**
     * Text of at least chars characters (any text when chars is not positive).
     */
    public boolean validate(int chars) {
        boolean valid = ValidationAccount.hasText(inputEditText);
        // The minimum-length check runs only after hasText passes; a chars value of 0 or below
        // makes this the same as validate().
        if (valid && (chars > 0)) {
            valid = ValidationAccount.hasMinChars(inputEditText, chars);
        }
        return valid;        
    }
    
    public boolean validateAsEmail() {        
        return ValidationAccount.isEmailAddress(inputEditText, true);
    }        
    
    public boolean validateAsTelephone() {
        return ValidationAccount.isPhoneNumber(inputEditText, true);
    }    
    
    public boolean validateAsDate() {
        // The text is ignored; this is true only after setValueAsDate received a non-null date.
        return (valueAsDate != null);
    }
    
    public String getValue() {        
        return inputEditText.getText().toString();
    }
    
    public String getTrimmedValue() {        
        return inputEditText.getText().toString().trim();
    }
 
    public Double getValueAsDouble() {        
        Double value= 0.0;
        try {
            // Empty or unparsable text falls back to 0.0, e.g. "" gives 0.0 and "3.5" gives 3.5,
            // so a failed parse cannot be told apart from an entered zero.
            value = Double.valueOf(inputEditText.getText().toString());
        } catch (Exception e) {
        }
        return value;
    }

    public Integer getValueAsInteger() {        
        Integer value= 0;
        try {
            // Decimals fail Integer.valueOf, so "12.0" yields the fallback 0.
            value = Integer.valueOf(inputEditText.getText().toString());
        } catch (Exception e) {
        }
        return value;
    }
    
    public Date getValueAsDate() {        
        Date value= null;
        try {
            // This returns the stored date, not a parse of the displayed text.
            value = valueAsDate;
        } catch (Exception e) {
        }
        return value;
    }
    
    // valueType: 0 = text, 1 = integer, 2 = double, 3 = date
    public void setValue(String value) {  
        valueType = 0;        
        inputEditText.setText((value != null) ? value : "");
    }    
    
    public void setValueAsDouble(Double value) {
        valueType = 2;
        if (value != null) {
            inputEditText.setText(String.valueOf(value));
        } else {
            // Null is shown as "0", so getValueAsDouble later reads 0.0.
            inputEditText.setText("0");
        }        
    }   
    
    public void setValueAsInteger(Integer value) {
        valueType = 1;
        if (value != null) {
            inputEditText.setText(String.valueOf(value));
        } else {
            inputEditText.setText("0");
        }      
    }      
    
    public void setValueAsDate(Date value) {
        valueType = 3;
        valueAsDate = value;
        if (value != null) {            
            // The dd/MM/yyyy pattern matches DateUtil's default string format, and a formatting
            // failure would pass null to setText.
            String date = DateUtil.dateToString(value, "dd/MM/yyyy");
            inputEditText.setText(date);
        } else {
            inputEditText.setText("");
        }
        // Each call reapplies picker mode: the field loses focusability and keyboard input, and
        // clicks on the field or its label open the picker.
        inputEditText.setFocusable(false);
        inputEditText.setInputType(InputType.TYPE_NULL);
        inputEditText.setOnClickListener(selectDateAction);
        if (inputHintTextView != null) {
            inputHintTextView.setOnClickListener(selectDateAction);
        }
    }    
    
    public void setAsEnabled(boolean enabled) {
        inputEditText.setEnabled(enabled);
    }
    
    public void setPasswordVisibiliy( boolean show ) {
        if (!show) {
            inputEditText.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            // A null transformation shows the text in plain form; show=false masks it again.
            inputEditText.setTransformationMethod(null);
        }
    }            
    
    public void setListener(RDSInputListener listener) {
        this.listener = listener;
    }    
    
    /**
     * Listen to edit text action
     */
    private TextWatcher onEditTextTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (listener != null) {
                // The view argument is always null, so a listener shared by several inputs cannot
                // tell them apart from it.
                listener.onInputActionChange(null, inputEditText.getText().toString());
            }
        }                    
    };    
    
    private View.OnClickListener selectDateAction = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Calendar today = Calendar.getInstance();
            if (valueAsDate != null) {
                today.setTime(valueAsDate);
            }
            DatePickerDialog datePicker = new DatePickerDialog(getCurrentContext(), RDSInputView.this, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            // The picker opens on the stored date, or on today if none is stored, and it cannot go
            // past the present moment, so future dates are unselectable.
            datePicker.getDatePicker().setMaxDate((new Date()).getTime()); // Max is the current date
            datePicker.show();
        }
    };    
    
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        
        // The DatePicker month is zero-based like Calendar.MONTH, so it passes through unchanged;
        // the hour, minute and second keep the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
 
        setValueAsDate(calendar.getTime());

        if (listener != null) {
            listener.onInputActionDone(this);
        }                
    }    
}
