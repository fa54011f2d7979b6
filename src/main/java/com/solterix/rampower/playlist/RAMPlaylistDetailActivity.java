/*
 * Shows one playlist item passed in the "playlistitem" intent extra, with cover, title, artist, a
 * like toggle, a share action, play/pause and a seek bar. Button taps go through anonymous
 * listeners to the like, play/pause and share logic. Player callbacks drive the play/pause button
 * state, the bar and the time labels. When the main stream is playing, play/pause stops it and
 * sets playSelectedItemOnStop and reactivateStream; onRadioStateChanged then starts this item once
 * playback stops and returns to the main stream when the item ends.
 */
package com.solterix.rampower.playlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.ui.RAMPageActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.view.SolterixImageView;

public class RAMPlaylistDetailActivity extends RAMPageActivity {

    //LAYOUT
    private SolterixImageView coverImageView;

    private TextView positionCurrentTextView;
    private TextView positionTotalTextView;

    private TextView titleTextView;
    private TextView authorTextView;

    private ImageButton likeButton;
    private ImageButton playpauseButton;
    private ImageButton shareButton;

    private SeekBar positionSeekBar;


    //MISC
    private PlaylistItemDTO currentItem;
    /**
     * Set when the main stream was stopped for this item; once the item reports ENDED,
     * onRadioStateChanged clears it and plays the main stream.
     */
    private boolean reactivateStream;
    /**
     * Set together with reactivateStream; onRadioStateChanged clears it and then starts
     * currentItem.
     */
    private boolean playSelectedItemOnStop;

