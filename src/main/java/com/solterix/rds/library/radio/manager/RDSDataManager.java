/*
 * Keeps an Android radio app's data in step with a remote web service and passes results to one
 * activity listener and one TV listener through the two callback interfaces at the end. A Handler
 * loop, started by startMetadataUpdateThread, runs serviceCheck every five seconds. serviceCheck
 * starts each enabled refresh (on-air, schedule, playlist, podcast lists, messages, played songs,
 * favourites, points of interest) only when that feed's last-response timestamp is older than its
 * own interval in seconds. Login state lives in loginType, currentUser and the API auth token, and
 * is copied to the settings manager so the constructor and autoLogin can restore it. Favourites
 * and sent chat messages change locally before the server confirms them, and later responses
 * reconcile them. Settings, API configuration and the TV API come from protected factory methods
 * that return null in this class, so a working instance depends on overrides of them.
 */
package com.solterix.rds.library.radio.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.solterix.rds.library.activity.RdsActivity;
import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.callback.ConfigurationCallback;
import com.solterix.rds.library.api.callback.DedicaCallback;
import com.solterix.rds.library.api.callback.DedicaHistoryCallback;
import com.solterix.rds.library.api.callback.FavouriteListCallback;
import com.solterix.rds.library.api.callback.LoginCallback;
import com.solterix.rds.library.api.callback.LoginTVCallback;
import com.solterix.rds.library.api.callback.MessageCallback;
import com.solterix.rds.library.api.callback.MessagesCallback;
import com.solterix.rds.library.api.callback.MusicLogCallback;
import com.solterix.rds.library.api.callback.NotifHistoryCallback;
import com.solterix.rds.library.api.callback.NotificationStatusCallback;
import com.solterix.rds.library.api.callback.PalinsestoCallback;
import com.solterix.rds.library.api.callback.PlaylistCallback;
import com.solterix.rds.library.api.callback.PodcastListCallback;
import com.solterix.rds.library.api.callback.PodcastListItemsCallback;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.callback.RDSApiOnAirCallback;
import com.solterix.rds.library.api.callback.RDSApiPalinsestoCallback;
import com.solterix.rds.library.api.callback.RDSApiSiteCallback;
import com.solterix.rds.library.api.callback.RDSApiSitePalinsestoCallback;
import com.solterix.rds.library.api.callback.RDSApiTimeMachineEventsCallback;
import com.solterix.rds.library.api.callback.RDSApiTipologiaScherziCallback;
import com.solterix.rds.library.api.callback.RDSMeteoCallback;
import com.solterix.rds.library.api.callback.SearchSongCallback;
import com.solterix.rds.library.api.callback.SimpleCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.DedicaHistoryResponse;
import com.solterix.rds.library.api.response.DedicaResponse;
import com.solterix.rds.library.api.response.FavouritesListResponse;
import com.solterix.rds.library.api.response.LoginResponse;
import com.solterix.rds.library.api.response.MessageResponse;
import com.solterix.rds.library.api.response.MessagesResponse;
import com.solterix.rds.library.api.response.MeteoResponse;
import com.solterix.rds.library.api.response.MusicLogResponse;
import com.solterix.rds.library.api.response.NotifHistoryResponse;
import com.solterix.rds.library.api.response.NotificationStatusResponse;
import com.solterix.rds.library.api.response.PlaylistResponse;
import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.api.response.PodcastListResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.api.response.RDSApiOnAirResponse;
import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.api.response.RDSApiSitePalinsestoResponse;
import com.solterix.rds.library.api.response.RDSApiSiteResponse;
import com.solterix.rds.library.api.response.RDSApiTimeMachineEventsResponse;
import com.solterix.rds.library.api.response.RDSApiTipologiaScherziResponse;
import com.solterix.rds.library.api.response.SearchSongResponse;
import com.solterix.rds.library.facebookapi.FacebookApi;
import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.model.DedicaDTO;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.NotificationDTO;
import com.solterix.rds.library.model.PairDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.model.RDSMeteoDTO;
import com.solterix.rds.library.model.RDSSitePalinsestoSubtemplatesDTO;
import com.solterix.rds.library.model.RDSSongLogDTO;
import com.solterix.rds.library.model.RDSTimeMachineEventDTO;
import com.solterix.rds.library.model.RDSUserDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.util.ConnectionDetector;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.RDSAlarmUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * <h2>RDSDataManager</h2>
 * <p>
 * RADIO RDS Data Manager: handles al the tasks to keep data updated
 * songs, playlist, onair, all content
 */

public class RDSDataManager {

    /**
     * Request code for the Google sign-in screen. The host activity must recognise it when its
     * activity result arrives and pass the returned Intent to processGoogleActivityResult, because
     * this class gets no other notice that the sign-in finished.
     */
    public static final int GOOGLESIGNIN_INTENT_CODE = 10932;
    /**
     * Codes passed to onDMError and onDMTVError. CONNECTION_ERROR goes out whenever
     * ConnectionDetector reports no connectivity before a request. GENERIC_ERROR covers transport
     * failures, unauthorized answers and responses the code cannot use.
     */
    public static final int GENERIC_ERROR = 0, CONNECTION_ERROR = 1;
    /**
     * Delay in milliseconds between two runs of serviceCheck. The intervals below are in seconds
     * instead, and needToUpdateService compares them with elapsed whole seconds, so the two units
     * must not be mixed when tuning.
     */
    private static final int METADATA_UPDATE_DELAY = 5000; // 5 secondi
    /**
     * serviceCheck only looks every five seconds, so an interval is rounded up to the next tick.
     * With a 10-second interval and a timestamp at t=0, the tick at 5 s skips (5 < 10) and the
     * tick at 10 s refreshes. Timestamps are taken when a response arrives, not when the request
     * leaves, so network latency adds to the gap.
     */
    static private int ONAIR_CHECK_INTERVAL = 10; // 10 secondi
    static private int ONAIR_PROGRAM_CHECK_INTERVAL = 120; // 2 minuti
    /**
     * Equal to the tick length. While message checking is on, the message list is therefore
     * requested on every tick whose previous message request has finished.
     */
    static private int MESSAGES_CHECK_INTERVAL = 5; // 5 secondi
    /**
     * The playlist refreshes at most hourly after a good answer. A failed or negative answer
     * leaves lastPlaylistCheckDate untouched, so the next five-second tick tries again.
     */
    static private int PLAYLIST_CHECK_INTERVAL =  3600; // 1 ora
    static private int PODCAST_CHECK_INTERVAL =  360; // 6 minuti
    static private int TUTTI_PAZZI_CHECK_INTERVAL =  360; // 6 minuti
    static private int ILMEGLIODIRDS_CHECK_INTERVAL =  360; // 6 minuti
    static private int ILPEGGIODIRDS_CHECK_INTERVAL =  360; // 6 minuti
    static private int BRANITRASMESSI_CHECK_INTERVAL =  120; // 2 minuti
    static private int PREFERITI_CHECK_INTERVAL =  300; // 5 minuti
    static private int POI_CHECK_INTERVAL = 180; // 3 minuti
    /**
     * Single shared instance, created lazily by getInstance. destroy clears it so the next
     * getInstance builds a fresh manager from stored settings.
     */
    private static RDSDataManager _instance;
    /**
     * Installed on the API client through setUsername and setPassword in the constructor, before
     * this manager sends any request.
     */
    static public final String RDS_AUTH_USERNAME = "YOUR_API_USERNAME";
    static public final String RDS_AUTH_PASSWORD = "YOUR_API_PASSWORD";
    public static final String TAG = "RDSDataManager";
    /**
     * Context used for connectivity checks, the alarm utility, Facebook disconnect and Google
     * account lookups. It is set at construction, can be replaced with setContext and is nulled by
     * destroy.
     */
    protected Context ctx;
    /**
     * Current login method. It is rebuilt from the stored ordinal in the constructor and in
     * checkLoginResponse, set by each successful login path, and reset to DM_LOGIN_TYPE_NONE by
     * logout.
     */
    protected DMLoginType loginType;
    /*Listener x Activities*/
    protected RDSDataManagerInterface listener;
    /*Listener x TV Activities*/
    protected RDSTVDataManagerInterface tvListener;
    /**
     * Programme on air as last returned by the current-schedule call. It is cleared at the start
     * of every answer, so a null answer leaves it null.
     */
    protected PalinsestoDTO currentPalinsestoDTO;
    /**
     * Song data from the last accepted music-log lookup, returned by getCurrentMusicLog.
     */
    protected MusicLogDTO currentMusicLog;
    protected SingleAudioDTO currentSingleAudio;
    /**
     * Time of the last accepted response for each timed feed. Null means never, which
     * needToUpdateService treats as due, so stopMetadataUpdateThread nulls them all to make the
     * next start refresh every enabled feed on its first tick.
     */
    protected Date lastOnairCheckDate;
    protected Date lastProgramlistCheckDate;
    protected Date lastPlaylistCheckDate;
    protected Date lastPodcastlistCheckDate;
    protected Date lastTuttiPazzilistCheckDate;
    protected Date lastIlpeggiodirdslistCheckDate;
    protected Date lastIlmegliodirdslistCheckDate;
    protected Date lastPreferitilistCheckDate;
    protected Date lastMessagesCheckDate;
    protected Date lastBraniTrasmessiCheckDate;
    protected Date lastPoiCheckDate;
    /**
     * Lists cached from the last successful refreshes and returned by the matching getters. The
     * three named podcast lists below are stored only when a listener is attached at the moment
     * the answer arrives.
     */
    protected List<PlaylistItemDTO> currentPlaylist;
    protected List<PodcastCategoryDTO> currentPodcastList;
    protected List<PodcastCategoryDTO> currentTuttiPazzi;
    protected List<PodcastCategoryDTO> currentIlmegliodirds;
    protected List<PodcastCategoryDTO> currentIlpeggiodirds;
    protected List<RDSTimeMachineEventDTO> currentPoi;
    /*WebService config*/
    protected ConfigurationResponse currentConfiguration;
    /**
     * Handler and Runnable of the polling loop; both are null while it is stopped. A non-null
     * runnable is what keeps startMetadataUpdateThread from posting a second loop.
     */
    protected Handler metadataTaskHandler;
    protected Runnable metadataRunnable;
    /*Messaggi inviati dall'user correte e non ancora in lista messaggi*/
    protected List<MessageDTO> tempSendMessages;
    /**
     * Favourites keyed by song id string, so each song appears at most once. It is null until the
     * first fill or add, and set back to null by logout or when the server returns a null list.
     */
    protected HashMap<String, FavouriteDTO> favouriteDTOs;
    /**
     * Created on demand by getAlarmUtil; destroy shuts it down and nulls the field, so the next
     * use builds a new one.
     */
    protected RDSAlarmUtil alarmUtil;
    /**
     * Set by enableCheckMessages. It decides both whether serviceCheck polls messages and whether
     * updateMessages passes the fetched list to the listener.
     */
    protected boolean checkMessage = false;
    /* user tempoaneo (solo quando l'utente fa modifiche al path prima
    che vengano accettate e salvate sul web service)*/
    protected RDSUserDTO tempUser;
    /**
     * In-flight flags, one per feed. Each is set just before its request and cleared in every
     * callback and offline branch. A tick or manual call that finds one true only logs and
     * returns, so requests for the same feed never overlap.
     */
    protected boolean podcastTaskIsRunning = false;
    protected boolean tuttiPazziTaskIsRunning = false;
    protected boolean ilmegliodirdsTaskIsRunning = false;
    protected boolean ilpeggiodirdsTaskIsRunning = false;
    protected boolean playlistTaskIsRunning = false;
    protected boolean favouritesTaskIsRunning = false;
    protected boolean messagesTaskIsRunning = false;
    protected Class firstAlarmReceiverClass;
    protected Class secondAlarmReceiverClass;
    /**
     * Push device token, cached from settings on first read. Login, logout, message and alarm
     * calls send it to the server.
     */
    protected String deviceToken;
    /**
     * Email and password kept in memory for tryLogIn's username login. loginWithUsername sets them
     * before its request, the constructor loads them from settings, and logout clears them.
     */
    protected String currentUserEmail;
    protected String currentUserPassword;
    /**
     * Fallback display name that getCurrentUserName returns when there is no currentUser.
     */
    protected String currentUsername = null;
    /**
     * Logged-in user. Server logins take it from the login response; local Facebook or Google
     * sign-in builds it from the SDK account data.
     */
    protected RDSUserDTO currentUser = null;
    /*TV Section*/
    protected String tvCurrentStreamUrl;
    /**
     * Playback details last reported by tvUpdateStreamInfo. tvCheckWithAppVersion sends them
     * unchanged; before any report they are null and 0.
     */
    protected long tvCurrentBandwith;
    protected String tvCurrentState;
    protected String[] tvCurrentInfoArray;

    // CONSTRUCTOR /////////////////////////////////////////////////////////////////////////////////
    protected RDSDataManager(Context ctx) {
        Log.d(TAG, "DATA MANAGER: INIT...");
        this.ctx = ctx;
        RDSSettingsManager settingsManager = getSettingsManager();
        // The stored login mode is an enum ordinal and indexes values() directly, so a stored 2
        // becomes DM_LOGIN_TYPE_FACEBOOK. Reordering DMLoginType would make saved values mean
        // other login types.
        loginType = DMLoginType.values()[settingsManager.getLogInMode()];
        RDSApi api = getApi();
        // API credentials are set before anything else in this manager can send a request.
        api.setUsername(RDS_AUTH_USERNAME);
        api.setPassword(RDS_AUTH_PASSWORD);
        // Only the saved email and password are restored here, never the user object. userIsLogged
        // therefore stays false until autoLogin or an explicit login succeeds.
        currentUsername = null;
        currentUser = null;
        currentUserPassword = settingsManager.getCurrentUserPassword();
        currentUserEmail = settingsManager.getCurrentUserUsername();
        // Builds the alarm utility eagerly, with the context and settings just in place.
        this.getAlarmUtil();
        // Calling getDeviceToken here also reads the token from settings into the deviceToken
        // cache.
        Log.d(TAG, "DATA MANAGER: device token = " + getDeviceToken());
    }

    // GETTERS  ////////////////////////////////////////////////////////////////////////////////////
    public static RDSDataManager getInstance(Context ctx) {
        // Not synchronized. The first caller's context is kept and later arguments are ignored;
        // setContext swaps it, and destroy makes the next call build anew.
        if (_instance == null)
            _instance = new RDSDataManager(ctx);
        return _instance;
    }

    ///////////////////////////////////////////////////////
    ////////////////   CONFIGURATION  /////////////////////
    ///////////////////////////////////////////////////////

    public void setContext(Context ctx) {
        this.ctx = ctx;
    }

    public void destroy() {
        // Polling stops first, so no tick can run against the listener and context nulled below.
        this.stopMetadataUpdateThread();
        if (alarmUtil != null)
            alarmUtil.destroy();
        this.alarmUtil = null;
        listener = null;
        tvListener = null;
        ctx = null;
        // Dropping the singleton makes the next getInstance run the constructor again, which
        // reloads login data from settings.
        _instance = null;
    }

    protected RDSApi getApi() {
        // Asks RDSApi.getInstance for a client with the current config on every call instead of
        // holding one in a field.
        return RDSApi.getInstance(getApiConfig());
    }

    public Context getCurrentContext() {
        return this.ctx;
    }

    public RDSUserDTO getCurrentUser() {
        return currentUser;
    }

