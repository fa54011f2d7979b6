/*
 * Drives a radio app's home screen. It sizes an on-air panel that shows the current song, the
 * upcoming song or the current show, and it fills horizontal strips with today's remaining
 * schedule and two short playlists. Data arrives through callbacks from the data, like, channel
 * and radio managers: stream metadata yields a song guid, the guid is looked up to a music log,
 * and the log fills the title, artist, cover and like buttons. Player state changes swap the play
 * button for a buffering animation, and a stop resets song tracking. startUp can autoplay the main
 * stream only on its first run, outside car mode, and only when the activity was not launched with
 * the androidauto flag.
 */
package com.solterix.rampower.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.datamanager.RAMRadioManager;
import com.solterix.rampower.common.media.RAMMediaService;
import com.solterix.rampower.common.ui.RAMActivity;
import com.solterix.rampower.common.ui.RAMMenuBarView;
import com.solterix.rampower.playlist.RAMPlaylistActivity;
import com.solterix.rampower.playlist.RAMPlaylistDetailActivity;
import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.googleapi.googlecast.RDSGoogleCastSessionManager;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.util.RDSMediaUtil;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.CarUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.LayoutUtil;
import com.solterix.rds.library.util.StringUtil;
import com.solterix.rds.library.view.SolterixImageView;
import com.solterix.rds.library.view.RDSCircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home Page.
 */

public class RAMHomeActivity extends RAMActivity implements RAMHomePalinsestoItemView.DCRHomePalinsestoItemListener, RAMHomePlaylistItemView.DCRHomePlaylistItemListener, RDSGoogleCastSessionManager.RDSGoogleCastSessionManagerListener {
    private ScrollView pageContentScrollView;
    private RelativeLayout pageContentView;
    /**
     * Section containers of the page; of these, only the on-air one is resized in this class, to a
     * square matching the page width.
     */
    private RelativeLayout onAirContainerView;
    private RelativeLayout palinsestoContainerView;
    private RelativeLayout playlistContainerView;

    /**
     * Views of the on-air panel: the cover, the play button, the current-song row with like and
     * dislike, and the next-song and current-show rows. The update methods show or hide these rows
     * depending on what the stream is playing.
     */
    private SolterixImageView onAirCoverImageView;
    private ImageButton onAirPlayPauseImageButton;
    private RelativeLayout onAirCurrentSongContainer;
    private TextView onAirCurrentSongTitleTextView;
    private TextView onAirCurrentSongAuthorTextView;
    private ImageButton onAirCurrentSongLikeImageButton;
    private ImageButton onAirCurrentSongDislikeImageButton;
    private ImageButton channelsButton;
    private ImageButton shareButton;
    private RelativeLayout onAirNextSongContainer;
    private RDSCircleImageView onAirNextSongImageView;
    private TextView onAirNextSongTextView;
    private RelativeLayout onAirPalinsestoContainer;
    private RDSCircleImageView onAirPalinsestoImageView;
    private TextView onAirPalinsestoTextView;
    private TextView onAirPalinsestoTimeTextView;


    /**
     * Strip filled by onRAMDMPassatoPlaylist with at most five cards; its "more" link opens the
     * playlist page.
     */
    private TextView playlistTitleTextView;
    private TextView playlistMoreTextView;
    private HorizontalScrollView playlistScrollView;
    private RelativeLayout playlistItemsContainer;

    /**
     * Schedule strip, rebuilt by updatePalinsestoUI with one card per show that has not yet ended.
     */
    private TextView palinsestoTitleTextView;
    private HorizontalScrollView palinsestoScrollView;
    private RelativeLayout palinsestoItemsContainer;

    /**
     * Stream switch; initStreamSwitch hides it, and updateStreamSwitchUI sets its label from the
     * data manager's stream type.
     */
    private TextView streamSwitchTextView;
    private RelativeLayout streamSwitchView;

    /**
     * Second playlist strip, filled by onRAMDMMomentoPlaylist and also capped at five cards.
     */
    private TextView playlistMomentoTitleTextView;
    private TextView playlistMomentoMoreTextView;
    private HorizontalScrollView playlistMomentoScrollView;
    private RelativeLayout playlistMomentoItemsContainer;

    private RelativeLayout googleCastContainer;

    private RelativeLayout burgerMenuView;
    private ImageView burgerMenuImageView;
    private RAMMenuBarView menuBarView;

    /**
     * Frame animation taken from the buffering image's drawable in lookupUI; it runs only while
     * the main stream reports BUFFERING.
     */
    private AnimationDrawable bufferingAnimation;
    private ImageView onAirBufferingImageView;

    private PalinsestoDTO currentPalinsesto;

    private PlaylistDTO currentBraniTrasmessi;

    /**
     * True until the first startUp call clears it, so the block it guards runs once per activity
     * instance.
     */
    private boolean firstStart;

    /**
     * Time the current guid was first seen, or null after a stop; the next song is shown only once
     * this is more than 120 seconds old.
     */
    private Date lastGuidDate;

