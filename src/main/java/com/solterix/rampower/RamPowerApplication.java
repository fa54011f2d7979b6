/*
 * Application object that loads the six typefaces from assets when the process starts and hands
 * them to widgets through static helpers. It also relays media player events as app-wide
 * broadcasts. getRadioManager registers this object as the player manager's listener, so each
 * player callback arrives here. Metadata is kept in lastMetadata before it is broadcast. Every
 * event goes out as an ACTION_MAIN intent whose "message" extra names the event and whose "data"
 * and "data2" extras carry its values. Settings requests are answered by the RAMSettings
 * singleton.
 */
package com.solterix.rampower;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.rampower.common.datamanager.RAMRadioManager;
import com.solterix.rampower.common.datamanager.RAMSettings;
import com.solterix.rampower.common.datamanager.RAMTrackerManager;
import com.solterix.rds.library.activity.WebViewActivity;
import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;
import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

import java.io.Serializable;

public class RamPowerApplication extends RDSApplication implements RDSMediaPlayerManager.RDSMediaPlayerManagerListener {
    /**
     * Each constant selects one of the cached typefaces in getTextFont, from the lightest weight
     * to the heaviest.
     */
    public enum FontStyle {
        FONT_LIGHT, FONT_REGULAR, FONT_MEDIUM, FONT_SEMIBOLD, FONT_BOLD, FONT_BLACK
    }

    /**
     * The typefaces are static so the static setTextFont and getTextFont can reach them without an
     * instance; they stay null until loadFont has run.
     */
    private static Typeface fontRubikLight;
    private static Typeface fontRubikRegular;
    private static Typeface fontRubikMedium;
    private static Typeface fontRubikSemibold;
    private static Typeface fontRubikBold;
    private static Typeface fontRubikBlack;

    // Ultimo stato della radio
    private RDSRadioMetadata lastMetadata;

    @Override
    public void onCreate() {
        super.onCreate();

        // The fonts are loaded here, before any screen exists, so that setTextFont finds them
        // already set.
        loadFont();

        // inizializza Tracker
        RAMTrackerManager.getInstance(this).initTracker();
    }