    ///////////////////////////////////////////////////////
    ////////////////       USER       /////////////////////
    ///////////////////////////////////////////////////////

    public String getCurrentUserEmail() {
        // Returns the email only when it is non-empty; an empty string is reported as null, so
        // callers test a single absence value.
        if (currentUser != null &&
                currentUser.getRds_user_data_email() != null &&
                currentUser.getRds_user_data_email().length() > 0)
            return currentUser.getRds_user_data_email();
        return null;
    }

    public String getCurrentUserName() {
        String userName = null;
        if (currentUser != null) {
            // String concatenation turns a missing part into the text null: a user with a first
            // name and no surname yields the first name followed by " null". Local Facebook and
            // Google users only get a first name set.
            userName = currentUser.getRds_user_data_nome() + " " +
                    currentUser.getRds_user_data_cognome();
        } else userName = currentUsername;
        return userName;
    }

    public String getCurrentUserProfileImage() {
        String imageUrl = null;
        // Needs a full login, not just a currentUser, and treats an empty avatar string as no
        // image.
        if (userIsLogged() &&
                currentUser.getRds_user_data_avatar() != null &&
                currentUser.getRds_user_data_avatar().length() > 0)
            imageUrl = currentUser.getRds_user_data_avatar();
        return imageUrl;
    }

    public int getCurrentUserId() {
        // 0 stands for no user, both when currentUser is null and when it carries no id.
        // sendMessage and cancelUser pass this 0 on to the server as is.
        int id = 0;
        if (currentUser == null)
            return id;
        if (currentUser.getRds_user_id() != 0) {
            id = currentUser.getRds_user_id();
        }
        return id;
    }

    ///////////////////////////////////////////////////////
    ////////////////     MESSAGES     /////////////////////
    ///////////////////////////////////////////////////////

    public void setDeviceToken(String token) {
        // Written to settings as well as cached, so getDeviceToken finds it after a restart.
        deviceToken = token;
        RDSSettingsManager settingsManager = getSettingsManager();
        settingsManager.setDeviceToken(token);
    }

    public String getDeviceToken() {
        // Lazy read: settings are consulted only while the cached token is null, so a missing
        // token is looked up again on each call until one exists.
        if (deviceToken == null) {
            RDSSettingsManager settingsManager = getSettingsManager();
            deviceToken = settingsManager.getDeviceToken();
        }
        return deviceToken;
    }

    /**
     * Turning checking on shows the progress bar, which the next message response or error hides.
     * Turning it off hides the bar, and updateMessages then stops passing lists on.
     */
    public synchronized void enableCheckMessages(boolean checkMessage) {
        this.checkMessage = checkMessage;
        if (listener != null)
            listener.onDMShowProgressBar(checkMessage);
    }

    ///////////////////////////////////////////////////////
    //////////////// METADATA THREAD UPDATE ///////////////
    ///////////////////////////////////////////////////////

    public void setListener(RDSDataManagerInterface listener) {
        // Only one listener is kept; a new one replaces the old. Callbacks go to whichever
        // listener is set when each response arrives, not the one set when the request started.
        this.listener = listener;
    }

    public void setTVListener(RDSTVDataManagerInterface listener) {
        this.tvListener = listener;
    }

    public RDSDataManagerInterface getListener() {
        return listener;
    }

    public void updateOnAirMusicLogById(long songId) {
        Log.d(TAG, "DATA MANAGER:  Aggiornamento musicLog ByMeta songID=" + songId);
        // Just logs and delegates to updateMusicLogById.
        updateMusicLogById(songId);
    }

    public boolean isLandingPageEnabled() {
        boolean enabled = false;
        RDSSettingsManager settingsManager = getSettingsManager();
        // Without a settings manager the landing page counts as disabled.
        if (settingsManager != null)
            enabled = settingsManager.isLandingPageEnabled();
        return enabled;
    }

    public void startMetadataUpdateThread() {
        Log.d(TAG, "DATA MANAGER: startMetadataUpdateThread");
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread. serviceCheck and its listener calls then
        // run on that thread.
        if (metadataTaskHandler == null)
            metadataTaskHandler = new Handler();
        // While a runnable exists, repeated calls do nothing, so starting twice never doubles the
        // polling rate.
        if (metadataRunnable == null) {
            metadataRunnable = new Runnable() {
                @Override
                public void run() {
                    serviceCheck();
                }
            };
            // The first check runs one second after start; each later one is scheduled by
            // serviceCheck itself.
            metadataTaskHandler.postDelayed(metadataRunnable, 1000);
        }
    }

    public void stopMetadataUpdateThread() {
        Log.d(TAG, "DATA MANAGER: stopMetadataUpdateThread");
        if (metadataTaskHandler != null) {
            if (metadataRunnable != null) {
                // Removing the pending post ends the loop, since each serviceCheck run reposts the
                // same runnable.
                metadataTaskHandler.removeCallbacks(metadataRunnable);
                metadataRunnable = null;
            }
            metadataTaskHandler = null;
        }
        // All timestamps go back to null, so the next start treats every feed as due at once.
        lastOnairCheckDate = null;
        lastProgramlistCheckDate = null;
        lastPlaylistCheckDate = null;
        lastPodcastlistCheckDate = null;
        lastPreferitilistCheckDate = null;
        lastTuttiPazzilistCheckDate = null;
        lastIlmegliodirdslistCheckDate = null;
        lastIlpeggiodirdslistCheckDate = null;
        lastMessagesCheckDate = null;
        lastBraniTrasmessiCheckDate = null;
        lastPoiCheckDate = null;
        checkMessage = false;
        // In-flight flags are cleared so a later start can send new requests right away. Callbacks
        // of requests still pending will still run and update state when they return.
        podcastTaskIsRunning = false;
        tuttiPazziTaskIsRunning = false;
        ilmegliodirdsTaskIsRunning = false;
        ilpeggiodirdsTaskIsRunning = false;
        playlistTaskIsRunning = false;
        favouritesTaskIsRunning = false;
        messagesTaskIsRunning = false;
    }

    private boolean needToUpdateService(Date lastDate, int updateInterval) {
        boolean timeValid = false;
        Date currentDate = new Date();
        if (lastDate == null)
            timeValid = true;
        else {
            // Whole seconds by integer division: 9,999 ms elapsed gives 9, which fails a 10-second
            // interval, and 10,000 ms gives 10, which passes. A clock set backwards gives a
            // negative difference, which stays below any positive interval.
            long diffSec = (currentDate.getTime() - lastDate.getTime()) / 1000L;
            if (diffSec >= updateInterval)
                timeValid = true;
        }
        return timeValid;
    }

