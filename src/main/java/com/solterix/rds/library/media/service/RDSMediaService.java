package com.solterix.rds.library.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.solterix.rds.library.media.player.RDSMediaPlayerItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The player: one android.media.MediaPlayer playing the live stream or an on-demand audio. It
 * tells its listener (the player manager, bound to it) the state, errors, the stream's metadata
 * (the JSON text of its ID3 JSI3 and EXTR frames), the position of an on-demand audio every second
 * and, when the live stream stops, how long it played. While it plays it shows the media
 * notification, in the foreground.
 */
public class RDSMediaService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnTimedMetaDataAvailableListener {

    public enum MusicPlayerState {
        PLAY, BUFFERING, STOP, PAUSED, ENDED
    }

    public interface RDSMediaServiceListener {

        void onMediaServiceStateChanged(MusicPlayerState state, RDSMediaPlayerItemDTO item);

        void onMediaServiceError(int error, RDSMediaPlayerItemDTO item);

        void onMediaServiceMetadata(RDSRadioMetadata metadata, RDSMediaPlayerItemDTO item);

        void onMediaServiceAudioPositionChanged(float position, float duration, RDSMediaPlayerItemDTO item);

        void onMediaServicePlayTime(int seconds, RDSMediaPlayerItemDTO item);
    }

    public class LocalBinder extends Binder {
        public RDSMediaService getService() {
            return RDSMediaService.this;
        }
    }

