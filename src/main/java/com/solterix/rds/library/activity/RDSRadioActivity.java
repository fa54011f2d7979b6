/*
 * Provides a base activity that binds a screen to the radio player manager, the data manager and
 * an in-app notification banner. The lifecycle sets the order. onStart makes this activity the
 * data-manager listener, looks up the page container, runs startUp, registers the player broadcast
 * receiver and asks the player for its status. onResume and onPause add and remove the push-banner
 * receiver and the metadata polling. Player broadcasts are routed by their "message" extra to
 * overridable onRadio… hooks, and most data-manager and likes callbacks are empty hooks.
 * getDataManager and getRadioManager return null here but are dereferenced from onStart on, so a
 * subclass has to supply them.
 */
package com.solterix.rds.library.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.R;
import com.solterix.rds.library.api.response.DedicaHistoryResponse;
import com.solterix.rds.library.api.response.NotifHistoryResponse;
import com.solterix.rds.library.api.response.NotificationStatusResponse;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.api.response.RDSApiTipologiaScherziResponse;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.model.DedicaDTO;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.NotificationDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.model.RDSMeteoDTO;
import com.solterix.rds.library.model.RDSSitePalinsestoSubtemplatesDTO;
import com.solterix.rds.library.model.RDSSongLogDTO;
import com.solterix.rds.library.model.RDSTimeMachineEventDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.solterix.rds.library.radio.view.RDSNotificationView;
import com.solterix.rds.library.util.DialogCallbackListener;
import com.solterix.rds.library.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the data-manager, notification-banner and likes listener interfaces itself, so one
 * instance receives all three kinds of callbacks; initDataManager and initNotificationView hand it
 * over as the listener.
 */
public class RDSRadioActivity extends AppCompatActivity implements RDSDataManager.RDSDataManagerInterface, RDSNotificationView.RDSNotificationListener, RDSLikesManager.RDSLikesManagerListener {

    /**
     * Outcome of requestPermissionAtRunTime: NEGATA when the rationale alert was shown instead of
     * asking, IN_ATTESA when the system prompt was launched and the answer comes later, ACCETTATA
     * when the permission was already held.
     */
    public enum PermissionStatus { NEGATA, ACCETTATA, IN_ATTESA}

    protected static final String TAG = "RDSRadioActivity";

    /**
     * Action id sent through showConfirmMessage; onConfirmDialog opens the profile only when this
     * id comes back with a positive answer.
     */
    protected static final int LOGIN_REQUEST_ACTION = 15151515;

    protected ProgressBar mainProgressBar;

    /**
     * Resource ids for dialog texts, dialog theme, page container and progress bar; a subclass
     * sets them before the methods that read them run (lookupUI, showLoading and the alert
     * builders).
     */
    protected int resStringCancelText;
    protected int resStringOkText;
    protected int resStyleDialog;
    protected int resPageContainerViewId;
    protected int resProgressBarId;
    protected RelativeLayout pageContainerView;
    /**
     * Page area size as last passed to onPageContentSize; the base layout step stores -1 for both,
     * meaning not measured.
     */
    protected int pageContainerViewWidth;
    protected int pageContainerViewHeight;

    protected BroadcastReceiver radioManagerReceiver;
    /**
     * unregisterRadioManagerReceiver removes the receiver only while this is true; it is set in
     * onCreate and again in onDestroy.
     */
    protected boolean removeRadioReceiver;
    protected String currentTitle, currentSubtitle;
    protected String currentGuid;
    protected MusicLogDTO currentMusicLog;
    /**
     * Built lazily by getOnairTrackProp and then reused.
     */
    protected Map<String, String> onairTrackProp;
    protected boolean metadataTypeIsSong = false;
    /**
     * Lets onDMStreamUrlChanged start the new stream while the player is idle; true from onCreate.
     */
    protected boolean autoPlay;
    protected ViewTreeObserver pageContentObserver;

    protected ViewTreeObserver.OnGlobalLayoutListener pageContentLayoutListener;

    protected long currentSongId;
    protected String pageTitle;

