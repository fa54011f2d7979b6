/*
 * Only this class changes the two like groups, since the fields are private: the is... methods
 * read the lists, the add and remove methods edit them through change, and getUserLikes replaces
 * both groups whole with the server's copy. The refresher runnable reposts itself on the
 * main-thread handler, so start and stop only add or remove that one chain. Each answer looks up
 * the data manager's listener at that moment, so it follows whichever listener the data manager
 * holds then.
 */
package com.solterix.rds.library.radio.manager;

import android.os.Handler;
import android.os.Looper;

import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.api.callback.RDSApiLikesCallback;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiResponse;
import com.solterix.rds.library.model.RDSLikeGroupDTO;

import java.util.List;

/**
 * The signed-in user's likes and dislikes of songs and likes of podcasts. They are loaded with
 * get_likes after a login and, while the updater runs, every minute; each change is kept at once
 * and the whole group is sent with set_like or set_dislike. The data manager's listener, when it
 * is an RDSLikesManagerListener, hears of each refresh and each answer.
 */
public class RDSLikesManager {

    /**
     * Implemented by the data manager's listener to hear of loaded likes and of answers to sent
     * changes.
     */
    public interface RDSLikesManagerListener {

        void onLMLikesRefresh(RDSApiLikesResponse response);

        void onLMLikesUpdate(RDSApiResponse response);
    }

    private static final long REFRESH_INTERVAL_MS = 60000;

    /**
     * Shared by all callers of getInstance and created on the first call.
     */
    private static RDSLikesManager instance;

    private RDSDataManager dataManager;
    private RDSLikeGroupDTO likes = new RDSLikeGroupDTO();
    private RDSLikeGroupDTO dislikes = new RDSLikeGroupDTO();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run loads the likes and posts the next run a minute later, so the chain keeps going
     * until removeCallbacks takes out the pending post.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            getUserLikes();
            handler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    private RDSLikesManager(RDSDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * A later call with a non-null data manager swaps it into the existing instance, while a null
     * one keeps the current one; for example, getInstance(null) after getInstance(dm) still uses
     * dm.
     */
    public static synchronized RDSLikesManager getInstance(RDSDataManager dataManager) {
        if (instance == null) {
            instance = new RDSLikesManager(dataManager);
        } else if (dataManager != null) {
            instance.dataManager = dataManager;
        }
        return instance;
    }

    /**
     * Read anew on each answer rather than stored, so a listener set on the data manager after the
     * request was made still hears the reply; a listener of any other type hears nothing.
     */
    private RDSLikesManagerListener getListener() {
        Object listener = dataManager.getListener();
        return listener instanceof RDSLikesManagerListener ? (RDSLikesManagerListener) listener : null;
    }

    /** Loads the signed-in user's likes; does nothing while signed out. */
    public void getUserLikes() {
        if (!dataManager.userIsLogged()) {
            return;
        }
        // Both failure handlers are empty, so after a failed load the groups keep their previous
        // contents.
        dataManager.getApi().callGetLikes(dataManager.getCurrentUserId(), null, new RDSApiLikesCallback() {
            @Override
            public void onSuccess(RDSApiLikesResponse response) {
                // A group missing from the reply becomes an empty one, so the is... checks and
                // change work on a group object rather than a null one.
                likes = response.getLikes() != null ? response.getLikes() : new RDSLikeGroupDTO();
                dislikes = response.getDislikes() != null ? response.getDislikes() : new RDSLikeGroupDTO();
                RDSLikesManagerListener listener = getListener();
                if (listener != null) {
                    listener.onLMLikesRefresh(response);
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

    public void startLikeUpdater() {
        // Removing first keeps a second start from adding a second chain; the first load then
        // happens right away on the caller's thread.
        handler.removeCallbacks(refresher);
        refresher.run();
    }

    public void stopLikeUpdater() {
        handler.removeCallbacks(refresher);
    }

    /** Forgets the likes, as after a logout. */
    public void clearAll() {
        // Fresh empty groups, so every is... check returns false until the next load.
        likes = new RDSLikeGroupDTO();
        dislikes = new RDSLikeGroupDTO();
    }

    public boolean isSongLiked(String songId) {
        return likes.getSongs().contains(songId);
    }

    public void addSongLike(String songId) {
        change(likes.getSongs(), songId, true, true);
    }

    public void removeSongLike(String songId) {
        change(likes.getSongs(), songId, false, true);
    }

    public boolean isSongDisliked(String songId) {
        return dislikes.getSongs().contains(songId);
    }

    public void addSongDislike(String songId) {
        change(dislikes.getSongs(), songId, true, false);
    }

    public void removeSongDislike(String songId) {
        change(dislikes.getSongs(), songId, false, false);
    }

    public boolean isPodcastLiked(String podcastId) {
        return likes.getPodcasts().contains(podcastId);
    }

    public void addPodcastLike(String podcastId) {
        change(likes.getPodcasts(), podcastId, true, true);
    }

    public void removePodcastLike(String podcastId) {
        change(likes.getPodcasts(), podcastId, false, true);
    }

    /** Adds or removes the id, then sends the whole group it belongs to. */
    private void change(List<String> ids, String id, boolean add, boolean like) {
        // Skips changes that would do nothing, without a request: adding an id already listed or
        // removing one not listed. For example, addSongLike("7") when "7" is already liked returns
        // here. A null id also does nothing.
        if (id == null || ids.contains(id) == add) {
            return;
        }
        // The list is edited before the request goes out, and the empty failure handlers leave the
        // edit in place whatever the server answers.
        if (add) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        RDSApiCallback callback = new RDSApiCallback() {
            @Override
            public void onSuccess(RDSApiResponse response) {
                RDSLikesManagerListener listener = getListener();
                if (listener != null) {
                    listener.onLMLikesUpdate(response);
                }
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onUnauthorized(String message) {
            }
        };
        // Songs and podcasts share the likes group, so a podcast like sends the song likes too; a
        // like change never touches the dislikes group, and a dislike change never touches the
        // likes group.
        if (like) {
            dataManager.getApi().callPostSendLikes(dataManager.getCurrentUserId(), likes, null, callback);
        } else {
            dataManager.getApi().callPostSendDislikes(dataManager.getCurrentUserId(), dislikes, null, callback);
        }
    }
}
