/*
 * Fills the library input view's four fields from the app's own layout. Each constructor calls
 * super first and then inflates, so the fields are set once construction ends.
 */
package com.solterix.rampower.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rds.library.view.RDSInputView;

/**
 * A field of the app's forms: its label, the mark of a mandatory field and the text box.
 */
public class RAMInputView extends RDSInputView {

    public RAMInputView(Context context) {
        super(context);
        inflate(context);
    }

    public RAMInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public RAMInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context);
    }

    /**
     * attachToRoot true makes the layout's views children of this view so findViewById finds them.
     * A missing id leaves its field null, and a view of another type makes the cast throw.
     */
    private void inflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ram_input_view, this, true);
        inputContainer = (RelativeLayout) findViewById(R.id.inputContainer);
        inputHintTextView = (TextView) findViewById(R.id.inputHintTextView);
        inputMandatoryTextView = (TextView) findViewById(R.id.inputMandatoryTextView);
        inputEditText = (EditText) findViewById(R.id.inputEditText);
    }
}
