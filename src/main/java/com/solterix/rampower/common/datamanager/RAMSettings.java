package com.solterix.rampower.common.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.rds.library.api.response.PodcastListItemsResponse;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;
import com.solterix.rds.library.util.GsonUtil;

import java.util.List;

/**
 * Process-wide settings store over the preferences file named by settingsName; every setter writes
 * with commit(), so the value is on disk before the call returns.
 */
public class RAMSettings extends RDSSettingsManager {

    /**
     * Instance
     */
    private static RAMSettings _instance;

    /**
     * Settings name
     */
    private final static String settingsName = "DiscoradioSettings";

    /**
     * streaming quality setting
     */
    private static String SETTINGS_STREAM_QUALITY = "streamQuality";

    /**
     * streaming url setting
     */
    private static String SETTINGS_STREAM_NORMAL_URL = "streamUrl";

    /**
     * streaming url setting HD
     */
    private static String SETTINGS_STREAM_HD_URL = "streamUrlHD";

    /**
     * streaming podcast list
     */
    private static String SETTING_PODCAST_LIST = "PodcastList";

    /**
     * Key for the rString setting; no getter or setter in this class reads or writes it.
     */
    private static String SETTING_R_STRING = "rString";

    /**
     * def value
     */
    private static String defUrl = "";
    /**
     * Both URL defaults are empty strings, so the normal and HD URL getters never return null for
     * a missing key, unlike the nord and centro getters.
     */
    private static String hdDefUrl = "";

    /**
     * streaming url setting nord italy
     */
    private static String SETTINGS_STREAM_NORD_URL = "streamNordUrl";

    /**
     * streaming url setting centro italy
     */
    private static String SETTINGS_STREAM_CENTRO_URL = "streamCentroUrl";

    /**
     * streaming url type setting
     */
    private static String SETTINGS_STREAM_TYPE = "streamType";

    /**
     * Instantiates a new RAM settings.
     *
     * @param ctx      the ctx
     * @param settings the settings
     */
    private RAMSettings(Context ctx, String settings) {
        super(ctx, settings);
        // Autoplay is switched on every time the singleton is built, i.e. on each new process,
        // overriding whatever value was stored before.
        setAutoplaySetting(true);
    }

    /**
     * Gets the single instance of RAMSettings.
     *
     * @param context the context
     * @return single instance of RAMSettings
     */
    public static RAMSettings getInstance(Context context) {
        // Not synchronized: two threads calling this first at the same moment could each build an
        // instance. The context of the first call is the one kept.
        if (_instance == null)
            _instance = new RAMSettings(context, settingsName);

        return _instance;
    }

    /**
     * Gets streaming Quality Setting
     *
     * @return the stream quality
     */
    public boolean getStreamingQualitySetting() {
        // Defaults to true when the key was never written, so HD quality is on for a fresh
        // install.
        return sharedPreferences.getBoolean(SETTINGS_STREAM_QUALITY, true);
    }

    /**
     * Sets streaming Quality Setting
     *
     * @param enable the new stream quality
     */
    public void setStreamingQualitySetting(boolean enable) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_STREAM_QUALITY, enable);
        editor.commit();
    }

    /**
     * Gets the HD stream Url setting
     *
     * @return the HD stream Url setting
     */
    public String getHDStreamingUrlSetting() {
        return sharedPreferences.getString(SETTINGS_STREAM_HD_URL, hdDefUrl);
    }

    /**
     * Sets the HD stream Url setting
     *
     * @param setting the new HD stream Url setting
     */
    public void setHDStreamingUrlSetting(String setting) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_HD_URL, setting);
        editor.commit();
    }

    /**
     * Gets the stream Url setting
     *
     * @return the stream Url setting
     */
    public String getStreamingUrlSetting() {
        return sharedPreferences.getString(SETTINGS_STREAM_NORMAL_URL, defUrl);
    }

    /**
     * Sets the stream Url setting
     *
     * @param setting the new stream Url setting
     */
    public void setStreamingUrlSetting(String setting) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_NORMAL_URL, setting);
        editor.commit();
    }


    /**
     * Gets the the podcast list setting
     *
     * @return the podcast list setting
     */
    public List<PodcastCategoryDTO> getPodcastListSetting() {
        List<PodcastCategoryDTO> list = null;
        // The "{ }" default is an empty JSON object, so a never-saved list parses into a response
        // whose category list is not set rather than failing to parse.
        String json = sharedPreferences.getString(SETTING_PODCAST_LIST, "{ }");
        PodcastListItemsResponse response = GsonUtil.fromJson(json, PodcastListItemsResponse.class);
        // The result is null when parsing yields no response or when the stored object had no
        // category list; callers must handle null as well as an empty list.
        if (response != null) {
            list = response.getCategoria();
        }
        return list;
    }

    /**
     * Sets the new podcast list setting
     *
     * @param list the new podcast list setting
     */
    public void setPodcastListSetting(List<PodcastCategoryDTO> list) {
        // The list is wrapped in the same response type the getter parses, so a saved list
        // round-trips through getPodcastListSetting.
        PodcastListItemsResponse response = new PodcastListItemsResponse();
        response.setCategoria(list);
        String json = GsonUtil.ToJson(response);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTING_PODCAST_LIST, json);
        editor.commit();
    }

    public int getStreamingTypeSetting() {
        // Returns 0 when the stream type was never set.
        return sharedPreferences.getInt(SETTINGS_STREAM_TYPE, 0);
    }

    public void setStreamingTypeSetting(int type) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SETTINGS_STREAM_TYPE, type);
        editor.commit();
    }

    public String getStreamingCentroUrlSetting() {
        // No default URL: returns null until a centro URL has been stored.
        return sharedPreferences.getString(SETTINGS_STREAM_CENTRO_URL, null);
    }

    public void setStreamingCentroUrlSetting(String setting) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_CENTRO_URL, setting);
        editor.commit();
    }

    public String getStreamingNordUrlSetting() {
        // No default URL: returns null until a nord URL has been stored.
        return sharedPreferences.getString(SETTINGS_STREAM_NORD_URL, null);
    }

    public void setStreamingNordUrlSetting(String setting) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_NORD_URL, setting);
        editor.commit();
    }

}
