/*
 * Singleton data manager that sets up the shared radio API client and keeps stream, podcast and
 * playlist data. Two stream URLs, central and north, live in RAMSettings, and a stored stream type
 * picks one of them. Configuration responses refresh both URLs, and changes go to the inherited
 * listener through onDMStreamUrlChanged. Favourites and playlist results go to a separate
 * ramListener, while errors go to the inherited listener. The podcast list is written to settings
 * on each set and read back from settings when memory holds none.
 */
package com.solterix.rampower.common.datamanager;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.callback.FavouriteListCallback;
import com.solterix.rds.library.api.callback.PlaylistCallback;
import com.solterix.rds.library.api.callback.PodcastListCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.FavouritesListResponse;
import com.solterix.rds.library.api.response.PlaylistResponse;
import com.solterix.rds.library.api.response.PodcastListResponse;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;
import com.solterix.rds.library.util.ConnectionDetector;

import java.util.Date;
import java.util.List;

/**
 * Uses two listeners: the inherited listener gets base events such as errors and URL changes, and
 * ramListener gets the playlist and favourite results that only this app defines.
 */
public class RAMDataManager extends RDSDataManager {
    // The servers' addresses; the "rampower.basePath" and "rampower.basePathV2" settings point them elsewhere.
    private static String API_BASEPATH_URL = System.getProperty("rampower.basePath", "http://www.radio.example/playsociallocal");
    /**
     * Both paths are read once, when the class loads, so changing the property later has no
     * effect.
     */
    private static String API_BASEPATH_V2_URL = System.getProperty("rampower.basePathV2", "https://cdnapi.radio.example");

    private static RAMDataManager _appDataManager;

    /**
     * ramListener is null until setRamListener is called, and each callback checks it, so results
     * that arrive earlier are dropped.
     */
    private RAMDataManagerListener ramListener;
    private RDSApiConfig apiConfig;
    /**
     * These hold the most recent lists from updateCurrentPlayList and are replaced, not merged, on
     * each success.
     */
    private List<PlaylistItemDTO> momentoPlaylist;
    private List<PlaylistItemDTO> passatoPlaylist;

    public interface RAMDataManagerListener {

        void onRAMDMMomentoPlaylist(List<PlaylistItemDTO> playlist);
        void onRAMDMPassatoPlaylist(List<PlaylistItemDTO> playlist);
        void onRAMDMFavouriteSongs(List<FavouriteDTO> favourites);
        void onRAMDMFavouritePodcasts(List<PodcastItemDTO> podcasts);
    }

    /*
    ** PRIVATE CONSTRUCTOR Singleton
     */
    private RAMDataManager(Context context) {
        super(context);
    }

    /*
    ** GET INSTANCE
     */
    public static RAMDataManager getInstance(Context context) {
        // The first caller's Context is kept, and later calls return the same instance whatever
        // Context they pass.
        if (_appDataManager == null) {
            _appDataManager = new RAMDataManager(context);
        }

        return _appDataManager;
    }

    @Override
    protected RDSApiConfig getApiConfig() {
        // The config is built once and cached, so the endpoint flags set here hold for the life of
        // the instance.
        if (apiConfig == null) {
            apiConfig = new RDSApiConfig();

            apiConfig.setAppName("RAM POWER");
            apiConfig.setAppVersion(RDSApplication.getAppVersion(ctx));
            apiConfig.setBasePath(API_BASEPATH_URL);
            apiConfig.setPage("appram");
            apiConfig.setRadio("ram");

            apiConfig.setApiGetMessagesUrl(null);
            apiConfig.setApiSendMessageUrl(null);
            apiConfig.setApiGetPodcastUrl(null);

            // ABILITAZIONE ENDPOINTS
            apiConfig.setPlaylistEnabled(true);
            apiConfig.setPalinsestoEnabled(false);
            apiConfig.setPodcastEnabled(false);
            apiConfig.setTuttipazziEnabled(false);
            apiConfig.setFavouritesEnabled(false);
            apiConfig.setMessagesEnabled(false);
            apiConfig.setConfigEnabled(true);
            apiConfig.setLoginEnabled(true);

            // abilita APICdnRds V2 ApiVersion
            apiConfig.setBasePathV2(API_BASEPATH_V2_URL);
            apiConfig.setApiVersion("v2");
            apiConfig.setUseV2(true);
        }

        return apiConfig;
    }

    public void setRamListener(RAMDataManagerListener listener) {
        ramListener = listener;
    }

