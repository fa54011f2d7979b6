package com.solterix.rds.library.radio.manager;

import android.os.Handler;
import android.os.Looper;

import com.solterix.rds.library.api.callback.RDSApiNetworkChannelCurrentCallback;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;

/**
 * The current and next song of the app's own channel of the radio network: it loads the network's
 * channels once, finds the app's channel by its id, and fetches that channel's current and next
 * song, now and then every 30 seconds until stopped, handing each answer to its listener.
 */
public class RDSNetworkChannelManager {

    public interface RDSNetworkChannelManagerListener {
        void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse response);
    }

    private static final long REFRESH_INTERVAL_MS = 30000;

    private final RDSDataManager dataManager;
    private final String channelId;
    private final RDSNetworkChannelManagerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Each run fetches and then schedules the next run in 30 seconds; stop() removes the
            // pending one.
            handler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };
    private String transport;

    public RDSNetworkChannelManager(RDSDataManager dataManager, String channelId, RDSNetworkChannelManagerListener listener) {
        this.dataManager = dataManager;
        this.channelId = channelId;
        this.listener = listener;
    }

    /** Fetches the current and next song now and every 30 seconds. */
    public void loadCurrentNextSong() {
        // Removing first keeps a single polling chain if this is called again.
        handler.removeCallbacks(poller);
        poller.run();
    }

    public void stop() {
        handler.removeCallbacks(poller);
    }

    /** Fetches the current and next song now, loading the channels first if they aren't yet. */
    public void refresh() {
        // transport is kept once the channel is found, so later refreshes skip the channel list.
        if (transport != null) {
            loadCurrent();
            return;
        }
        dataManager.getApi().callGetNetworkChannels(null, new RDSApiNetworkChannelsCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelsResponse response) {
                if (response.getChannels() != null) {
                    for (RDSNetworkChannelDTO channel : response.getChannels()) {
                        // Ids match without regard to case. If none matches, transport stays null
                        // and the next refresh asks for the list again.
                        if (channelId.equalsIgnoreCase(channel.getId())) {
                            transport = channel.getTransport();
                            loadCurrent();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onUnauthorized(String message) {
            }
        });
    }

    private void loadCurrent() {
        dataManager.getApi().callGetNetworkChannelCurrent(transport, null, new RDSApiNetworkChannelCurrentCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelCurrentResponse response) {
                // The constructor's listener is called with no null check, so it must not be null.
                listener.onCurrentNextSongAvailable(response);
            }

            // Failures are dropped; the next poll tries again.
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onUnauthorized(String message) {
            }
        });
    }
}