    /**
     * Reset to 0 whenever a new play starts or the main stream is restored.
     */
    private int currentPercProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ram_playlist_detail);

        pageTitle = "Playlist Detail";

        this.reactivateStream = false;
        this.currentPercProgress = 0;
    }



    // Initial operations to look up UI elements
    @Override
    protected void lookupUI() {
        super.lookupUI();

        if(coverImageView == null) coverImageView = (SolterixImageView) findViewById(R.id.coverImageView);

        if(positionCurrentTextView == null) positionCurrentTextView = (TextView) findViewById(R.id.positionCurrentTextView);
        if(positionTotalTextView == null) positionTotalTextView = (TextView) findViewById(R.id.positionTotalTextView);

        if(titleTextView == null) titleTextView = (TextView) findViewById(R.id.titleTextView);
        if(authorTextView == null) authorTextView = (TextView) findViewById(R.id.authorTextView);

        if(likeButton == null) likeButton = (ImageButton) findViewById(R.id.likeButton);
        if(playpauseButton == null) playpauseButton = (ImageButton) findViewById(R.id.playpauseButton);
        if(shareButton == null) shareButton = (ImageButton) findViewById(R.id.shareButton);

        if(positionSeekBar == null) positionSeekBar = (SeekBar) findViewById(R.id.positionSeekBar);


        likeButton.setOnClickListener(likeButtonListener);
        playpauseButton.setOnClickListener(playpauseButtonListener);
        shareButton.setOnClickListener(shareButtonListener);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 14, positionCurrentTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 14, positionTotalTextView);

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 18, titleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 16, authorTextView);

        this.positionSeekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);

        //reset the UI
        this.positionSeekBar.setProgress(0);
        this.positionCurrentTextView.setText("00:00");
        this.positionTotalTextView.setText("00:00");

    }

    @Override
    protected void startUp() {
        super.startUp();

        // When the extra is absent nothing is bound, and the labels and bar keep their reset
        // values.
        if (getIntent().getSerializableExtra("playlistitem") != null) {
            updateUI((PlaylistItemDTO) getIntent().getSerializableExtra("playlistitem"));
        }
    }

    @Override
    public void onBackPressed() {
        if(getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {
            // Leaving stops only a playing non-main stream; the main stream keeps running.
            getRadioManager().stopStream();
        }
        super.onBackPressed();
    }

    private void updateUI(PlaylistItemDTO item) {

        if(item != null) {
            this.titleTextView.setText(item.getTitle() != null ? item.getTitle() : "");
            this.authorTextView.setText(item.getArtist() != null ? item.getArtist() : "");

            String vecchiaUrl = null;

            // The old cover URL is read before currentItem is replaced at the end of this method.
            // The high-resolution cover is preferred, and the thumbnail is used when it is null.
            if(this.currentItem != null) {
                if(this.currentItem.getCover_high() != null) {
                    vecchiaUrl = this.currentItem.getCover_high();
                } else {
                    vecchiaUrl = this.currentItem.getCover_thumb();
                }
            }

            String nuovaUrl = null;
            if(item.getCover_high() != null) {
                nuovaUrl = item.getCover_high();
            } else {
                nuovaUrl = item.getCover_thumb();
            }

            // The cover is reloaded for the first item, or when both URLs exist and differ
            // ignoring case. For example, "A.jpg" to "a.jpg" keeps the image, and when either URL
            // is null the current image also stays.
            boolean bigChange = (this.currentItem == null || (vecchiaUrl != null && nuovaUrl != null && !(vecchiaUrl.equalsIgnoreCase(nuovaUrl))));

            if (bigChange) {
                // An empty new URL shows the placeholder instead of a remote load.
                if (nuovaUrl != null && nuovaUrl.length() > 0) {
                    coverImageView.loadBitmap(nuovaUrl, SolterixImageView.ResType.REMOTE_FILE, RDSApplication.getMemoryCache());
                } else {
                    coverImageView.setImageResource(R.drawable.ram_placeholder_cover);
                }
            }

            //like
            RDSLikesManager likesManager = this.getLikeManager();
            if(likesManager != null) {
                // The like state is looked up by the item's song id, converted to a string.
                boolean like = likesManager.isSongLiked(String.valueOf(item.getIdsong()));
                this.likeButton.setSelected(like);
            }
        } else {
            // A null item clears the page to the placeholder, and currentItem becomes null, so the
            // next item counts as a full change.
            coverImageView.setImageResource(R.drawable.ram_placeholder_cover);
            titleTextView.setText("");
            authorTextView.setText("");
        }

        this.currentItem = item;
    }

    private View.OnClickListener likeButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            addLike(currentItem);
        }
    };

    private void addLike(final PlaylistItemDTO item) {
        if (item != null) {
            if (this.getDataManager().userIsLogged()) {
                final String idSong = item.getIdsong();
                final RDSLikesManager likesManager = this.getLikeManager();
                // The new state is the inverse of the stored one, and the button is set from that
                // value without a second lookup.
                boolean like = likesManager.isSongLiked(idSong);
                if (like) {
                    likesManager.removeSongLike(idSong);
                } else {
                    likesManager.addSongLike(idSong);
                }

                this.likeButton.setSelected(!like);

            } else {
                // Without a login, the user is asked to confirm, with LOGIN_REQUEST_ACTION as the
                // follow-up action.
                this.showConfirmMessage(getString(R.string.common_like_notlogged), LOGIN_REQUEST_ACTION);
            }
        }
    }

    private View.OnClickListener playpauseButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            performPlaylistPlayPause();
        }
    };
    private void performPlaylistPlayPause() {
        if (currentItem != null) {
            // If the main stream is playing, it is stopped and onRadioStateChanged starts this
            // item; if any other stream is playing, it is paused.
            if ((getRadioManager().isPlaying())) {
                if (getRadioManager().isMainStream()) {
                    playSelectedItemOnStop = true;

                    reactivateStream = true;
                    getRadioManager().stopStream();
                    this.trackPlaylist(this.currentItem, "stop");
                } else {
                    getRadioManager().pauseStream();
                }
            } else {
                // When nothing plays, a paused stream resumes; otherwise this item starts from the
                // beginning.
                if(getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PAUSED) {
                    getRadioManager().resumeStream();
                } else {
                    currentPercProgress = 0;
                    getRadioManager().playStream(this.currentItem.getObjUrl(), 1, "playlist_" + this.currentItem.getObjId());
                    this.trackPlaylist(this.currentItem, "play");
                }
            }
        }
    }

    private View.OnClickListener shareButtonListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (currentItem != null) {
                // The shared text is the item's stream URL, with the app name as the title.
                final String urlTitolo = currentItem.getObjUrl();

                String messaggioTitle  = getString(R.string.app_name);

                ActionIntentUtil.shareContentAsText(RAMPlaylistDetailActivity.this, urlTitolo,  messaggioTitle);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // When Progress value changed.
        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
        }

        // Notification that the user has started a touch gesture.
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking applies only to a playing non-main stream. The bar progress is passed as is,
            // on the scale onRadioAudioPositionChanged writes: position over duration times 100.
            if (getRadioManager().isPlaying() && (!getRadioManager().isMainStream())) {
                int seekTime = seekBar.getProgress();
                getRadioManager().seekStream(seekTime);
            }
        }
    };

    @Override
    protected void onRadioStateChanged(final RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        if (!getRadioManager().isPlaying()) {
            // A queued item takes precedence. reactivateStream is left set, so when that item
            // later reports ENDED, a later call restores the main stream.
            if (this.playSelectedItemOnStop && this.currentItem != null) {
                this.playSelectedItemOnStop = false;
                getRadioManager().playStream(this.currentItem.getObjUrl(), 1, "playlist_" + this.currentItem.getObjId());
                this.trackPlaylist(this.currentItem, "play");
            } else {
                // Restoring the main stream needs both the flag and an ENDED state, so a pause or
                // any other non-playing state leaves playback off.
                if (reactivateStream && state == RDSMediaService.MusicPlayerState.ENDED) {
                    currentPercProgress = 0;
                    reactivateStream = false;
                    this.playMainStream();
                }
            }

            this.playpauseButton.setSelected(false);
        } else if (getRadioManager().isPlaying()) {
            // While the main stream plays, the button stays unselected, because this item is not
            // what is playing.
            if (getRadioManager().isMainStream()) {
                this.playpauseButton.setSelected(false);
            } else {
                this.playpauseButton.setSelected(true);
            }
        }
    }

    @Override
    protected void onRadioAudioPositionChanged(final Float position, final Float duration) {
        super.onRadioAudioPositionChanged(position, duration);

        if (this.positionSeekBar != null) {
            // Progress is a percentage: position 30 with duration 120 gives (30 / 120) × 100 = 25.
            this.positionSeekBar.setProgress((int) ((position.doubleValue() / duration.doubleValue()) * 100));
        }

        if (this.positionCurrentTextView != null) {
            // Both labels use whole seconds; intValue drops fractions, so 59.9 shows as 59
            // seconds.
            this.positionCurrentTextView.setText(DateUtil.secondsToString(position.intValue()));
        }

        if (this.positionTotalTextView != null) {
            this.positionTotalTextView.setText(DateUtil.secondsToString(duration.intValue()));
        }
    }
}
