/*
 * Lists the network's channels and plays the one tapped. onCreate reads the three extras, builds
 * an empty adapter, and asks RDSApi for the channels, which fill the list when the call succeeds.
 * A tap goes to onChannel. onChannel either only finishes, or binds the media service by class
 * name, plays the channel's stream, unbinds and finishes.
 */
package com.solterix.rds.library.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solterix.rds.library.R;
import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.callback.RDSApiNetworkChannelsCallback;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;
import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;

/**
 * The channels of the radio network. A chosen channel's stream plays through the app's media
 * service, named in "mediaServiceClassName", and the screen closes; choosing the app's own channel
 * ("sourceId") while its stream was playing ("streamWasPlaying") just closes it. The app's API
 * must be set up before (its data manager does it).
 */
public class RDSNetworkChannelsActivity extends AppCompatActivity {

    private String sourceId;
    private boolean streamWasPlaying;
    private String mediaServiceClassName;
    private ArrayAdapter<RDSNetworkChannelDTO> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rds_network_channels);
        sourceId = getIntent().getStringExtra("sourceId");
        // Defaults to false, so without this extra a tap always starts a stream, even on the app's
        // own channel.
        streamWasPlaying = getIntent().getBooleanExtra("streamWasPlaying", false);
        mediaServiceClassName = getIntent().getStringExtra("mediaServiceClassName");

        // Starts empty, and ArrayAdapter with simple_list_item_1 shows each channel through its
        // toString.
        adapter = new ArrayAdapter<RDSNetworkChannelDTO>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.networkChannelsListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onChannel(adapter.getItem(position));
            }
        });

        // Sent once per onCreate. Failure and unauthorized do nothing, so the list stays empty
        // with no message.
        RDSApi.getInstance(null).callGetNetworkChannels(null, new RDSApiNetworkChannelsCallback() {
            @Override
            public void onSuccess(RDSApiNetworkChannelsResponse response) {
                // A null list leaves the adapter unchanged, and addAll also refreshes the list
                // view.
                if (response.getChannels() != null) {
                    adapter.addAll(response.getChannels());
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

    private void onChannel(final RDSNetworkChannelDTO channel) {
        // Case is ignored, so "abc" matches "ABC". A null sourceId never matches, so the stream is
        // started.
        if (channel.getId().equalsIgnoreCase(sourceId) && streamWasPlaying) {
            finish();
            return;
        }
        // The application context does the binding, so the connection does not depend on this
        // activity, which finishes inside the callback.
        final Context app = getApplicationContext();
        // BIND_AUTO_CREATE starts the service if it is not running.
        app.bindService(new Intent().setClassName(app, mediaServiceClassName), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Any other binder type plays nothing, but the service is still unbound and the
                // screen still closes.
                if (binder instanceof RDSMediaService.LocalBinder) {
                    ((RDSMediaService.LocalBinder) binder).getService().play(
                            new RDSMediaPlayerItemDTO(channel.getStream(), RDSMediaPlayerItemDTO.TYPE_MAIN_STREAM, channel.getId()));
                }
                // Unbound right after play. The screen closes only once the service has connected,
                // so it stays open until then.
                app.unbindService(this);
                finish();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