    private RDSNotificationView notificationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE onCreate " + getClass().getName());
        // Receiver removal on stop and auto-start of changed stream URLs both default to on.
        removeRadioReceiver = true;
        autoPlay = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE onPostCreate " + getClass().getName());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        try {
            // Reads the system font scale, with 1 when unset; only scales above 1, such as 1.15,
            // trigger the override.
            float fontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
            if (fontScale > 1) {
                // The override only sets the Italian locale; applyOverrideConfiguration is gated
                // to API 17 and later, and any exception while reading settings leaves the
                // configuration as it was.
                Configuration override = new Configuration();
                override.locale = new Locale("it", "IT");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    applyOverrideConfiguration(override);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE onStart " + getClass().getName());

        // The listener is set first so the data-manager callbacks fired by startUp reach this
        // activity.
        initDataManager();

        lookupUI();
        startUp();

        // The receiver is in place before checkStatus runs, so player broadcasts from then on
        // reach the onRadio… hooks; it is registered on every onStart and removed in onStop.
        registerRadioManagerReceiver();
        getRadioManager().checkStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE onResume " + getClass().getName());
        // The banner receiver and the metadata polling run only while the activity is in the
        // foreground.
        registerPushNotificationReceiver();
        getDataManager().startMetadataUpdateThread();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
    }


    /**
     * This mirrors onResume: the push banner receiver and the metadata thread stop on pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE onPause " + getClass().getName());

        unregisterPushNotificationReceiver();

        getDataManager().stopMetadataUpdateThread();
    }

    @Override
    protected void onStop() {
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE onStop " + getClass().getName());
        // Unregisters before super.onStop; nothing is removed when removeRadioReceiver is false.
        unregisterRadioManagerReceiver();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Forces the flag back on so the receiver is removed at destruction even if a subclass
        // cleared it; an exception from a repeated attempt after onStop is swallowed.
        removeRadioReceiver = true;
        unregisterRadioManagerReceiver();
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE onDestroy " + getClass().getName());
        super.onDestroy();
    }

    protected void lookupUI() {
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE lookupUI " + getClass().getName());



        // Looked up only once, and later onStart calls keep the cached view; if
        // resPageContainerViewId isn't in the layout it stays null and no banner is ever attached.
        if (pageContainerView == null) {
            pageContainerView = (RelativeLayout) findViewById(resPageContainerViewId);
        }
    }

    protected void startUp() {
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE startUp " + getClass().getName());
        // Runs on every onStart, after lookupUI, so the container is already resolved when the
        // layout is set up.
        setupLayout();
        getDataManager().updateNotifStatus();
    }

    protected void setupLayout() {
        calculatePageContentSize();
    }

    protected void calculatePageContentSize() {

        // Nothing is measured here; -1, -1 is passed as size unknown, and a subclass that measures
        // the container reports real values through onPageContentSize.
        onPageContentSize(-1, -1);


    }

    /**
     * Stores whatever size arrives, including the -1, -1 from calculatePageContentSize.
     */
    protected void onPageContentSize(int width, int height) {
        Log.d(RDSRadioActivity.TAG, "LIFECYCLE onPageContentSize( " + width + ", " + height + ") " + getClass().getName());

        pageContainerViewWidth = width;
        pageContainerViewHeight = height;
    }


    public RDSApplication getApp() {
        // The cast throws ClassCastException unless the application class is an RDSApplication.
        return ((RDSApplication) getApplication());
    }


    protected void hideKeyboard() {
        // Does nothing when no view has focus or the focused view has no window token.
        if (getCurrentFocus()!=null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void hideKeyboard(View anchor) {
        // anchor must not be null; any view in the same window supplies a usable token, focused or
        // not.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
    }

    protected void showAlertMessage(String message) {
        // Themed with resStyleDialog; OK only cancels the dialog and reports nothing back.
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(new ContextThemeWrapper(this, resStyleDialog));
        dlgAlert.setMessage(message);

        dlgAlert.setCancelable(true);
        dlgAlert.setPositiveButton(getResources().getString(resStringOkText),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                    }
                }
        );
        dlgAlert.create().show();
    }