    private static final String TAG = "RDSMediaService";
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";
    private static final long POSITION_INTERVAL_MS = 1000;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && state == MusicPlayerState.PLAY && listener != null) {
                listener.onMediaServiceAudioPositionChanged(player.getCurrentPosition() / 1000f, player.getDuration() / 1000f, item);
            }
            handler.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    private MediaPlayer player;
    private RDSMediaPlayerItemDTO item;
    private MusicPlayerState state = MusicPlayerState.STOP;
    private RDSMediaServiceListener listener;
    private long playStartedAt = -1;
    private String title;
    private String artist;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    public void setListener(RDSMediaServiceListener listener) {
        this.listener = listener;
    }

    public MusicPlayerState getState() {
        return state;
    }

    public RDSMediaPlayerItemDTO getItem() {
        return item;
    }

    /** Plays the item in place of whatever plays now: BUFFERING until it is ready, then PLAY. */
    public void play(RDSMediaPlayerItemDTO newItem) {
        endPlayTime();
        release();
        item = newItem;
        title = null;
        artist = null;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setOnTimedMetaDataAvailableListener(this);
        }
        try {
            player.setDataSource(item.getUrl());
            player.prepareAsync();
            setState(MusicPlayerState.BUFFERING);
        } catch (Exception e) {
            Log.e(TAG, "play " + item.getUrl() + " " + e);
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void stop() {
        if (player != null) {
            release();
            setState(MusicPlayerState.STOP);
        }
    }

    public void pause() {
        if (player != null && state == MusicPlayerState.PLAY) {
            player.pause();
            setState(MusicPlayerState.PAUSED);
        }
    }

    public void resume() {
        if (player != null && state == MusicPlayerState.PAUSED) {
            player.start();
            setState(MusicPlayerState.PLAY);
        }
    }

    /** Moves an on-demand audio to the given percent (0-100) of its length. */
    public void seek(int percent) {
        if (player != null && (state == MusicPlayerState.PLAY || state == MusicPlayerState.PAUSED) && player.getDuration() > 0) {
            player.seekTo((int) ((long) player.getDuration() * percent / 100));
        }
    }

    /** What the media notification shows of the item that plays. */
    public void updateMediaStatus(String title, String artist) {
        this.title = title;
        this.artist = artist;
        updateNotification();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        setState(MusicPlayerState.PLAY);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        release();
        setState(MusicPlayerState.ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        release();
        if (listener != null) {
            listener.onMediaServiceError(what, item);
        }
        setState(MusicPlayerState.STOP);
        return true;
    }

    @Override
    public void onTimedMetaDataAvailable(MediaPlayer mediaPlayer, TimedMetaData data) {
        RDSRadioMetadata metadata = parseId3(data.getMetaData());
        if (metadata != null && listener != null) {
            listener.onMediaServiceMetadata(metadata, item);
        }
    }

    /** The text of the JSI3 and EXTR frames of an ID3v2 tag, or null when it has neither. */
    static RDSRadioMetadata parseId3(byte[] tag) {
        if (tag == null || tag.length < 10 || tag[0] != 'I' || tag[1] != 'D' || tag[2] != '3') {
            return null;
        }
        int version = tag[3];
        int end = Math.min(tag.length, 10 + syncsafe(tag, 6));
        String jsi3 = null;
        String extr = null;
        int pos = 10;
        while (pos + 10 <= end && tag[pos] != 0) {
            String id = new String(tag, pos, 4, StandardCharsets.ISO_8859_1);
            int size = version >= 4 ? syncsafe(tag, pos + 4)
                    : ((tag[pos + 4] & 0xff) << 24) | ((tag[pos + 5] & 0xff) << 16) | ((tag[pos + 6] & 0xff) << 8) | (tag[pos + 7] & 0xff);
            int start = pos + 10;
            if (size < 0 || start + size > end) {
                break;
            }
            if (id.equals("JSI3")) {
                jsi3 = frameText(tag, start, size);
            } else if (id.equals("EXTR")) {
                extr = frameText(tag, start, size);
            }
            pos = start + size;
        }
        return jsi3 != null || extr != null ? new RDSRadioMetadata(jsi3, extr) : null;
    }

    private static int syncsafe(byte[] bytes, int at) {
        return ((bytes[at] & 0x7f) << 21) | ((bytes[at + 1] & 0x7f) << 14) | ((bytes[at + 2] & 0x7f) << 7) | (bytes[at + 3] & 0x7f);
    }

    /** A frame's text: after its ID3 encoding byte when it has one, without trailing NULs. */
    private static String frameText(byte[] tag, int start, int size) {
        Charset charset = StandardCharsets.UTF_8;
        if (size > 0 && tag[start] >= 0 && tag[start] <= 3) {
            charset = new Charset[]{StandardCharsets.ISO_8859_1, StandardCharsets.UTF_16, StandardCharsets.UTF_16BE, StandardCharsets.UTF_8}[tag[start]];
            start++;
            size--;
        }
        return new String(tag, start, size, charset).replaceAll("\u0000+$", "");
    }

    private void setState(MusicPlayerState newState) {
        if (newState == MusicPlayerState.PLAY) {
            playStartedAt = SystemClock.elapsedRealtime();
            handler.removeCallbacks(positionTicker);
            if (item.getType() != RDSMediaPlayerItemDTO.TYPE_MAIN_STREAM) {
                handler.post(positionTicker);
            }
        } else {
            handler.removeCallbacks(positionTicker);
            endPlayTime();
        }
        state = newState;
        updateNotification();
        if (listener != null) {
            listener.onMediaServiceStateChanged(state, item);
        }
    }

    /** Tells how long the live stream played, when it was playing. */
    private void endPlayTime() {
        if (playStartedAt >= 0 && item.getType() == RDSMediaPlayerItemDTO.TYPE_MAIN_STREAM && listener != null) {
            listener.onMediaServicePlayTime((int) ((SystemClock.elapsedRealtime() - playStartedAt) / 1000), item);
        }
        playStartedAt = -1;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** In the foreground with the media notification while playing or buffering; out of it otherwise. */
    private void updateNotification() {
        if (state != MusicPlayerState.PLAY && state != MusicPlayerState.BUFFERING) {
            stopForeground(true);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title != null ? title : getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(artist)
                .setOngoing(true)
                .setContentIntent(open != null ? PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE) : null)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }
}
