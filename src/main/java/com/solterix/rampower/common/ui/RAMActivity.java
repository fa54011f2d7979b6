/*
 * Supplies the library's radio activity with the app's managers and resources, and turns menu-bar
 * taps into page starts. onCreate fills the inherited resource fields after the library's own
 * onCreate. initDataManager registers this page as the data manager's listener, so the empty list
 * callbacks below run and a page overrides the ones it needs. The channel manager is built on the
 * first getChannelManager call with this page as its listener, and it is stopped in onStop. The
 * page content size comes from pageContainerView, waiting for a layout pass if it has no width
 * yet.
 */
package com.solterix.rampower.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solterix.rampower.R;
import com.solterix.rampower.RamPowerApplication;
import com.solterix.rampower.common.datamanager.RAMDataManager;
import com.solterix.rampower.common.datamanager.RAMRadioManager;
import com.solterix.rampower.common.datamanager.RAMTrackerManager;
import com.solterix.rampower.contact.RAMContactActivity;
import com.solterix.rampower.events.RAMEventsActivity;
import com.solterix.rampower.home.RAMHomeActivity;
import com.solterix.rampower.message.RAMMessagesActivity;
import com.solterix.rampower.podcast.RAMPodcastDetailActivity;
import com.solterix.rampower.profile.RAMLoginActivity;
import com.solterix.rampower.profile.RAMProfileActivity;
import com.solterix.rds.library.activity.RDSRadioActivity;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.manager.RDSNetworkChannelManager;
import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.solterix.rds.library.radio.view.RDSNotificationView;

import java.io.Serializable;
import java.util.List;

/**
 * Base of every page of the app: it gives the library's activity the app's managers and resources,
 * routes the menu bar, receives the app's lists from RAMDataManager, and hands on the current and
 * next song of the app's channel.
 */
public class RAMActivity extends RDSRadioActivity implements RAMMenuBarView.DCRMenuBarListener,
        RAMDataManager.RAMDataManagerListener, RDSNetworkChannelManager.RDSNetworkChannelManagerListener {

    /** The app's own channel in the radio network. */
    private static final String NETWORK_CHANNEL_ID = "RAM";

    /**
     * Created only by getChannelManager, so on pages that never ask for it the field stays null
     * and onStop skips it.
     */
    private RDSNetworkChannelManager channelManager;

    /** The big play button: plays or stops the live stream. */
    protected View.OnClickListener onAirPlayPauseImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPlayPause();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate returns, so anything the library does inside its own
        // onCreate still sees the earlier values.
        resStringOkText = R.string.common_ok;
        resStringCancelText = R.string.common_cancel;
        resStyleDialog = R.style.RAMDialogStyle;
        resPageContainerViewId = R.id.pageContainerView;
        resProgressBarId = R.id.progressBar;
    }

    /** This page hears the data manager, the app's lists included. */
    @Override
    protected void initDataManager() {
        super.initDataManager();
        // Same singleton that getDataManager returns; registering after super keeps the library's
        // own setup first.
        getDCRDataManager().setRamListener(this);
    }

    @Override
    protected void onStop() {
        if (channelManager != null) {
            // Stopped before super.onStop; the instance is kept, so a later getChannelManager
            // returns this same manager.
            channelManager.stop();
        }
        super.onStop();
    }

    /** Measures the page container once it is laid out; the pages size their blocks from it. */
    @Override
    protected void calculatePageContentSize() {
        // Without a container the library's own measuring is used.
        if (pageContainerView == null) {
            super.calculatePageContentSize();
        } else if (pageContainerView.getWidth() > 0) {
            onPageContentSize(pageContainerView.getWidth(), pageContainerView.getHeight());
        } else {
            // Width 0 means no layout pass yet, so the size is taken from the first global layout
            // that gives a width.
            pageContentObserver = pageContainerView.getViewTreeObserver();
            pageContentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Passes that still report width 0 are ignored and the listener stays; passes
                    // with widths 0, 0, 1080 report once, at 1080.
                    if (pageContainerView.getWidth() > 0) {
                        // Removed before reporting so the size is sent only once. It uses a fresh
                        // getViewTreeObserver call because Android may have replaced the stored
                        // observer by then.
                        pageContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        onPageContentSize(pageContainerView.getWidth(), pageContainerView.getHeight());
                    }
                }
            };
            pageContentObserver.addOnGlobalLayoutListener(pageContentLayoutListener);
        }
    }

    @Override
    public RAMDataManager getDataManager() {
        // Looked up with the application context, not the activity, so a page closing does not end
        // the manager's context.
        return RAMDataManager.getInstance(getApplicationContext());
    }

    public RAMDataManager getDCRDataManager() {
        return getDataManager();
    }

    @Override
    public RAMRadioManager getRadioManager() {
        // The cast needs the manifest's application class to be RamPowerApplication, or it throws
        // ClassCastException.
        return ((RamPowerApplication) getApplication()).getRadioManager();
    }

    @Override
    public RDSTrackerManager getTrackerManager() {
        return RAMTrackerManager.getInstance(getApplication());
    }

    public RDSNetworkChannelManager getChannelManager() {
        if (channelManager == null) {
            // Built on the first call with the data manager, the app's channel id and this page as
            // listener.
            channelManager = new RDSNetworkChannelManager(getDataManager(), NETWORK_CHANNEL_ID, this);
        }
        return channelManager;
    }

    @Override
    public void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse response) {
    }

    @Override
    public void onRAMDMMomentoPlaylist(List<PlaylistItemDTO> playlist) {
    }

    @Override
    public void onRAMDMPassatoPlaylist(List<PlaylistItemDTO> playlist) {
    }

    @Override
    public void onRAMDMFavouriteSongs(List<FavouriteDTO> favourites) {
    }

    @Override
    public void onRAMDMFavouritePodcasts(List<PodcastItemDTO> podcasts) {
    }

    @Override
    protected RDSNotificationView createNotificatioView() {
        return new RDSNotificationView(this);
    }

    public void goToPage(Class page) {
        // A plain start with no flags, so the new page stacks on top of this one.
        startActivity(new Intent(this, page));
    }

    /** Opens the page with the item under the key ("playlistitem", "podcastitem"). */
    public void goToPage(Class page, String key, Serializable item) {
        // The item travels as a Serializable extra; the opened page must read it under the same
        // key.
        startActivity(new Intent(this, page).putExtra(key, item));
    }

    /** Back to the home page, closing the pages opened over it. */
    protected void goToHome() {
        // CLEAR_TOP closes the pages above an existing home page, and SINGLE_TOP delivers the
        // intent to that home page instead of making a second one. With no home page in the task,
        // a new one starts.
        startActivity(new Intent(this, RAMHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The profile when signed in, else the login page. */
    @Override
    protected void goToProfile() {
        // Checked at tap time, so signing in or out between taps changes where the button leads.
        goToPage(getDataManager().userIsLogged() ? RAMProfileActivity.class : RAMLoginActivity.class);
    }

    @Override
    public void onMenuBarHome() {
        goToHome();
    }

    @Override
    public void onMenuBarProfilo() {
        goToProfile();
    }

    @Override
    public void onMenuBarPodcast() {
        goToPage(RAMPodcastDetailActivity.class);
    }

    @Override
    public void onMenuBarContatti() {
        goToPage(RAMContactActivity.class);
    }

    @Override
    public void onMenuBarMessaggi() {
        goToPage(RAMMessagesActivity.class);
    }

    @Override
    public void onMenuBarGiochiEventi() {
        goToPage(RAMEventsActivity.class);
    }
}
