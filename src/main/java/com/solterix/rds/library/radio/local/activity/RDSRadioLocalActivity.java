/*
 * Base activity that links fragment navigation, a live radio stream, one-off audio clips and the
 * data manager's callbacks. Pages are opened by key through a static NavigationController map, and
 * each is committed to the fragment manager under a tag built from that key and a back-stack id.
 * Playback itself goes through an RDSRadioLocalActivityListener, driven by an integer player state
 * that subclasses report through setCurrentPlayerState; states 0 and 1 count as the live stream
 * playing. Lifecycle order matters: onCreate reads the intent and may start the stream, onStart
 * registers listeners and logs in, and onResume starts metadata updates.
 */
package com.solterix.rds.library.radio.local.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solterix.rds.library.activity.RdsActivity;
import com.solterix.rds.library.api.response.DedicaHistoryResponse;
import com.solterix.rds.library.api.response.NotifHistoryResponse;
import com.solterix.rds.library.api.response.NotificationStatusResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.api.response.RDSApiTipologiaScherziResponse;
import com.solterix.rds.library.fragment.BaseFragment;
import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.model.DedicaDTO;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.NavigationController;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.model.RDSMeteoDTO;
import com.solterix.rds.library.model.RDSSitePalinsestoSubtemplatesDTO;
import com.solterix.rds.library.model.RDSSongLogDTO;
import com.solterix.rds.library.model.RDSTimeMachineEventDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.local.fragment.LocalBaseFragment;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.util.CarUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as listener for back-stack changes, data manager events and page requests, so fragments
 * and the data manager call back into it directly.
 */
public class RDSRadioLocalActivity extends RdsActivity implements FragmentManager.OnBackStackChangedListener, RDSDataManager.RDSDataManagerInterface, LocalBaseFragment.PageFragmentListener {
    /**
     * Callbacks the activity uses to drive the real player and its UI; the activity null-checks
     * every call, so a missing listener only silences playback.
     */
    public static interface RDSRadioLocalActivityListener {
        void playStream();
        void stopStream();
        void updateUIWithPlayerState();
        void playSingleAudioWithUrl(String url);
        void updateWithSingleAudio(SingleAudioDTO singleAudio);
        void onSingleAudioWillPlay();
        void onSingleAudioWillStop();
    }

    /**
     * Static, so it is shared by every instance in the process and survives activity recreation;
     * fillNavigationController runs only while it is still null.
     */
    protected static NavigationController navigationController = null;
    /**
     * Static; set by openOtherFragment and cleared in onDestroy, so it does not keep pointing at a
     * fragment of a destroyed activity.
     */
    protected static BaseFragment currentFragment;

    /**
     * Stored by onPageRequestLogin; nothing in this class reads it.
     */
    protected Class postLoginFragmentClass;
    protected String onAirTitleLbl;
    protected String onAirSubtitleLbl;
    /**
     * Set when performPlayPause starts the stream and used to work out the listening time sent
     * when it stops; null means no play time is pending.
     */
    protected Date mainPlayerPlayDate;

    /**
     * Changed only through setCurrentPlayerState; 0 and 1 are treated as the stream playing, and 2
     * and 3 make performPlayPause start it.
     */
    private int playerState;
    /**
     * Gates isRadioStreamPlaying; this class never assigns it.
     */
    protected boolean isMainPlayer;
    /**
     * Clip last handed to the player; kept after it stops so startAndStopSingleAudio can toggle
     * the same clip.
     */
    protected SingleAudioDTO currentSingleAudio;
    protected SingleAudioDTO lastSingleAudio;
    /**
     * Clip queued, with its analytics category, while current playback is being stopped; cleared
     * by playSingleAudio once the listener has started a clip.
     */
    protected SingleAudioDTO scheduledSingleAudio;
    protected String scheduledSingleAudioCategory;
    /**
     * Cached in onFirstStart and lazily refilled by getStreamingUrl when null.
     */
    protected String currentStreamingUrl;

    /**
     * Consumed once by onStart, so later restarts of the activity do not start the stream again.
     */
    protected boolean startFromService = false;
    protected RDSRadioLocalActivityListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (navigationController == null) {
            fillNavigationController();
        }