    /*
    ** Settings Manager
     */
    private RAMSettings getSettings() {
        return RAMSettings.getInstance(ctx);
    }

    @Override
    protected RDSSettingsManager getSettingsManager() {
        return getSettings();
    }

    /*
    ** STREAM METHODS
    */
    @Override
    public String getStreamUrl() {
        // Type 0 selects the central URL, and any other value selects the north URL, so an
        // unexpected stored type still yields the north stream.
        if (getSettings().getStreamingTypeSetting() == 0) { // type = 0 (Centro)
            return getSettings().getStreamingCentroUrlSetting();
        } else {                                            // type = 1 (NORD)
            return getSettings().getStreamingNordUrlSetting();
        }
    }

    public int getStreamType() {
        return getSettings().getStreamingTypeSetting();
    }

    public void setStreamType(int streamType) {
        // Nothing is written or reported when the type is unchanged. For example, with 0 stored,
        // setStreamType(1) stores 1 and reports the north URL, and a second setStreamType(1) does
        // nothing.
        if (getSettings().getStreamingTypeSetting() != streamType) {
            getSettings().setStreamingTypeSetting(streamType);

            if (listener != null) {
                listener.onDMStreamUrlChanged(getStreamUrl());
            }
        }
    }

    /*
    ** Switch streamUrl Centro - Nord
     */
    public int switchStreamUrl() {
        // Type 0 becomes 1, and any other stored value becomes 0. Unlike setStreamType, the
        // listener is told every time.
        int newStreamType = 1;
        if (getSettings().getStreamingTypeSetting() == 0) { // centro
            getSettings().setStreamingTypeSetting(1);
            newStreamType = 1;
        } else { // nord
            getSettings().setStreamingTypeSetting(0);
            newStreamType = 0;
        }

        if (listener != null) {
            listener.onDMStreamUrlChanged(getStreamUrl());
        }

        return newStreamType;
    }

    /*
    ** Parse Configuration response
     */
    @Override
    protected void parseConfiguration(ConfigurationResponse config) {
        if (config != null) {
            // The URL is captured before the settings are overwritten so that a real change can be
            // detected afterwards.
            String oldUrl = getStreamUrl();

            getSettingsManager();
            // The first URL in the list is the central stream and the second is the north stream.
            // With only one entry, the stored north URL is kept.
            if ((config.getStreamingUrls() != null) && (config.getStreamingUrls().size() > 0)) {
                getSettings().setStreamingCentroUrlSetting(config.getStreamingUrls().get(0));

                if (config.getStreamingUrls().size() > 1) {
                    getSettings().setStreamingNordUrlSetting(config.getStreamingUrls().get(1));
                }
            }

            String newUrl = getStreamUrl();

            // The listener is told when the new URL is non-null and either no old URL existed or
            // it differs ignoring case. For example, with type 0, an old URL of null and streaming
            // URLs [A, B], the new URL is A and the listener is told.
            if (newUrl != null && ((oldUrl == null) || ((oldUrl != null) && (!oldUrl.equalsIgnoreCase(newUrl))))) {
                if (listener != null) {
                    listener.onDMStreamUrlChanged(newUrl);
                }
            }
        }
    }

    @Override
    public void setCurrentPodcastList(List<PodcastCategoryDTO> list) {
        super.setCurrentPodcastList(list);

        // The list is also persisted, so getCurrentPodcastList can restore it after the in-memory
        // field is lost.
        getSettings().setPodcastListSetting(list);
    }

    @Override
    public List<PodcastCategoryDTO> getCurrentPodcastList() {
        // The settings are read only while the field is null, and the result is cached in the
        // field.
        if (currentPodcastList == null) {
            // no list
            currentPodcastList = getSettings().getPodcastListSetting();

        }

        return currentPodcastList;
    }

