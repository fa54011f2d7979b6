/*
 * Sends the base tracker's hits on to Firebase Analytics and Webtrekk as well. initTracker must
 * run before tracking: it stores the Firebase instance in mFirebaseAnalytics and configures the
 * shared Webtrekk singleton, and destroy clears that Firebase field again. Page hits go to the
 * base class and Webtrekk. Events go to the base class, Firebase and, for play or stop only,
 * Webtrekk. Play time goes to Firebase alone. Every outbound analytics call is wrapped in
 * try/catch, so failures are logged and never reach the caller.
 */
package com.solterix.rampower.common.datamanager;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webtrekk.android.sdk.Logger;
import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.WebtrekkConfiguration;

/**
 * Holds the Firebase handle between initTracker and destroy; Webtrekk is reached through its own
 * singleton instead.
 */
public class RAMTrackerManager extends RDSTrackerManager{

    /**
     * The _dcrInstance
     */
    private static RAMTrackerManager _dcrInstance;

    /**
     * The Firebase mFirebaseAnalytics
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Creates a new instance of RAMTrackerManager
     *
     */
    private RAMTrackerManager(Application application) {
       super(application);
    }

    /**
     * Gets a singleton instance of RAMTrackerManager.
     *
     */
    public static RAMTrackerManager getInstance(Application application) {
        // Lazily created without synchronization; the Application from the first call is kept and
        // later arguments are ignored.
        if (_dcrInstance == null) {
            _dcrInstance = new RAMTrackerManager(application);
        }
        return _dcrInstance;
    }

    /**
     * destroy method
     */
    @Override
    public void destroy() {
        super.destroy();
        // After this, Firebase calls throw a NullPointerException inside their try blocks, so hits
        // are only logged as warnings until initTracker runs again.
        mFirebaseAnalytics = null;
    }

    /**
     * init tracker
     */
    @Override
    public void initTracker() {
        super.initTracker();
        // Firebase and Webtrekk are set up in separate try blocks, so a failure in one does not
        // stop the other.
        initFirebase();
        initWebtrekk();
    }

    /**
     * send page tracking hit
     *
     * @param pageName (required)
     */
    @Override
    public void trackPage(String pageName) {
        super.trackPage(pageName);
        //webtrekk
        webTrekkPageTrack(pageName);
    }

    /**
     * send a tracking event
     *
     * @param eventName  (required)
     * @param properties
     */
    @Override
    public void trackEvent(String eventName, Map<String, String> properties) {
        super.trackEvent(eventName, properties);
        //firebase
        sendFirebaseEvent(eventName, properties);
        //webtrekk
        webTrekkMediaTrack(eventName, properties);
    }

    /**
     * Does not call super, so only Firebase receives play time.
     */
    @Override
    public void trackPlayTime(int seconds) {
        //firebase
        trackFirebasePlayTime(seconds);
    }

    //firebase methods

