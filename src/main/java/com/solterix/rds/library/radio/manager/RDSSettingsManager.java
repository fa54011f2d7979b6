package com.solterix.rds.library.radio.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings, kept in the app's preferences file of the given name: the signed-in
 * user's login mode, credentials and token, the device's push token, autoplay and the TV login.
 * Every setter writes with commit(), so the value is on disk when the call returns; a null value
 * removes the key.
 */
public class RDSSettingsManager {

    protected SharedPreferences sharedPreferences;

    protected RDSSettingsManager(Context ctx, String settingsName) {
        // MODE_PRIVATE makes the file readable by this app alone.
        sharedPreferences = ctx.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
    }

    public void setAutoplaySetting(boolean value) {
        sharedPreferences.edit().putBoolean("autoplay", value).commit();
    }

    public int getLogInMode() {
        // Returns 0 until a mode has been stored.
        return sharedPreferences.getInt("loginMode", 0);
    }

    public void setLogInMode(int value) {
        sharedPreferences.edit().putInt("loginMode", value).commit();
    }

    public String getCurrentUserUsername() {
        // Null until a username is stored, or after it is set to null.
        return sharedPreferences.getString("currentUserUsername", null);
    }

    public void setCurrentUserUsername(String value) {
        sharedPreferences.edit().putString("currentUserUsername", value).commit();
    }

    public String getCurrentUserPassword() {
        return sharedPreferences.getString("currentUserPassword", null);
    }

    public void setCurrentUserPassword(String value) {
        sharedPreferences.edit().putString("currentUserPassword", value).commit();
    }

    public String getAuthToken() {
        return sharedPreferences.getString("authToken", null);
    }

    public void setAuthToken(String value) {
        sharedPreferences.edit().putString("authToken", value).commit();
    }

    public void setLastProfilePictureUrl(String value) {
        sharedPreferences.edit().putString("lastProfilePictureUrl", value).commit();
    }

    public String getDeviceToken() {
        // Null until a push token has been stored.
        return sharedPreferences.getString("deviceToken", null);
    }

    public void setDeviceToken(String value) {
        sharedPreferences.edit().putString("deviceToken", value).commit();
    }

    /** Whether the app opens on its landing page; off until the app stores "landingPage". */
    public boolean isLandingPageEnabled() {
        return sharedPreferences.getBoolean("landingPage", false);
    }

    /** The radio alarms, as JSON. */
    public String getAlarmsSetting() {
        return sharedPreferences.getString("alarms", null);
    }

    public void setAlarmsSetting(String value) {
        // The JSON is stored as given; nothing here checks it.
        sharedPreferences.edit().putString("alarms", value).commit();
    }

    public String getTVLoginUsername() {
        // The TV login values are separate keys; setting one to null leaves the others.
        return sharedPreferences.getString("tvLoginUsername", null);
    }

    public void setTVLoginUsername(String value) {
        sharedPreferences.edit().putString("tvLoginUsername", value).commit();
    }

    public String getTVDeviceId() {
        return sharedPreferences.getString("tvDeviceId", null);
    }

    public void setTVDeviceId(String value) {
        sharedPreferences.edit().putString("tvDeviceId", value).commit();
    }

    public String getTVStreamUrl() {
        return sharedPreferences.getString("tvStreamUrl", null);
    }

    public void setTVStreamUrl(String value) {
        sharedPreferences.edit().putString("tvStreamUrl", value).commit();
    }
}
