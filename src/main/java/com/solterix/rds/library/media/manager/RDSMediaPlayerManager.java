/*
 * Wraps each player action as a Command aimed at the bound RDSMediaService: send runs it at once
 * when the service is connected, otherwise parks it and binds, and onServiceConnected runs it. The
 * manager registers itself as the service's listener and forwards each service event to its own
 * listener, dropping events while that is null. State queries read the service directly and fall
 * back to STOP or null while unbound. destroy stops playback, undoes both binding and start, then
 * tells the listener.
 */
package com.solterix.rds.library.media.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;

/**
 * The app's handle on its player: it starts and binds the media service named in its constructor,
 * with the given action, sends it what to play, and tells its listener what the player reports.
 * A command given before the service is bound runs once it is.
 */
public class RDSMediaPlayerManager implements RDSMediaService.RDSMediaServiceListener {

    public interface RDSMediaPlayerManagerListener {

        void onRDSMediaPlayerManagerMetadata(RDSRadioMetadata metadata, RDSMediaPlayerItemDTO item);

        void onRDSMediaPlayerManagerStateChanged(RDSMediaService.MusicPlayerState state, RDSMediaPlayerItemDTO item);

        void onRDSMediaPlayerManagerError(int error, RDSMediaPlayerItemDTO item);

        void onRDSMediaPlayerManagerDestroyed();

        void onRDSMediaPlayerManagerAudioPositionChanged(float position, float duration, RDSMediaPlayerItemDTO item);

        void onRDSMediaPlayerManagerPlayTimeNotification(int playTime, RDSMediaPlayerItemDTO item);
    }

    /**
     * One deferred call on the service; every player action goes through it so it can wait for the
     * binding.
     */
    private interface Command {
        void run(RDSMediaService service);
    }

    private final Context context;
    private final Class serviceClass;
    private final String serviceIntentAction;
    private RDSMediaPlayerManagerListener listener;
    private RDSMediaService service;
    /**
     * True once bindService accepts; service is set only later, when the connection callback
     * arrives.
     */
    private boolean bound;
    /**
     * At most one waiting command: a second send before binding replaces the first, so play then
     * stop while unbound runs only stop.
     */
    private Command pendingCommand;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Any other binder type leaves service null and the pending command waiting.
            if (binder instanceof RDSMediaService.LocalBinder) {
                service = ((RDSMediaService.LocalBinder) binder).getService();
                service.setListener(RDSMediaPlayerManager.this);
                if (pendingCommand != null) {
                    // Taken out of the field before running, so a later reconnection does not run
                    // it again.
                    Command command = pendingCommand;
                    pendingCommand = null;
                    command.run(service);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true, so bind() won't rebind; new commands wait in pendingCommand until
            // onServiceConnected fires again.
            service = null;
        }
    };

    public RDSMediaPlayerManager(Context context, Class serviceClass, String serviceIntentAction, RDSMediaPlayerManagerListener listener) {
        // Application context, so the binding holds no activity and outlives the one that made the
        // manager.
        this.context = context.getApplicationContext();
        this.serviceClass = serviceClass;
        this.serviceIntentAction = serviceIntentAction;
        this.listener = listener;
        bind();
    }

    public void setListener(RDSMediaPlayerManagerListener listener) {
        this.listener = listener;
    }

    private Intent serviceIntent() {
        return new Intent(serviceIntentAction).setClass(context, serviceClass);
    }