    /*
    ** Chiamata che restituisce la lista dei favoriti
     */
    public void getFavouriteSongs() {
        try {
            // When no user is logged in, nothing is requested and ramListener is not called. An
            // exception thrown while starting the request is caught and ends the method, again
            // without a callback.
            if (userIsLogged()) {
                getApi().callGetFavouriteSongs(String.valueOf(getCurrentUser().getRds_user_id()), null,
                        new FavouriteListCallback() {
                            @Override
                            public void onSuccess(FavouritesListResponse response) {
                                // A null response, a failure and an unauthorized reply all report
                                // null, so a null list means no data was obtained.
                                if (response != null) {
                                    if (ramListener != null)
                                        ramListener.onRAMDMFavouriteSongs(response.getData());
                                } else {
                                    if (ramListener != null)
                                        ramListener.onRAMDMFavouriteSongs(null);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                if (ramListener != null)
                                    ramListener.onRAMDMFavouriteSongs(null);
                            }

                            @Override
                            public void onUnauthorized(String error) {
                                if (ramListener != null)
                                    ramListener.onRAMDMFavouriteSongs(null);
                            }
                        });
            }
        }
        catch (Exception e) {
        }
    }

    public void getFavouritePodcasts() {
        try {
            if (userIsLogged()) {
                getApi().callGetFavouritePodcasts(String.valueOf(getCurrentUser().getRds_user_id()), null,
                        new PodcastListCallback() {
                            @Override
                            public void onSuccess(PodcastListResponse response) {
                                // As with songs, every path other than a non-null response reports
                                // null to ramListener.
                                if (response != null) {
                                    if (ramListener != null)
                                        ramListener.onRAMDMFavouritePodcasts(response.getData());
                                }
                                else {
                                    if (ramListener != null)
                                        ramListener.onRAMDMFavouritePodcasts(null);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                if (ramListener != null) {
                                    ramListener.onRAMDMFavouritePodcasts(null);
                                }
                            }

                            @Override
                            public void onUnauthorized(String error) {
                                if (ramListener != null) {
                                    ramListener.onRAMDMFavouritePodcasts(null);
                                }
                            }
                        });
            }
        }
        catch (Exception e) {
        }
    }

    public PodcastCategoryDTO getCategoryBySlug(String slug) {
        PodcastCategoryDTO category = null;

        // This reads the field directly, not getCurrentPodcastList, so it finds nothing until the
        // list has been set or loaded. The match ignores case, and the first matching category
        // wins.
        if ((slug != null) && (currentPodcastList != null)) {
            for (int index = 0; index < currentPodcastList.size(); index ++) {
                PodcastCategoryDTO currentCategory = currentPodcastList.get(index);
                if (currentCategory != null) {
                    if ((currentCategory.getCategory() != null) && (currentCategory.getCategory().equalsIgnoreCase(slug))) {
                        category = currentCategory;
                        break;
                    }
                }
            }
        }

        return category;
    }

    // *** Ram Power SPECIFIC
    @Override
    public void updateCurrentPlayList() {
        // When there is no connection, no request is made; the flag is cleared and
        // CONNECTION_ERROR is reported.
        if (ConnectionDetector.isConnectingToInternet(ctx)) {
            // The flag is set before the request and cleared in every callback, so calls made
            // while a request is in flight are only logged.
            if (!playlistTaskIsRunning) {
                // call playlist APIs
                playlistTaskIsRunning = true;

                getApi().callGetCurrentPlaylist(null, new PlaylistCallback() {
                    @Override
                    public void onSuccess(PlaylistResponse response) {
                        playlistTaskIsRunning = false;
                        // A result of zero or more counts as success and records the check time.
                        // Each list is delivered only when its section is present, so one response
                        // can update one list and not the other.
                        if (response != null && response.getResult() >= 0) {
                            lastPlaylistCheckDate = new Date(); // update date
                            if (response.getMomento() != null) {
                                // get playlist momento
                                momentoPlaylist = response.getMomento().getList();

                                if (ramListener != null)
                                    ramListener.onRAMDMMomentoPlaylist(momentoPlaylist);
                            }

                            if (response.getPassato() != null) {
                                // get playlist passato
                                passatoPlaylist = response.getPassato().getList();

                                if (ramListener != null)
                                    ramListener.onRAMDMPassatoPlaylist(passatoPlaylist);
                            }
                        } else if (listener != null)
                            listener.onDMError(GENERIC_ERROR, response != null ? response.getMessage() : null);
                    }

                    @Override
                    public void onFailure(String error) {
                        // playlist callback failure
                        playlistTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }

                    @Override
                    public void onUnauthorized(String error) {
                        // playlist callback Unauthorized
                        playlistTaskIsRunning = false;
                        if (listener != null)
                            listener.onDMError(GENERIC_ERROR, error);
                    }
                });
            } else
                Log.d("RDSDataManager", "playlist Task is Running");
        } else {
            // The connection error carries an empty message.
            playlistTaskIsRunning = false;

            if (listener != null)
                listener.onDMError(CONNECTION_ERROR, "");
        }
    }
}
