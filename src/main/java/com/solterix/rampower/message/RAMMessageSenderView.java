/*
 * Adapts the library's RDSMessageSenderView to this app's layout. After the base initView runs, it
 * inflates ram_messagesender_layout into itself and binds the inherited text, recording and
 * sending fields to widgets found there. Each field is looked up, and its listeners attached, only
 * when the base class left it null, so a widget that is already set keeps its listeners and gets
 * no second set. It also picks the microphone fade animations and applies the app fonts to the
 * edit text and status labels.
 */
package com.solterix.rampower.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rds.library.radio.view.RDSMessageSenderView;

public class RAMMessageSenderView extends RDSMessageSenderView {

    public RAMMessageSenderView(Context context) {
        super(context);
    }

    public RAMMessageSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RAMMessageSenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.initView runs first, so whatever it assigns is in place before the null checks below
     * decide what to bind.
     */
    @Override
    protected void initView(Context c) {
        super.initView(c);

        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this view, so the ids below are found inside this sender's own hierarchy.
        View v = inflater.inflate(R.layout.ram_messagesender_layout, this, true);

        if (messageEditText == null) {
            messageEditText = (EditText) v.findViewById(R.id.messageEditText);
            // editTextWatcher comes from the base class. It is added only on this first binding,
            // so each text change reaches it once.
            messageEditText.addTextChangedListener(editTextWatcher);

            messageEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
        }

        if (messageRecordingContainer == null) {
            messageRecordingContainer = (RelativeLayout) v.findViewById(R.id.messageRecordingContainer);
        }

        if (messageRecordingAnimImageView == null) {
            messageRecordingAnimImageView = (ImageView) v.findViewById(R.id.messageRecordingAnimImageView);
        }

        if (messageRecordingTitleTextView == null) {
            messageRecordingTitleTextView = (TextView) v.findViewById(R.id.messageRecordingTitleTextView);
        }

        if (messageRecordingElapsedTextView == null) {
            messageRecordingElapsedTextView = (TextView) v.findViewById(R.id.messageRecordingElapsedTextView);
        }

        if (messageRecordAudioImageButton == null) {
            messageRecordAudioImageButton = (ImageButton) v.findViewById(R.id.messageRecordAudioImageButton);
            // Both listeners come from the base class. The touch listener is called before the
            // button's own touch handling, which is what detects the long press.
            messageRecordAudioImageButton.setOnLongClickListener(onAudioRecordClickListener);
            messageRecordAudioImageButton.setOnTouchListener(onAudioRecordTouchListener);
        }

        if (messageSendImageButton == null) {
            messageSendImageButton = (ImageButton) v.findViewById(R.id.messageSendImageButton);
            messageSendImageButton.setOnClickListener(onSendImageButtonCLick);
        }

        if (messageSendingContainer == null) {
            messageSendingContainer = (RelativeLayout) v.findViewById(R.id.messageSendingContainer);
        }

        if (messageSendingTitleTextView == null) {
            messageSendingTitleTextView = (TextView) v.findViewById(R.id.messageSendingTitleTextView);
        }

        //set animation
        recorderFadeInAnimationResId = R.anim.anim_mic_fadein;
        // Resource ids kept in base-class fields, set here to this app's microphone fade-in and
        // fade-out animations.
        recorderFadeOutAnimationResId = R.anim.anim_mic_fadeout;

        //set fonts
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 14, messageEditText);
        // Run after the lookups so they get the bound views. The elapsed-time label is one point
        // smaller than the others.
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 14, messageSendingTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 14, messageRecordingTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 13, messageRecordingElapsedTextView);
    }
}