    private void bind() {
        if (!bound) {
            // bindService returns false when the service can't be bound; bound then stays false
            // and the next bind() tries again.
            bound = context.bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void send(Command command) {
        if (service != null) {
            command.run(service);
        } else {
            // Binding is retried here in case the constructor's attempt failed.
            pendingCommand = command;
            bind();
        }
    }

    /** Plays the live stream; a null address (no configuration yet) plays nothing. */
    public void playStream(String url) {
        // TYPE_MAIN_STREAM with no id marks the live stream, which isMainStream and the service's
        // play-time report depend on.
        playStream(url, RDSMediaPlayerItemDTO.TYPE_MAIN_STREAM, null);
    }

    /** Plays an on-demand audio of the given type and id, e.g. (url, 1, "podcast_7"). */
    public void playStream(String url, int type, String id) {
        // Returns before starting the service, so a null address leaves the current item playing.
        if (url == null) {
            return;
        }
        final RDSMediaPlayerItemDTO item = new RDSMediaPlayerItemDTO(url, type, id);
        // Started as well as bound, so the service keeps running if it is unbound while it plays.
        context.startService(serviceIntent());
        send(new Command() {
            @Override
            public void run(RDSMediaService service) {
                service.play(item);
            }
        });
    }

    public void stopStream() {
        send(new Command() {
            @Override
            public void run(RDSMediaService service) {
                service.stop();
            }
        });
    }

    public void pauseStream() {
        send(new Command() {
            @Override
            public void run(RDSMediaService service) {
                service.pause();
            }
        });
    }

    public void resumeStream() {
        send(new Command() {
            @Override
            public void run(RDSMediaService service) {
                service.resume();
            }
        });
    }

    /** Moves an on-demand audio to the percent (0-100) of its length that the seek bars give. */
    public void seekStream(final int percent) {
        send(new Command() {
            @Override
            public void run(RDSMediaService service) {
                // The service ignores this unless playing or paused with a known length; 50 on a
                // 240 s audio moves to 120 s.
                service.seek(percent);
            }
        });
    }

    /** What the media notification shows. */
    public void updateMediaStatus(final String title, final String artist) {
        send(new Command() {
            @Override
            public void run(RDSMediaService service) {
                service.updateMediaStatus(title, artist);
            }
        });
    }

    public RDSMediaService.MusicPlayerState getMediaPlayerState() {
        // Before the service connects this reports STOP, so isPlaying is false then.
        return service != null ? service.getState() : RDSMediaService.MusicPlayerState.STOP;
    }

    /** Playing or about to (buffering). */
    public boolean isPlaying() {
        RDSMediaService.MusicPlayerState state = getMediaPlayerState();
        // BUFFERING counts too, so this turns true as soon as a bound service accepts play, before
        // audio starts.
        return state == RDSMediaService.MusicPlayerState.PLAY || state == RDSMediaService.MusicPlayerState.BUFFERING;
    }

    /** Whether the player holds the live stream rather than an on-demand audio. */
    public boolean isMainStream() {
        RDSMediaPlayerItemDTO item = service != null ? service.getItem() : null;
        // The service keeps its item after stop or end, so this can be true for a stopped live
        // stream.
        return item != null && item.getType() == RDSMediaPlayerItemDTO.TYPE_MAIN_STREAM;
    }

    public String getCurrentStreamingUrl() {
        RDSMediaPlayerItemDTO item = service != null ? service.getItem() : null;
        // Null while unbound; otherwise the last item's address, even after it stopped.
        return item != null ? item.getUrl() : null;
    }

    /** Tells the listener the player's state again. */
    public void requestPlayerState() {
        if (listener != null) {
            listener.onRDSMediaPlayerManagerStateChanged(getMediaPlayerState(), service != null ? service.getItem() : null);
        }
    }

    /** Binds the service again if it went, and tells the listener the player's state. */
    public void checkStatus() {
        // bind() does nothing while bound is true, so this rebinds only after a failed binding or
        // destroy.
        bind();
        requestPlayerState();
    }

    /** Stops the player and lets the service go. */
    public void destroy() {
        if (service != null) {
            // Stopped before the listener is cleared, so the listener still hears STOP and, for
            // the live stream, its play time.
            service.stop();
            service.setListener(null);
            service = null;
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // Ends the started state that playStream began; a later command binds again through send.
        context.stopService(serviceIntent());
        if (listener != null) {
            listener.onRDSMediaPlayerManagerDestroyed();
        }
    }

    @Override
    public void onMediaServiceStateChanged(RDSMediaService.MusicPlayerState state, RDSMediaPlayerItemDTO item) {
        if (listener != null) {
            listener.onRDSMediaPlayerManagerStateChanged(state, item);
        }
    }

    @Override
    public void onMediaServiceError(int error, RDSMediaPlayerItemDTO item) {
        if (listener != null) {
            listener.onRDSMediaPlayerManagerError(error, item);
        }
    }

    @Override
    public void onMediaServiceMetadata(RDSRadioMetadata metadata, RDSMediaPlayerItemDTO item) {
        if (listener != null) {
            listener.onRDSMediaPlayerManagerMetadata(metadata, item);
        }
    }

    @Override
    public void onMediaServiceAudioPositionChanged(float position, float duration, RDSMediaPlayerItemDTO item) {
        if (listener != null) {
            listener.onRDSMediaPlayerManagerAudioPositionChanged(position, duration, item);
        }
    }

    /**
     * The service sends this only for the live stream, in whole seconds.
     */
    @Override
    public void onMediaServicePlayTime(int seconds, RDSMediaPlayerItemDTO item) {
        if (listener != null) {
            listener.onRDSMediaPlayerManagerPlayTimeNotification(seconds, item);
        }
    }
}
