/*
 * Shows the message wall: a bottom-anchored list that scrolls to new messages, plus a sender panel
 * for text and audio that only a logged-in user can open. The data manager drives the list.
 * onResume turns message checking on and asks for an update, onPause turns it off, and each
 * onDMMessages batch is reversed and handed to the adapter. The activity listens to both the
 * message items and the sender view. It turns send requests into data manager calls, asks for
 * microphone permission before recording, and stops the radio stream when the sender asks.
 * Touching the list hides the keyboard and the sender and shows the open button again.
 */
package com.solterix.rampower.message;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.ui.RAMPageActivity;
import com.solterix.rds.library.activity.RDSRadioActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.view.RDSMessageSenderView;

import java.util.Collections;
import java.util.List;

public class RAMMessagesActivity extends RAMPageActivity implements RAMMessageItemView.DCRMessageItemListener, RDSMessageSenderView.RDSMessageSenderListener {

    /**
     * Request code sent with the microphone permission request.
     */
    private static final int MICROPHONE_PERMISSION_CODE = 12321;

    //ui
    private ListView messageListView;
    private TextView titleTextView;
    private ImageButton messageOpenSenderButton;
    private RAMMessageSenderView messageSenderView;

    private RAMMessagesAdapter messagesAdapter;

    //data source
    private List<MessageDTO> currentMessages; //dataset