    /**
     * init firebase instance
     */
    private void initFirebase() {
        try {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);

            // These user properties are attached once at init and apply to all later Firebase
            // events.
            mFirebaseAnalytics.setUserProperty("device_class", "mobile");
            mFirebaseAnalytics.setUserProperty("device_os", "Android");

        } catch (Exception e) {
            Log.w("DCRTrackerManager", "initFirebase error " + e.getMessage());
        }
    }

    /**
     * send a select content event to firebase
     */
    private void sendFirebaseEvent(String eventName, Map<String, String> properties) {

        //send event
        if (eventName != null) {
            try {
                // Defaults used when the properties lack the keys below: an empty item name and
                // content type "live".
                String eventItem = "", contentType = "live";
                // itemName wins over title; e.g. {"title":"News","mediaType":"ondemand"} gives
                // item "News" and content type "ondemand".
                if (properties != null && properties.containsKey("itemName")) {
                    eventItem = properties.get("itemName");
                } else
                    //try title
                    if (properties != null && properties.containsKey("title")) {
                        eventItem = properties.get("title");
                    }

                if (properties != null && properties.containsKey("itemType")) {
                    contentType = properties.get("itemType");
                } else if (properties != null && properties.containsKey("mediaType")) {
                    //live/ondemand
                    contentType = properties.get("mediaType");
                }

                Bundle bundle = new Bundle();
                // The event name itself becomes the item id of a standard SELECT_CONTENT event.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventItem);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);  //live or ondemand
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            } catch (Exception e) {
                Log.w("DCRTrackerManager", "sendFirebaseEvent " + e.getMessage());
            }
        }
    }

    /**
     * send a play time event
     *
     * @param seconds
     */
    private void trackFirebasePlayTime(int seconds) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "radio_stream_play_time");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "radio stream");
            // The same count is sent twice, under the standard VALUE parameter and a custom
            // "seconds" key.
            bundle.putLong(FirebaseAnalytics.Param.VALUE, seconds);
            bundle.putLong("seconds", seconds);
            mFirebaseAnalytics.logEvent("play_time", bundle);
        } catch (Exception err) {
            Log.w("DCRTrackerManager", "error in trackFirebasePlayTime");
        }

    }

    //WEBTREKK METHODS

    /**
     * init WEBTREKK tracking
     */
    private void initWebtrekk() {
        try {
            //init webtrekk
            List<String> trackingIdList = new ArrayList<>();
            trackingIdList.add("YOUR_WEBTREKK_TRACK_ID");
            // Automatic fragment and activity tracking is disabled, so Webtrekk only sees pages
            // sent explicitly through trackPage.
            WebtrekkConfiguration configuration =
                    new WebtrekkConfiguration.Builder(trackingIdList, "https://tracking.example")
                            .setLogLevel(Logger.Level.BASIC)
                            .disableFragmentsAutoTracking()
                            .disableActivityAutoTracking()
                            .build();
            Webtrekk.getInstance().init(application, configuration);
        } catch (Exception err) {
            Log.e("DCRTrackerManager", "error in initWebtrekk " + err.getMessage());
        }
    }

    /**
     * send a webtrekk page tracking hit
     *
     * @param pageName (required)
     */

    private void webTrekkPageTrack(String pageName) {

        // A null page name is dropped without logging.
        if (pageName != null) {
            try {
                Webtrekk wt = Webtrekk.getInstance();
                if (wt != null) {
                    Map<String, String> props = new HashMap<>();
                    props.put("pageName", pageName);
                    // The page name is sent both as the page and as a "pageName" property.
                    wt.trackPage(application, pageName, props);
                } else {
                    Log.w("DCRTrackerManager", "warning in webTrekkPageTrack no instance");
                }

            } catch (Exception err) {
                Log.e("DCRTrackerManager", "error in webTrekkPageTrack " + err.getMessage());
            }
        }

    }

    private void webTrekkMediaTrack(String eventName, Map<String, String> properties) {

        try {
            // Only "play" and "stop", in any letter case, reach Webtrekk; all other events are
            // ignored here.
            if (eventName != null && (eventName.equalsIgnoreCase("play") || eventName.equalsIgnoreCase("stop"))) {

                // Missing keys leave "live" and empty strings, so a bare play event yields "app -
                // drc - live -  - ".
                String mediaType = "live";
                if (properties != null && properties.containsKey("mediaType")) {
                    //live/ondemand
                    mediaType = properties.get("mediaType");
                }

                //value
                String title = "";
                if (properties != null && properties.containsKey("title")) {
                    title = properties.get("title");
                }

                String subtitle = "";
                if (properties != null && properties.containsKey("subtitle")) {
                    subtitle = properties.get("subtitle");
                }

                String pageName = "";
                if (properties != null && properties.containsKey("pageName")) {
                    pageName = properties.get("pageName");
                }

                //create full name
                //prefix+mediaType+title+subtitle
                String mediaIdentifier = "app - drc - " + mediaType + " - " + title + " - " + subtitle;

                // With mediaType "ondemand", title "Show" and subtitle "Ep 1", the identifier is
                // "app - drc - ondemand - Show - Ep 1"; it serves both as the media name and the
                // "mg" value.
                Map<String, String> parameter = new HashMap<>();
                if (eventName.equalsIgnoreCase("play")) {
                    // The action is stored in lower case whatever the input case, so "PLAY" is
                    // sent as "play".
                    parameter.put("mk", "play");
                } else if (eventName.equalsIgnoreCase("stop")) {
                    parameter.put("mk", "stop");
                }
                parameter.put("mg", mediaIdentifier);
                parameter.put("mt1", "0");
                parameter.put("mt2", "1");
                Webtrekk.getInstance().trackMedia(mediaIdentifier, parameter);

            }
        } catch (Exception err) {
            // Any exception, including from trackMedia, is logged and swallowed.
            Log.e("DCRTrackerManager", "error in webTrekkMediaTrack " + err.getMessage());
        }

    }

}