        onFirstStart();
    }

    protected void onFirstStart() {
        updateMetadataAsDefault();
        currentStreamingUrl = getDataManager().getStreamUrl();
        // An intent without the extra, as from the launcher, counts as not started from the service.
        startFromService = getIntent().getBooleanExtra("startFromService", false);
        // In car UI mode the stream is not started from here.
        if (!CarUtil.isCarUiMode(RDSRadioLocalActivity.this)) {
            if (listener != null) {
                listener.playStream();
            }
        }
    }

    @Override
    protected void onStart() {
        // Outside car UI mode, an activity started from the service calls playStream both in
        // onFirstStart and below.
        super.onStart();

        if (navigationController == null) {
            fillNavigationController();
        }

        // Paired with the removal in onStop so the listener is registered only while the activity
        // is started.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        initActivity();
        if (startFromService) {
            startFromService = false;
            if (listener != null) {
                listener.playStream();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on each resume, so the metadata thread is started again every time the activity
        // comes to the foreground.
        getDataManager().startMetadataUpdateThread();
        if (isFacebookEnabled()) {
            AppEventsLogger.activateApp(this.getApplication());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        currentFragment = null;
        finish();
        super.onDestroy();
    }

    public RDSApplication getApp() {
        return (RDSApplication)getApplication();
    }

    /**
     * Registers this activity as the data manager's listener only when none is set, so an existing
     * listener is kept; autoLogin runs on every start.
     */
    protected void initActivity() {
        getDataManager();
        if (getDataManager().getListener() == null) {
            getDataManager().setListener(this);
        }
        getDataManager().autoLogin();
    }

    protected void fillNavigationController() {
    }

    /**
     * Same as the full overload with addOnBackStack set to true.
     */
    public <T> String openFragment(String className, Bundle bundle, String tag, int idContainer, Long backstackId, boolean addFragment){
        return openFragment(className, bundle, tag, idContainer, backstackId, addFragment, true);
    }

    /**
     * Returns a status string instead of throwing: "Ok" when the page was opened or was already on
     * top, a message when the key or container is missing, or the string of any exception raised
     * while opening.
     */
    public <T> String openFragment(String className, Bundle bundle, String tag, int idContainer, Long backstackId, boolean addFragment, boolean addOnBackStack){
        try {
            Class fragmentClass = getNavigationItemClass(className);
            if(fragmentClass != null) {
                // A container id of 0 is treated as not set.
                if(idContainer != 0) {
                    openOtherFragment(fragmentClass, bundle, tag, idContainer, backstackId, addFragment, addOnBackStack);
                    Log.d("RDSActivity", "Ok");
                    return "Ok";
                } else {
                    Log.d("RDSActivity", "frame Container not setted");
                    return "frame Container not setted";
                }
            } else {
                Log.d("RDSActivity", "fragment Class doesen't exist");
                return "fragment Class doesen't exist";
            }
        } catch (Exception e) {
            Log.d("RDSActivity", String.valueOf(e.getMessage()));
            return e.toString();
        }
    }

    /**
     * Returns null when the controller is not filled yet or the key is unknown.
     */
    protected Class getNavigationItemClass(String key){
        if(navigationController != null){
            return navigationController.getFragmentList().get(key);
        }
        return null;
    }

    /**
     * The built tag is both the fragment tag and the back-stack entry name, and getActiveFragment
     * depends on that to find a fragment from its entry. For example tag "home" with backstackId 5
     * gives "home5"; a null backstackId gives "homenull".
     */
    private <T> void openOtherFragment(Class<T> fragmentClass, Bundle bundle, String tag, int idContainer, Long backstackId, boolean addFragment, boolean addOnBackStack){
        StringBuffer tagBackStack = new StringBuffer();
        tagBackStack.append(tag).append(backstackId);

        // Looks only at the top back-stack entry, so fragments added without a back-stack entry
        // are never matched here.
        currentFragment = getActiveFragment(false);

        Log.d("RDSActivity", "BackstackIdObj "+backstackId);

        // When the top fragment's tag is the built tag, nothing is opened, which avoids pushing
        // the same page twice in a row.
        if(currentFragment != null && currentFragment.getTag() != null && currentFragment.getTag().equals(tagBackStack.toString())){
            Log.d("RDSActivity", "Backstack fragment Already exist");
            if(currentFragment.getTag() != null){
                Log.d("RDSActivity", "Backstack fragment Already present and tag is "+currentFragment.getTag());
            }
        } else {
            try {
                // Needs a public no-argument constructor, and the class must extend BaseFragment;
                // otherwise the cast fails and openFragment returns the exception string.
                currentFragment = (BaseFragment) fragmentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            currentFragment.setArguments(bundle);

            if (currentFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                // Four cases: replace or add, each with or without a back-stack entry; an added
                // fragment stays on top of the previous one in the container.
                if (!addFragment) {
                    if (addOnBackStack) {
                        fm.beginTransaction().replace(idContainer, currentFragment, tagBackStack.toString()).addToBackStack(tagBackStack.toString()).commit();
                    } else {
                        fm.beginTransaction().replace(idContainer, currentFragment, tagBackStack.toString()).commit();
                    }
                } else {
                    if (addOnBackStack) {
                        fm.beginTransaction().add(idContainer, currentFragment, tagBackStack.toString()).addToBackStack(tagBackStack.toString()).commit();
                    } else {
                        fm.beginTransaction().add(idContainer, currentFragment, tagBackStack.toString()).commit();
                    }
                }
                Log.d("RDSActivity", "Backstack fragment Opened " + currentFragment.getClass().getName());
            } else {
                Log.d("RDSActivity", "Error while creating fragment");
            }
        }
    }

    public BaseFragment getActiveFragment(boolean isTablet) {
        // On tablets the active fragment sits one entry below the top of the back stack
        int backstackRetreatAmount = (isTablet) ? 2 : 1;
        // The check means count >= backstackRetreatAmount. With 3 entries a phone reads index 2
        // and a tablet index 1; a tablet with a single entry gets null.
        if (getSupportFragmentManager().getBackStackEntryCount() > backstackRetreatAmount - 1) {
            try {
                String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - backstackRetreatAmount).getName();

                return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RDSActivity", "Entrycount: " +getSupportFragmentManager().getBackStackEntryCount());
            }
        }
        return null;
    }

    /**
     * Returns the first fragment of the class in the fragment manager's list, or null; child
     * fragments of those fragments are not searched.
     */
    public Fragment getInstancefragmentIsActive(Class classFragment){
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null){
            for(Fragment fragment : fragmentList){
                if(fragment != null){
                    if(classFragment.isInstance(fragment)){
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tells every LocalBaseFragment attached to the activity's fragment manager that the player
     * stopped, passing whether it stopped because of an error.
     */
    public void notifyBroadcastPlayerHasStopped(boolean error){
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null){
            for(Fragment fragment : fragmentList){
                if(fragment != null){
                    if(LocalBaseFragment.class.isInstance(fragment)){
                        LocalBaseFragment localBaseFragment = (LocalBaseFragment) fragment;
                        localBaseFragment.playerHasStopped(error);
                    }
                }
            }
        }
    }

    @Override
    public void onBackStackChanged(){
        // Walks entries from top to bottom and calls updateUIWithPlayerState once for each entry
        // whose string form contains "AIR", so several matches give several calls; any exception
        // is ignored.
        for(int i = getSupportFragmentManager().getBackStackEntryCount()-1; i >= 0; i--) {
            if (getSupportFragmentManager().getBackStackEntryAt(i) != null) {
                FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(i);
                Log.d("BackStack", String.valueOf(i) + "  " + entry.getName());
                try {
                    String fragInfo = entry.toString();
                    if (fragInfo != null) {
                        if (fragInfo.indexOf("AIR") != -1) {
                            if (listener != null) {
                                listener.updateUIWithPlayerState();
                            }
                        }
                    }
                } catch (Exception e) { }
            }
        }
    }

    protected void updateMetadataAsDefault() {
        onAirTitleLbl = "";
        onAirSubtitleLbl = "";
    }

    /**
     * Only way playerState changes; subclasses report the player's state here.
     */
    protected void setCurrentPlayerState(int state) {
        playerState = state;
    }

    protected String getStreamingUrl() {
        if (currentStreamingUrl == null) {
            currentStreamingUrl = getDataManager().getStreamUrl();
        }
        return currentStreamingUrl;
    }

    /**
     * States 2 and 3 start the stream, send a "play" event and record the start time; any other
     * state stops it. On stop the elapsed time is divided down to whole seconds, so stopping 90500
     * ms after play sends 90; without a recorded start time no "stop" event is sent.
     */
    protected void performPlayPause(){
        if (playerState == 2 || playerState == 3) {
            if (listener != null) {
                listener.playStream();
            }
            sendEventsAnalytics("diretta", "play", null, 0L);
            mainPlayerPlayDate = new Date();
        } else {
            if (mainPlayerPlayDate != null) {
                Long seconds = (new Date().getTime() - mainPlayerPlayDate.getTime()) / 1000;
                Log.d("RDSActivity", "play duration "+seconds);
                sendEventsAnalytics("diretta", "stop", null, seconds);
            }
            mainPlayerPlayDate = null;

            if (listener != null) {
                listener.stopStream();
            }
        }
    }

    /**
     * True only for the main player in state 0 or 1.
     */
    public boolean isRadioStreamPlaying() {
        if (isMainPlayer == false) {
            return false;
        }
        return playerState == 0 || playerState == 1;
    }

    /**
     * Does nothing while the current clip is still playing. Otherwise the new clip becomes
     * current, is marked playing and buffering, and the listener is told in this order: clip will
     * play, play its URL, refresh the UI. Analytics are sent only when category is not null.
     */
    protected void playSingleAudio(SingleAudioDTO audio, String category) {
        if (currentSingleAudio == null || (currentSingleAudio != null && !currentSingleAudio.isPlaying())) {
            currentSingleAudio = audio;
            currentSingleAudio.setPlaying(true);
            currentSingleAudio.setBuffering(true);
            if (listener != null) {
                listener.onSingleAudioWillPlay();
                listener.playSingleAudioWithUrl(currentSingleAudio.getObjUrl());
                listener.updateWithSingleAudio(currentSingleAudio);
                scheduledSingleAudio = null;
                scheduledSingleAudioCategory = null;
            }
            if(category != null) {
                sendEventsAnalytics(category, "Play", currentSingleAudio.getObjId(), 0L);
            }
        }
    }

    /**
     * Acts only when the current clip is playing; it is marked stopped but kept as current, and
     * the player is stopped through the same stopStream used for the live stream.
     */
    public void stopSingleAudio(String category) {
        if (currentSingleAudio != null && currentSingleAudio.isPlaying()) {
            currentSingleAudio.setPlaying(false);
            if (listener != null) {
                listener.onSingleAudioWillStop();
                listener.updateWithSingleAudio(currentSingleAudio);
                listener.stopStream();
            }
            if(category != null) {
                sendEventsAnalytics(category, "Stop", currentSingleAudio.getObjId(), 0L);
            }
        }
    }

    /**
     * Toggles clip playback using SingleAudioDTO.equals. The same clip switches between play and
     * stop; a different clip while one is playing stops the current one and queues the new one;
     * with no clip yet, a playing live stream is stopped and the clip queued, else the clip plays
     * at once.
     */
    protected void startAndStopSingleAudio(SingleAudioDTO audio, String category) {
        if (currentSingleAudio != null) {
            if (currentSingleAudio.equals(audio)) {
                if (currentSingleAudio.isPlaying()) {
                    stopSingleAudio(category);
                } else {
                    playSingleAudio(audio, category);
                }
            } else {
                if (currentSingleAudio.isPlaying()) {
                    stopSingleAudio(category);
                    scheduledSingleAudio = audio;
                    scheduledSingleAudioCategory = category;
                } else {
                    playSingleAudio(audio, category);
                }
            }
        } else {
            // Same 0 or 1 test as isRadioStreamPlaying, but without the isMainPlayer check.
            if (playerState == 0 || playerState == 1) {
                scheduledSingleAudio = audio;
                scheduledSingleAudioCategory = category;
                if (listener != null) {
                    listener.stopStream();
                }
            } else {
                playSingleAudio(audio, category);
            }
        }
    }

    /**
     * The data manager callbacks from here on are empty hooks for subclasses; this class reacts to
     * none of them.
     */
    @Override
    public void onDMBraniTrasmessi(PlaylistDTO playlist, int index) {
    }

    @Override
    public void onDMShowProgressBar(boolean show) {
    }

    @Override
    public void onDMLoginExecuted(boolean success, String message) {
    }

    @Override
    public void onDMRegisterExecuted(boolean success, String message) {
    }

    @Override
    public void onDMPasswordRecover(String message) {
    }

    @Override
    public void onDMUpdateUser(RDSApiResponse response) {
    }

    @Override
    public void onDMCancelUser(RDSApiResponse response) {
    }

    @Override
    public void onDMLogoutExecuted() {
    }

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO response) {
    }

    @Override
    public void onDMAudioSent(boolean error, String reason) {
    }

    @Override
    public void onDMDedicaSent(String reason) {

    }

    @Override
    public void onDMMusicLogData(MusicLogDTO musicLog) {
    }

    @Override
    public void onDMDedicaReceived(DedicaDTO dediche) {
    }

    @Override
    public void onDMTipologieScherzi(RDSApiTipologiaScherziResponse response) {
    }

    @Override
    public void onDMAlarmsChanged(List<AlarmDTO> allarm) {

    }

    @Override
    public void onDMFavourites(HashMap<String, FavouriteDTO> favouritesList) {
    }

    @Override
    public void onDMMLAddedToFavourites(boolean error) {
    }

    @Override
    public void onDMMLRemovedToFavourites(boolean error) {
    }

    @Override
    public void onDMError(int errorCode, String reason) {
    }

    @Override
    public void onDMDownloadedFile(boolean error, File file) {
    }

    @Override
    public void onDMSongCoverImage(String path) {
    }

    @Override
    public void onDMStreamUrlChanged(String streamUrl) {

    }

    @Override
    public void onDMNetworkChannels(RDSApiNetworkChannelsResponse channelsResponse) {

    }

    @Override
    public void onDMNetworkChannelCurrent(RDSApiNetworkChannelCurrentResponse currentChannelResponse, String currentChannelUrl) {

    }

    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsesti) {
    }

    @Override
    public void onDMPalinsestoSettimanale(RDSSitePalinsestoSubtemplatesDTO datiPalinsestoSettimanale) {
    }

    @Override
    public void onDMPalinsestoCoverImage(String coverImagePath) {
    }

    @Override
    public void onDMPalinsestoData(String tipoPalinsesto, String dataPalinsesto) {
    }

    @Override
    public void onDMMeteo(List<RDSMeteoDTO> meteos) {
    }

    @Override
    public void onDMPodcastListItems(List<PodcastCategoryDTO> podcasts) {
    }

    @Override
    public void onDMPodcastByCategory(List<PodcastItemDTO> podcasts) {
    }

    @Override
    public void onDMOnair(PalinsestoDTO palinsesto) {
    }

    @Override
    public void onDMPostFormData(RDSApiResponse response, String requestUrl) {
    }

    @Override
    public void onDMUploadProfilePicture(RDSApiResponse response) {
    }

    @Override
    public void onDMSearchSong(List<MusicLogDTO> cheCanzoneEra) {
    }

    @Override
    public void onDMDedicaHistory(DedicaHistoryResponse response) {
    }

    @Override
    public void onDMDedicaHistoryDeleted(boolean error) {
    }

    @Override
    public void onDMPoi(List<RDSTimeMachineEventDTO> poi) {
    }

    @Override
    public void onDMTuttiPazziListItems(List<PodcastCategoryDTO> podcasts) {
    }

    @Override
    public void onDMIlmegliodirdsListItems(List<PodcastCategoryDTO> podcasts) {
    }

    @Override
    public void onDMIlpeggiodirdsListItems(List<PodcastCategoryDTO> podcasts) {
    }

    @Override
    public void onDMNotifHistory(NotifHistoryResponse response) {
    }

    @Override
    public void onDMNotifHistoryDeleted(boolean error) {
    }

    @Override
    public void onDMNotificationStatus(NotificationStatusResponse response) {
    }

    @Override
    public void onDMCheCanzoneEra(List<RDSSongLogDTO> cheCanzone) {
    }

    @Override
    public void onDMMessages(List<MessageDTO> messages) {
    }

    @Override
    public void onDMMessageWasDelivered(boolean error) {
    }

    @Override
    public Tracker getAnalyticsTracker() {
        // 0 is the Play Services success code, so without working Play Services no tracker is
        // returned.
        boolean available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0;
        if (available) {
            return getApp().getDefaultTracker(getAnalyticsTrackerResourceId());
        } else {
            return null;
        }
    }

    /**
     * Default of 0; subclasses return their tracker resource id here.
     */
    public int getAnalyticsTrackerResourceId() {
        return 0;
    }

    @Override
    public void onPageCreated(LocalBaseFragment fragment) {
    }

    @Override
    public void onPageStopStreamRequest() {
        if (listener != null) {
            listener.stopStream();
        }
    }

    @Override
    public void onPageReactivateStreamRequest() {
        if (playerState != 0 && playerState != 1) {
            if (listener != null) {
                listener.playStream();
            }
        } else if (currentSingleAudio != null) {
            stopSingleAudio(null);
            if (listener != null) {
                listener.playStream();
            }
        }
    }

    @Override
    public void onPageRequestLogin(Class postLoginFragmentClass) {
        this.postLoginFragmentClass = postLoginFragmentClass;
    }
}