    //listeners
    private View.OnClickListener messageOpenSenderButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getDataManager().userIsLogged()) {
                showHideSender(true);
            }
            else {
                // A positive answer to this prompt leads to the login page.
                showConfirmMessage(getString(R.string.message_notlogged), LOGIN_REQUEST_ACTION);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_messages);
    }

    //UI
    @Override
    protected void lookupUI() {
        // Each reference is looked up only while still null, so repeated calls keep the existing
        // views and attach the open-button listener only once.
        super.lookupUI();

        //get ui references
        if (messageListView == null) {
            messageListView = (ListView)findViewById(R.id.messageListView);
        }

        if (titleTextView == null) {
            titleTextView = (TextView)findViewById(R.id.titleTextView);
        }

        if (messageSenderView == null) {
            messageSenderView = (RAMMessageSenderView)findViewById(R.id.messageSenderView);
        }

        if (messageOpenSenderButton == null) {
            messageOpenSenderButton = (ImageButton)findViewById(R.id.messageOpenSenderButton);
            messageOpenSenderButton.setOnClickListener(this.messageOpenSenderButtonListener);
        }

        if (messageListView != null) {
            //autoscroll
            messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            // With transcript mode ALWAYS_SCROLL and stack-from-bottom, the list fills from its
            // last row and scrolls down whenever its data changes.
            messageListView.setStackFromBottom(true);

            messageListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    hideKeyboard(view);
                    showHideSender(false);
                    // Returning false leaves the touch to the list, so scrolling still works.
                    return false;
                }
            });
        }


        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16, titleTextView);
        // The open button starts visible for everyone. For logged-out users it stays visible so a
        // tap can bring up the login prompt.
        messageOpenSenderButton.setVisibility(View.VISIBLE);

        //seleziono il bottone corretto nella onair bar
        onAirBarView.selectButton("messaggi");

    }



    //activity events
    @Override
    protected void onStart() {
        super.onStart();

        //update
        messageSenderView.setListener(this);

        // The adapter is created once. On later starts, only notifyDataSetChanged is needed to
        // redraw it.
        if (this.messagesAdapter == null) {
            this.messagesAdapter = new RAMMessagesAdapter(this, currentMessages, this);
            this.messageListView.setAdapter(messagesAdapter);
            //autoscroll
            this.messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            this.messageListView.setStackFromBottom(true);

            //scorre in basso
            messageListView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the selection runs after the list has taken the adapter. The index
                    // is count minus one, the last row.
                    messageListView.setSelection(messagesAdapter.getCount() - 1);
                }
            });
        }
        else {
            this.messagesAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Checking stays on only while the activity is in the foreground; onPause switches it off.
        getDataManager().enableCheckMessages(true);
        getDataManager().updateMessages();

        if (getDataManager().userIsLogged()) {
            if (messageSenderView != null) {
                // The sender is hidden on resume in both branches. For a logged-in user it is
                // refreshed, and showHideSender(false) then shows the open button.
                messageSenderView.setVisibility(View.INVISIBLE);
                messageSenderView.refresh();
            }
            showHideSender(false); //finisce per mostrare il bottone
        }
        else {
            if (messageSenderView != null) {
                messageSenderView.setVisibility(View.INVISIBLE);
            }
        }

        if (this.messagesAdapter != null) {
            messagesAdapter.updateDataset(this.currentMessages);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        getDataManager().enableCheckMessages(false);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }


    /******** show hide sender ********/
    private void showHideSender(boolean show) {
        // Does nothing for logged-out users. When logged in, only one of the open button and the
        // sender is visible at a time, and INVISIBLE keeps the layout space of the hidden one.
        if (getDataManager().userIsLogged()) {
            if (show) {
                this.messageOpenSenderButton.setVisibility(View.INVISIBLE);
                this.messageSenderView.setVisibility(View.VISIBLE);
                this.messageSenderView.refresh();
            }
            else {
                this.messageOpenSenderButton.setVisibility(View.VISIBLE);
                this.messageSenderView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /************** update with items *********/
    public void updateWithMessages(List<MessageDTO> values) {

        // Reverses the caller's list in place and keeps that same object. Example: [m3, m2, m1]
        // becomes [m1, m2, m3], so m1 is at the top and m3 in the bottom row.
        Collections.reverse(values);
        this.currentMessages = values;

        //update list view
        this.messagesAdapter.updateDataset(values);
    }

    @Override
    public void onDMMessages(List<MessageDTO> messages) {
        super.onDMMessages(messages);

        //update ui data
        updateWithMessages(messages);
    }
    @Override
    public void onDMMessageWasDelivered(boolean success) {
        super.onDMMessageWasDelivered(success);

        // A failed delivery shows an alert. In either case the sender is told the result and then
        // closed.
        if (success == false) {
            showAlertMessage(getString(R.string.message_invio_non_ok_message));
        }

        //notify the sender view
        if (messageSenderView != null) {
            messageSenderView.messageWasDelivered(success);
        }

        showHideSender(false);
    }

    /*********** delegate la gestione del messageSenderView diventa RDSMessageSenderListener ****/
    @Override
    public void onMSSendTextMessage(String text) {
        // Null or empty text is dropped without calling the data manager.
        if (text != null && text.length() > 0) {
            getDataManager().sendMessage(text);
        }
    }
    @Override
    public void onMSSendAudioMessage(SingleAudioDTO audio) {
        if (audio != null) {
            getDataManager().sendAudioMessage(audio);
        }
    }
    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        // Only a stop of the main stream is passed on to the sender view.
        if (getRadioManager().isMainStream() && state == RDSMediaService.MusicPlayerState.STOP) {
            if (messageSenderView != null) {
                messageSenderView.notifyPlayerHasStopped(true);
            }
        }
    }
    @Override
    public void onMSCheckMicrophonePermission() {

        String message = getString(R.string.app_name);
        // Recording starts from this call only when the result is ACCETTATA. Any other result
        // starts nothing here.
        RDSRadioActivity.PermissionStatus result = this.requestPermissionAtRunTime(Manifest.permission.RECORD_AUDIO, message, MICROPHONE_PERMISSION_CODE);
        if (result == RDSRadioActivity.PermissionStatus.ACCETTATA) {
            if (messageSenderView != null) {
                messageSenderView.startAudioRecording();
            }
        }
    }

    @Override
    public void onDCRMessageItemLike(MessageDTO dto) {

    }

    @Override
    public void onDCRMessageItemLink(String link) {

    }

    @Override
    public void onMSAudioRecordingStarted() {

    }

    @Override
    public void onMSAudioRecordingStopped() {

    }

    @Override
    public void onMSRequestStopPlayer() {
        // A playing stream is stopped, and the sender then hears of it through
        // onRadioStateChanged, only for the main stream. When nothing is playing, the sender is
        // told at once.
        if (getRadioManager().isPlaying() == true) {
            getRadioManager().stopStream();
        }
        else {
            if (messageSenderView != null) {
                messageSenderView.notifyPlayerHasStopped(true);
            }
        }
    }

}
