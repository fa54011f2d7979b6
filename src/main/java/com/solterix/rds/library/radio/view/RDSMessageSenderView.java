package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.model.SingleAudioDTO;

import java.io.File;

/**
 * The message sender: a text box with a send button, and a record button that records an audio
 * message while it is held. A long press first asks the listener to stop the player and then to
 * check the microphone permission; the listener calls startAudioRecording(), and the release sends
 * the recording. Subclasses supply the widgets and the two mic animations in initView, after
 * super.initView, attaching the listeners made here.
 */
public class RDSMessageSenderView extends RelativeLayout {

    public interface RDSMessageSenderListener {

        void onMSSendTextMessage(String text);

        void onMSSendAudioMessage(SingleAudioDTO audio);

        void onMSCheckMicrophonePermission();

        void onMSAudioRecordingStarted();

        void onMSAudioRecordingStopped();

        void onMSRequestStopPlayer();
    }

    protected EditText messageEditText;
    protected TextWatcher editTextWatcher;
    protected RelativeLayout messageRecordingContainer;
    protected ImageView messageRecordingAnimImageView;
    protected TextView messageRecordingTitleTextView;
    protected TextView messageRecordingElapsedTextView;
    protected ImageButton messageRecordAudioImageButton;
    protected View.OnLongClickListener onAudioRecordClickListener;
    protected View.OnTouchListener onAudioRecordTouchListener;
    protected ImageButton messageSendImageButton;
    protected View.OnClickListener onSendImageButtonCLick;
    protected RelativeLayout messageSendingContainer;
    protected TextView messageSendingTitleTextView;
    protected int recorderFadeInAnimationResId;
    protected int recorderFadeOutAnimationResId;

    private RDSMessageSenderListener listener;
    /** Set by a long press until the player has stopped or the button is released. */
    private boolean waitingPlayerStop;
    private MediaRecorder recorder;
    private File recordingFile;
    private long recordingStartTime;
    private Runnable elapsedUpdater;

    public RDSMessageSenderView(Context context) {
        super(context);
        // Each constructor ends in initView, so the listener objects exist before a subclass
        // attaches them.
        initView(context);
    }

    public RDSMessageSenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RDSMessageSenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /** Makes the widgets' listeners; subclasses then find the widgets and attach them. */
    protected void initView(Context c) {
        editTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        };

        onSendImageButtonCLick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a box holding only spaces sends nothing.
                String text = messageEditText.getText().toString().trim();
                if (text.length() > 0 && listener != null) {
                    // The sending panel stays up until messageWasDelivered or refresh hides it.
                    messageSendingContainer.setVisibility(VISIBLE);
                    listener.onMSSendTextMessage(text);
                }
            }
        };

        onAudioRecordClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press during a recording is ignored. Otherwise the press waits for the
                // player to stop before recording.
                if (listener != null && recorder == null) {
                    waitingPlayerStop = true;
                    listener.onMSRequestStopPlayer();
                }
                // Returning true consumes the long click, so no plain click follows the release.
                return true;
            }
        };

        // Returns false so the button still sees the press and can report the long click.
        onAudioRecordTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Clearing the flag here means a player stop reported after the release starts
                    // no recording.
                    waitingPlayerStop = false;
                    if (recorder != null) {
                        stopAudioRecording();
                    }
                }
                return false;
            }
        };

        elapsedUpdater = new Runnable() {
            @Override
            public void run() {
                // Elapsed time is shown as m:ss; e.g. 75 seconds shows "1:15".
                long seconds = (SystemClock.elapsedRealtime() - recordingStartTime) / 1000;
                messageRecordingElapsedTextView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
                // Reposts itself every second until stopAudioRecording removes it.
                postDelayed(this, 1000);
            }
        };
    }

    public void setListener(RDSMessageSenderListener listener) {
        this.listener = listener;
    }

    /** Shows the sender ready for input: no recording or sending panel. */
    public void refresh() {
        messageRecordingContainer.setVisibility(GONE);
        messageSendingContainer.setVisibility(GONE);
        updateSendButton();
    }

    /** Ends the sending state; a delivered message clears the text box. */
    public void messageWasDelivered(boolean success) {
        messageSendingContainer.setVisibility(GONE);
        if (success) {
            messageEditText.setText("");
        }
    }

    /**
     * Told that the player stopped; when a long press was waiting for it, the listener is asked to
     * check the microphone permission (and then calls startAudioRecording).
     */
    public void notifyPlayerHasStopped(boolean stopped) {
        // Only a stop that answers a pending long press asks for the permission; other player
        // stops are ignored.
        if (stopped && waitingPlayerStop) {
            waitingPlayerStop = false;
            if (listener != null) {
                listener.onMSCheckMicrophonePermission();
            }
        }
    }

    /** Records the microphone as AAC to a file in the cache until the record button is released. */
    public void startAudioRecording() {
        // A second call while recording is ignored.
        if (recorder != null) {
            return;
        }
        // Every recording reuses one cache file, so each new one overwrites the last. A sent
        // message must be read before the next recording starts.
        recordingFile = new File(getContext().getCacheDir(), "message_audio.aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordingFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any setup failure the recorder is released and no panel shows; the listener hears
            // of no start.
            recorder.release();
            recorder = null;
            return;
        }
        recordingStartTime = SystemClock.elapsedRealtime();
        messageRecordingContainer.setVisibility(VISIBLE);
        // The first run() shows "0:00" at once and then ticks each second.
        elapsedUpdater.run();
        animateMic(true);
        if (listener != null) {
            listener.onMSAudioRecordingStarted();
        }
    }

    /** Stops the recording and, when it holds audio, hands it to the listener to send. */
    private void stopAudioRecording() {
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded, e.g. on a release right after the start.
            recorded = false;
        }
        // Release runs whether stop() succeeded or not. The field is cleared so the next press can
        // record again.
        recorder.release();
        recorder = null;
        removeCallbacks(elapsedUpdater);
        // With recorder already null, the mic animation's end callback starts no further round.
        messageRecordingAnimImageView.clearAnimation();
        messageRecordingContainer.setVisibility(GONE);
        if (listener != null) {
            listener.onMSAudioRecordingStopped();
            // Only a recording that stopped cleanly is sent; its URL is the local file path.
            if (recorded) {
                SingleAudioDTO audio = new SingleAudioDTO();
                audio.setObjUrl(recordingFile.getAbsolutePath());
                messageSendingContainer.setVisibility(VISIBLE);
                listener.onMSSendAudioMessage(audio);
            }
        }
    }

    /** Fades the mic in and out in turn while recording. */
    private void animateMic(final boolean fadeIn) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), fadeIn ? recorderFadeInAnimationResId : recorderFadeOutAnimationResId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The loop alternates fade-in and fade-out and ends once the recorder is gone.
                if (recorder != null) {
                    animateMic(!fadeIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        messageRecordingAnimImageView.startAnimation(animation);
    }

    private void updateSendButton() {
        // Enabled only when the trimmed text is non-empty, matching the check in the send click.
        messageSendImageButton.setEnabled(messageEditText.getText().toString().trim().length() > 0);
    }
}
