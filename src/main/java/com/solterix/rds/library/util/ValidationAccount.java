package com.solterix.rds.library.util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks of what the user typed in a form field.
 */
public class ValidationAccount {

    public static boolean hasText(EditText editText) {
        // Spaces alone don't count.
        return editText.getText().toString().trim().length() > 0;
    }

    public static boolean hasMinChars(EditText editText, int chars) {
        // Counted after trimming: "  ab " has 2.
        return editText.getText().toString().trim().length() >= chars;
    }

    /** An e-mail address; an empty field passes only when not required. */
    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        // The check runs on the trimmed text, so spaces around the address pass.
        return text.isEmpty() ? !required : Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A telephone number; an empty field passes only when not required. */
    public static boolean isPhoneNumber(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        // The check runs on the trimmed text; an empty field is judged by required alone.
        return text.isEmpty() ? !required : Patterns.PHONE.matcher(text).matches();
    }
}