    /**
     * URL of the cover last loaded remotely, compared case-insensitively to skip reloading the
     * same image; it is null while the placeholder shows.
     */
    private String coverImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_home);
        // Cleared by startUp; it gates autologin, autoplay and the first schedule load.
        firstStart = true;
    }

    @Override
    protected void onPageContentSize(int width, int height) {
        // Makes the on-air panel a width-by-width square. It then centres the stream switch and
        // the burger menu vertically in the band left above the play button, and parks the menu
        // bar below the page. Example: width 1080, play button 200 and switch height 80 give a
        // band of 880 and a top margin of (880 - 80) / 2 = 400.
        super.onPageContentSize(width, height);
        // Looks the panel up if it is still null, so this step does not rely on lookupUI having
        // set it.
        if( onAirContainerView == null ) {
            onAirContainerView = (RelativeLayout) findViewById(R.id.onAirContainerView);
        }
        RelativeLayout.LayoutParams onAirContainerViewLayoutParams = (RelativeLayout.LayoutParams) onAirContainerView.getLayoutParams();
        onAirContainerViewLayoutParams.width = width;
        onAirContainerViewLayoutParams.height = width;
        onAirContainerView.setLayoutParams(onAirContainerViewLayoutParams);

        if( onAirPlayPauseImageButton == null ) {
            onAirPlayPauseImageButton = (ImageButton) findViewById(R.id.onAirPlayPauseImageButton);
        }
        if( streamSwitchView == null ) {
            streamSwitchView = (RelativeLayout) findViewById(R.id.streamSwitchView);
        }
        RelativeLayout.LayoutParams onAirPlayPauseImageButtonLayoutParams = (RelativeLayout.LayoutParams) onAirPlayPauseImageButton.getLayoutParams();
        RelativeLayout.LayoutParams streamSwitchViewLayoutParams = (RelativeLayout.LayoutParams) streamSwitchView.getLayoutParams();

        int leftMargin = getResources().getDimensionPixelSize(R.dimen.home_streamswitch_marginleft);

        int onAirPlayPauseImageButtonSize = getResources().getDimensionPixelSize(R.dimen.home_onair_playpause_size);
        int streamSwitchHeight = getResources().getDimensionPixelSize(R.dimen.home_streamswitch_height);
        int landscapeWidth = width - onAirPlayPauseImageButtonSize;
        int topMargin = (landscapeWidth - streamSwitchHeight) / 2;
        streamSwitchViewLayoutParams.setMargins(leftMargin,topMargin, 0, 0);
        streamSwitchView.setLayoutParams(streamSwitchViewLayoutParams);
        // The burger menu gets the same top margin as the stream switch, because it is computed
        // from the same band and the same height dimension.
        RelativeLayout.LayoutParams burgerMenuViewLayoutParams = (RelativeLayout.LayoutParams)burgerMenuView.getLayoutParams();
        int burgerTopMargin = (landscapeWidth - getResources().getDimensionPixelSize(R.dimen.home_streamswitch_height)) / 2;
        burgerMenuViewLayoutParams.setMargins(0,burgerTopMargin, 0, 0);
        burgerMenuView.setLayoutParams(burgerMenuViewLayoutParams);

        RelativeLayout.LayoutParams menuBarViewLayoutParams = (RelativeLayout.LayoutParams)menuBarView.getLayoutParams();
        int menuBarViewHeight = getResources().getDimensionPixelSize(R.dimen.menubar_height);
        int menuBarViewMargin = getResources().getDimensionPixelSize(R.dimen.menubar_margin_bottom);
        int menuBarViewHorizMarginStart = getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin);
        int menuBarViewHorizMarginEnd = getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin);
        // Offset below the page is the page height plus the bar's height plus 20 px, the same
        // target toggleNavBarView collapses to. Example: page 1600 and bar 150 give a top margin
        // of 1770.
        int menuBarViewTopMargin = pageContainerViewHeight + menuBarViewHeight + 20;
        menuBarViewLayoutParams.setMargins(menuBarViewHorizMarginStart, menuBarViewTopMargin, menuBarViewHorizMarginEnd, menuBarViewMargin);

        menuBarView.setLayoutParams(menuBarViewLayoutParams);
    }

    @Override
    protected void lookupUI() {
        // Binds each view only while its field is still null, so repeated calls keep the existing
        // references. It then wires the click listeners, fonts, buffering animation and stream
        // switch, and marks the home button in the menu bar.
        super.lookupUI();
        if( pageContentScrollView == null ) {
            pageContentScrollView = (ScrollView) findViewById(R.id.pageContentScrollView);

        }
        if( onAirContainerView == null ) {
            onAirContainerView = (RelativeLayout) findViewById(R.id.onAirContainerView);
        }
        if( palinsestoContainerView == null ) {
            palinsestoContainerView = (RelativeLayout) findViewById(R.id.palinsestoContainerView);
        }
        if( onAirCoverImageView == null ) {
            onAirCoverImageView = (SolterixImageView) findViewById(R.id.onAirCoverImageView);
        }
        if( playlistContainerView == null ) {
            playlistContainerView = (RelativeLayout) findViewById(R.id.playlistContainerView);
        }
        if( onAirPlayPauseImageButton == null ) {
            onAirPlayPauseImageButton = (ImageButton) findViewById(R.id.onAirPlayPauseImageButton);
        }
        if( onAirCurrentSongContainer == null ) {
            onAirCurrentSongContainer = (RelativeLayout) findViewById(R.id.onAirCurrentSongContainer);
        }
        if( onAirCurrentSongTitleTextView == null ) {
            onAirCurrentSongTitleTextView = (TextView) findViewById(R.id.onAirCurrentSongTitleTextView);
        }
        if( onAirCurrentSongAuthorTextView == null ) {
            onAirCurrentSongAuthorTextView = (TextView) findViewById(R.id.onAirCurrentSongAuthorTextView);
        }
        if( onAirCurrentSongLikeImageButton == null ) {
            onAirCurrentSongLikeImageButton = (ImageButton) findViewById(R.id.onAirCurrentSongLikeImageButton);
        }
        if( onAirCurrentSongDislikeImageButton == null ) {
            onAirCurrentSongDislikeImageButton = (ImageButton) findViewById(R.id.onAirCurrentSongDislikeImageButton);
        }
        if( palinsestoTitleTextView == null ) {
            palinsestoTitleTextView = (TextView) findViewById(R.id.palinsestoTitleTextView);
        }
        if( palinsestoScrollView == null ) {
            palinsestoScrollView = (HorizontalScrollView) findViewById(R.id.palinsestoScrollView);
        }
        if( palinsestoItemsContainer == null ) {
            palinsestoItemsContainer = (RelativeLayout) findViewById(R.id.palinsestoItemsContainer);
        }
        if( playlistTitleTextView == null ) {
            playlistTitleTextView = (TextView) findViewById(R.id.playlistTitleTextView);
        }
        if( playlistMoreTextView == null ) {
            playlistMoreTextView = (TextView) findViewById(R.id.playlistMoreTextView);
        }
        if( playlistScrollView == null ) {
            playlistScrollView = (HorizontalScrollView) findViewById(R.id.playlistScrollView);
        }
        if( playlistItemsContainer == null ) {
            playlistItemsContainer = (RelativeLayout) findViewById(R.id.playlistItemsContainer);
        }
        if( shareButton == null ) {
            shareButton = (ImageButton) findViewById(R.id.shareButton);
        }
        if( channelsButton == null ) {
            channelsButton = (ImageButton) findViewById(R.id.channelsButton);
        }
        if( burgerMenuView == null ) {
            burgerMenuView = (RelativeLayout) findViewById(R.id.burgerMenuView);
        }
        if( burgerMenuImageView == null ) {
            burgerMenuImageView = (ImageView) findViewById(R.id.burgerMenuImageView);
        }
        if( onAirNextSongContainer == null ) {
            onAirNextSongContainer = (RelativeLayout) findViewById(R.id.onAirNextSongContainer);
        }
        if( onAirNextSongImageView == null ) {
            onAirNextSongImageView = (RDSCircleImageView) findViewById(R.id.onAirNextSongImageView);
        }
        if( onAirNextSongTextView == null ) {
            onAirNextSongTextView = (TextView) findViewById(R.id.onAirNextSongTextView);
        }
        if( googleCastContainer == null ) {
            googleCastContainer = (RelativeLayout) findViewById(R.id.googleCastContainer);
        }

        if( onAirPalinsestoContainer == null ) {
            onAirPalinsestoContainer = (RelativeLayout) findViewById(R.id.onAirPalinsestoContainer);
        }
        if( onAirPalinsestoImageView == null ) {
            onAirPalinsestoImageView = (RDSCircleImageView) findViewById(R.id.onAirPalinsestoImageView);
        }
        if( onAirPalinsestoTextView == null ) {
            onAirPalinsestoTextView = (TextView) findViewById(R.id.onAirPalinsestoTextView);
        }
        if( onAirPalinsestoTimeTextView == null ) {
            onAirPalinsestoTimeTextView = (TextView) findViewById(R.id.onAirPalinsestoTimeTextView);
        }

        if( menuBarView == null ) {
            menuBarView = (RAMMenuBarView) findViewById(R.id.menuBarView);
        }
        // The activity itself receives menu bar events.
        menuBarView.setListener(this);

        onAirPlayPauseImageButton.setOnClickListener(onAirPlayPauseImageButtonListener);
        onAirCurrentSongLikeImageButton.setOnClickListener(onAirCurrentSongLikeImageButtonListener);
        onAirCurrentSongDislikeImageButton.setOnClickListener(onAirCurrentSongDislikeImageButtonListener);
        shareButton.setOnClickListener(shareButtonListener);
        channelsButton.setOnClickListener(channelsButtonListener);
        burgerMenuView.setOnClickListener(burgerMenuViewListener);
        // Hidden from the start; if it is shown later, its click toggles the menu bar.
        burgerMenuView.setVisibility(View.GONE);

        if( playlistMomentoTitleTextView == null ) {
            playlistMomentoTitleTextView = (TextView) findViewById(R.id.playlistMomentoTitleTextView);
        }
        if( playlistMomentoMoreTextView == null ) {
            playlistMomentoMoreTextView = (TextView) findViewById(R.id.playlistMomentoMoreTextView);
        }
        if( playlistMomentoScrollView == null ) {
            playlistMomentoScrollView = (HorizontalScrollView) findViewById(R.id.playlistMomentoScrollView);
        }
        if( playlistMomentoItemsContainer == null ) {
            playlistMomentoItemsContainer = (RelativeLayout) findViewById(R.id.playlistMomentoItemsContainer);
        }

        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 18, onAirCurrentSongTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 16, onAirCurrentSongAuthorTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16, palinsestoTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 13, playlistTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 12, playlistMoreTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_MEDIUM, 13, playlistMomentoTitleTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_REGULAR, 12, playlistMomentoMoreTextView);
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16, onAirPalinsestoTextView );
        RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_LIGHT, 15, onAirPalinsestoTimeTextView );

        playlistMoreTextView.setOnClickListener(playlistMoreListener);
        playlistMomentoMoreTextView.setOnClickListener(playlistMomentoMoreListener);

        // Looked up unconditionally, unlike the fields above; the cast throws a ClassCastException
        // unless the layout gives this image an animation-list drawable.
        onAirBufferingImageView = (ImageView) findViewById(R.id.onAirBufferingImageView);
        bufferingAnimation = (AnimationDrawable) onAirBufferingImageView.getDrawable();

        // Must come after the lookups, since it attaches the switch's listener and font before
        // hiding the switch.
        initStreamSwitch();
        menuBarView.selectButton("home");
    }

    /**
     * Like and dislike taps act only when the current metadata is a song and its music log has
     * been loaded.
     */
    private View.OnClickListener onAirCurrentSongLikeImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addLike();
        }
    };

    private View.OnClickListener onAirCurrentSongDislikeImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addDislike();
        }
    };

    /**
     * Both "more" links open the same playlist page.
     */
    private View.OnClickListener playlistMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToPage(RAMPlaylistActivity.class);
        }
    };

    private View.OnClickListener playlistMomentoMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToPage(RAMPlaylistActivity.class);
        }
    };

    private View.OnClickListener shareButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startShareActivity();
        }
    };

    /**
     * Asks the data manager to swap to the other stream URL. The returned type is only logged, and
     * this method does not change the switch label; onDMStreamUrlChanged updates it.
     */
    private View.OnClickListener streamSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int streamType = getDCRDataManager().switchStreamUrl();
            Log.d(RAMActivity.class.getSimpleName(),"new stream type = " + streamType);
        }
    };

    private View.OnClickListener channelsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showChannelsActivity();
        }
    };

    /**
     * Opens or closes the slide-in menu bar.
     */
    private View.OnClickListener burgerMenuViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleNavBarView();
        }
    };

    @Override
    protected void startUp() {
        // The stream URL, current playlist and podcast refreshes run on every call; like polling
        // and the current/next song request also run every time, after the once-only block.
        super.startUp();
        // Car UI mode turns autoplay off before the firstStart check, so the stream is never
        // started automatically there.
        if( CarUtil.isCarUiMode(this) ) {
            autoPlay = false;
        }

        getDataManager().updateStreamUrl();
        getDataManager().enableCheckMessages(false);
        getDataManager().updateCurrentPlayList();

        getDataManager().getPodcastItems();

        // Read from the launching intent; when true, the first start logs and skips autoplay.
        boolean androidauto = getIntent().getBooleanExtra("androidauto", false);

        if( firstStart ) {
            firstStart = false;
            // Autologin runs once per instance, ahead of playback and the schedule load.
            getDataManager().autoLogin();

            if( androidauto ) {
                Log.d(RAMActivity.class.getSimpleName(), "startUp androidauto intent");
            } else if( autoPlay ) {
                //play stream:
                String mainStreamUrl = getDataManager().getStreamUrl();
                // Plays whatever URL the data manager currently holds as the main stream.
                getRadioManager().playStream(mainStreamUrl);
            }
            // On the first start the schedule is requested, and the current playlist is requested
            // a second time after it.
            getDataManager().updatePalinsesto();
            getDataManager().updateCurrentPlayList();
        }

        getLikeManager().startLikeUpdater();
        // The reply arrives in onCurrentNextSongAvailable, which fills the panel even while
        // nothing is playing.
        getChannelManager().loadCurrentNextSong();
    }

    @Override
    protected void onResume() {
        // Refreshes the stream URL on each resume and forces the menu bar to stay visible.
        super.onResume();
        getDataManager().updateStreamUrl();
        initBurgerMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the cast sender whenever the activity leaves the foreground.
        destroyGoogleCastSender();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops like polling and tears down the radio manager before asking the system to stop the
        // service component.
        getLikeManager().stopLikeUpdater();

        getRadioManager().destroy();

        Intent playerServiceIntent = new Intent(this, RAMRadioManager.class);
        stopService(playerServiceIntent);
    }

    @Override
    protected void onRadioMetadata(RDSRadioMetadata radioMetadata) {
        // Passes metadata on only when it carries a guid or a type; anything else is logged and
        // leaves the display unchanged.
        super.onRadioMetadata(radioMetadata);
        RDSJSI3MetadataDTO jsi3Obj = RDSMediaUtil.getJSI3Metadata(radioMetadata);
        if( jsi3Obj != null && (jsi3Obj.getGuid() != null || jsi3Obj.getMetadataType() != null) ) {
            parseMetadataFromJSI3(jsi3Obj);
        } else {
            Log.w(RAMActivity.class.getSimpleName(), "onRadioMetadata jsi3Obj is null or not song");
        }
    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState playerState) {
        // Only the main stream drives the on-air button. BUFFERING shows the animation, PLAY shows
        // the selected button, and STOP shows the unselected button and clears song tracking.
        // Other states on the main stream change nothing. With any other stream active, the panel
        // is treated as stopped whatever the state.
        super.onRadioStateChanged(playerState);
        if( getRadioManager().isMainStream() ) {
            if( playerState == RDSMediaService.MusicPlayerState.BUFFERING ) {
                onAirPlayPauseImageButton.setSelected(true);
                updatePlayButtonBufferingStatus(true);
            } else if( playerState == RDSMediaService.MusicPlayerState.PLAY ) {
                onAirPlayPauseImageButton.setSelected(true);
                updatePlayButtonBufferingStatus(false);
            } else if( playerState == RDSMediaService.MusicPlayerState.STOP ) {
                onAirPlayPauseImageButton.setSelected(false);
                updatePlayButtonBufferingStatus(false);
                updateOnStop();
            }
        } else {
            onAirPlayPauseImageButton.setSelected(false);
            updatePlayButtonBufferingStatus(false);
            updateOnStop();
        }

    }

    /**
     * Swaps the play button for the animated buffering image and back. Each view is null-checked,
     * so the method does nothing for views not yet set.
     */
    private void updatePlayButtonBufferingStatus(boolean loading) {
        if( loading ) {
            if( onAirPlayPauseImageButton != null ) {
                onAirPlayPauseImageButton.setVisibility(View.GONE);
            }
            if( onAirBufferingImageView != null ) {
                onAirBufferingImageView.setVisibility(View.VISIBLE);
            }
            if( bufferingAnimation != null ) {
                bufferingAnimation.start();
            }
        } else {
            if( onAirPlayPauseImageButton != null ) {
                onAirPlayPauseImageButton.setVisibility(View.VISIBLE);
            }
            if( onAirBufferingImageView != null ) {
                onAirBufferingImageView.setVisibility(View.GONE);
            }
            if( bufferingAnimation != null ) {
                bufferingAnimation.stop();
            }
        }
    }

    /**
     * A type of "song" in any case marks the metadata as a song. The music log is requested only
     * when the guid differs case-insensitively from the one held, so repeated metadata for the
     * same song causes no fetch. Any other type, or none, drops the music log and shows the
     * default title. Example: guid A, then A again, then B gives two fetches, and lastGuidDate is
     * reset at each one.
     */
    private void parseMetadataFromJSI3(RDSJSI3MetadataDTO jsi3Obj) {
        if( jsi3Obj != null ) {

            //check guid
            if( jsi3Obj.getMetadataType() != null && jsi3Obj.getMetadataType().equalsIgnoreCase("song") ) {
                metadataTypeIsSong = true;
                if( jsi3Obj.getGuid() != null ) {
                    // A null currentGuid counts as new, so the first song after startup or after
                    // updateOnStop always triggers a fetch.
                    if( currentGuid == null || (currentGuid != null && !currentGuid.equalsIgnoreCase(jsi3Obj.getGuid())) ) {
                        lastGuidDate = new Date();
                        currentGuid = jsi3Obj.getGuid();
                        getDataManager().updateMusicLogByGuid(currentGuid);
                    }
                }
            } else {
                // A non-song type leaves currentGuid unchanged, so if the same song guid comes
                // back afterwards it does not trigger a new fetch.
                metadataTypeIsSong = false;
                currentMusicLog = null;
                updateWithDefault();
            }
        }
    }


    /**
     * Shows a fixed default title with no subtitle and the placeholder cover, hides the song and
     * next-song rows, shows the show row, and pushes the same text to the media status.
     */
    protected void updateWithDefault() {
        currentTitle = "Dimensione Suono Soft";
        currentSubtitle = "";
        onAirCurrentSongTitleTextView.setText(currentTitle);
        onAirCurrentSongAuthorTextView.setText(currentSubtitle);
        setCoverImage(null);

        if( onAirCurrentSongContainer != null ) {
            onAirCurrentSongContainer.setVisibility(View.GONE);
        }
        //show next song
        if( onAirNextSongContainer != null ) {
            onAirNextSongContainer.setVisibility(View.GONE);
        }
        //palinsesto
        if( onAirPalinsestoContainer != null ) {
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }

        getRadioManager().updateMediaStatus(currentTitle, currentSubtitle);
    }

    /**
     * With a log, it fills title and artist, turning null into an empty string, loads the full
     * cover, refreshes the like buttons and shows the song row. Without a log it falls back to a
     * fixed station title, the placeholder cover and hidden like buttons. Both paths hide the
     * next-song row, show the show row and finish by updating the media status.
     */
    private void updateWithMusicLog(MusicLogDTO musicLog) {
        if( musicLog != null ) {
            currentMusicLog = musicLog;
            currentTitle = musicLog.getMusic_log_title() != null ? musicLog.getMusic_log_title() : "";
            currentSubtitle = musicLog.getMusic_log_artist() != null ? musicLog.getMusic_log_artist() :"";
            onAirCurrentSongTitleTextView.setText(currentTitle);
            onAirCurrentSongAuthorTextView.setText(currentSubtitle);
            setCoverImage(musicLog.getMusic_log_cover_full());
            updateMusicLogLike(currentMusicLog);
            if( onAirCurrentSongContainer != null ) {
                onAirCurrentSongContainer.setVisibility(View.VISIBLE);
            }
            //show next song
            if( onAirNextSongContainer != null ) {
                onAirNextSongContainer.setVisibility(View.GONE);
            }
            //palinsesto
            if( onAirPalinsestoContainer != null ) {
                onAirPalinsestoContainer.setVisibility(View.VISIBLE);
            }
        } else {
            //show onair only
            currentTitle = "RAM Power";
            currentSubtitle = "";
            onAirCurrentSongTitleTextView.setText(currentTitle);
            onAirCurrentSongAuthorTextView.setText(currentSubtitle);
            setCoverImage(null);
            updateMusicLogLike(null);

            if( onAirCurrentSongContainer != null ) {
                onAirCurrentSongContainer.setVisibility(View.GONE);
            }
            //show next song
            if( onAirNextSongContainer != null ) {
                onAirNextSongContainer.setVisibility(View.GONE);
            }
            //palinsesto
            if( onAirPalinsestoContainer != null ) {
                onAirPalinsestoContainer.setVisibility(View.VISIBLE);
            }
        }
        getRadioManager().updateMediaStatus(currentTitle, currentSubtitle);
    }

    /**
     * A non-null URL is loaded from the network through the shared memory cache, but only when it
     * differs case-insensitively from the last one loaded. Null cancels any pending load and shows
     * the drawable placeholder. It also forgets the last URL, so the next real cover is always
     * loaded.
     */
    private void setCoverImage(String newCoverImageUrl) {
        if( newCoverImageUrl != null ) {
            boolean doUpdate = true;
            if( coverImageUrl != null ) {
                doUpdate = !coverImageUrl.equalsIgnoreCase(newCoverImageUrl);
            }
            if( doUpdate ) {
                coverImageUrl = newCoverImageUrl;
                onAirCoverImageView.loadBitmap(newCoverImageUrl, SolterixImageView.ResType.REMOTE_FILE, RamPowerApplication.getMemoryCache(), null, 0, false, false);
            }
        } else {
            onAirCoverImageView.removeAppendTask();
            coverImageUrl = null;
            onAirCoverImageView.loadBitmap("ram_placeholder_cover", SolterixImageView.ResType.DRAWABLE, RamPowerApplication.getMemoryCache(), null, 0, false, false);
        }

    }

    @Override
    public void onDMMusicLogData(MusicLogDTO musicLog) {
        // A null log is ignored, which keeps the current display. Otherwise the song id is stored
        // and the panel is refreshed from the log.
        super.onDMMusicLogData(musicLog);
        if( musicLog != null ) {
            currentSongId = musicLog.getMusic_log_idmusicdb();
            updateWithMusicLog(musicLog);
        }
    }

    /**
     * Shows the next-song row with its text and hides the current-song row. The main cover is set
     * straight to the placeholder resource, bypassing setCoverImage. A null or empty next cover
     * clears the round image instead of loading one.
     */
    private void updateWithNextSong(String nextSongDesc, String coverImageFullUrl) {
        //reset coverimage to placeholder
        if( onAirCoverImageView != null ) {
            onAirCoverImageView.setImageResource(R.drawable.ram_placeholder_cover);

        }
        if( onAirCurrentSongContainer != null ) {
            onAirCurrentSongContainer.setVisibility(View.GONE);
        }
        //palinsesto on stop
        if( onAirPalinsestoContainer != null ) {
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }
        if( onAirNextSongContainer != null ) {
            onAirNextSongContainer.setVisibility(View.VISIBLE);
        }
        if( onAirNextSongTextView != null ) {
            onAirNextSongTextView.setText(nextSongDesc);
        }
        if( onAirNextSongImageView != null ) {
            if( coverImageFullUrl != null && coverImageFullUrl.length() > 0 ) {
                onAirNextSongImageView.loadImage(coverImageFullUrl);
            } else {
                onAirNextSongImageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Shows the show and next-song rows and forgets the current guid and its timestamp, so the
     * next song metadata counts as new and triggers a fetch. It then asks the channel manager to
     * refresh.
     */
    private void updateOnStop() {
        if( onAirCurrentSongContainer != null ) {
            onAirCurrentSongContainer.setVisibility(View.GONE);
        }
        //palinsesto on stop
        if( onAirPalinsestoContainer != null ) {
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }
        if( onAirNextSongContainer != null ) {
            onAirNextSongContainer.setVisibility(View.VISIBLE);
        }
        currentGuid = null;
        lastGuidDate = null;

        getChannelManager().refresh();
    }

    /**
     * With no song metadata or no loaded log, nothing happens; when the user is not logged in, a
     * confirm prompt replaces the like.
     */
    private void addLike() {
        if( metadataTypeIsSong && currentMusicLog != null ) {
            if( getDataManager().userIsLogged() ) {
                addSongLike(String.valueOf(currentMusicLog.getMusic_log_idmusicdb()));
            } else {
                // A positive answer to this prompt leads to the login page.
                showConfirmMessage(getString(R.string.common_like_notlogged), LOGIN_REQUEST_ACTION);
            }
        }
    }

    /**
     * Same guards and prompt as addLike, leading to the dislike toggle.
     */
    private void addDislike() {
        if( metadataTypeIsSong && currentMusicLog != null ) {
            if( getDataManager().userIsLogged() ) {
                addSongDislike(String.valueOf(currentMusicLog.getMusic_log_idmusicdb()));
            } else {
                showConfirmMessage(getString(R.string.common_like_notlogged), LOGIN_REQUEST_ACTION);
            }
        }
    }

    /**
     * Toggles the like: a liked song is unliked and the reverse, and the button's selected state
     * mirrors the new value. Like and dislike are toggled independently, so liking leaves the
     * dislike state as it was.
     */
    private void addSongLike(String currentSongId) {
        if(getLikeManager().isSongLiked(currentSongId)) {
            getLikeManager().removeSongLike(currentSongId);
            if( onAirCurrentSongLikeImageButton != null ) {
                onAirCurrentSongLikeImageButton.setSelected(false);
            }
        } else {
            getLikeManager().addSongLike(currentSongId);
            if( onAirCurrentSongLikeImageButton != null ) {
                onAirCurrentSongLikeImageButton.setSelected(true);
            }
        }
    }

    /**
     * Same toggle pattern as addSongLike, applied to the dislike set and its button.
     */
    private void addSongDislike(String currentSongId) {
        if(getLikeManager().isSongDisliked(currentSongId)) {
            getLikeManager().removeSongDislike(currentSongId);
            if( onAirCurrentSongDislikeImageButton != null ) {
                onAirCurrentSongDislikeImageButton.setSelected(false);
            }

        } else {
            getLikeManager().addSongDislike(currentSongId);
            if( onAirCurrentSongDislikeImageButton != null ) {
                onAirCurrentSongDislikeImageButton.setSelected(true);
            }
        }
    }



    @Override
    public void onLMLikesRefresh(RDSApiLikesResponse likes) {
        // Re-reads the like state for the current log whenever the like manager reports fresh
        // data.
        super.onLMLikesRefresh(likes);
        updateMusicLogLike(currentMusicLog);
    }

    /**
     * The buttons are shown, and selected from the like manager, only for a log with a non-zero
     * id. A null log or an id of "0" deselects both buttons and makes them INVISIBLE, which keeps
     * their layout space. Example: id 0 hides both; id 512 shows both with their stored states.
     */
    private void updateMusicLogLike(MusicLogDTO musicLog) {
        if( musicLog != null ) {
            String id = String.valueOf(musicLog.getMusic_log_idmusicdb());
            if( id != null && !id.equalsIgnoreCase("0")) {
                boolean isLiked = getLikeManager().isSongLiked(id);
                boolean isDisliked = getLikeManager().isSongDisliked(id);
                if( onAirCurrentSongLikeImageButton != null ) {
                    onAirCurrentSongLikeImageButton.setSelected(isLiked);
                    onAirCurrentSongLikeImageButton.setVisibility(View.VISIBLE);
                }
                if( onAirCurrentSongDislikeImageButton != null ) {
                    onAirCurrentSongDislikeImageButton.setSelected(isDisliked);
                    onAirCurrentSongDislikeImageButton.setVisibility(View.VISIBLE);
                }
            } else {
                if( onAirCurrentSongLikeImageButton != null ) {
                    onAirCurrentSongLikeImageButton.setSelected(false);
                    onAirCurrentSongLikeImageButton.setVisibility(View.INVISIBLE);
                }
                if( onAirCurrentSongDislikeImageButton != null ) {
                    onAirCurrentSongDislikeImageButton.setSelected(false);
                    onAirCurrentSongDislikeImageButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if( onAirCurrentSongLikeImageButton != null ) {
                onAirCurrentSongLikeImageButton.setSelected(false);
                onAirCurrentSongLikeImageButton.setVisibility(View.INVISIBLE);
            }
            if( onAirCurrentSongDislikeImageButton != null ) {
                onAirCurrentSongDislikeImageButton.setSelected(false);
                onAirCurrentSongDislikeImageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsestoItems) {
        super.onDMPalinsesto(palinsestoItems);
        normalizePalinsesto(palinsestoItems);
    }

    /**
     * Builds a new list of the shows that have not ended yet. Before filtering, it sets display
     * fields (the host name as the full name, and "HH:00" start and end) on every item that has
     * both hours. Items missing either hour are skipped entirely.
     */
    private void normalizePalinsesto(List<PalinsestoDTO> palinsestoItems) {
        List<PalinsestoDTO> normalizedItems = new ArrayList<>();
        if( palinsestoItems != null && palinsestoItems.size() > 0 ) {
            Date now = new Date();
            // The current hour is obtained by formatting now as "HH" and parsing it back to an
            // int, with 0 as the fallback.
            String currentHourTime = DateUtil.dateToString(now, "HH");
            int currentHour = StringUtil.getIntValue(currentHourTime, 0);
            int limit = palinsestoItems.size();
            boolean finish = false;
            int i = 0;
            // Every slot is visited, the day's last one included. A slot is kept when the current
            // hour is at or before its start hour, or still before its end hour. For example, at
            // 07 a "06" to "09" slot is kept because 7 < 9, while "03" to "06" is dropped. Hours
            // that can't be parsed count as 0.
            while (!finish) {
                if( i < limit ) {
                    PalinsestoDTO pd = palinsestoItems.get(i);
                    if( pd.getOraInizio() != null && pd.getOraFine() != null ) {
                        // These setters modify the caller's objects, so slots that are later
                        // dropped also get their display fields set.
                        pd.setNomecompleto(pd.getConduzioneNome());
                        pd.setDalle(pd.getOraInizio() + ":00"); //es 06
                        pd.setAlle(pd.getOraFine() + ":00"); //es 09
                        if( currentHour <= StringUtil.getIntValue(pd.getOraInizio(), 0) ) {
                            //attuale perchè entro nell'ora attuale
                            normalizedItems.add(pd);
                        } else if( currentHour < StringUtil.getIntValue(pd.getOraFine(), 0) ) {
                            //attuale perchè nell'ora successiva
                            normalizedItems.add(pd);

                        }
                    }
                    i++;
                } else {
                    finish = true;
                }
            }
        }
        // Called even when nothing survives the filter, so an empty result clears the previous
        // schedule views. The first show kept is the one on air.
        updatePalinsestoUI(normalizedItems);
        // The first kept item, when there is one, fills the on-air show row.
        updateOnAirPalinsestoUI(normalizedItems.isEmpty() ? null : normalizedItems.get(0));
    }

    /**
     * Rebuilds the schedule strip from scratch. Each card has a fixed width and is positioned by a
     * left margin of i * (width + 10sp gap), and the first card is flagged as current. Example:
     * width 300 px and a gap of 30 px place cards at 0, 330 and 660.
     */
    private void updatePalinsestoUI(List<PalinsestoDTO> palinsestoItems) {

        int scrollViewWidth = getResources().getDimensionPixelSize(R.dimen.home_palinsesto_item_scrollwidth);
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.home_palinsesto_item_height);
        int marginLeft = LayoutUtil.spToPx(0, this);
        int interItemMargin = LayoutUtil.spToPx(10, this);
        if( palinsestoItemsContainer != null ) {
            // Clearing first keeps earlier cards from staying stacked under the new ones when
            // schedule updates repeat.
            palinsestoItemsContainer.removeAllViews();
        }
        if( palinsestoItems != null && palinsestoItems.size() > 0 ) {
            for(int i = 0; i < palinsestoItems.size(); i++) {
                PalinsestoDTO palinsestoItem = palinsestoItems.get(i);
                RAMHomePalinsestoItemView palinsestoItemView = new RAMHomePalinsestoItemView(this);
                palinsestoItemView.setListener(this);
                palinsestoItemView.updateWithItem(palinsestoItem, i == 0);
                RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(scrollViewWidth, defaultHeight);
                viewLayoutParams.setMargins(marginLeft + (scrollViewWidth + interItemMargin) * i, 0, 0, 0);
                palinsestoItemView.setLayoutParams(viewLayoutParams);
                palinsestoItemsContainer.addView(palinsestoItemView);
            }
            // Invalidates the scroll view so it redraws with the new cards; an empty list skips
            // this and leaves the container empty.
            palinsestoScrollView.invalidate();
        }
    }

    /**
     * A null show leaves the on-air show row as it was. Otherwise a missing or empty small image
     * falls back to the placeholder, and the time reads start/end, for example "06:00/09:00".
     */
    private void updateOnAirPalinsestoUI(PalinsestoDTO showItem) {
        if( showItem != null ) {
            if (onAirPalinsestoImageView != null) {
                if (showItem.getImageSmall() != null && showItem.getImageSmall().length() > 0) {
                    onAirPalinsestoImageView.loadImage(showItem.getImageSmall());
                } else {
                    onAirPalinsestoImageView.setImageResource(R.drawable.ram_placeholder_cover);
                }
            }

            if (onAirPalinsestoTextView != null) {
                onAirPalinsestoTextView.setText(showItem.getNomecompleto());
            }

            if (onAirPalinsestoTimeTextView != null) {
                onAirPalinsestoTimeTextView.setText(showItem.getDalle() + "/" + showItem.getAlle());
            }
        }
    }

    @Override
    public void onRAMDMMomentoPlaylist(List<PlaylistItemDTO> playlistItems) {
        // Both branches go through normalizePlaylist, which turns null into an empty list, so the
        // strip is cleared when no data arrives.
        List<PlaylistItemDTO> normalizedItems;
        if( playlistItems != null ) {
            normalizedItems = normalizePlaylist(playlistItems);
        } else {
            normalizedItems = normalizePlaylist(null);
        }
        updatePlaylistMomentoUI(normalizedItems);
    }

    @Override
    public void onRAMDMPassatoPlaylist(List<PlaylistItemDTO> playlistItems) {
        // Fills the first playlist strip, capped at five items in the same way as the other strip.
        List<PlaylistItemDTO> normalizedItems;
        if( playlistItems != null ) {
            normalizedItems = normalizePlaylist(playlistItems);
        } else {
            normalizedItems = normalizePlaylist(null);
        }
        updatePlaylistUI(normalizedItems);
    }

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO currentPlaylistDTO) {
        super.onDMCurrentPlaylist(currentPlaylistDTO);
    }

    /**
     *
     * @param playlistItems list of all items
     * @return list of the first 5 items
     */
    private List<PlaylistItemDTO> normalizePlaylist(List<PlaylistItemDTO> playlistItems) {
        // Returns a new list that is never null and shares the same item objects. Example: 8 items
        // give the first 5, 3 items give all 3, and null or empty gives an empty list.
        List<PlaylistItemDTO> normalizedItems = new ArrayList<>();

        if (playlistItems != null && playlistItems.size() > 0) {
            int max = playlistItems.size() > 5 ? 5 : playlistItems.size();
            for (int i = 0; i < max; i++) {
                PlaylistItemDTO pli = playlistItems.get(i);
                normalizedItems.add(pli);
            }
        }

        return normalizedItems;
    }

    private void updatePlaylistMomentoUI(List<PlaylistItemDTO> playlistItems) {
        // Same placement as the schedule strip but with a zero gap, so each card's left margin is
        // i * item width and the cards abut.
        int scrollViewWidth = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_width);
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_height);
        int marginLeft = LayoutUtil.spToPx(0, this);
        int interItemMargin = LayoutUtil.spToPx(0, this);
        if( playlistMomentoItemsContainer != null ) {
            playlistMomentoItemsContainer.removeAllViews();
        }
        if( playlistItems != null && playlistItems.size() > 0 ) {
            for(int i = 0; i < playlistItems.size(); i++) {
                PlaylistItemDTO playlistItem = playlistItems.get(i);
                RAMHomePlaylistItemView playlistItemView = new RAMHomePlaylistItemView(this);
                playlistItemView.setListener(this);
                playlistItemView.updateWithItem(playlistItem);
                RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(scrollViewWidth, defaultHeight);
                viewLayoutParams.setMargins(marginLeft + (scrollViewWidth + interItemMargin) * i, 0, 0, 0);
                playlistItemView.setLayoutParams(viewLayoutParams);
                playlistMomentoItemsContainer.addView(playlistItemView);
            }
            playlistMomentoScrollView.invalidate();
        }
    }


    private void updatePlaylistUI(List<PlaylistItemDTO> playlistItems) {
        // Same logic as updatePlaylistMomentoUI, applied to the other strip's container and scroll
        // view.
        int scrollViewWidth = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_width);
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_height);
        int marginLeft = LayoutUtil.spToPx(0, this);
        int interItemMargin = LayoutUtil.spToPx(0, this);
        if( playlistItemsContainer != null ) {
            playlistItemsContainer.removeAllViews();
        }
        if( playlistItems != null && playlistItems.size() > 0 ) {
            for(int i = 0; i < playlistItems.size(); i++) {
                PlaylistItemDTO playlistItem = playlistItems.get(i);
                RAMHomePlaylistItemView playlistItemView = new RAMHomePlaylistItemView(this);
                playlistItemView.setListener(this);
                playlistItemView.updateWithItem(playlistItem);
                RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(scrollViewWidth, defaultHeight);
                viewLayoutParams.setMargins(marginLeft + (scrollViewWidth + interItemMargin) * i, 0, 0, 0);
                playlistItemView.setLayoutParams(viewLayoutParams);
                playlistItemsContainer.addView(playlistItemView);
            }
            playlistScrollView.invalidate();
        }
    }


    @Override
    public void onPalinsestoItemTap(PalinsestoDTO palinsestoItem, RAMHomePalinsestoItemView sourceView) {
    }

    @Override
    public void onPlaylistItemTap(PlaylistItemDTO playlistItem, RAMHomePlaylistItemView sourceView) {
        // Opens the detail page with the tapped item passed under the "playlistitem" key.
        goToPage(RAMPlaylistDetailActivity.class, "playlistitem", playlistItem);
    }


    /*
    Share menu
     */
    private String getShareText() {
        // Any state other than STOP, including BUFFERING, counts as playing and gets the playing
        // text with "{titolo}" replaced by the current title, or by an empty string if the title
        // is null. STOP gets the paused text.
        String txt;
        if( getRadioManager().getMediaPlayerState() != RDSMediaService.MusicPlayerState.STOP ) {
            txt = getString(R.string.onAirStringCondividisionePlaying);
            txt = txt.replace("{titolo}", currentTitle != null ? currentTitle : "");
        } else {
            txt = getString(R.string.onAirStringCondividisionePause);
        }
        return txt;
    }

    private void startShareActivity() {
        // Hands the text from getShareText, plus a second resource string, to the shared text
        // helper.
        ActionIntentUtil.shareContentAsText(this, getShareText(), getString(R.string.onAirShareByString));
    }

    private void initStreamSwitch() {
        // The try means a layout without these views only logs an error instead of failing
        // lookupUI; when the views exist, the switch ends up hidden.
        try {
            if( streamSwitchView == null ) {
                streamSwitchView = (RelativeLayout) findViewById(R.id.streamSwitchView);
            }
            if( streamSwitchTextView == null ) {
                streamSwitchTextView = (TextView) findViewById(R.id.streamSwitchTextView);
            }
            streamSwitchView.setOnClickListener(streamSwitchListener);
            RamPowerApplication.setTextFont(RamPowerApplication.FontStyle.FONT_BOLD, 16, streamSwitchTextView);
            streamSwitchView.setVisibility(View.GONE);
        } catch(Exception e) {
            Log.e(RAMActivity.class.getSimpleName(), "Error during initStreamSwitch " + e.getMessage());
        }
    }

    private void updateStreamSwitchUI() {
        // Type 0 shows the first short label; any other value shows the second.
        if( getDCRDataManager().getStreamType() == 0 ) {
            if( streamSwitchTextView != null ) {
                streamSwitchTextView.setText("Mi");
            }
        } else {
            if( streamSwitchTextView != null ) {
                streamSwitchTextView.setText("To");
            }
        }
    }

    @Override
    public void onDMStreamUrlChanged(String streamUrl) {
        // Keeps the switch label in step with each stream URL change reported by the data manager.
        super.onDMStreamUrlChanged(streamUrl);
        updateStreamSwitchUI();
    }

    /**CHANNELS*/
    private void showChannelsActivity() {
        //Starting a new Intent
        Intent nextScreen = new Intent(getApplicationContext(), RDSNetworkChannelsActivity.class);
        //Sending data to another Activity
        nextScreen.putExtra("sourceId", "RAM");
        // Tells the channels screen whether the stream was live (PLAY or BUFFERING) and which
        // media service class to use, then opens it with the slide animations.
        RDSMediaService.MusicPlayerState playerState = getRadioManager().getMediaPlayerState();
        boolean streamWasPlaying = playerState == RDSMediaService.MusicPlayerState.PLAY || playerState == RDSMediaService.MusicPlayerState.BUFFERING;
        nextScreen.putExtra("streamWasPlaying", streamWasPlaying);
        nextScreen.putExtra("mediaServiceClassName", RAMMediaService.class.getName());
        startActivity(nextScreen);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse response) {
        // While playing, a current song with a guid goes through the same guid path as stream
        // metadata, and one without a guid updates the panel straight from its music log. The next
        // song is shown only after the guid has been held for more than 120 seconds and a log is
        // loaded. When not playing, the reported current song's log fills the panel.
        super.onCurrentNextSongAvailable(response);

        if( getRadioManager().isPlaying() ) {
            if( response != null && response.getCurrentSong() != null ) {
                if( response.getCurrentSong().getGuid() != null && response.getCurrentSong().getGuid().length() > 0 ) {
                    RDSJSI3MetadataDTO jsi3Metadata = new RDSJSI3MetadataDTO();
                    jsi3Metadata.setGuid(response.getCurrentSong().getGuid());
                    jsi3Metadata.setMetadataType(response.getCurrentSong().getCtype());
                    // Reusing parseMetadataFromJSI3 means an unchanged guid triggers no new
                    // music-log fetch, and a non-song type resets the panel to the default.
                    parseMetadataFromJSI3(jsi3Metadata);
                } else {
                    //ignore guid, fullupdate
                    updateWithMusicLog(response.getCurrentSong().getMusicLog());
                }
            }
            boolean showNextSong = false;
            // Example: a guid seen at t = 0 and a response at t = 121 s gives 121 > 120, so the
            // next song is shown. A null lastGuidDate, as after a stop or before any song, never
            // shows it.
            if( lastGuidDate != null && DateUtil.diffInSeconds(lastGuidDate, new Date()) > 120 ) {
                //if more of 2 minutes from lastGuidDate, show next song
                showNextSong = true;
            }
            if( showNextSong && response != null && response.getNextSong() != null ) {


                // The text is a fixed prefix, then the title, one space and the artist; each part
                // is skipped when it is null.
                StringBuffer nextSb = new StringBuffer();
                nextSb.append("Tra poco: ");
                if( response.getNextSong().getTitle() != null ) {
                    nextSb.append(response.getNextSong().getTitle());
                }
                nextSb.append(" ");
                if( response.getNextSong().getArtist() != null ) {
                    nextSb.append(response.getNextSong().getArtist());
                }
                // Without a loaded music log, the next-song row is not shown even after the delay.
                if( currentMusicLog != null ) {
                    updateWithNextSong(nextSb.toString(), response.getNextSong().getCover());
                }
            }
        } else {
            //show recent/last song send by api from main stream!
            if (response != null && response.getCurrentSong() != null) {
                updateWithMusicLog(response.getCurrentSong().getMusicLog());
            }
        }
    }

    private void initBurgerMenu() {
        if( menuBarView != null ) {
            // Called from onResume, so the menu bar is made always visible each time the screen
            // comes back.
            menuBarView.setAlwaysVisible();
        }
    }

    private void toggleNavBarView() {
        if( menuBarView != null ) {
            // An open bar collapses to the page height plus its own height plus 20, below the
            // page. A closed bar expands to the page height minus its height, so its bottom meets
            // the page bottom. Example: page 1600 and bar 150 give 1770 to collapse and 1450 to
            // expand.
            if( menuBarView.isOpen() ) {
                int endY = pageContainerViewHeight + menuBarView.getHeight() + 20;
                menuBarView.collapse(true, endY);
            } else {
                int endY = pageContainerViewHeight - menuBarView.getHeight();
                menuBarView.expand(true, endY);
            }
        }
    }

    /**GOOGLE CAST*/
    private void initRDSGoogleCast() {
        // Sets up the shared cast session manager with a fixed title, a default image and the
        // current stream URL, registering this activity as its listener.
        String streamUrl = getDataManager().getStreamUrl();
        RDSGoogleCastSessionManager.getInstance(this).init("RAM Power", "",
                "http://media.example/images/musicdb/default_link_full.jpg", streamUrl,null, this);
    }

    private void initRDSGoogleCastSender() {
        // Points the cast sender at the current stream URL, then places a white cast button in its
        // container; a failure while placing the button is only logged.
        String streamUrl = getDataManager().getStreamUrl();
        RDSGoogleCastSessionManager googleCastManager = RDSGoogleCastSessionManager.getInstance(this);
        if( googleCastManager != null ) {
            googleCastManager.initGoogleCastSender(streamUrl);

            try {
                googleCastContainer = (RelativeLayout) findViewById(R.id.googleCastContainer);
                googleCastManager.setupCastButton(googleCastContainer, "#ffffff");
            } catch(Exception e) {
                Log.e(RAMActivity.class.getSimpleName(), e.getMessage());
            }
        }
    }

    private void destroyGoogleCastSender() {
        // Paired with onPause; the manager is null-checked in the same way as on the init path.
        RDSGoogleCastSessionManager googleCastManager = RDSGoogleCastSessionManager.getInstance(this);
        if( googleCastManager != null ) {
            googleCastManager.destroyGoogleCastSender();
        }
    }

    @Override
    public void onRDSGoogleCastStart() {
        // When a cast session starts, local playback stops if it was PLAY or BUFFERING, so the
        // stream does not play on the phone and the cast device at once.
        RDSMediaService.MusicPlayerState playerState = getRadioManager().getMediaPlayerState();
        if (playerState == RDSMediaService.MusicPlayerState.PLAY || playerState == RDSMediaService.MusicPlayerState.BUFFERING) {
            getRadioManager().stopStream();
        }
    }

    @Override
    public void onRDSGoogleCastStop() {

    }
}
