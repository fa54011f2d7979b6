/*
 * Holds plain values with no checks and no defaults beyond Java's, so every String starts null and
 * every flag false. A fresh config returns null from getBasePath and false from isPodcastEnabled.
 */
package com.solterix.rds.library.api;

/**
 * What an app's RDSApi talks to: the server's addresses, the app's name and version, and the features it uses. Every feature is off until set.
 */
public class RDSApiConfig {

    /**
     * Each setter stores the value as given, without trimming or validation; calling it twice
     * keeps only the last value.
     */
    private String appName;
    private String appVersion;
    /**
     * Stored apart from basePathV2, and the class itself never picks between the two.
     */
    private String basePath;
    private String basePathV2;
    private String apiVersion;
    private String page;
    private String radio;
    /**
     * A flag kept next to the two base paths; nothing in this class links it to either path.
     */
    private boolean useV2;
    /**
     * Full addresses for single calls, stored apart from the base paths and not combined with them
     * here.
     */
    private String apiGetMessagesUrl;
    private String apiSendMessageUrl;
    private String apiGetPodcastUrl;
    private String apiGetBraniTrasmessiUrl;
    /**
     * Feature switches, all false until a setter changes them.
     */
    private boolean configEnabled;
    private boolean loginEnabled;
    private boolean playlistEnabled;
    private boolean palinsestoEnabled;
    private boolean podcastEnabled;
    private boolean tuttipazziEnabled;
    private boolean favouritesEnabled;
    private boolean messagesEnabled;
    private boolean onairEnabled;
    private boolean braniTrasmessiEnabled;
    private boolean ilmegliodirdsEnabled;
    private boolean ilpeggiodirdsEnabled;
    private boolean poiEnabled;

    /**
     * No arguments: the object is filled field by field through the setters after it is built.
     */
    public RDSApiConfig() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Null until setBasePath is called.
     */
    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getBasePathV2() {
        return basePathV2;
    }

    public void setBasePathV2(String basePathV2) {
        this.basePathV2 = basePathV2;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    /**
     * False until setUseV2(true).
     */
    public boolean isUseV2() {
        return useV2;
    }

    public void setUseV2(boolean useV2) {
        this.useV2 = useV2;
    }

    public String getApiGetMessagesUrl() {
        return apiGetMessagesUrl;
    }

    public void setApiGetMessagesUrl(String apiGetMessagesUrl) {
        this.apiGetMessagesUrl = apiGetMessagesUrl;
    }

    public String getApiSendMessageUrl() {
        return apiSendMessageUrl;
    }

    public void setApiSendMessageUrl(String apiSendMessageUrl) {
        this.apiSendMessageUrl = apiSendMessageUrl;
    }

    public String getApiGetPodcastUrl() {
        return apiGetPodcastUrl;
    }

    public void setApiGetPodcastUrl(String apiGetPodcastUrl) {
        this.apiGetPodcastUrl = apiGetPodcastUrl;
    }

    public String getApiGetBraniTrasmessiUrl() {
        return apiGetBraniTrasmessiUrl;
    }

    /**
     * Each is-getter below returns its stored flag as is, with no other field consulted.
     */
    public boolean isConfigEnabled() {
        return configEnabled;
    }

    public void setConfigEnabled(boolean configEnabled) {
        this.configEnabled = configEnabled;
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public boolean isPlaylistEnabled() {
        return playlistEnabled;
    }

    public void setPlaylistEnabled(boolean playlistEnabled) {
        this.playlistEnabled = playlistEnabled;
    }

    public boolean isPalinsestoEnabled() {
        return palinsestoEnabled;
    }

    public void setPalinsestoEnabled(boolean palinsestoEnabled) {
        this.palinsestoEnabled = palinsestoEnabled;
    }

    public boolean isPodcastEnabled() {
        return podcastEnabled;
    }

    public void setPodcastEnabled(boolean podcastEnabled) {
        this.podcastEnabled = podcastEnabled;
    }

    public boolean isTuttipazziEnabled() {
        return tuttipazziEnabled;
    }

    public void setTuttipazziEnabled(boolean tuttipazziEnabled) {
        this.tuttipazziEnabled = tuttipazziEnabled;
    }

    public boolean isFavouritesEnabled() {
        return favouritesEnabled;
    }

    public void setFavouritesEnabled(boolean favouritesEnabled) {
        this.favouritesEnabled = favouritesEnabled;
    }

    public boolean isMessagesEnabled() {
        return messagesEnabled;
    }

    public void setMessagesEnabled(boolean messagesEnabled) {
        this.messagesEnabled = messagesEnabled;
    }

    public boolean isOnairEnabled() {
        return onairEnabled;
    }

    public boolean isBraniTrasmessiEnabled() {
        return braniTrasmessiEnabled;
    }

    public boolean isIlmegliodirdsEnabled() {
        return ilmegliodirdsEnabled;
    }

    public boolean isIlpeggiodirdsEnabled() {
        return ilpeggiodirdsEnabled;
    }

    public boolean isPoiEnabled() {
        return poiEnabled;
    }
}