    // Open Web ViewActivity
    @Override
    public void openWebViewActivity(Context context, String urlToOpen) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (urlToOpen != null) {
            // WebViewActivity gets this app's layout resource under "resLayoutId" and the page
            // under "urlToOpen".
            intent.putExtra ("resLayoutId", R.layout.activity_web_view);
            intent.putExtra ("urlToOpen",  urlToOpen);
            context.startActivity(intent);
        }
        else {
            // When the URL is null no activity is started; the call only writes a debug log.
            Log.d("Apertura activity", "url da aprire nulla");
        }
    }

    @Override
    public RDSSettingsManager getSettings() {
        return RAMSettings.getInstance(this);
    }

    // Open Login Activity
    @Override
    public void openLogInActivity(Context context) {
    }

    // Open Profile Activity
    @Override
    public void openProfileActivity(Context context) {
    }

    /*
    ** LOAD FONTS
     */
    public void loadFont() {
        // Each asset file fills one static field, and a later call to loadFont replaces all six
        // typefaces.
        fontRubikLight = Typeface.createFromAsset(getAssets(),
                "Rubik-Light.ttf");
        fontRubikRegular = Typeface.createFromAsset(getAssets(),
                "Rubik-Regular.ttf");
        fontRubikMedium = Typeface.createFromAsset(getAssets(),
                "Rubik-Medium.ttf");
        fontRubikSemibold = Typeface.createFromAsset(getAssets(),
                "Rubik-SemiBold.ttf");
        fontRubikBold = Typeface.createFromAsset(getAssets(),
                "Rubik-Bold.ttf");
        fontRubikBlack = Typeface.createFromAsset(getAssets(),
                "Rubik-Black.ttf");
    }

    /*
     ** TYPEFACE
     */
    public static void setTextFont(FontStyle fontStyle, float textSize, Object objFontStyle) {
        // The typeface is null when loadFont has not run yet, and then the widget is left
        // unchanged.
        Typeface typeFace = getTextFont(fontStyle);

        if (typeFace != null) {
            // Every branch applies the same typeface and size, and TextView.setTextSize(float)
            // reads the size as scaled pixels. An object that is not a widget of one of these
            // types is ignored.
            if (objFontStyle instanceof Button) {
                Button buttonFont = (Button) objFontStyle;
                buttonFont.setTypeface(typeFace);
                buttonFont.setTextSize(textSize);
            }
            else if (objFontStyle instanceof TextView) {
                TextView textFont = (TextView) objFontStyle;
                textFont.setTypeface(typeFace);
                textFont.setTextSize(textSize);
            }
            else if (objFontStyle instanceof EditText) {
                EditText editFont = (EditText) objFontStyle;
                editFont.setTypeface(typeFace);
                editFont.setTextSize(textSize);
            }
        }
    }

    public static Typeface getTextFont(FontStyle fontStyle) {
        Typeface typeface = null;

        // A switch on a null enum throws NullPointerException, so fontStyle must not be null.
        switch (fontStyle) {
            case FONT_LIGHT: typeface = fontRubikLight; break;
            case FONT_REGULAR: typeface = fontRubikRegular; break;
            case FONT_MEDIUM: typeface = fontRubikMedium; break;
            case FONT_SEMIBOLD: typeface = fontRubikSemibold; break;
            case FONT_BOLD: typeface = fontRubikBold; break;
            case FONT_BLACK: typeface = fontRubikBlack; break;
            default: break;
        }

        return typeface;
    }

    /*
     ** Initialize method RADIO MANAGER
     */
    public RAMRadioManager getRadioManager() {
        // An existing manager gets this application set again as its listener, so each call here
        // re-binds player callbacks to this object.
        return RAMRadioManager.getInstance(this, this);
    }

    private void sendRadioManagerMessage(String action, Serializable data) {
        sendRadioManagerMessage(action, data, null);
    }

    /**
     * One intent action carries every player event, and receivers tell the events apart by the
     * "message" string.
     */
    private void sendRadioManagerMessage(String action, Serializable data, Serializable data2) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("message", action);
        intent.putExtra("data", data);
        // The two-argument overload passes null here, so single-value events carry no "data2"
        // extra.
        if (data2 != null) {
            intent.putExtra("data2", data2);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onRDSMediaPlayerManagerMetadata(RDSRadioMetadata metadata, RDSMediaPlayerItemDTO item) {
        Log.d(TAG, "onRDSMediaPlayerManagerMetadata");
        // get last metadata
        lastMetadata = metadata;
        // lastMetadata is stored before the broadcast goes out, so code reacting to the broadcast
        // can read the same value through getLastMetadata.
        parseRadioMetadata(metadata);

        sendRadioManagerMessage("onRDSMediaPlayerServiceMetadata", metadata);
    }

    @Override
    public void onRDSMediaPlayerManagerStateChanged(RDSMediaService.MusicPlayerState state, RDSMediaPlayerItemDTO item) {
        Log.d(TAG, "onRDSMediaPlayerManagerStateChanged");

        sendRadioManagerMessage("onRDSMediaPlayerServiceStateChanged", state);
    }

    @Override
    public void onRDSMediaPlayerManagerError(int error, RDSMediaPlayerItemDTO item) {
        Log.d(TAG, "onRDSMediaPlayerManagerError");

        // The int error code is boxed to Integer, which is Serializable, and sent as "data".
        sendRadioManagerMessage("onRDSMediaPlayerServiceError", error);
    }

    @Override
    public void onRDSMediaPlayerManagerDestroyed() {
        // Destruction is only logged and is not broadcast.
        Log.d(TAG, "onRDSMediaPlayerManagerDestroyed");
    }

    @Override
    public void onRDSMediaPlayerManagerAudioPositionChanged(float position, float max, RDSMediaPlayerItemDTO item) {
        // Position goes out as "data" and max as "data2". Both are boxed to non-null Float values,
        // so this event always has both extras, for example 30.0 of 180.0.
        sendRadioManagerMessage("onRDSMediaPlayerManagerAudioPositionChanged", position, max);
    }

    @Override
    public void onRDSMediaPlayerManagerPlayTimeNotification(int playTime, RDSMediaPlayerItemDTO item) {
        sendRadioManagerMessage("onRDSMediaPlayerServicePlayTimeNotification", playTime);
    }

    /*
    ** Getter && Setter
     */
    public RDSRadioMetadata getLastMetadata() { return lastMetadata; }

    private void parseRadioMetadata(RDSRadioMetadata metadata) {
    }
}