    protected void showConfirmMessage(String message, final int actionId) {
        // Shows both OK and cancel.
        showConfirmMessage(message, actionId, false);
    }

    /**
     * Both buttons report to onConfirmDialog with the same actionId, and with hideCancel true only
     * OK exists. Because the dialog is cancelable and has no cancel listener, closing it with back
     * or an outside touch calls nothing.
     */
    protected void showConfirmMessage(String message, final int actionId, boolean hideCancel) {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(new ContextThemeWrapper(this, resStyleDialog));
        dlgAlert.setMessage(message);
        dlgAlert.setCancelable(true);
        dlgAlert.setPositiveButton(getResources().getString(resStringOkText),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.cancel();
                        onConfirmDialog(true, actionId);
                    }
                }
        );

        if (!hideCancel) {
            dlgAlert.setNegativeButton(getResources().getString(resStringCancelText),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            onConfirmDialog(false, actionId);
                        }
                    }
            );
        }
        dlgAlert.create().show();
    }

    protected void onConfirmDialog(boolean result, int actionId) {

        // Only LOGIN_REQUEST_ACTION with a positive answer is handled; subclasses override to
        // react to their own action ids.
        if (actionId == LOGIN_REQUEST_ACTION && result) {
            goToProfile();
        }
    }

    public void showConfirmDialog(Context context, String title, String positiveText, String negativeText, final DialogCallbackListener callbackListener) {

        // Skips the API-level check and always uses the default theme (style 0).
        showConfirmDialogWithTheme(context, title, positiveText, negativeText, callbackListener, 0);
    }

    public void showConfirmDialog(Context context, String title, String positiveText, String negativeText, final DialogCallbackListener callbackListener, int idStyle) {

        // A custom style is honoured only from Lollipop on; older devices fall back to the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            showConfirmDialogWithTheme(context, title, positiveText, negativeText, callbackListener, idStyle);
        }else {
            showConfirmDialogWithTheme(context, title, positiveText, negativeText, callbackListener,0);
        }

    }

    private void showConfirmDialogWithTheme(Context context, String title, String positiveText, String negativeText, final DialogCallbackListener callbackListener, int idStyle) {

        AlertDialog.Builder dialogBuilder = null;

        // 0 means no explicit theme, so the builder uses the context's default dialog theme.
        if(idStyle!= 0) {
            dialogBuilder = new AlertDialog.Builder(context, idStyle);
        }
        else {
            dialogBuilder = new AlertDialog.Builder( context);
        }


        dialogBuilder.setTitle(title);
        // Outside touches don't close it; the key listener below handles back itself.
        dialogBuilder.setCancelable(false);

        // A null label leaves that button out, so with both null the back key is the only way to
        // close the dialog.
        if(positiveText!=null) {
            dialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before the dialog closes; with a null callbackListener the
                    // button only closes the dialog.
                    if(callbackListener!=null) callbackListener.onPositiveButtonListener();
                    dialog.cancel();

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        if(negativeText!=null){
            dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(callbackListener!=null) callbackListener.onNegativeButtonListener();
                    dialog.cancel();

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.cancel();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            break;

                    }
                // Returning true for every key consumes them all, so only back has an effect, and
                // it closes the dialog without calling either callback.
                return true;
            }
        });

        dialog.show();
    }

    public void showLoading() {
        // Looked up lazily and cached; if resProgressBarId isn't in the layout, showLoading does
        // nothing and hideLoading stays a no-op.
        if (mainProgressBar==null) {
            mainProgressBar = (ProgressBar) findViewById(resProgressBarId);
        }

        if (mainProgressBar!=null) {
            mainProgressBar.setIndeterminate(true);
            mainProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mainProgressBar!=null) {
            mainProgressBar.setVisibility(View.GONE);
        }
    }

    public boolean checkAuthAction() {
        // Login state comes from the data manager, which must be non-null.
        return getDataManager().userIsLogged();
    }

    public RDSDataManager getDataManager() {
        // Returns null here; onStart, onResume, onPause, startUp and the stream methods
        // dereference it, so a subclass has to return its manager.
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only logs; the answer to a prompt started by requestPermissionAtRunTime, whose
        // requestCode is the permissionType passed there, has to be handled by an override.
        Log.d(TAG, "permission requested is ");
    }

    public PermissionStatus requestPermissionAtRunTime( String permission, String appName,int permissionType){
        // Three outcomes: already granted; a rationale is expected, so an alert explains instead
        // of asking; otherwise the system prompt is launched and the answer arrives later.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                String error = RDSRadioActivity.this.getString(R.string.common_permission_error);
                try{
                    // The third dot-separated segment names the permission, for example
                    // android.permission.CAMERA gives CAMERA. A name with fewer segments throws,
                    // which is caught and leaves both placeholders in the text.
                    error = error.replace("{permission}",permission.split("\\.")[2]);
                    error = error.replace("{appname}",appName);
                }catch(Exception e ){
                    e.printStackTrace();
                }
                showAlertMessage(error);
                return RDSRadioActivity.PermissionStatus.NEGATA;
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        permissionType);
                return RDSRadioActivity.PermissionStatus.IN_ATTESA;
            }
        } else {
            // Permission has already been granted
            return RDSRadioActivity.PermissionStatus.ACCETTATA;
        }
    }

    protected String getUserProfileImagePath() {
        // Stays empty when the tempradiofiles folder on external storage can't be verified or
        // created, so callers check for an empty path.
        String path = "";

        if (FileUtil.verifyOrCreateFolder(true, Environment.getExternalStorageDirectory().getPath() + "/tempradiofiles")) {
            path =  Environment.getExternalStorageDirectory().getPath() + "/tempradiofiles/tempfile.jpg";
        }
        return path;
    }

    protected Uri getFileUri(String path) {
        if (path!=null) {

            // From Android N on, a content URI is built through the FileProvider whose authority
            // is the package name plus .fileprovider, e.g. com.example.app.fileprovider; earlier
            // versions get a plain file URI, and a null path yields null.
            if (RdsActivity.versionIsEqualsAboveOf(Build.VERSION_CODES.N)) {
                return FileProvider.getUriForFile(RDSRadioActivity.this,
                        getApplicationContext().getPackageName() + ".fileprovider",
                        new File(path));
            }else {
                return Uri.fromFile(new File(path));
            }
        }
        return null;
    }

    protected void goToProfile() {
        // Only logs here; onConfirmDialog calls it after a confirmed login prompt.
        Log.d(RDSRadioActivity.TAG, "goToProfile");
    }

    protected Map<String, String> getOnairTrackProp() {

        // Created on the first call and then shared, so a change one caller makes to the map is
        // seen by later callers.
        if (onairTrackProp==null) {
            onairTrackProp = new HashMap<String, String>();
            onairTrackProp.put("itemName", "onair");
            onairTrackProp.put("itemType", "live");
        }

        return onairTrackProp;

    }

    protected boolean onPlayPause() {

        boolean playing = false;

        // Three cases: if the main stream is playing it is stopped; if another source is playing
        // it is replaced by the main stream URL; if nothing plays the main stream starts. Returns
        // true whenever playback was requested.
        if (getRadioManager().isPlaying()) {
            if (getRadioManager().isMainStream()) {
                getRadioManager().stopStream();
                trackMainStream("stop");
            }
            else {
                String url = getDataManager().getStreamUrl();
                getRadioManager().playStream(url);
                playing = true;
                trackMainStream("play");
            }
        }else {

            String url = getDataManager().getStreamUrl();
            getRadioManager().playStream(url);
            playing = true;
            trackMainStream("play");

        }

        return playing;
    }

    protected boolean playMainStream() {

        // Any state other than PLAY, BUFFERING included, requests the main stream again. It
        // returns false when any source is in PLAY, since the check doesn't look at which stream
        // is playing.
        if (getRadioManager().getMediaPlayerState() != RDSMediaService.MusicPlayerState.PLAY) {

            String url = getDataManager().getStreamUrl();

            getRadioManager().playStream(url);
            trackMainStream("play");
            return true;
        }

        return false;
    }

    protected boolean stopMainStream() {

        // Stops while playing or still buffering; the result tells callers whether a stop was
        // requested and tracked.
        if (getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY || getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.BUFFERING) {

            getRadioManager().stopStream();
            trackMainStream("stop");
            return true;
        }

        return false;
    }

    public RDSMediaPlayerManager getRadioManager() {
        // Returns null here; onStart, the stream methods and onDMStreamUrlChanged dereference it,
        // so a subclass has to return its player manager.
        return null;
    }

    private void registerRadioManagerReceiver(){

        Log.d(RDSRadioActivity.TAG, "registerRadioManagerReceiver " + getClass().getName());

        // Player updates arrive as ACTION_MAIN intents; RECEIVER_NOT_EXPORTED keeps other apps
        // from delivering to this registration.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        ContextCompat.registerReceiver(this, getRadioManagerReceiver(), intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterRadioManagerReceiver(){
        Log.d(RDSRadioActivity.TAG, "unregisterRadioManagerReceiver " + getClass().getName());
        // Clearing radioManagerReceiver after unregistering makes the next onStart build a new
        // receiver; exceptions, such as for a receiver that isn't registered, are ignored.
        if (removeRadioReceiver) {
            try {
                unregisterReceiver(radioManagerReceiver);
                radioManagerReceiver = null;
            }catch (Exception e) {
            }
        }
    }

    private BroadcastReceiver getRadioManagerReceiver() {

        if (radioManagerReceiver==null) {
            radioManagerReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    // Dispatch uses the "message" extra, compared case-insensitively; the payload
                    // under "data" must have the expected type or the broadcast is dropped, and
                    // unknown messages are ignored.
                    if (intent != null) {
                        String message = intent.getStringExtra("message");

                        if (message != null) {
                            if (message.equalsIgnoreCase("onRDSMediaPlayerServiceMetadata")) {

                                Serializable serializable = intent.getSerializableExtra("data");

                                if (serializable instanceof RDSRadioMetadata) {
                                    onRadioMetadata((RDSRadioMetadata) serializable);
                                }

                            }else if (message.equalsIgnoreCase("onRDSMediaPlayerServiceStateChanged")) {

                                Serializable serializable = intent.getSerializableExtra("data");

                                if (serializable instanceof RDSMediaService.MusicPlayerState) {
                                    onRadioStateChanged((RDSMediaService.MusicPlayerState) serializable);
                                }

                            }else if (message.equalsIgnoreCase("onRDSMediaPlayerServiceVideoOn")) {

                                Serializable serializable = intent.getSerializableExtra("data");

                                if (serializable instanceof Boolean) {
                                    onRadioStreamVideoOn((Boolean) serializable);
                                }

                            }else if (message.equalsIgnoreCase("onRDSMediaPlayerManagerAudioPositionChanged")) {

                                Serializable serializable = intent.getSerializableExtra("data");
                                Serializable serializable2 = intent.getSerializableExtra("data2");

                                // Position and duration must both be Float; if either is missing
                                // or has another type, the update is dropped.
                                if (serializable instanceof Float && serializable2 instanceof Float) {
                                    onRadioAudioPositionChanged((Float)serializable, (Float)serializable2);
                                }

                            }else if (message.equalsIgnoreCase("onRDSMediaPlayerServicePlayTimeNotification")) {

                                Serializable serializable = intent.getSerializableExtra("data");

                                if (serializable instanceof Integer) {
                                    onRadioStatePlayTimeNotification((Integer) serializable);
                                }
                            }
                        }

                    }
                }
            };
        }

        return radioManagerReceiver;
    }

    protected void onRadioMetadata(RDSRadioMetadata radioMetadata) {
        Log.d(RDSRadioActivity.TAG, "onRadioMetadata " + getClass().getName());
    }

    protected void onRadioStreamVideoOn(boolean on) {
        Log.d(RDSRadioActivity.TAG, "onRadioStreamVideoOn " + on);
    }

    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState playerState) {
        Log.d(RDSRadioActivity.TAG, "onRadioStateChanged " + playerState + " " + getClass().getName());

    }

    protected void onRadioStatePlayTimeNotification(Integer playTime) {
        Log.d(RDSRadioActivity.TAG, "onRadioStatePlayTimeNotification " + playTime + " " + getClass().getName());
        // getTrackerManager returns null in this class, so play time is forwarded only when a
        // subclass supplies a tracker.
        RDSTrackerManager rdsTrackerManager = getTrackerManager();
        if (rdsTrackerManager!=null) {
            rdsTrackerManager.trackPlayTime(playTime);
        }
    }

    protected void onRadioAudioPositionChanged(Float position, Float duration) {
    }

    public RDSLikesManager getLikeManager() {
        return RDSLikesManager.getInstance(getDataManager());
    }

    public RDSTrackerManager getTrackerManager() {
        // null turns off every track… method and play-time tracking; a subclass returns a tracker
        // to turn them on.
        return null;
    }

    public void trackMainStream(String event) {
        RDSTrackerManager rdsTrackerManager = getTrackerManager();
        if (rdsTrackerManager!=null) {
            // A null title or subtitle is sent as an empty string, so both keys are always present
            // in the event.
            String _title = currentTitle == null ? "" : currentTitle;
            String _subtitle = currentSubtitle == null ? "" : currentSubtitle;

            Map<String, String> initialValues = new HashMap<String, String>();
            initialValues.put("title", _title);
            initialValues.put("subtitle", _subtitle);

            rdsTrackerManager.trackEvent(event, initialValues);
        }
    }

    public void trackPlaylist(PlaylistItemDTO item, String event) {
        RDSTrackerManager rdsTrackerManager = getTrackerManager();
        // Nothing is tracked without a tracker, an item and an event name; the artist becomes the
        // subtitle.
        if (rdsTrackerManager!=null && item!=null && event!=null) {
            String _title = item.getTitle() != null ? item.getTitle() : "";
            String _subtitle = item.getArtist() != null ? item.getArtist() : "";

            Map<String, String> initialValues = new HashMap<String, String>();
            initialValues.put("category", "playlist");
            initialValues.put("pageName", "playlist");
            initialValues.put("mediaType", "playlist");
            initialValues.put("title", _title);
            initialValues.put("subtitle", _subtitle);

            rdsTrackerManager.trackEvent(event, initialValues);
        }
    }

    public void trackPodcast(PodcastItemDTO item, String event) {
        RDSTrackerManager rdsTrackerManager = getTrackerManager();
        if (rdsTrackerManager!=null && item!=null && event!=null) {

            // Title order: the parent category's title when a parent category exists (empty if
            // that title is null), otherwise categoria, otherwise empty. A parent with a null
            // title does not fall back to categoria.
            String _title = item.getParentCategory()!=null ? item.getParentCategory().getTitle()!=null ? item.getParentCategory().getTitle() : "" : item.getCategoria()!=null ? item.getCategoria() : "";
            String _subtitle = item.getData_podcast() != null ? item.getData_podcast() : "";

            Map<String, String> initialValues = new HashMap<String, String>();
            initialValues.put("category", "podcast");
            initialValues.put("pageName", "podcast");
            initialValues.put("mediaType", "podcast");
            initialValues.put("title", _title);
            initialValues.put("subtitle", _subtitle);

            rdsTrackerManager.trackEvent(event, initialValues);
        }
    }

    protected void initDataManager() {

        // Makes this activity the data manager's listener; it throws if getDataManager has not
        // been overridden.
        getDataManager().setListener(this);
    }

    @Override
    public void onDMDownloadedFile(boolean result, File file) {

    }

    @Override
    public void onDMMLAddedToFavourites(boolean result) {

    }

    @Override
    public void onDMMLRemovedToFavourites(boolean result) {

    }

    @Override
    public void onDMPodcastByCategory(List<PodcastItemDTO> items) {

    }

    @Override
    public void onDMLoginExecuted(boolean result, String message) {

        // After a successful login, the user's likes are requested again through the likes
        // manager.
        if (result) {
            RDSLikesManager likesManager = getLikeManager();
            if (likesManager!=null) {
                likesManager.getUserLikes();
            }
        }

    }

    @Override
    public void onDMLogoutExecuted() {

    }

    @Override
    public void onDMRegisterExecuted(boolean result, String message) {

    }

    @Override
    public void onDMPasswordRecover(String message) {

    }

    @Override
    public void onDMMessages(List<MessageDTO> messages) {

    }

    @Override
    public void onDMMessageWasDelivered(boolean result) {

    }

    @Override
    public void onDMMusicLogData(MusicLogDTO musicLogDTO) {

    }

    @Override
    public void onDMPoi(List<RDSTimeMachineEventDTO> poi) {

    }

    @Override
    public void onDMShowProgressBar(boolean show) {

    }

    @Override
    public void onDMError(int errorId, String errorStr) {
        // Any data-manager error hides the spinner that showLoading may have shown.
        hideLoading();
    }

    @Override
    public void onDMStreamUrlChanged(String url) {

        String currentUrl = getRadioManager().getCurrentStreamingUrl();

        // Acts only on a non-null URL that differs from the current one, ignoring case, so the
        // same URL in another case changes nothing.
        if (url!=null && (currentUrl == null || (currentUrl != null && !currentUrl.equalsIgnoreCase(url)))) {

            // While playing or buffering, the stream is stopped and restarted on the new URL; when
            // idle it starts only if autoPlay is set.
            if (getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PLAY || getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.BUFFERING) {
                getRadioManager().stopStream();
                getRadioManager().playStream(url);
            } else if (autoPlay){
                getRadioManager().playStream(url);
            }
        }
    }

    @Override
    public void onDMOnair(PalinsestoDTO palinsestoDTO) {

    }

    @Override
    public void onDMUpdateUser(RDSApiResponse response) {

    }

    @Override
    public void onDMCancelUser(RDSApiResponse response) {

    }

    @Override
    public void onDMUploadProfilePicture(RDSApiResponse response) {

    }

    @Override
    public void onDMIlpeggiodirdsListItems(List<PodcastCategoryDTO> response) {

    }

    @Override
    public void onDMIlmegliodirdsListItems(List<PodcastCategoryDTO> response) {

    }

    @Override
    public void onDMTuttiPazziListItems(List<PodcastCategoryDTO> response) {

    }

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO palinsestoDTO) {

    }

    @Override
    public void onDMPodcastListItems(List<PodcastCategoryDTO> response) {

    }


    @Override
    public void onDMNetworkChannels(RDSApiNetworkChannelsResponse response) {

    }

    @Override
    public void onDMNetworkChannelCurrent(RDSApiNetworkChannelCurrentResponse response, String channelName) {

    }

    @Override
    public void onDMFavourites(HashMap<String, FavouriteDTO> items) {

    }

    @Override
    public void onDMSongCoverImage(String url) {

    }

    @Override
    public void onDMCheCanzoneEra(List<RDSSongLogDTO> logSongs) {

    }

    @Override
    public void onDMPalinsestoData(String data, String orarioFascia) {

    }

    @Override
    public void onDMTipologieScherzi(RDSApiTipologiaScherziResponse response) {

    }

    @Override
    public void onDMAudioSent(boolean sent, String cause) {

    }

    @Override
    public void onDMDedicaSent(String cause) {

    }

    @Override
    public void onDMDedicaReceived(DedicaDTO dedicaDTO) {

    }

    @Override
    public void onDMPalinsestoCoverImage(String url) {

    }

    @Override
    public void onDMPostFormData(RDSApiResponse response, String type) {

    }

    @Override
    public void onDMAlarmsChanged(List<AlarmDTO> alarms) {

    }

    @Override
    public void onLMLikesRefresh(RDSApiLikesResponse response) {

    }

    @Override
    public void onLMLikesUpdate(RDSApiResponse response) {

    }

    @Override
    public void onDMSearchSong(List<MusicLogDTO> items) {

    }

    @Override
    public void onDMPalinsestoSettimanale(RDSSitePalinsestoSubtemplatesDTO palinsesti) {

    }

    /**
     * Empty hooks from here to onDMBraniTrasmessi; subclasses override the ones they need.
     */
    public void onDMNotificationStatus(NotificationStatusResponse response){

    }

    public void onDMNotifHistory(final NotifHistoryResponse response) {

    }

    public void onDMNotifHistoryDeleted(final boolean deleted) {

    }

    public void onDMDedicaHistory(final DedicaHistoryResponse response) {

    }

    public void onDMDedicaHistoryDeleted(final boolean deleted) {

    }

    public void onDMBraniTrasmessi(PlaylistDTO playlistDTO, int playlistID){

    }

    @Override
    public void onDMMeteo(List<RDSMeteoDTO> meteo) {

    }

    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsesto) {

    }

    private void registerPushNotificationReceiver() {
        Log.d(TAG, "LIFECYCLE registerPushNotificationReceiver " + getClass().getName() );
        // Local broadcasts with action notificationInApp; registered in onResume and removed in
        // onPause, so banners show only while this activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationInAppReceiver,
                new IntentFilter("notificationInApp"));
    }

    private void unregisterPushNotificationReceiver() {
        Log.d(TAG, "LIFECYCLE unregisterPushNotificationReceiver " + getClass().getName() );
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationInAppReceiver);
    }

    /**
     * A field initializer, so the same receiver instance is registered and unregistered on every
     * resume and pause.
     */
    private BroadcastReceiver notificationInAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getIntExtra("badge", 0);

            String message = intent.getStringExtra("message");

            // The message text goes straight to the banner; an absent or empty message shows
            // nothing.
            showNotificationView(message);
        }
    };

    private void initNotificationView() {
        try {

            // createNotificatioView returns null in this class, so without an override no banner
            // is built and a warning is logged.
            notificationView = createNotificatioView();

            if (notificationView != null) {

                notificationView.setListener(this);
                notificationView.setVisibility(View.VISIBLE);
                // The banner is attached only if lookupUI found the page container.
                if (pageContainerView != null) {
                    pageContainerView.addView(notificationView);
                }

            } else {
                Log.w(TAG, "notificationView is null");
            }
        }catch (Exception e) {
            Log.e(TAG, "initNotificationView error " + e.getMessage());
        }
    }

    protected void showNotificationView(String msg) {
        try {
            // The banner is created on the first non-empty message and reused after that; if
            // creation yields null, the show call throws, and the exception is caught and logged.
            if (msg != null && msg.length() > 0) {
                NotificationDTO dto = new NotificationDTO();
                dto.setMessaggio(msg);

                if (notificationView == null) {
                    initNotificationView();
                }

                notificationView.show(true, dto);
            }
        }catch (Exception e) {
            Log.e(TAG, "showNotificationView error " + e.getMessage());
        }
    }

    @Override
    public void onNotificationItem(NotificationDTO notificationDTO, int position) {
        try {
            if (notificationView != null) {
                // Closes the banner with close(false) and then navigates; goToNotifHistory is
                // empty in this class.
                notificationView.close(false);
            }

            goToNotifHistory();

        }catch (Exception e) {
            Log.e(TAG, "onNotificationItem error " + e.getMessage());
        }
    }

    @Override
    public void onNotificationClose() {
        try {
            if (notificationView != null && pageContainerView != null) {
                // Removing and clearing the view makes the next message build a new banner through
                // initNotificationView; without a container the view is kept.
                pageContainerView.removeView(notificationView);
                notificationView = null;
            }
        }catch (Exception e) {
            Log.e(TAG, "onNotificationClose error " + e.getMessage());
        }
    }

    protected RDSNotificationView createNotificatioView() {
        // Factory hook for the banner; returning null turns in-app banners off.
        return null;
    }

    /**
     * Called after a banner item is tapped; it does nothing in this class.
     */
    protected void goToNotifHistory() {

    }

}