    private void serviceCheck() {
        Log.d(TAG, "DATA MANAGER: serviceCheck");
        // Offline ticks skip every feed but still reschedule at the end, so polling resumes by
        // itself when connectivity returns.
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApiConfig config = getApiConfig();
            // getApiConfig returns null in this class; in that case no feed is refreshed and only
            // the reschedule happens.
            if (config != null) {
                /*controllo leto x update OnAir METADATA*/
                if (config.isOnairEnabled()) {
                    // Each feed below is checked on its own, and a due feed only starts an
                    // asynchronous request. A slow feed therefore does not hold up the others
                    // within the same tick.
                    boolean timeValid = needToUpdateService(lastOnairCheckDate, ONAIR_CHECK_INTERVAL);
                    if (timeValid) {
                        updateOnair();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento onAir ByTh");
                    }
                }
                /*controllo leto x update progrtamma in onda da palinsesto*/
                if (config.isPalinsestoEnabled()) {
                    boolean timeValid = needToUpdateService(lastProgramlistCheckDate, ONAIR_PROGRAM_CHECK_INTERVAL);
                    if (timeValid) {
                        updateCurrentPalinsesto();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento palinsesto ByTh");
                    }
                }
                /*controllo leto x update playlist*/
                if (config.isPlaylistEnabled()) {
                    boolean timeValid = needToUpdateService(lastPlaylistCheckDate, PLAYLIST_CHECK_INTERVAL);
                    if (timeValid) {
                        updateCurrentPlayList();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento playlist ByTh");
                    }
                }
                /*controllo leto x update dei podcast*/
                if (config.isPodcastEnabled()) {
                    boolean timeValid = needToUpdateService(lastPodcastlistCheckDate, PODCAST_CHECK_INTERVAL);
                    if (timeValid) {
                        getPodcastItems();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento podcast ByTh");
                    }
                }
                /*controllo leto x update Podcast di tuttiPazzi*/
                if (config.isTuttipazziEnabled()) {
                    boolean timeValid = needToUpdateService(lastTuttiPazzilistCheckDate, TUTTI_PAZZI_CHECK_INTERVAL);
                    if (timeValid) {
                        updateTuttiPazziItems();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento tutti pazzi ByTh");
                    }
                }
                /*controllo leto x update Podcast di ilmegliodirds*/
                if (config.isIlmegliodirdsEnabled()) {
                    boolean timeValid = needToUpdateService(lastIlmegliodirdslistCheckDate, ILMEGLIODIRDS_CHECK_INTERVAL);
                    if (timeValid) {
                        updateIlmegliodirdsItems();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento il meglio di rds ByTh");
                    }
                }
                /*controllo leto x update Podcast di ilpeggiodirds*/
                if (config.isIlpeggiodirdsEnabled()) {
                    boolean timeValid = needToUpdateService(lastIlpeggiodirdslistCheckDate, ILPEGGIODIRDS_CHECK_INTERVAL);
                    if (timeValid) {
                        updateIlpeggiodirdsItems();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento il peggio di rds ByTh");
                    }
                }
                /*controllo leto x update della messageslist*/
                if (checkMessage && config.isMessagesEnabled()) {
                    // Messages need both the config flag and checkMessage, so they are polled only
                    // while some screen has enabled checking.
                    boolean timeValid = needToUpdateService(lastMessagesCheckDate, MESSAGES_CHECK_INTERVAL);
                    if (timeValid) {
                        updateMessages();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento messaggi ByTh");
                    }
                }
                /*controllo leto x update brani trasmessi*/
                if (config.isBraniTrasmessiEnabled()) {
                    boolean timeValid = needToUpdateService(lastBraniTrasmessiCheckDate, BRANITRASMESSI_CHECK_INTERVAL);
                    if (timeValid) {
                        // Null dates and parent event 0 request the default list; the 0 returns as
                        // the position argument of onDMBraniTrasmessi.
                        updateBraniTrasmessi(null, null, 0);
                        Log.d(TAG, "DATA MANAGER: Aggiornamento brani trasmessi ByTh");
                    }
                }
                /*controllo leto x update Favourite list*/
                if (config.isFavouritesEnabled()) {
                    boolean timeValid = needToUpdateService(lastPreferitilistCheckDate, PREFERITI_CHECK_INTERVAL);
                    if (timeValid) {
                        updateFavourites();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento Preferiti ByTh");
                    }
                }
                /*controllo leto x poi list*/
                if (config.isPoiEnabled()) {
                    boolean timeValid = needToUpdateService(lastPoiCheckDate, POI_CHECK_INTERVAL);
                    if (timeValid) {
                        updatePoi();
                        Log.d(TAG, "DATA MANAGER: Aggiornamento Poi ByTh");
                    }
                }
            }
        }
        // Reached after all checks, online or not. The loop goes on until stopMetadataUpdateThread
        // removes the post.
        metadataTaskHandler.postDelayed(metadataRunnable, METADATA_UPDATE_DELAY);
    }

    ///////////////////////////////////////////////////////
    ////////////////        ALARM       ///////////////////
    ///////////////////////////////////////////////////////

    protected RDSAlarmUtil getAlarmUtil() {
        // Created lazily, and created again after destroy, because destroy nulls the field.
        if (alarmUtil == null) {
            RDSSettingsManager settings = getSettingsManager();
            alarmUtil = new RDSAlarmUtil(ctx, settings);
        }
        return alarmUtil;
    }

    public List<AlarmDTO> getAlarms() {
        return getAlarmUtil().getAlarms();
    }

    public void saveAlarm(AlarmDTO alarm) {
        if (alarm == null || alarm.getAlarmId() == null)
            return;
        // The last start date is cleared on every save, whether the alarm is new or edited, before
        // it goes into local storage.
        alarm.setLastStartDate(null);
        getAlarmUtil().addOrReplaceAlarm(alarm);
        // Order: local store first, then the server gets the alarm with its own enabled flag, then
        // the listener gets the refreshed list.
        updateAlarmOnServer(alarm, alarm.isAlarmEnable());
        if (listener != null)
            listener.onDMAlarmsChanged(getAlarmUtil().getAlarms());
    }

    public void deleteAlarm(AlarmDTO alarm) {
        if (alarm == null || alarm.getAlarmId() == null)
            return;
        getAlarmUtil().removeAlarm(alarm);
        // A deleted alarm is reported to the server as the same alarm with enabled set to false.
        updateAlarmOnServer(alarm, false);
        if (listener != null)
            listener.onDMAlarmsChanged(getAlarmUtil().getAlarms());
    }

    public void callGetCurrentAlarmList() {
        // Lets a screen pull the current list through the usual onDMAlarmsChanged callback.
        if (listener != null)
            listener.onDMAlarmsChanged(getAlarmUtil().getAlarms());
    }

    public void disableAlarm(AlarmDTO alarm) {
    }

    public void repeatAlarm(AlarmDTO alarm) {
    }

    public boolean checkIfAlarmIsActive() {
        // True when at least one stored alarm is active; the counting itself happens in
        // RDSAlarmUtil.
        return (getAlarmUtil().countActiveAlarms() > 0);
    }

    public boolean checkIfAlarmIsPresent() {
        return (getAlarmUtil().countAlarms() > 0);
    }

    public int countAlarms() {
        return getAlarmUtil().countAlarms();
    }

    public void updateAlarmOnServer(AlarmDTO alarm, boolean enable) {
        String deviceToken = getDeviceToken();
        // Without a device token the server is not told, though the local change made by saveAlarm
        // or deleteAlarm stands. The null callback means the outcome is not observed.
        if (deviceToken != null && alarm != null)
            getApi().callPostAlarmPush(alarm, deviceToken, enable, alarm.getStartDate(), null);
    }

    ///////////////////////////////////////////////////////
    ////////////////     AUTH SERVICES    /////////////////
    ///////////////////////////////////////////////////////

    public void autoLogin() {
        Log.d(TAG, "DATA MANAGER: autoLogin init");
        // A complete login already in memory needs nothing more.
        if (userIsLogged()) {
            Log.d(TAG, "DATA MANAGER: user already logged");
        } else {
            if (ConnectionDetector.isConnectingToInternet(ctx)) {
                RDSSettingsManager settingsManager = getSettingsManager();
                // A stored mode of NONE means there is no login to restore, so nothing is
                // attempted.
                if (settingsManager == null ||
                        settingsManager.getLogInMode() == DMLoginType.DM_LOGIN_TYPE_NONE.ordinal()) {
                    Log.d(TAG, "DATA MANAGER: no login data");
                    return;
                }
                RDSApiConfig apiConfig = getApiConfig();
                // Without server login, the SDK's own stored session is restored instead: a
                // Facebook access token or the last Google account. Other login modes do nothing
                // on this branch.
                if (apiConfig == null || apiConfig.isLoginEnabled() == false) {
                    if (settingsManager.getLogInMode() == DMLoginType.DM_LOGIN_TYPE_FACEBOOK.ordinal()) {
                        fbCheck();
                    } else if (settingsManager.getLogInMode() == DMLoginType.DM_LOGIN_TYPE_GOOGLE.ordinal()) {
                        googleCheck();
                    }
                } else {
                    // With server login only a saved auth token can be checked. Failures are just
                    // logged and the user stays logged out.
                    if (settingsManager.getAuthToken() != null) {
                        Log.d(TAG, "DATA MANAGER: check auth token");
                        RDSApi api = getApi();
                        // The answer goes through checkLoginResponse, the same path getCheckLogin
                        // uses.
                        api.callCheckLogin(settingsManager.getAuthToken(), getDeviceToken(), null, new LoginCallback() {
                            @Override
                            public void onSuccess(LoginResponse response) {
                                checkLoginResponse(response);
                            }

                            @Override
                            public void onFailure(String error) {
                                Log.d(TAG, "DATA MANAGER: check auth token failed " + error);
                            }

                            @Override
                            public void onUnauthorized(String error) {
                                Log.d(TAG, "DATA MANAGER: check auth token failed " + error);
                            }
                        });
                    }
                }
            } else {
                Log.d(TAG, "DATA MANAGER: no connectivity available for autologin");
            }
        }
    }

    protected void checkLoginResponse(LoginResponse response) {
        // A negative result or a missing user counts as not logged in. Nothing is cleared, so
        // settings keep the old token for the next attempt.
        if (response.getResult() < 0 || response.getUser() == null) {
            Log.d(TAG, "DATA MANAGER: check auth token failed " + response.getCode() +
                    " " + response.getMessage());
            return;
        }
        RDSSettingsManager settingsManager = getSettingsManager();
        // The login type comes from settings, not the response, which restores whichever method
        // originally produced the token.
        loginType = DMLoginType.values()[settingsManager.getLogInMode()];
        currentUser = response.getUser();
        // A user without a token in the response is not kept: logout clears memory and settings.
        // notifyLoginExecuted is not used on the success path, so stored username and password
        // stay as they were.
        if (response.getUser().getRds_auth_token() != null && response.getUser().getRds_auth_token().length() > 0) {
            Log.d(TAG, "DATA MANAGER: auth token = " + response.getUser().getRds_auth_token());
            getApi().setRds_auth_token(response.getUser().getRds_auth_token());
            settingsManager.setAuthToken(response.getUser().getRds_auth_token());
            if (listener != null)
                listener.onDMLoginExecuted(true, null);
        } else {
            logout();
        }
    }

    public boolean userIsLogged() {
        // All three conditions must hold. A local Google or Facebook user passes, because the ID
        // token or Facebook id is placed in the auth token field.
        return (loginType != DMLoginType.DM_LOGIN_TYPE_NONE &&
                currentUser != null && currentUser.getRds_auth_token() != null);
    }

    public DMLoginType getLoginType() {
        return loginType;
    }

    public void logout() {
        Log.d(TAG, "DATA MANAGER: logout");
        // A Facebook session is dropped through FacebookApi. Google sign-out happens in
        // logoutWithGoogle, which calls this method afterwards.
        if (loginType == DMLoginType.DM_LOGIN_TYPE_FACEBOOK)
            logoutWithFacebook();
        else if (loginType == DMLoginType.DM_LOGIN_TYPE_GOOGLE) {
        }
        // Memory and stored settings are cleared before the server call, so the app counts as
        // logged out even offline or when the request fails.
        loginType = DMLoginType.DM_LOGIN_TYPE_NONE;
        currentUserEmail = null;
        currentUserPassword = null;
        currentUsername = null;
        currentUser = null;
        resetLoginSettings();
        /*azzero anche i favourite per riempirli alla ripresa*/
        favouriteDTOs = null;
        // onDMFavourites receives null here, so listeners must accept a null map.
        if (listener != null)
            listener.onDMFavourites(null);
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            // The server logout is identified by the device token. The API auth token is cleared
            // only when the server answers with success.
            api.callLogout(getDeviceToken(), null, new RDSApiCallback() {
                @Override
                public void onSuccess(RDSApiResponse response) {
                    if (response != null)
                        Log.d(TAG, "callLogout response = " + response.getResult());
                    getApi().setRds_auth_token(null);
                }

                @Override
                public void onFailure(String error) {
                }

                @Override
                public void onUnauthorized(String error) {
                }
            });
        }
        // Sent at once, without waiting for the server response above.
        if (listener != null)
            listener.onDMLogoutExecuted();
    }

    protected void resetLoginSettings() {
        RDSSettingsManager settingsManager = getSettingsManager();
        if (settingsManager != null) {
            // An exception from any settings write is logged, and the writes after it in this
            // block do not happen.
            try {
                settingsManager.setLogInMode(DMLoginType.DM_LOGIN_TYPE_NONE.ordinal());
                settingsManager.setCurrentUserPassword(null);
                settingsManager.setCurrentUserUsername(null);
                settingsManager.setAuthToken(null);
                settingsManager.setLastProfilePictureUrl(null);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    protected void notifyLoginExecuted() {
        // Saves what a login path just set, so the constructor and autoLogin can restore it later.
        // The login type is stored by ordinal.
        RDSSettingsManager settingsManager = getSettingsManager();
        if (settingsManager != null) {
            try {
                settingsManager.setLogInMode(loginType.ordinal());
                settingsManager.setCurrentUserUsername(currentUsername);
                settingsManager.setCurrentUserPassword(currentUserPassword);
                // Callers set currentUser before calling. With a null currentUser this line throws
                // into the catch below, which logs it.
                settingsManager.setAuthToken(currentUser.getRds_auth_token());
                settingsManager.setLastProfilePictureUrl(currentUser.getRds_user_data_avatar());
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        // The listener is told of success whatever happened to the settings writes.
        if (listener != null)
            listener.onDMLoginExecuted(true, null);
    }

    public void loginWithUsername(String email, String password) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (listener != null)
                listener.onDMShowProgressBar(true);
            // Stored before the request so tryLogIn can retry with them later.
            currentUserPassword = password;
            currentUserEmail = email;
            RDSApi api = getApi();
            api.callPostLogin(email, password, getDeviceToken(), null, new LoginCallback() {
                @Override
                public void onSuccess(LoginResponse response) {
                    if (listener != null) {
                        listener.onDMShowProgressBar(false);
                    }
                    if (response == null) {
                        if (listener != null) {
                            listener.onDMLoginExecuted(false, null);
                        }
                        return;
                    }
                    // Username login needs both result and status non-negative. A rejection passes
                    // the server's message to the listener.
                    if (response.getResult() >= 0 && response.getStatus() >= 0) {
                        loginType = DMLoginType.DM_LOGIN_TYPE_NORMAL;
                        currentUser = response.getUser();
                        // The token goes on the API client before notifyLoginExecuted saves it, so
                        // later calls in this session carry it.
                        getApi().setRds_auth_token(response.getUser().getRds_auth_token());
                        notifyLoginExecuted();
                    } else {
                        if (listener != null)
                            listener.onDMLoginExecuted(false, response.getMessage());
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMLoginExecuted(false, null);
                        listener.onDMShowProgressBar(false);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMLoginExecuted(false, null);
                        listener.onDMShowProgressBar(false);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    /**
     * Server login for Facebook: sends the SDK user id and access token along with the device
     * token.
     */
    private void loginWithFB(String id, String token) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (listener != null)
                listener.onDMShowProgressBar(true);
            RDSApi api = getApi();
            api.callPostLoginFB(id, token, getDeviceToken(), null, new LoginCallback() {
                @Override
                public void onSuccess(LoginResponse response) {
                    if (listener != null)
                        listener.onDMShowProgressBar(false);
                    if (response == null) {
                        if (listener != null)
                            listener.onDMLoginExecuted(false, null);
                        return;
                    }
                    // Here success means a result of exactly 0, unlike the username path (result
                    // and status non-negative) and the Google path (status only).
                    if (response.getResult() == 0) {
                        loginType = DMLoginType.DM_LOGIN_TYPE_FACEBOOK;
                        currentUser = response.getUser();
                        getApi().setRds_auth_token(response.getUser().getRds_auth_token());
                        notifyLoginExecuted();
                    } else {
                        if (listener != null)
                            listener.onDMLoginExecuted(false, response.getMessage());
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMLoginExecuted(false, null);
                        listener.onDMShowProgressBar(false);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMLoginExecuted(false, null);
                        listener.onDMShowProgressBar(false);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void loginWithGoogle(String id, String token) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (listener != null)
                listener.onDMShowProgressBar(true);
            RDSApi api = getApi();
            api.callPostLoginGoogle(id, token, getDeviceToken(), null, new LoginCallback() {
                @Override
                public void onSuccess(LoginResponse response) {
                    if (listener != null)
                        listener.onDMShowProgressBar(false);
                    if (response == null) {
                        if (listener != null)
                            listener.onDMLoginExecuted(false, null);
                        return;
                    }
                    // Google server login checks only the status, not the result.
                    if (response.getStatus() >= 0) {
                        loginType = DMLoginType.DM_LOGIN_TYPE_GOOGLE;
                        currentUser = response.getUser();
                        getApi().setRds_auth_token(response.getUser().getRds_auth_token());
                        notifyLoginExecuted();
                    } else {
                        if (listener != null)
                            listener.onDMLoginExecuted(false, response.getMessage());
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMLoginExecuted(false, null);
                        listener.onDMShowProgressBar(false);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMLoginExecuted(false, null);
                        listener.onDMShowProgressBar(false);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    /**
     * Checks a token supplied by the caller, through the same checkLoginResponse path autoLogin
     * uses. Failure and unauthorized answers are silent.
     */
    public void getCheckLogin(String token) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callCheckLogin(token, getDeviceToken(), null, new LoginCallback() {
                @Override
                public void onSuccess(LoginResponse response) {
                    checkLoginResponse(response);
                }

                @Override
                public void onFailure(String error) {
                }

                @Override
                public void onUnauthorized(String error) {
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void register(String nome,
                         String cognome,
                         String email,
                         String password,
                         String tel,
                         String genere,
                         Date dataNascita,
                         List<Boolean> profilePrivacy) {
        // Convenience overloads pass null town and nick and false for the newsletter.
        register(nome, cognome, email, password, tel, genere, dataNascita,
                null, null, false, profilePrivacy);
    }

    public void register(String nome,
                         String cognome,
                         String email,
                         String password,
                         String tel,
                         String genere,
                         Date dataNascita,
                         String town,
                         String nick,
                         List<Boolean> profilePrivacy) {
        register(nome, cognome, email, password, tel, genere, dataNascita,
                town, nick, false, profilePrivacy);
    }

    public void register(
            String nome,
            String cognome,
            String email,
            String password,
            String tel,
            String gender,
            Date dataNascita,
            String town,
            String nick,
            boolean subscribeToNewsLetter,
            List<Boolean> profilePrivacy
    ) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (listener != null)
                listener.onDMShowProgressBar(true);
            RDSApi api = getApi();
            api.callPostRegister(nome, cognome, email, password, tel, gender,
                    dataNascita, town, nick, subscribeToNewsLetter, profilePrivacy, null, new LoginCallback() {
                        @Override
                        public void onSuccess(LoginResponse response) {
                            if (listener != null)
                                listener.onDMShowProgressBar(false);
                            if (response != null) {
                                // Only status 1 counts as registered; any other status sends the
                                // server message as a failure. A successful registration does not
                                // log the user in.
                                if (response.getStatus() == 1) {
                                    if (listener != null)
                                        listener.onDMRegisterExecuted(true, response.getMessage());
                                } else {
                                    if (listener != null)
                                        listener.onDMRegisterExecuted(false, response.getMessage());
                                }
                            } else {
                                if (listener != null)
                                    listener.onDMRegisterExecuted(false, "");
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // Transport failures go to onDMError, not to onDMRegisterExecuted.
                            if (listener != null) {
                                listener.onDMError(GENERIC_ERROR, error);
                                listener.onDMShowProgressBar(false);
                            }
                        }

                        @Override
                        public void onUnauthorized(String error) {
                            if (listener != null) {
                                listener.onDMError(GENERIC_ERROR, error);
                                listener.onDMShowProgressBar(false);
                            }
                        }
                    });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void sendPasswordRecover(String email) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (listener != null)
                listener.onDMShowProgressBar(true);
            RDSApi api = getApi();
            api.callPasswordRecovery(email, null, new RDSApiCallback() {
                @Override
                public void onSuccess(RDSApiResponse response) {
                    if (listener != null) {
                        listener.onDMShowProgressBar(false);
                        // A null message tells the listener there was a failure or no response.
                        if (response != null) {
                            listener.onDMPasswordRecover(response.getMessage());
                        } else {
                            listener.onDMPasswordRecover(null);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMShowProgressBar(false);
                        listener.onDMPasswordRecover(null);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMShowProgressBar(false);
                        listener.onDMPasswordRecover(null);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void updateUser(String nome,
                           String cognome,
                           String telefono,
                           Date dataNascita,
                           String town,
                           String gender) {
        updateUser(nome, cognome, telefono, dataNascita,
                town, gender, null, null);
    }

    public void updateUser(String nome,
                           String cognome,
                           String telefono,
                           Date dataNascita,
                           String town,
                           String gender,
                           String nick,
                           List<Boolean> profilePrivacy) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (listener != null)
                listener.onDMShowProgressBar(true);
            // Edits are staged in tempUser and copied into currentUser only after the server
            // accepts them, so a rejected update leaves the shown profile unchanged.
            tempUser = new RDSUserDTO();
            tempUser.setRds_user_data_nome(nome);
            tempUser.setRds_user_data_cognome(cognome);
            tempUser.setRds_user_data_town(town);
            tempUser.setRds_user_data_genere(gender);
            tempUser.setRds_user_data_tel(telefono);
            // The birth date becomes yyyy-MM-dd text before staging.
            tempUser.setRds_user_data_date_birth(DateUtil.dateToString(dataNascita, "yyyy-MM-dd"));
            tempUser.setRds_user_data_nickname(nick);
            // Privacy flags map by list position. Position 0 is not copied; positions 1 to 3
            // become profile_privacy_2 to _4 as 1 or 0, and missing positions give 0. Example:
            // [true, false, true] gives 2=0, 3=1, 4=0. A null or empty list leaves the staged
            // fields at their defaults.
            if (profilePrivacy != null && profilePrivacy.size() > 0) {
                tempUser.setProfile_privacy_2((profilePrivacy.size() > 1 && profilePrivacy.get(1)) ? 1 : 0);
                tempUser.setProfile_privacy_3((profilePrivacy.size() > 2 && profilePrivacy.get(2)) ? 1 : 0);
                tempUser.setProfile_privacy_4((profilePrivacy.size() > 3 && profilePrivacy.get(3)) ? 1 : 0);
            }
            RDSApi api = getApi();
            api.callPostUpdateUser(nome, cognome, telefono, dataNascita,
                    town, gender, nick, profilePrivacy, null, new RDSApiCallback() {
                        @Override
                        public void onSuccess(RDSApiResponse response) {
                            if (listener != null)
                                listener.onDMShowProgressBar(false);
                            // Either a non-negative result or a non-negative status counts as
                            // accepted.
                            if (response != null && ((response.getResult() >= 0) || (response.getStatus() >= 0))) {
                                if (currentUser != null && tempUser != null) {
                                    currentUser.setRds_user_data_nome(tempUser.getRds_user_data_nome());
                                    currentUser.setRds_user_data_cognome(tempUser.getRds_user_data_cognome());
                                    currentUser.setRds_user_data_town(tempUser.getRds_user_data_town());
                                    currentUser.setRds_user_data_genere(tempUser.getRds_user_data_genere());
                                    currentUser.setRds_user_data_tel(tempUser.getRds_user_data_tel());
                                    currentUser.setRds_user_data_date_birth(tempUser.getRds_user_data_date_birth());
                                    currentUser.setRds_user_data_nickname(tempUser.getRds_user_data_nickname());
                                    currentUser.setProfile_privacy_2(tempUser.getProfile_privacy_2());
                                    currentUser.setProfile_privacy_3(tempUser.getProfile_privacy_3());
                                    currentUser.setProfile_privacy_4(tempUser.getProfile_privacy_4());
                                }
                            }
                            // The listener gets the raw response whether or not it was accepted,
                            // and null on transport failure.
                            if (listener != null)
                                listener.onDMUpdateUser(response);
                        }

                        @Override
                        public void onFailure(String error) {
                            if (listener != null) {
                                listener.onDMShowProgressBar(false);
                                listener.onDMUpdateUser(null);
                            }
                        }

                        @Override
                        public void onUnauthorized(String error) {
                            if (listener != null) {
                                listener.onDMShowProgressBar(false);
                                listener.onDMUpdateUser(null);
                            }
                        }
                    });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void uploadProfilePicture(String filePath) {
        // When no one is logged in the method returns without any callback.
        if (userIsLogged()) {
            if (ConnectionDetector.isConnectingToInternet(ctx)) {
                if (listener != null)
                    listener.onDMShowProgressBar(true);
                // The user id goes to the upload as its decimal string.
                String id = String.valueOf(currentUser.getRds_user_id());
                RDSApi api = getApi();
                api.callPostUploadProfilePicture(filePath, id, null, new RDSApiCallback() {
                    @Override
                    public void onSuccess(RDSApiResponse response) {
                        if (listener != null) {
                            listener.onDMShowProgressBar(false);
                            listener.onDMUploadProfilePicture(response);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null) {
                            listener.onDMShowProgressBar(false);
                            listener.onDMError(GENERIC_ERROR, error);
                        }
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null) {
                            listener.onDMShowProgressBar(false);
                            listener.onDMError(GENERIC_ERROR, "Unauthorized");
                        }
                    }
                });
            } else {
                if (listener != null)
                    listener.onDMError(CONNECTION_ERROR, "");
            }
        }
    }

    public void cancelUser() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            // With no user the id is 0 and the request still goes out. Offline there is no
            // callback at all.
            int id = getCurrentUserId();
            RDSApi api = getApi();
            api.callPostCancelUser(id, null, new RDSApiCallback() {
                @Override
                public void onSuccess(RDSApiResponse response) {
                    if (listener != null) {
                        listener.onDMCancelUser(response);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMCancelUser(null);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMCancelUser(null);
                    }
                }
            });
        }
    }

    /**
     * Asks for the account id, email and an ID token tied to the given web client id;
     * loginWithGoogle sends that ID token to the server.
     */
    protected GoogleSignInOptions getGoogleSignInOptions(String googleWebClientId) {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(googleWebClientId)
                .build();
    }

    protected boolean googleCheck() {
        // Local check only: a cached Google account leads getGoogleUserInfo to rebuild currentUser
        // and report login, without any server call.
        boolean logged = false;
        // Check for existing Google Sign In account, if the user is already signed in
// the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getCurrentContext());
        if (account != null) {
            getGoogleUserInfo(account);
            logged = true;
        }
        return logged;
    }

    public void loginWithGoogleFromActivity(Activity activity, String googleWebClientId) {
        GoogleSignInOptions opts = getGoogleSignInOptions(googleWebClientId);
        if (opts != null)
            loginWithGoogleFromActivity(activity, opts);
    }

    public void loginWithGoogleFromActivity(Activity activity, GoogleSignInOptions opts) {
// Check for existing Google Sign In account, if the user is already signed in
// first disconnect to force the login.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // Signing out first makes the account chooser appear again. logoutWithGoogle also runs
        // logout, so the current session is cleared before the new sign-in starts.
        if (account != null) {
            logoutWithGoogle(activity, opts);
        }
        // The client is built from the same options, so the returned account carries the requested
        // ID token.
        GoogleSignInClient client = GoogleSignIn.getClient(activity, opts);
        Intent signInIntent = client.getSignInIntent();
        // The result comes back through the activity's onActivityResult with
        // GOOGLESIGNIN_INTENT_CODE.
        activity.startActivityForResult(signInIntent, GOOGLESIGNIN_INTENT_CODE);
    }

    public void processGoogleActivityResult(Intent data) {
// The Task returned from this call is always completed, no need to attach
// a listener.
        if (data == null)
            return;
        // The task from getSignedInAccountFromIntent is already complete, so getResult can be read
        // at once; sign-in failures appear as ApiException.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                // With server login the account id and ID token go to the backend. Without it, the
                // account data becomes the local user directly.
                if (getApiConfig().isLoginEnabled()) {
                    loginWithGoogle(account.getId(), account.getIdToken());
                } else {
                    loginType = DMLoginType.DM_LOGIN_TYPE_GOOGLE;
                    getGoogleUserInfo(account);
                }
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            if (listener != null)
                listener.onDMLoginExecuted(false, null);
        }
    }

    public void logoutWithGoogleFromActivity(Activity activity, String googleWebClientId) {
        GoogleSignInOptions opts = getGoogleSignInOptions(googleWebClientId);
        logoutWithGoogle(activity, opts);
    }

    protected void logoutWithGoogle(Activity activity, GoogleSignInOptions opts) {
        if (opts == null)
            return;
        GoogleSignInClient client = GoogleSignIn.getClient(activity, opts);
        if (client != null) {
            // signOut runs asynchronously; logout follows at once without waiting for it.
            client.signOut();
            logout();
        }
    }

    protected void getGoogleUserInfo(GoogleSignInAccount account) {
        if (account != null) {
            if (currentUser == null)
                currentUser = new RDSUserDTO();
            try {
                // The ID token fills the auth token field so that userIsLogged accepts a local
                // Google user.
                currentUser.setRds_auth_token(account.getIdToken()); //TODO: verificare cosa usare
                currentUser.setRds_user_data_nome(account.getDisplayName());
                if (account.getPhotoUrl() != null)
                    currentUser.setRds_user_data_avatar(account.getPhotoUrl().toString());
                currentUser.setRds_user_data_email(account.getEmail());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs whether or not an account was given, reporting login with whatever currentUser
        // holds.
        notifyLoginExecuted();
    }

    /**
     * Facebook counterpart of googleCheck: an existing access token starts a Graph profile fetch
     * whose callback reports the login.
     */
    protected boolean fbCheck() {
        boolean logged = false;
        // Check for existing Facebook Sign In account, if the user is already signed in
// the AccessToken will be non-null.
        if (AccessToken.getCurrentAccessToken() != null) {
            // Returns true as soon as the fetch is started; the profile arrives later.
            getFBUserInfo();
            logged = true;
        }
        return logged;
    }

    public void loginWithFacebookFromActivity(Activity activity, CallbackManager callbackManager) {
// Check if user is already signed in
        if (AccessToken.getCurrentAccessToken() != null) {
            // An existing token skips the login dialog. The server login or local profile path
            // then runs just as after a dialog login.
            if (getApiConfig().isLoginEnabled())
                loginWithFB(AccessToken.getCurrentAccessToken().getUserId(),
                        AccessToken.getCurrentAccessToken().getToken());
            else {
                loginType = DMLoginType.DM_LOGIN_TYPE_FACEBOOK;
                getFBUserInfo();
            }
        } else {
            // The dialog result arrives through callbackManager, so the host activity has to
            // forward its activity results to that manager.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if (getApiConfig().isLoginEnabled())
                                loginWithFB(AccessToken.getCurrentAccessToken().getUserId(),
                                        AccessToken.getCurrentAccessToken().getToken());
                            else {
                                loginType = DMLoginType.DM_LOGIN_TYPE_FACEBOOK;
                                getFBUserInfo();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null)
                                listener.onDMLoginExecuted(false, null);
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            if (listener != null)
                                listener.onDMLoginExecuted(false, null);
                        }
                    });
            // Only public_profile is requested from the dialog.
            LoginManager.getInstance().logInWithReadPermissions(
                    activity, Arrays.asList("public_profile"));
        }
    }

    public void loginWithFacebookFromActivity(RdsActivity activity) {
        // RdsActivity supplies its own CallbackManager.
        loginWithFacebookFromActivity(activity, activity.getCallbackManager());
    }

    public void logoutWithFacebook() {
        FacebookApi.getInstance(ctx).disconnectFromFacebook(true);
    }

    protected void getFBUserInfo() {
        // Graph "me" request for email, name, link and picture. Only id, name and picture.data.url
        // are read from the answer.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response != null && response.getError() == null) {
                            if (currentUser == null)
                                currentUser = new RDSUserDTO();
                            try {
                                // The Facebook id goes into the auth token field. userIsLogged
                                // reads that field, and so does the message sender id for Facebook
                                // users when server login is off.
                                currentUser.setRds_auth_token((String) object.get("id"));
                                currentUser.setRds_user_data_nome((String) object.get("name"));
                                // Reads the nested picture.data.url. A missing key throws into the
                                // catch, keeping the fields already set.
                                JSONObject pictureObject = (JSONObject) object.get("picture");
                                JSONObject dataObject = (JSONObject) pictureObject.get("data");
                                currentUser.setRds_user_data_avatar((String) dataObject.get("url"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Runs even when the Graph response carries an error.
                        notifyLoginExecuted();
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email,name,link,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Questo metodo cerca di loggare l'utente corrente
     * in automatico utilizzando dati salvati nelle settings
     */

    public void tryLogIn(RdsActivity activity) {
        // A user with a non-zero id counts as logged whatever loginType says.
        if (currentUser != null && currentUser.getRds_user_id() != 0) { //già loggato
            if (listener != null)
                listener.onDMLoginExecuted(true, null);
        } else { // L'utente non è loggato, cerca di loggarlo
            // Only Facebook re-login happens here; Google and every other type fall through to the
            // saved email and password.
            if (loginType != null && loginType == DMLoginType.DM_LOGIN_TYPE_FACEBOOK) { // Login FB
                loginWithFacebookFromActivity(activity);
            } else { //Login standard
                // Without saved credentials the listener is told the login failed.
                if (currentUserEmail != null && currentUserPassword != null) {
                    loginWithUsername(currentUserEmail, currentUserPassword);
                } else if (listener != null)
                    listener.onDMLoginExecuted(false, null);
            }
        }
    }

    public void checkIfLoggedIn(RdsActivity activity) {
        // Ignores the call unless some login method is recorded.
        if (loginType == null || loginType == DMLoginType.DM_LOGIN_TYPE_NONE)
            return;
        tryLogIn(activity);
    }

    public String getStreamUrl() {
        // Returns the empty string in this class; parseConfiguration compares new URLs against it.
        return "";
    }

    public void updateStreamUrl() {
        RDSApiConfig config = getApiConfig();
        // The configuration fetch runs only when a config exists and enables it; otherwise nothing
        // happens, not even an error callback.
        if (config != null && config.isConfigEnabled()) {
            if (ConnectionDetector.isConnectingToInternet(ctx)) {
                RDSApi api = getApi();
                api.callGetConfiguration(null, new ConfigurationCallback() {
                    @Override
                    public void onSuccess(ConfigurationResponse response) {
                        parseConfiguration(response);
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else {
                if (listener != null)
                    listener.onDMError(CONNECTION_ERROR, "");
            }
        }
    }

    protected void parseConfiguration(ConfigurationResponse configuration) {
        Log.d(TAG, "parseConfiguration");
        // Stored even when null.
        currentConfiguration = configuration;
        if (configuration != null) {
            // The comparison below ignores case and needs both URLs non-null. Against this class's
            // empty old URL, any non-empty new URL counts as changed, so every fetch reports it.
            String oldUrl = getStreamUrl();
            String newUrl = configuration.getStream_url();
            /*controllo se devo cambiare lo stream*/
            if (oldUrl != null && newUrl != null && oldUrl.equalsIgnoreCase(newUrl) == false) {
                if (listener != null)
                    listener.onDMStreamUrlChanged(newUrl);
            }
        }
    }

    ///////////////////////////////////////////////////////
    ////////////////        ONAIR       ///////////////////
    ///////////////////////////////////////////////////////

    public void updateMusicLogById(final long songId) {
        Log.d(TAG, "updateMusicLogById songId=" + songId);
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetMusicLogById(songId, new MusicLogCallback() {
                @Override
                public void onSuccess(MusicLogResponse response) {
                    // Accepted only with a non-negative result, data and a music log type. Data
                    // without a type is dropped silently: it is neither stored nor cleared.
                    if (response != null && response.getResult() >= 0 && response.getData() != null) {
                        MusicLogDTO musicLog = response.getData();
                        if (musicLog != null && musicLog.getMusic_log_type() != null) {
                            currentMusicLog = musicLog;
                            if (listener != null) {
                                listener.onDMMusicLogData(currentMusicLog);
                                String urlCover = null;
                                if (musicLog.getMusic_log_cover_400x400() != null)
                                    urlCover = musicLog.getMusic_log_cover_400x400();
                                // Only the 400x400 cover is used here; null tells the listener
                                // there is none.
                                listener.onDMSongCoverImage(urlCover);
                            }
                        }
                    } else {
                        if (listener != null) {
                            // The stored song is reset only when a listener is attached.
                            currentMusicLog = null;
                            listener.onDMMusicLogData(null);
                            listener.onDMSongCoverImage(null);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMError(GENERIC_ERROR, error);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMError(GENERIC_ERROR, error);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void updateMusicLogByGuid(final String guid) {
        Log.d(TAG, "updateMusicLogByGuid guid=" + guid);
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetMusicLogByGuid(guid, new MusicLogCallback() {
                @Override
                public void onSuccess(MusicLogResponse response) {
                    if (response != null && response.getResult() >= 0 && response.getData() != null) {
                        MusicLogDTO musicLog = response.getData();
                        if (musicLog != null) {
                            currentMusicLog = musicLog;
                            // GUID lookups fill a missing full cover from getCover, and apply no
                            // music log type check.
                            if (musicLog.getMusic_log_cover_full() == null) {
                                musicLog.setMusic_log_cover_full(musicLog.getCover());
                            }
                            if (listener != null) {
                                listener.onDMMusicLogData(currentMusicLog);
                                String urlCover = null;
                                // Cover choice: the 400x400 image first, then the full one, else
                                // null.
                                if (musicLog.getMusic_log_cover_400x400() != null)
                                    urlCover = musicLog.getMusic_log_cover_400x400();
                                else if (musicLog.getMusic_log_cover_full() != null)
                                    urlCover = musicLog.getMusic_log_cover_full();
                                listener.onDMSongCoverImage(urlCover);
                            }
                        }
                    } else {
                        if (listener != null) {
                            currentMusicLog = null;
                            listener.onDMMusicLogData(null);
                            listener.onDMSongCoverImage(null);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMError(GENERIC_ERROR, error);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMError(GENERIC_ERROR, error);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    /*
     * Update the MUSICLOG data with the API call
     */

    public void updateMusicLogLinkById(final long linkId) {
        Log.d(TAG, "updateMusicLogLinkById linkId=" + linkId);
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetMusicLogLinkWithId(linkId, new MusicLogCallback() {
                @Override
                public void onSuccess(MusicLogResponse response) {
                    // Same acceptance rule and cover choice as updateMusicLogById, for a link id.
                    if (response != null && response.getResult() >= 0 && response.getData() != null) {
                        MusicLogDTO musicLog = response.getData();
                        if (musicLog != null && musicLog.getMusic_log_type() != null) {
                            currentMusicLog = musicLog;
                            if (listener != null) {
                                listener.onDMMusicLogData(currentMusicLog);
                                String urlCover = null;
                                if (musicLog.getMusic_log_cover_400x400() != null)
                                    urlCover = musicLog.getMusic_log_cover_400x400();
                                listener.onDMSongCoverImage(urlCover);
                            }
                        }
                    } else {
                        if (listener != null) {
                            currentMusicLog = null;
                            listener.onDMMusicLogData(null);
                            listener.onDMSongCoverImage(null);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMError(GENERIC_ERROR, error);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMError(GENERIC_ERROR, error);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    /*
     * Update the MUSICLOG data with the API call
     */

    public void updateMusicLogSpotById(final long spotId) {
        Log.d(TAG, "updateMusicLogSpotById spotId=" + spotId);
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetMusicLogBySpotWithId(spotId, new MusicLogCallback() {
                @Override
                public void onSuccess(MusicLogResponse response) {
                    // Same acceptance rule and cover choice as updateMusicLogById, for a spot id.
                    if (response != null && response.getResult() >= 0 && response.getData() != null) {
                        MusicLogDTO musicLog = response.getData();
                        if (musicLog != null && musicLog.getMusic_log_type() != null) {
                            currentMusicLog = musicLog;
                            if (listener != null) {
                                listener.onDMMusicLogData(currentMusicLog);
                                String urlCover = null;
                                if (musicLog.getMusic_log_cover_400x400() != null)
                                    urlCover = musicLog.getMusic_log_cover_400x400();
                                listener.onDMSongCoverImage(urlCover);
                            }
                        }
                    } else {
                        if (listener != null) {
                            currentMusicLog = null;
                            listener.onDMMusicLogData(null);
                            listener.onDMSongCoverImage(null);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMError(GENERIC_ERROR, error);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMError(GENERIC_ERROR, error);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    /*
     * Aggiorna la playlist con l'API call
     */

    public void updateCurrentPlayList() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            // A pending playlist request makes this call only log and return.
            if (playlistTaskIsRunning == false) {
                playlistTaskIsRunning = true;
                RDSApi api = getApi();
                api.callGetCurrentPlaylist(null, new PlaylistCallback() {
                    @Override
                    public void onSuccess(PlaylistResponse response) {
                        playlistTaskIsRunning = false;
                        if (response != null && response.getResult() >= 0) {
                            // Only a non-negative result stamps the time; otherwise the next tick
                            // retries.
                            lastPlaylistCheckDate = new Date();
                            // Two response shapes are handled: data with its list is preferred,
                            // else playlist with its list. The listener gets whichever PlaylistDTO
                            // held the list, and nothing when neither has one.
                            if (response.getData() != null) {
                                Log.d(TAG, "data Playlist" + response.getData().getDate());
                                if (response.getData().getList() != null) {
                                    List<PlaylistItemDTO> items = response.getData().getList();
                                    setCurrentPlaylist(items);
                                    if (listener != null)
                                        listener.onDMCurrentPlaylist(response.getData());
                                }
                            } else if (response.getPlaylist() != null &&
                                    response.getPlaylist().getList() != null) {
                                List<PlaylistItemDTO> items = response.getPlaylist().getList();
                                setCurrentPlaylist(items);
                                if (listener != null)
                                    listener.onDMCurrentPlaylist(response.getPlaylist());
                            }
                        } else {
                            if (listener != null)
                                listener.onDMError(GENERIC_ERROR, response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        playlistTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        playlistTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else {
                Log.d(TAG, "playlist Task is Running");
            }
        } else {
            // Offline, the flag is cleared and a connection error reported.
            playlistTaskIsRunning = false;
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    /*
     * Aggiorna i dati dell'OnAir con l'API call
     */

    public void updateOnair() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetOnAir(null, new RDSApiOnAirCallback() {
                @Override
                public void onSuccess(RDSApiOnAirResponse response) {
                    if (response != null) {
                        // Stamped only for a non-null response. Failures are silent and retried on
                        // the next tick, five seconds later.
                        lastOnairCheckDate = new Date(); // segna il passaggio del thread
                        if (listener != null)
                            listener.onDMOnair(response.getOnair());
                    }
                }

                @Override
                public void onFailure(String error) {

                }

                @Override
                public void onUnauthorized(String error) {

                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    /*
     * Aggiorna il programma in onda con l'API call
     */

    public void updateCurrentPalinsesto() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetCurrentPalinsesto(null, new PalinsestoCallback() {
                @Override
                public void onSuccess(PalinsestoDTO response) {
                    // Cleared first, so a null answer leaves no stale programme.
                    currentPalinsestoDTO = null;
                    if (response != null) {
                        lastProgramlistCheckDate = new Date(); // segna il passaggio del thread
                        currentPalinsestoDTO = response;
                        // Pushes the new programme's text and cover to the listener.
                        retriveCurrentPalinsesto();
                    } else Log.e(TAG, "updateCurrentPalinsesto err");
                }

                @Override
                public void onFailure(String error) {
                    Log.e(TAG, "updateCurrentPalinsesto err " + error);
                }

                @Override
                public void onUnauthorized(String error) {
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void updatePalinsesto() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetPalinsesto(null, new RDSApiPalinsestoCallback() {
                @Override
                public void onSuccess(RDSApiPalinsestoResponse response) {
                    // The listener gets null on missing data, failure or unauthorized alike.
                    if (response != null && response.getData() != null) {
                        if (listener != null)
                            listener.onDMPalinsesto(response.getData());
                    } else {
                        if (listener != null)
                            listener.onDMPalinsesto(null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMPalinsesto(null);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMPalinsesto(null);
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void updatePalinsestoWithDay(int day) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            // The day number goes to the API unchanged; no range is checked here.
            api.callGetPalinsestoWithDay(day, null, new RDSApiPalinsestoCallback() {
                @Override
                public void onSuccess(RDSApiPalinsestoResponse response) {
                    if (response != null && response.getData() != null) {
                        if (listener != null)
                            listener.onDMPalinsesto(response.getData());
                    } else {
                        if (listener != null)
                            listener.onDMPalinsesto(null);
                    }

                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMPalinsesto(null);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMPalinsesto(null);
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void updatePalinsestoSettimanale() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetPalinsestoSettimanale(null, new RDSApiSitePalinsestoCallback() {
                @Override
                public void onSuccess(RDSApiSitePalinsestoResponse response) {
                    // The weekly schedule is the subtemplates part of the site response; null
                    // otherwise.
                    if (response != null && response.getSubtemplates() != null) {
                        if (listener != null)
                            listener.onDMPalinsestoSettimanale(response.getSubtemplates());
                    } else {
                        if (listener != null)
                            listener.onDMPalinsestoSettimanale(null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMPalinsestoSettimanale(null);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMPalinsestoSettimanale(null);
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void getPodcastItems() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            // A pending podcast request makes this call only log and return.
            if (podcastTaskIsRunning == false) {
                podcastTaskIsRunning = true;
                RDSApi api = getApi();
                api.callGetPodcastItems(null, new PodcastListItemsCallback() {
                    @Override
                    public void onSuccess(PodcastListItemsResponse response) {
                        podcastTaskIsRunning = false;
                        try {
                            // A non-empty category list is required. An empty or negative answer
                            // reports an error and leaves the time unstamped, so the next tick
                            // retries.
                            if (response != null &&
                                    response.getResult() >= 0 &&
                                    response.getCategoria() != null &&
                                    response.getCategoria().size() > 0) {
                                lastPodcastlistCheckDate = new Date();
                                // Stored for getCurrentPodcastList whether or not a listener is
                                // attached, unlike the three lists below.
                                setCurrentPodcastList(response.getCategoria());
                                if (listener != null)
                                    listener.onDMPodcastListItems(response.getCategoria());
                            } else {
                                if (listener != null)
                                    listener.onDMError(GENERIC_ERROR, "");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // An exception while handling still stamps the time, so a failing
                            // response is retried every PODCAST_CHECK_INTERVAL seconds rather than
                            // every tick.
                            lastPodcastlistCheckDate = new Date();
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        podcastTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        podcastTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else {
                Log.d(TAG, "podcast Task is Running");
            }
        } else {
            podcastTaskIsRunning = false;
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    /*
     * Aggiorna la lista "Tutti Pazzi" con l'API call
     */
    public void updateTuttiPazziItems() {

        if (ConnectionDetector.isConnectingToInternet(ctx)) {

            if (tuttiPazziTaskIsRunning == false) {
                tuttiPazziTaskIsRunning = true;
                RDSApi api = getApi();
                api.callGetTuttiPazziItems(null, new PodcastListItemsCallback() {
                    @Override
                    public void onSuccess(PodcastListItemsResponse response) {

                        tuttiPazziTaskIsRunning = false;

                        try {

                            if (response != null &&
                                    response.getResult() >= 0 &&
                                    response.getCategoria() != null &&
                                    response.getCategoria().size() > 0) {

                                lastTuttiPazzilistCheckDate = new Date();
                                if (listener != null) {
                                    // Cached only while a listener is attached; otherwise
                                    // getCurrentTuttiPazzi keeps returning the previous list.
                                    currentTuttiPazzi = response.getCategoria();
                                    listener.onDMTuttiPazziListItems(response.getCategoria());
                                }

                            } else {

                                if (listener != null)
                                    listener.onDMError(GENERIC_ERROR, "");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            lastTuttiPazzilistCheckDate = new Date();
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        tuttiPazziTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        tuttiPazziTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else {
                Log.d(TAG, "tuttipazzi Task is Running");
            }

        } else {
            tuttiPazziTaskIsRunning = false;
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }

    }

    /*
     * Aggiorna la lista "ILMEGLIODIRDS" con l'API call
     */
    public void updateIlmegliodirdsItems() {

        if (ConnectionDetector.isConnectingToInternet(ctx)) {

            if (ilmegliodirdsTaskIsRunning == false) {
                ilmegliodirdsTaskIsRunning = true;
                RDSApi api = getApi();
                api.callGetIlmegliodirdsItems(null, new PodcastListItemsCallback() {
                    @Override
                    public void onSuccess(PodcastListItemsResponse response) {

                        ilmegliodirdsTaskIsRunning = false;

                        try {

                            if (response != null &&
                                    response.getResult() >= 0 &&
                                    response.getCategoria() != null &&
                                    response.getCategoria().size() > 0) {

                                // Same acceptance and stamping rules as the podcast list.
                                lastIlmegliodirdslistCheckDate = new Date();
                                if (listener != null) {
                                    // Cached only while a listener is attached; otherwise
                                    // getCurrentIlmegliodirds keeps the previous list.
                                    currentIlmegliodirds = response.getCategoria();
                                    listener.onDMIlmegliodirdsListItems(response.getCategoria());
                                }

                            } else {

                                if (listener != null)
                                    listener.onDMError(GENERIC_ERROR, "");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            lastIlmegliodirdslistCheckDate = new Date();
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        ilmegliodirdsTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        ilmegliodirdsTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else {
                Log.d(TAG, "ilmegliodirdsTaskIsRunning Task is Running");
            }

        } else {
            ilmegliodirdsTaskIsRunning = false;
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }

    }

    /*
     * Aggiorna la lista "ILPEGGIODIRDS" con l'API call
     */
    public void updateIlpeggiodirdsItems() {

        if (ConnectionDetector.isConnectingToInternet(ctx)) {

            if (ilpeggiodirdsTaskIsRunning == false) {
                ilpeggiodirdsTaskIsRunning = true;
                RDSApi api = getApi();
                api.callGetIlpeggiodirdsItems(null, new PodcastListItemsCallback() {
                    @Override
                    public void onSuccess(PodcastListItemsResponse response) {

                        ilpeggiodirdsTaskIsRunning = false;

                        try {

                            if (response != null &&
                                    response.getResult() >= 0 &&
                                    response.getCategoria() != null &&
                                    response.getCategoria().size() > 0) {

                                lastIlpeggiodirdslistCheckDate = new Date();
                                if (listener != null) {
                                    // Cached only while a listener is attached; otherwise
                                    // getCurrentIlpeggiodirds keeps the previous list.
                                    currentIlpeggiodirds = response.getCategoria();
                                    listener.onDMIlpeggiodirdsListItems(response.getCategoria());
                                }

                            } else {

                                if (listener != null)
                                    listener.onDMError(GENERIC_ERROR, "");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            lastIlpeggiodirdslistCheckDate = new Date();
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        ilpeggiodirdsTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        ilpeggiodirdsTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else {
                Log.d(TAG, "ilpeggiodirdsTaskIsRunning Task is Running");
            }

        } else {
            ilpeggiodirdsTaskIsRunning = false;
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }

    }

    public void updatePodcastByCategory(PodcastCategoryDTO category) {
        // An archive URL is required; without one the call only logs.
        if (category != null && category.getArchive() != null) {
            Log.d(TAG, "arch-url " + category.getArchive());
            if (ConnectionDetector.isConnectingToInternet(ctx)) {
                RDSApi api = getApi();
                api.callGetArchivioList(category.getArchive(), null, new PodcastListCallback() {
                    @Override
                    public void onSuccess(PodcastListResponse response) {
                        // Success here is judged by code, not result.
                        if (response != null && response.getCode() >= 0 && response.getData() != null) {
                            if (listener != null)
                                listener.onDMPodcastByCategory(response.getData());
                        } else {
                            if (listener != null)
                                listener.onDMError(GENERIC_ERROR, "");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else {
                if (listener != null)
                    listener.onDMError(CONNECTION_ERROR, "");
            }
        } else {
            Log.d(TAG, "url archivio null");
        }

    }

    public void updatePoi() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetPoi(null, new RDSApiTimeMachineEventsCallback() {
                @Override
                public void onSuccess(RDSApiTimeMachineEventsResponse response) {
                    try {
                        // Stamped for every answered request, good or bad, so a negative result
                        // waits the full 180 seconds. Transport failures do not stamp and retry on
                        // the next tick.
                        lastPoiCheckDate = new Date();
                        if (response != null && response.getResult() >= 0) {
                            // Stored even when the data is null.
                            currentPoi = response.getData();
                            if (listener != null)
                                listener.onDMPoi(response.getData());
                        } else {
                            if (listener != null)
                                listener.onDMError(GENERIC_ERROR, "");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMError(GENERIC_ERROR, error);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMError(GENERIC_ERROR, error);
                }
            });
        }
    }

    /*
     * Aggiorna la lista favourites con l'API call
     */

    public void updateFavourites() {
        // The flag is checked before connectivity, and every exit below clears it again.
        if (favouritesTaskIsRunning == false) {
            favouritesTaskIsRunning = true;
            if (ConnectionDetector.isConnectingToInternet(ctx)) {
                // Without a logged user id the time is stamped so polling waits
                // PREFERITI_CHECK_INTERVAL before checking again, and no error is reported.
                if (currentUser != null && currentUser.getRds_user_id() != 0) {
                    String id = String.valueOf(currentUser.getRds_user_id());
                    RDSApi api = getApi();
                    api.callGetToFavurite(id, null, new FavouriteListCallback() {
                        @Override
                        public void onSuccess(FavouritesListResponse response) {
                            favouritesTaskIsRunning = false;
                            lastPreferitilistCheckDate = new Date();
                            try {
                                if (response != null) {
                                    // Merges into the existing map. The listener gets the whole
                                    // map, which is null when the server list was null.
                                    fillFavouriteList(response.getData());
                                    if (listener != null) {
                                        listener.onDMFavourites(favouriteDTOs);
                                    }
                                } else {
                                    if (listener != null)
                                        listener.onDMError(GENERIC_ERROR, "empty list favourites");
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                lastPreferitilistCheckDate = new Date();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            favouritesTaskIsRunning = false;
                            if (listener != null)
                                listener.onDMError(GENERIC_ERROR, error);
                        }

                        @Override
                        public void onUnauthorized(String error) {
                            favouritesTaskIsRunning = false;
                            if (listener != null)
                                listener.onDMError(GENERIC_ERROR, " currentUserNull");
                        }
                    });

                } else {
                    // Stamped so the next favourites check waits a full interval when no user id
                    // is available.
                    lastPreferitilistCheckDate = new Date();
                    favouritesTaskIsRunning = false;
                }
            } else {
                favouritesTaskIsRunning = false;
                if (listener != null)
                    listener.onDMError(CONNECTION_ERROR, "");
            }
        }
    }

    /*
     * Aggiunge i preferiti sull'API call
     */
    private void addToFavourites(final FavouriteDTO favourite) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            // Needs a song id and a logged user id; otherwise the currentUserNull error is
            // reported.
            if(favourite != null && favourite.getRds_song_id() != null &&
                    currentUser != null && currentUser.getRds_user_id() != 0) {
                if(favouriteDTOs == null)
                    favouriteDTOs = new HashMap<>();
                // Optimistic add: the song enters the map and the listener is told of success
                // before the server replies. An entry already there for that song is kept, not
                // replaced.
                if(favouriteDTOs != null &&
                        favouriteDTOs.get(favourite.getRds_song_id()) == null)
                    favouriteDTOs.put(favourite.getRds_song_id(), favourite);
                if(listener != null) {
                    listener.onDMFavourites(favouriteDTOs);
                    listener.onDMMLAddedToFavourites(true);
                }
                // The user id is sent as text, and the song id as the same string used for the map
                // key.
                String id = String.valueOf(currentUser.getRds_user_id());
                String songId = favourite.getRds_song_id();
                RDSApi api = getApi();
                api.callAddToFavurite(id, songId, null, new RDSApiCallback() {
                    @Override
                    public void onSuccess(RDSApiResponse response) {
                        // A rejection takes the song back out and sends
                        // onDMMLAddedToFavourites(false); the map itself is not sent again through
                        // onDMFavourites.
                        if(response != null && response.getResult() >= 0) {
                            // ok
                        } else {
                            if(favouriteDTOs!= null &&
                                    favouriteDTOs.get(favourite.getRds_song_id()) != null) {
                                favouriteDTOs.remove(favourite.getRds_song_id());
                            }
                            if(listener != null) {
                                listener.onDMMLAddedToFavourites(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if(favouriteDTOs != null)
                            favouriteDTOs.remove(favourite.getRds_song_id());
                        if(listener != null) {
                            listener.onDMMLAddedToFavourites(false);
                        }
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if(favouriteDTOs != null)
                            favouriteDTOs.remove(favourite.getRds_song_id());
                        if(listener != null) {
                            listener.onDMMLAddedToFavourites(false);
                        }
                    }
                });
            } else {
                if(listener != null)
                    listener.onDMError(GENERIC_ERROR,"currentUserNull");
            }
        } else {
            if(listener != null)
                listener.onDMError(CONNECTION_ERROR,"");
        }

    }

    /*
     * Elimina il preferito sull'API call
     */

    private void deleteFavourite(final FavouriteDTO favourite) {

        if(ConnectionDetector.isConnectingToInternet(ctx)) {
            if(favourite != null && favourite.getRds_song_id() != null &&
                    currentUser != null && currentUser.getRds_user_id() != 0) {
                // Optimistic removal, confirmed to the listener at once. A failed server call
                // sends only onDMMLRemovedToFavourites(false) and does not put the entry back.
                if(favouriteDTOs != null && favouriteDTOs.get(favourite.getRds_song_id()) != null)
                    favouriteDTOs.remove(favourite.getRds_song_id());
                if(listener != null) {
                    listener.onDMMLRemovedToFavourites(true);
                    listener.onDMFavourites(favouriteDTOs);
                }
                String id = String.valueOf(currentUser.getRds_user_id());
                String songId = String.valueOf(favourite.getRds_song_id());
                RDSApi api = getApi();
                api.callDeleteFavourite(id, songId, null, new RDSApiCallback() {
                    @Override
                    public void onSuccess(RDSApiResponse response) {
                        // Success here is judged by code; a null response counts as failure.
                        if(response == null || response.getCode() < 0) {
                            if(listener != null)
                                listener.onDMMLRemovedToFavourites(false);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if(listener != null) {
                            listener.onDMMLRemovedToFavourites(false);
                        }
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if(listener != null) {
                            listener.onDMMLRemovedToFavourites(false);
                        }
                    }
                });
            }
        } else {
            if(listener != null)
                listener.onDMError(CONNECTION_ERROR,"");
        }
    }

    /*
     * restituisce true se l'id della canzone è trovato in lista
     */
    public boolean isFavourite(String songId) {
        boolean fav = false;
        // Looks the song id up in the local map; a null id or a missing map gives false.
        if (favouriteDTOs != null && songId != null) {
            FavouriteDTO favourite = favouriteDTOs.get(songId);
            if (favourite != null)
                fav = true;
        }
        return fav;
    }

    /*
     * riempie la lista di preferiti
     */
    private void fillFavouriteList(List<FavouriteDTO> list) {
        // Merge: each incoming entry is added or replaces the one with the same song id, and
        // existing entries are never removed here. Entries with a null id are skipped, and a null
        // list drops the whole map. Example: map {1,2} with list [2,3] gives {1,2,3}, with 2
        // replaced.
        if (favouriteDTOs == null)
            favouriteDTOs = new HashMap<>();
        if(list != null) {
            for (FavouriteDTO favourite : list) {
                if (favourite != null && favourite.getRds_song_id() != null)
                    favouriteDTOs.put(favourite.getRds_song_id(), favourite);
            }
        }
        else favouriteDTOs = null;
    }

    /*
     * aggiunge o rimuove ai preferiti in base alla presenza
     * o meno in lista
     */

    public void addRemoveFavourite(Object obj) {
        // Converts the three supported types to a FavouriteDTO and toggles it; null and any other
        // type are ignored.
        if (obj != null) {
            FavouriteDTO favourite = new FavouriteDTO();
            if (obj instanceof MusicLogDTO) {
                MusicLogDTO musicLog = (MusicLogDTO) obj;
                favourite = new FavouriteDTO();
                // A music-db id of 0 means no id, and then nothing is toggled.
                favourite.setRds_song_id(String.valueOf(musicLog.getMusic_log_idmusicdb()));
                favourite.setSong_artist(musicLog.getMusic_log_artist());
                favourite.setSong_title(musicLog.getMusic_log_title());
                favourite.setSong_img(musicLog.getMusic_log_cover_200x200());
                // favourite's static type is FavouriteDTO, so this resolves to the private
                // overload below, not back to this method.
                if (musicLog.getMusic_log_idmusicdb() != 0)
                    addRemoveFavourite(favourite);
            } else if (obj instanceof PlaylistItemDTO) {
                PlaylistItemDTO item = (PlaylistItemDTO) obj;
                favourite = new FavouriteDTO();
                favourite.setRds_song_id(String.valueOf(item.getIdsong()));
                favourite.setSong_artist(item.getArtist());
                favourite.setSong_title(item.getTitle());
                favourite.setSong_img(item.getCover_medium());
                // Only a null song id is rejected here; the call again resolves to the private
                // FavouriteDTO overload.
                if (item.getIdsong() != null)
                    addRemoveFavourite(favourite);
            } else if (obj instanceof FavouriteDTO) {
                FavouriteDTO f = (FavouriteDTO) obj;
                if (f.getRds_song_id() != null)
                    addRemoveFavourite(f);
            }
        }
    }

    private void addRemoveFavourite(FavouriteDTO favourite) {
        // Stamping postpones the timed favourites reload by PREFERITI_CHECK_INTERVAL seconds,
        // giving the add or delete request time to reach the server before the list is merged
        // again.
        lastPreferitilistCheckDate = new Date(); // segna il passaggio del thread
        // Toggles against the local map: present means delete, absent means add.
        if (isFavourite(favourite.getRds_song_id()))
            deleteFavourite(favourite);
        else addToFavourites(favourite);
    }

    public void sendMessage(String message) {
        sendMessage(message, null, null);
    }

    /**
     * Returns the local copy at once, before the server replies, or null when offline or not
     * allowed to send.
     */
    public MessageDTO sendMessage(String message, String nickName, String avatar) {
        MessageDTO sendedMessage = null;
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            boolean canSend = true;
            String currentUserId = "";
            RDSApiConfig config = getApiConfig();
            if (config != null) {
                // Sender id rules: with server login the user must be logged and the numeric id is
                // sent (0 if missing). Without it the id is "0" as a guest, or the Facebook id for
                // a Facebook user. With no config, sending is allowed and the id keeps its initial
                // value.
                if (config.isLoginEnabled()) {
                    canSend = userIsLogged();
                    currentUserId = String.valueOf(getCurrentUserId());
                } else {
                    currentUserId = "0"; // forzo l'id a zero (guest user)
                    if (loginType == DMLoginType.DM_LOGIN_TYPE_FACEBOOK) {
                        if (currentUser != null && currentUser.getRds_auth_token() != null) {
                            currentUserId = currentUser.getRds_auth_token();
                        }
                    }
                }
            }
            if (canSend) {
                sendedMessage = new MessageDTO();
                sendedMessage.setMessage(message);
                sendedMessage.setRds_user_id(currentUserId);
                sendedMessage.setOrainvio(new Date());
                sendedMessage.setAvatar(avatar);
                sendedMessage.setNickname(nickName);
                // Final copies let the callback below reach the local message and id.
                final MessageDTO finalMessage = sendedMessage;
                final String finalCurrentUserId = currentUserId;
                RDSApi api = getApi();
                api.callPostMessage(message, finalCurrentUserId, getDeviceToken(),
                        nickName, avatar, null, new MessageCallback() {
                            @Override
                            public void onSuccess(MessageResponse response) {
                                // Success handling gets the local message object; failures pass
                                // nulls and only report non-delivery.
                                postMessageResponse(response, finalMessage);
                            }

                            @Override
                            public void onFailure(String error) {
                                postMessageResponse(null, null);
                            }

                            @Override
                            public void onUnauthorized(String error) {
                                postMessageResponse(null, null);
                            }
                        });
                return sendedMessage;
            } else {
                // A refusal comes back as a failed login callback, so a screen can ask the user to
                // log in.
                if (listener != null)
                    listener.onDMLoginExecuted(false, null);
                return null;
            }
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
            return null;
        }
    }

    protected void postMessageResponse(MessageResponse response, MessageDTO message) {
        if (response == null) {
            if (listener != null)
                listener.onDMMessageWasDelivered(false);
            return;
        }
        // Both code and result must be non-negative.
        if (response.getCode() >= 0 && response.getResult() >= 0) {
            if (listener != null)
                listener.onDMMessageWasDelivered(true);
            /*Spedito: Aggiungo il fake message in lista messaggi temporanea*/
            if (message != null && getApiConfig() != null) {
                if (tempSendMessages == null)
                    tempSendMessages = new ArrayList<MessageDTO>();
                // The sent message is kept as a placeholder under the server's msg id until the
                // server's list contains it; see checkTempMessageStatus.
                message.setMsg_id(response.getMsg_id());
                tempSendMessages.add(message);
            }
            // Refreshes at once so the new message shows. If a message request is already pending,
            // this call is skipped.
            updateMessages();
        } else {
            if (listener != null)
                listener.onDMMessageWasDelivered(false);
        }
    }

    public void sendAudioMessage(SingleAudioDTO audio) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            boolean canSend = true;
            String currentUserId = "";
            RDSApiConfig config = getApiConfig();
            if (config != null) {
                if (config.isLoginEnabled()) {
                    canSend = userIsLogged();
                    currentUserId = String.valueOf(getCurrentUserId());
                } else {
                    currentUserId = "0"; // forzo l'id a zero (guest user)
                    if (loginType == DMLoginType.DM_LOGIN_TYPE_FACEBOOK) {
                        if (currentUser != null && currentUser.getRds_auth_token() != null)
                            currentUserId = currentUser.getRds_auth_token();
                    }
                }
            }
            final String finalCurrentUserId = currentUserId;
            if (canSend) {
                RDSApi api = getApi();
                api.callPostAudioMessage(audio.getObjUrl(), finalCurrentUserId,
                        getDeviceToken(), null, new MessageCallback() {
                            @Override
                            public void onSuccess(MessageResponse response) {
                                // On acceptance a placeholder is queued just like for text
                                // messages, with the server id and a fixed text.
                                if (response.getCode() >= 0 && response.getResult() >= 0) {
                                    if (listener != null)
                                        listener.onDMMessageWasDelivered(true);
                                    /*Spedito: Aggiungo il fake message in lista messaggi temporanea*/
                                    if (getApiConfig() != null) {
                                        if (tempSendMessages == null)
                                            tempSendMessages = new ArrayList<MessageDTO>();
                                        MessageDTO message = new MessageDTO();
                                        message.setMessage("Messaggio audio");
                                        message.setRds_user_id(finalCurrentUserId);
                                        message.setMsg_id(response.getMsg_id());
                                        tempSendMessages.add(message);
                                    }
                                    updateMessages();
                                } else {
                                    if (listener != null)
                                        listener.onDMMessageWasDelivered(false);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                if (listener != null)
                                    listener.onDMMessageWasDelivered(false);
                            }

                            @Override
                            public void onUnauthorized(String error) {
                                if (listener != null)
                                    listener.onDMMessageWasDelivered(false);
                            }
                        });
            } else {
                if (listener != null)
                    listener.onDMLoginExecuted(false, null);
            }
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void updateMessages() {
        // The flag is checked before connectivity, and every branch clears it.
        if (messagesTaskIsRunning == false) {
            messagesTaskIsRunning = true;
            if (ConnectionDetector.isConnectingToInternet(ctx)) {
                RDSApi api = getApi();
                api.callGetMessagesList(null, new MessagesCallback() {
                    @Override
                    public void onSuccess(MessagesResponse response) {
                        // Stamped for any answered request, good or bad.
                        lastMessagesCheckDate = new Date();
                        messagesTaskIsRunning = false;
                        if (response != null && response.getResult() >= 0) {
                            // The placeholder merge edits the response's list in place, and that
                            // same list then goes to onDMMessages, so pending own messages show at
                            // its top.
                            checkTempMessageStatus(response.getMessages());
                            // With checking off, the list is still fetched (for example after a
                            // send) and placeholders pruned, but nothing reaches the listener.
                            if (checkMessage == true) {
                                if (listener != null) {
                                    listener.onDMMessages(response.getMessages());
                                    listener.onDMShowProgressBar(false);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onDMError(GENERIC_ERROR, response.getMessage());
                                listener.onDMShowProgressBar(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        messagesTaskIsRunning = false;
                        if (listener != null) {
                            listener.onDMError(GENERIC_ERROR, error);
                            listener.onDMShowProgressBar(false);
                        }
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        messagesTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else {
                messagesTaskIsRunning = false;
                if (listener != null) {
                    listener.onDMShowProgressBar(false);
                    listener.onDMError(CONNECTION_ERROR, "");
                }
            }
        }
    }

    private void checkTempMessageStatus(List<MessageDTO> list) {
        /*Controllo lo stato dei messaggi temporanei*/
        if (tempSendMessages != null && tempSendMessages.size() > 0) {
            // Placeholders are only checked when there are some; otherwise the call just logs.
            Log.d(TAG, "fake message num " + tempSendMessages.size());
            Iterator<MessageDTO> tempIterator = tempSendMessages.iterator();
            while (tempIterator.hasNext()) {
                MessageDTO tempMsg = tempIterator.next();
                // Placeholders without a server msg id are never matched or merged and stay in the
                // queue.
                if (tempMsg.getMsg_id() != null && tempMsg.getMsg_id().length() > 0) {
                    boolean messageFound = false;
                    if (list != null) {
                        for (MessageDTO msg : list) {
                            // Linear scan comparing msg ids as strings.
                            if (msg.getMsg_id().equals(tempMsg.getMsg_id())) {
                                messageFound = true;
                                break;
                            }
                        }
                        // Each placeholder still missing is inserted at index 0, so with
                        // placeholders A then B both missing the list becomes [B, A, then server
                        // messages]. Once the server list holds a placeholder's id, it leaves the
                        // queue for good.
                        if (messageFound == false) {
                            /*la sent message non è stata ancora aggiunta alla lista messaggi dal web service*/
                            list.add(0, tempMsg);
                            Log.d(TAG, "fake message added");
                        } else {
                            /*la sent message è stata ora aggiunta alla lista messaggi dal web service*/
                            tempIterator.remove();
                            Log.d(TAG, "fake message removed");
                        }
                    } else {
                        list = tempSendMessages;
                    }
                } else
                    Log.d(TAG, "fake message no user id ");
            }
        } else Log.d(TAG, "no fake messages");
    }

    public void updateBraniTrasmessi(Date startDate, Date endDate, int parentEvent) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetBraniTrasmessi(null, startDate, endDate, new PlaylistCallback() {
                @Override
                public void onSuccess(PlaylistResponse response) {
                    // Stamped on every outcome, offline included, so even failures wait
                    // BRANITRASMESSI_CHECK_INTERVAL before the next timed try.
                    lastBraniTrasmessiCheckDate = new Date();
                    if (response != null && response.getResult() >= 0) {
                        // The playlist is preferred. Otherwise each non-null song log is turned
                        // into a playlist item through getPlaylistItem, keeping order. If both are
                        // missing or empty, the listener gets nothing.
                        if (response.getPlaylist() != null) {
                            if (listener != null)
                                listener.onDMBraniTrasmessi(response.getPlaylist(), parentEvent);
                        } else if (response.getMusicLog() != null && response.getMusicLog().size() > 0) {
                            // A new PlaylistDTO carries only the converted list.
                            PlaylistDTO playlist = new PlaylistDTO();
                            List<PlaylistItemDTO> list = new ArrayList<PlaylistItemDTO>();
                            for (int i = 0, count = response.getMusicLog().size(); i < count; i++) {
                                RDSSongLogDTO songLog = response.getMusicLog().get(i);
                                if (songLog != null) {
                                    PlaylistItemDTO item = songLog.getPlaylistItem();
                                    list.add(item);
                                }
                            }
                            playlist.setList(list);
                            if (listener != null)
                                listener.onDMBraniTrasmessi(playlist, parentEvent);
                        }
                    } else {
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, response.getMessage());
                    }
                }

                @Override
                public void onFailure(String error) {
                    lastBraniTrasmessiCheckDate = new Date();
                    if (listener != null)
                        listener.onDMError(GENERIC_ERROR, error);
                }

                @Override
                public void onUnauthorized(String error) {
                    lastBraniTrasmessiCheckDate = new Date();
                    if (listener != null)
                        listener.onDMError(GENERIC_ERROR, error);
                }
            });
        } else {
            lastBraniTrasmessiCheckDate = new Date();
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }
    public void updateCheCanzoneEra(final Date timeTravelDate) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            // Offline or with a null date, nothing is sent and no callback follows.
            if (timeTravelDate != null) {
                RDSApi api = getApi();
                api.callGetCheCanzoneEra(null, timeTravelDate, new RDSApiSiteCallback() {
                    @Override
                    public void onSuccess(RDSApiSiteResponse response) {
                        // Status must be 1 and a song log present; otherwise the listener gets
                        // null.
                        if (response.getStatus() == 1 && response.getSubtemplates() != null &&
                                response.getSubtemplates().getSongLog() != null) {
                            if (listener != null)
                                listener.onDMCheCanzoneEra(response.getSubtemplates().getSongLog());
                        } else {
                            if (listener != null)
                                listener.onDMCheCanzoneEra(null);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            }
        }
    }

    public void searchSong(String query) {
        // No connectivity check here; a null or empty query is ignored without a callback.
        if (query != null && query.length() > 0) {
            RDSApi api = getApi();
            api.callGetSearchSong(query, null, new SearchSongCallback() {
                @Override
                public void onSuccess(SearchSongResponse response) {
                    if (response != null && response.getResult() >= 0) {
                        if (listener != null)
                            listener.onDMSearchSong(response.getData());
                    } else {
                        if (listener != null)
                            listener.onDMSearchSong(null);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMError(GENERIC_ERROR, error);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMError(GENERIC_ERROR, error);
                }
            });
        }
    }

    public void retriveCurrentPalinsesto() {
        if (currentPalinsestoDTO != null) {
            // The programme line is sent only when getNomecompleto is set, but the text sent is
            // getNick. The hour text needs both times: start 10:00 and end 12:00 give "Dalle 10:00
            // alle 12:00", and a missing end gives null.
            if (currentPalinsestoDTO.getNomecompleto() != null) {
                String startTime = null;
                if (currentPalinsestoDTO.getDalle() != null)
                    startTime = "Dalle " + currentPalinsestoDTO.getDalle();
                String hourText = null;
                if (startTime != null && currentPalinsestoDTO.getAlle() != null)
                    hourText = startTime + " alle " + currentPalinsestoDTO.getAlle();
                if (listener != null)
                    listener.onDMPalinsestoData(currentPalinsestoDTO.getNick(), hourText);
            } else {
                if (listener != null)
                    listener.onDMPalinsestoData(null, null);
            }
            // The cover callback depends on getImageApp2 being set, and it carries the
            // getImageAppLogo URL.
            if (currentPalinsestoDTO.getImageApp2() != null) {
                if (listener != null) {
                    listener.onDMPalinsestoCoverImage(currentPalinsestoDTO.getImageAppLogo());
                }
            }
        }
    }

    public void sendOldDedica(final DedicaDTO dedica, RdsActivity activity) {
        // With no user, a login attempt replaces the send and the dedication is not kept. A user
        // with id 0 or a null dedication gets no action and no callback.
        if (currentUser != null) {
            if (dedica != null && currentUser.getRds_user_id() != 0) {
                int id = currentUser.getRds_user_id();
                RDSApi api = getApi();
                api.callPostDedica(id,
                        dedica.getSongId(),
                        dedica.getPhoneNumber(),
                        dedica.getNome(),
                        dedica.getCognome(),
                        null,
                        new RDSApiCallback() {
                            @Override
                            public void onSuccess(RDSApiResponse response) {
                                if (response != null) {
                                    if (listener != null)
                                        listener.onDMDedicaSent(response.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                if (listener != null)
                                    listener.onDMDedicaSent(null);
                            }

                            @Override
                            public void onUnauthorized(String error) {
                                if (listener != null)
                                    listener.onDMDedicaSent(null);
                            }
                        });
            }
        } else {
            tryLogIn(activity);
        }
    }

    public void sendDedica(final DedicaDTO dedica, RdsActivity activity) {
        if (currentUser != null) {
            if (dedica != null && currentUser.getRds_user_id() != 0) {
                int id = currentUser.getRds_user_id();
                RDSApi api = getApi();
                // The newer endpoint also sends an audio file and a message text; a missing
                // message becomes an empty string.
                api.callPostNewDedica(id,
                        dedica.getAudio(),
                        dedica.getSongId(),
                        dedica.getMessage() != null ? dedica.getMessage() : "",
                        dedica.getPhoneNumber(),
                        dedica.getNome(),
                        dedica.getCognome(),
                        null,
                        new RDSApiCallback() {
                            @Override
                            public void onSuccess(RDSApiResponse response) {
                                if (response != null) {
                                    if (listener != null)
                                        listener.onDMDedicaSent(response.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                if (listener != null)
                                    listener.onDMDedicaSent(null);
                            }

                            @Override
                            public void onUnauthorized(String error) {
                                if (listener != null)
                                    listener.onDMDedicaSent(null);
                            }
                        });
            }
        } else {
            tryLogIn(activity);
        }
    }

    public void callGetDedica(long dedicaId) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetDedica(dedicaId, new DedicaCallback() {
                @Override
                public void onSuccess(DedicaResponse response) {
                    // Picks the first sent dedication, else the first received, else null.
                    // Failures are silent.
                    if (response.getCode() >= 0) {
                        DedicaDTO dedica = null;
                        if (response.getSent() != null && response.getSent().size() > 0)
                            dedica = response.getSent().get(0);
                        else if (response.getReceived() != null && response.getReceived().size() > 0)
                            dedica = response.getReceived().get(0);
                        if (listener != null)
                            listener.onDMDedicaReceived(dedica);
                    }
                }

                @Override
                public void onFailure(String error) {

                }

                @Override
                public void onUnauthorized(String error) {

                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public PalinsestoDTO getCurrentPalinsestoDTO() {
        return currentPalinsestoDTO;
    }

    public void setCurrentPlaylist(List<PlaylistItemDTO> list) {
        this.currentPlaylist = list;
    }

    public List<PlaylistItemDTO> getCurrentPlaylist() {
        return this.currentPlaylist;
    }

    public void setCurrentPodcastList(List<PodcastCategoryDTO> list) {
        this.currentPodcastList = list;
    }

    public List<PodcastCategoryDTO> getCurrentPodcastList() {
        return this.currentPodcastList;
    }

    public List<PodcastCategoryDTO> getCurrentTuttiPazzi() {
        return this.currentTuttiPazzi;
    }

    public List<PodcastCategoryDTO> getCurrentIlmegliodirds() {
        return this.currentIlmegliodirds;
    }

    public List<PodcastCategoryDTO> getCurrentIlpeggiodirds() {
        return this.currentIlpeggiodirds;
    }

    public MusicLogDTO getCurrentMusicLog() {
        return this.currentMusicLog;
    }

    public SingleAudioDTO getCurrentSingleAudio() {
        return currentSingleAudio;
    }

    public void setCurrentSingleAudio(SingleAudioDTO currentSingleAudio) {
        this.currentSingleAudio = currentSingleAudio;
    }

    public void sendAudio(SingleAudioDTO audio, final PodcastCategoryDTO category) {
        sendAudio(audio, category, null);
    }

    public void sendAudio(SingleAudioDTO audio, final PodcastCategoryDTO category, List<Field> data) {
        // A category with at least one item is required; otherwise the method returns with no
        // callback.
        if (audio == null || category == null || category.getData() == null ||
                category.getData().size() <= 0) return;
        // Guests send user id 0.
        int id = (userIsLogged()) ? currentUser.getRds_user_id() : 0;
        // The post target comes from the category's first item.
        PodcastItemDTO item = category.getData().get(0);
        RDSApi api = getApi();
        api.callPostAudio(id, category.getCategory(), audio.getObjUrl(),
                item.getPost_url(), audio.getObjFilename(), data, null, new RDSApiCallback() {
                    @Override
                    public void onSuccess(RDSApiResponse response) {
                        if (response != null) {
                            // A null response gets no callback; otherwise the result sign decides
                            // sent or not.
                            if (response.getResult() >= 0) {
                                if (listener != null)
                                    listener.onDMAudioSent(true, response.getMessage());
                            } else {
                                if (listener != null)
                                    listener.onDMAudioSent(false, response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null)
                            listener.onDMAudioSent(false, "");
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null)
                            listener.onDMAudioSent(false, "");
                    }
                });
    }

    public void updateNotifStatus() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            // Skipped silently when not logged in. Only a non-negative code reaches the listener.
            if (userIsLogged()) {
                RDSApi api = getApi();
                api.callGetNotificationStatus(null, new NotificationStatusCallback() {
                    @Override
                    public void onSuccess(NotificationStatusResponse response) {
                        if (listener != null) {
                            if (response != null && response.getCode() >= 0) {
                                listener.onDMNotificationStatus(response);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onUnauthorized(String error) {

                    }
                });
            }
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void getDedicaHistory() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (userIsLogged()) {
                if (listener != null)
                    listener.onDMShowProgressBar(true);
                RDSApi api = getApi();
                api.callGetDedicaHistory(null, new DedicaHistoryCallback() {
                    @Override
                    public void onSuccess(DedicaHistoryResponse response) {
                        // The raw response goes to the listener, possibly null; failures only hide
                        // the progress bar.
                        if (listener != null) {
                            listener.onDMShowProgressBar(false);
                            listener.onDMDedicaHistory(response);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                    }
                });
            }
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void deleteDedicaFromHistory(DedicaDTO dedica, boolean sent) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (userIsLogged()) {
                if (listener != null)
                    listener.onDMShowProgressBar(true);
                RDSApi api = getApi();
                api.callPostDedicaHistoryDelete(dedica.getDedicaId(), sent, null, new RDSApiCallback() {
                    @Override
                    public void onSuccess(RDSApiResponse response) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                        // Success means a non-negative result. A null response hides the progress
                        // bar but sends no result.
                        if (response != null && listener != null)
                            listener.onDMDedicaHistoryDeleted((response.getResult() >= 0));
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                    }
                });
            }
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void getNotifHistory() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (userIsLogged()) {
                if (listener != null)
                    listener.onDMShowProgressBar(true);
                RDSApi api = getApi();
                api.callGetNotifHistory(null, new NotifHistoryCallback() {
                    @Override
                    public void onSuccess(NotifHistoryResponse response) {
                        if (listener != null) {
                            listener.onDMShowProgressBar(false);
                            listener.onDMNotifHistory(response);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                    }
                });
            }
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void readNotifHistory() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (userIsLogged()) {
                RDSApi api = getApi();
                // Marks the history read on the server; all outcomes are ignored.
                api.callPostNotifHistoryRead(null, new RDSApiCallback() {
                    @Override
                    public void onSuccess(RDSApiResponse response) {
                    }

                    @Override
                    public void onFailure(String error) {
                    }

                    @Override
                    public void onUnauthorized(String error) {
                    }
                });
            }
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void deleteNotifFromHistory(final NotificationDTO notification, boolean sent) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (userIsLogged()) {
                if (listener != null)
                    listener.onDMShowProgressBar(true);
                RDSApi api = getApi();
                // Only the notification id is sent.
                api.callPostNotifHistoryDelete(notification.getNotificaId(), null, new RDSApiCallback() {
                    @Override
                    public void onSuccess(RDSApiResponse response) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                        if (response != null && listener != null)
                            listener.onDMNotifHistoryDeleted((response.getResult() >= 0));
                    }

                    @Override
                    public void onFailure(String error) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        if (listener != null)
                            listener.onDMShowProgressBar(false);
                    }
                });
            }
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void downloadFile(String fileUrl, final File destFile) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            if (listener != null)
                listener.onDMShowProgressBar(true);
            RDSApi api = getApi();
            // destFile is passed back in every callback so the listener can match the download.
            api.callDownloadFile(fileUrl, destFile, new SimpleCallback() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onDMShowProgressBar(false);
                        listener.onDMDownloadedFile(true, destFile);
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null) {
                        listener.onDMShowProgressBar(false);
                        listener.onDMDownloadedFile(false, destFile);
                    }
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null) {
                        listener.onDMShowProgressBar(false);
                        listener.onDMDownloadedFile(false, destFile);
                    }
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void sendFormData(final String dataId, List<PairDTO> values, String url, String token) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            // url, values and token are passed through; the fourth argument is always an empty
            // string here.
            api.callPostFormData(url, values, token, "", null, new RDSApiCallback() {
                @Override
                public void onSuccess(RDSApiResponse response) {
                    // dataId is echoed back so the listener can tell which form the answer belongs
                    // to.
                    if (listener != null)
                        listener.onDMPostFormData(response, dataId);
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMPostFormData(null, dataId);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMPostFormData(null, dataId);
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void updateTipologieScherzi() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            final RDSApi api = getApi();
            api.callGetTipologiaScherzi(null, new RDSApiTipologiaScherziCallback() {
                @Override
                public void onSuccess(RDSApiTipologiaScherziResponse response) {
                    // The raw response goes through unchecked; failures give null.
                    if (listener != null)
                        listener.onDMTipologieScherzi(response);
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMTipologieScherzi(null);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMTipologieScherzi(null);
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    public void updateMeteo() {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetMeteo(null, new RDSMeteoCallback() {
                @Override
                public void onSuccess(MeteoResponse response) {
                    // A null response or data gets no callback; failures send null.
                    if (response != null && response.getData() != null) {
                        if (listener != null)
                            listener.onDMMeteo(response.getData());
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMMeteo(null);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMMeteo(null);
                }
            });
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }

    // TV FEATURES /////////////////////////////////////////////////////////////////////////////////

    public void tvLoginByEmail(final String email, final String deviceId, String password) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            // Uses the TV API from getTVApi, not getApi.
            getTVApi().callPostLoginTV(email, deviceId, password, null, new LoginTVCallback() {
                @Override
                public void onSuccess(ConfigurationResponse response) {
                    if (response != null) {
                        // Status 0 or above is success. The email is saved as both current
                        // username and TV login username, along with the device id and stream URL;
                        // tvProfileExists and tvCheckWithAppVersion read these later.
                        if (response.getStatus() >= 0) {
                            String streamUrl = response.getUrl();
                            RDSSettingsManager settingsManager = getSettingsManager();
                            if (settingsManager != null) {
                                settingsManager.setCurrentUserUsername(email);
                                settingsManager.setTVLoginUsername(email);
                                settingsManager.setTVDeviceId(deviceId);
                                settingsManager.setTVStreamUrl(streamUrl);
                            }
                            if (tvListener != null)
                                tvListener.onDMTVLoginExecuted(true, response.getMessage());
                        } else {
                            if (tvListener != null)
                                tvListener.onDMTVLoginExecuted(false, response.getMessage());
                        }
                    } else {
                        if (tvListener != null)
                            tvListener.onDMTVLoginExecuted(false, "");
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (tvListener != null)
                        tvListener.onDMTVError(GENERIC_ERROR, error);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (tvListener != null)
                        tvListener.onDMTVError(GENERIC_ERROR, error);
                }
            });
        } else {
            if (tvListener != null)
                tvListener.onDMTVError(CONNECTION_ERROR, "");
        }
    }

    public void tvLogout() {
        RDSSettingsManager settingsManager = getSettingsManager();
        if (settingsManager != null) {
            // Clears the same four values tvLoginByEmail saved.
            settingsManager.setCurrentUserUsername(null);
            settingsManager.setTVLoginUsername(null);
            settingsManager.setTVDeviceId(null);
            settingsManager.setTVStreamUrl(null);
        }
        // Logout comes first, then URL changed, so the player learns its stored URL is gone.
        if (tvListener != null)
            tvListener.onDMTVLogoutExecuted();
        if (tvListener != null)
            tvListener.onDMTVUrlChanged();
    }

    public void tvCheckWithAppVersion(String version) {
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSSettingsManager settingsManager = getSettingsManager();
            // Without settings there is nothing to check and no callback.
            if (settingsManager == null)
                return;
            final String username = settingsManager.getCurrentUserUsername();
            final String macId = settingsManager.getTVDeviceId();
            // Reports the app version, a fixed platform label and the playback info last given to
            // tvUpdateStreamInfo.
            getTVApi().callCheckLoginTV(username, macId, version, "AndroidTV", tvCurrentStreamUrl,
                    tvCurrentState, tvCurrentBandwith, tvCurrentInfoArray, null, new LoginTVCallback() {
                        @Override
                        public void onSuccess(ConfigurationResponse response) {
                            if (response != null) {
                                // Only status 1 counts here, stricter than the status of 0 or
                                // above that tvLoginByEmail accepts.
                                if (response.getStatus() == 1) {
                                    /*controllare se l'url stream è cambiato*/
                                    String oldUrl = tvGetStreamUrl();
                                    Log.d(TAG, "tvLoginCheck current=" + oldUrl + "  new=" + response.getUrl());
                                    // A change is detected when no URL is stored or the new one
                                    // differs ignoring case. The new URL is saved before the
                                    // listener is told, so tvGetStreamUrl already returns it.
                                    if (oldUrl == null || (oldUrl != null && oldUrl.equalsIgnoreCase(response.getUrl()) == false)) {
                                        tvSetStreamUrl(response.getUrl());
                                        if (tvListener != null)
                                            tvListener.onDMTVUrlChanged();
                                    }
                                    if (tvListener != null)
                                        tvListener.onDMTVLoginCheck(true, response.getMessage());
                                } else {
                                    if (tvListener != null)
                                        tvListener.onDMTVLoginCheck(false, response.getMessage());
                                }
                            } else {
                                if (tvListener != null)
                                    tvListener.onDMTVLoginCheck(false, "");
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            if (tvListener != null)
                                tvListener.onDMTVError(GENERIC_ERROR, error);
                        }

                        @Override
                        public void onUnauthorized(String error) {
                            if (tvListener != null)
                                tvListener.onDMTVError(GENERIC_ERROR, error);
                        }
                    });
        }
    }

    public boolean tvProfileExists() {
        boolean exists = false;
        RDSSettingsManager settingsManager = getSettingsManager();
        if (settingsManager != null) {
            String username = settingsManager.getCurrentUserUsername();
            String streamUrl = settingsManager.getTVStreamUrl();
            // Both the username and the stream URL must be non-empty.
            if (username != null && username.length() > 0 &&
                    streamUrl != null && streamUrl.length() > 0)
                exists = true;
        }
        return exists;
    }

    public String tvGetStreamUrl() {
        // The empty string is returned only when there is no settings manager; otherwise whatever
        // is stored, possibly null.
        String streamUrl = "";
        RDSSettingsManager settingsManager = getSettingsManager();
        if (settingsManager != null)
            streamUrl = settingsManager.getTVStreamUrl();
        return streamUrl;
    }

    public void tvSetStreamUrl(String newUrl) {
        Log.d(TAG, "tvSetStreamUrl -> " + newUrl);
        RDSSettingsManager settingsManager = getSettingsManager();
        if (settingsManager != null)
            settingsManager.setTVStreamUrl(newUrl);
    }

    public String tvGetUserName() {
        RDSSettingsManager settingsManager = getSettingsManager();
        if (settingsManager != null) {
            String username = settingsManager.getTVLoginUsername();
            // Returns the part of the TV login name before its first "@"; without a stored name
            // the result is "user".
            if (username != null && username.length() > 0)
                return username.substring(0, username.indexOf("@"));
        }
        return "user";
    }

    public void tvUpdateStreamInfo(String streamUrl, String state,
                                   long bandwith, String[] infoArray) {
        // Only stores the values; the next tvCheckWithAppVersion sends them.
        tvCurrentStreamUrl = streamUrl;
        tvCurrentBandwith = bandwith;
        tvCurrentState = state;
        tvCurrentInfoArray = infoArray;
    }

    /*
     * Aggiorna Network Channels on Network API call
     */

    public boolean updateNetworkChannels() {
        // True means the request was sent, not that it succeeded; the answer arrives through
        // onDMNetworkChannels.
        boolean result = false;
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            api.callGetNetworkChannels(null, new RDSApiNetworkChannelsCallback() {
                @Override
                public void onSuccess(RDSApiNetworkChannelsResponse response) {
                    if (listener != null)
                        listener.onDMNetworkChannels(response);
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMNetworkChannels(null);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMNetworkChannels(null);
                }
            });
            result = true;
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
        return result;
    }

    /*
     * Aggiorna Network Channel Data on Network API call
     */

    public boolean updateNetworkChannelCurrent(final String networkId, final String channelId) {
        boolean result = false;
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            RDSApi api = getApi();
            // Only networkId goes to the server; channelId is echoed back so the listener can
            // match the answer.
            api.callGetNetworkChannelCurrent(networkId, null, new RDSApiNetworkChannelCurrentCallback() {
                @Override
                public void onSuccess(RDSApiNetworkChannelCurrentResponse response) {
                    if (listener != null)
                        listener.onDMNetworkChannelCurrent(response, channelId);
                }

                @Override
                public void onFailure(String error) {
                    if (listener != null)
                        listener.onDMNetworkChannelCurrent(null, channelId);
                }

                @Override
                public void onUnauthorized(String error) {
                    if (listener != null)
                        listener.onDMNetworkChannelCurrent(null, channelId);
                }
            });
            result = true;
        } else {
            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
        return result;
    }

    // SECOND LEVEL METHODS ////////////////////////////////////////////////////////////////////////

    protected RDSSettingsManager getSettingsManager() {
        // Returns null in this class. The constructor and most methods need an overriding version;
        // several callers test for null and then skip their work.
        return null;
    }

    protected RDSApiConfig getApiConfig() {
        // With null, serviceCheck and updateStreamUrl do nothing, and sendMessage sends with the
        // default id rules.
        return null;
    }

    protected RDSApi getTVApi() {
        // The TV calls use this without a null check, so they need an overriding version.
        return null;
    }

    protected RDSApiConfig getTVApiConfig() {
        return null;
    }

    /**
     * Values are stored by ordinal (NONE 0, NORMAL 1, FACEBOOK 2, GOOGLE 3), so the order must
     * stay fixed, with new values added only at the end.
     */
    public enum DMLoginType {
        DM_LOGIN_TYPE_NONE,
        DM_LOGIN_TYPE_NORMAL,
        DM_LOGIN_TYPE_FACEBOOK,
        DM_LOGIN_TYPE_GOOGLE,
        DM_LOGIN_TYPE_HUAWEI
    }

    /**
     * <h2>RDSDataManagerInterface</h2>
     * <p>
     * RADIO RDS Interface to communicate with other layer
     */
    public interface RDSDataManagerInterface {

        /**
         * Shown true before a request and false when it ends; enableCheckMessages also sets it.
         */
        void onDMShowProgressBar(boolean value);

        void onDMOnair(PalinsestoDTO palinsestoOnAir);

        /**
         * Either argument may be null: nick when there is no full name, time when a start or end
         * is missing.
         */
        void onDMPalinsestoData(String nick, String time);

        void onDMPalinsestoSettimanale(RDSSitePalinsestoSubtemplatesDTO subtemplates);

        void onDMPalinsestoCoverImage(String imageUrl);

        void onDMMusicLogData(MusicLogDTO musicLog);

        void onDMCurrentPlaylist(PlaylistDTO currentPlaylist);

        void onDMPodcastListItems(List<PodcastCategoryDTO> podcastCategoryDTOs);

        void onDMTuttiPazziListItems(List<PodcastCategoryDTO> tuttiPazziCategoryDTOs);

        void onDMIlmegliodirdsListItems(List<PodcastCategoryDTO> ilmegliodirdsCategoryDTO);

        void onDMIlpeggiodirdsListItems(List<PodcastCategoryDTO> ilpeggiodirdsCategoryDTO);

        void onDMTipologieScherzi(RDSApiTipologiaScherziResponse response);

        void onDMPoi(List<RDSTimeMachineEventDTO> poiList);

        /**
         * May receive null after logout or when the server's favourites list is null.
         */
        void onDMFavourites(HashMap<String, FavouriteDTO> favourites);

        void onDMMLAddedToFavourites(boolean success);

        void onDMMLRemovedToFavourites(boolean success);

        void onDMMeteo(List<RDSMeteoDTO> meteo);

        void onDMAlarmsChanged(List<AlarmDTO> list);

        void onDMSongCoverImage(String url);

        /**
         * The message is null or the server's text; a success carries null.
         */
        void onDMLoginExecuted(boolean success, String message);

        void onDMLogoutExecuted();

        void onDMPalinsesto(List<PalinsestoDTO> palinsesti);

        void onDMRegisterExecuted(boolean success, String message);

        void onDMUpdateUser(RDSApiResponse response);

        void onDMCancelUser(RDSApiResponse response);

        void onDMUploadProfilePicture(RDSApiResponse response);

        void onDMPodcastByCategory(List<PodcastItemDTO> list);

        void onDMStreamUrlChanged(String url);

        /**
         * errorCode is GENERIC_ERROR or CONNECTION_ERROR; the message is the transport error text
         * or empty.
         */
        void onDMError(int errorCode, String message);

        void onDMPasswordRecover(String message);

        void onDMMessages(List<MessageDTO> messageDTOs);

        void onDMMessageWasDelivered(boolean success);

        void onDMCheCanzoneEra(List<RDSSongLogDTO> songLog);

        void onDMSearchSong(List<MusicLogDTO> results);

        /**
         * position carries the parentEvent given to updateBraniTrasmessi, 0 for timed refreshes.
         */
        void onDMBraniTrasmessi(PlaylistDTO playlist, int position);

        void onDMDedicaSent(String message);

        void onDMDedicaReceived(DedicaDTO dedicaDTO);

        void onDMAudioSent(boolean sent, String message);

        void onDMNotificationStatus(NotificationStatusResponse response);

        void onDMDedicaHistory(DedicaHistoryResponse response);

        void onDMDownloadedFile(boolean success, File destFile);

        void onDMDedicaHistoryDeleted(boolean success);

        void onDMNotifHistory(NotifHistoryResponse response);

        void onDMNotifHistoryDeleted(boolean success);

        void onDMPostFormData(RDSApiResponse response, String dataId);

        void onDMNetworkChannels(RDSApiNetworkChannelsResponse response);

        /**
         * channelId is the value given to updateNetworkChannelCurrent; the response is null on
         * failure.
         */
        void onDMNetworkChannelCurrent(RDSApiNetworkChannelCurrentResponse response, String channelId);

    }

    /**
     * <h2>RDSTVDataManagerInterface</h2>
     * <p>
     * RADIO RDS Interface to communicate with other layer
     */

    public interface RDSTVDataManagerInterface {
        /**
         * Login result for TV; the message is the server text, or empty when there was no
         * response.
         */
        void onDMTVLoginExecuted(boolean success, String message);

        void onDMTVLogoutExecuted();

        void onDMTVLoginCheck(boolean success, String message);

        /**
         * Carries no URL; listeners read the new one through tvGetStreamUrl, which is already
         * updated.
         */
        void onDMTVUrlChanged();

        void onDMTVError(int errorCode, String message);
    }
}
